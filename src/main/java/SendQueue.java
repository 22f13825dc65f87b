/*
 * Packets passed to enqueue are appended under the vector's lock, and the writer thread is woken.
 * run loops while the session is connected: it drains the queue through Session.writePacket, then
 * waits for a notify from enqueue or clear. An IOException ends the thread, and clear drops unsent
 * packets and wakes the writer so it checks connected again.
 */
import java.io.IOException;
import java.util.Vector;

/**
 * Worker that writes queued packets in order, oldest first, while owner.connected holds.
 */
final class SendQueue
  implements Runnable {

  private final Vector pending;

  private final Session owner;

  SendQueue(Session owner) {
    this.owner = owner;

    pending = new Vector();
  }

  public final void enqueue(Packet packet) {
    synchronized (pending) {
      pending.addElement(packet);
      pending.notifyAll();
    }
  }

  public final void run() {
    try {
      while (owner.connected) {
        synchronized (pending) {
          while (pending.size() > 0) {
            if (owner.connected) {
              Packet packet = (Packet) pending.elementAt(0);
              pending.removeElementAt(0);
              Session.writePacket(owner, packet);
            } else {
              break; // a closed session's packets stay for clear to drop
            }
          }
          try {
            pending.wait();
          } catch (InterruptedException e) {
          }
        }
      }
    } catch (IOException e) {
    }

    return;
  }

  public final void clear() {
    synchronized (pending) {
      pending.removeAllElements();
      pending.notifyAll();
    }
  }
}
