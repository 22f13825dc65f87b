import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket to the game server. Each frame is a two-byte big-endian length, then the body through
 * the cipher: a type byte and the packet's fields. A PacketReader reads frames and hands them to
 * the handler; a SendQueue writes the packets queued by sendPacket.
 */
public final class Session {

    public volatile boolean connected;
    public Processor handler;
    /** The host and port of the server connected to. */
    public String host;
    public int port;
    public int bytesSent, bytesReceived;

    private StreamConnection connection;
    private InputStream input;
    private DataOutputStream output;
    private SendQueue queue;
    private volatile boolean closed;

    /**
     * Connects on a thread of its own. When connected it sends the client's details; when the
     * connection cannot be made the handler's reload reports it.
     */
    public void connect(final String host, final int port) {
        this.host = host;
        this.port = port;
        new Thread() {
            public void run() {
                try {
                    connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
                    input = connection.openInputStream();
                    output = connection.openDataOutputStream();
                    if (closed) {
                        connection.close();
                        return;
                    }
                    queue = new SendQueue(Session.this);
                    synchronized (Session.this) { // the client's details go before any other packet
                        connected = true;
                        new Thread(queue).start();
                        new Thread(new PacketReader(Session.this)).start();
                        Network.sendClientInfo();
                    }
                } catch (Exception e) {
                    connected = false;
                    if (handler != null) {
                        handler.onConnectFailed();
                    }
                }
            }
        }.start();
    }

    public synchronized void sendPacket(Packet packet) {
        if (queue != null && connected) {
            queue.enqueue(packet);
        }
    }

    static void writePacket(Session session, Packet packet) throws IOException {
        byte[] body = getCipher(session).encrypt(packet.toByteArray());
        session.output.writeShort(body.length);
        session.output.write(body);
        session.output.flush();
        session.bytesSent += body.length + 2;
    }

    static InputStream getInput(Session session) {
        return session.input;
    }

    /** The frame cipher. The server's framing defines none, so both ways pass bytes unchanged. */
    static Session getCipher(Session session) {
        return session;
    }

    byte[] encrypt(byte[] data) {
        return data;
    }

    byte[] decrypt(byte[] data) {
        return data;
    }

    /** Closes the connection; the reader and the writer stop. */
    public void close() {
        closed = true;
        connected = false;
        if (queue != null) {
            queue.clear();
        }
        try {
            if (connection != null) {
                input.close();
                output.close();
                connection.close();
            }
        } catch (IOException e) {
        }
    }

    /** Signing out: the connection is closed without the lost-connection report. */
    public void reset() {
        handler = null;
        close();
    }
}
