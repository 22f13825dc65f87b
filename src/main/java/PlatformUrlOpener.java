/*
 * Action that asks the MIDlet platform to open the stored URL and leaves any dialog open. A
 * ConnectionNotFoundException is ignored.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class PlatformUrlOpener implements ActionListener {

  private final String url;

  PlatformUrlOpener(ServerMessageHandler x, String url) {
    this.url = url;
  }

  public final void onAction(Object action) {
    try {
      MainCanvas.instance.midlet.platformRequest(url);
    } catch (ConnectionNotFoundException e) {
    }
  }
}
