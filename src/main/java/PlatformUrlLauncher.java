/*
 * Action that closes the active dialog, then asks the MIDlet platform to open the stored URL. A
 * ConnectionNotFoundException is caught with no notice to the user.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class PlatformUrlLauncher implements ActionListener {

  private final String url;

  PlatformUrlLauncher(ServerMessageHandler x, String url) {
    this.url = url;
  }

  public final void onAction(Object action) {
    Screen.activeDialog.close();
    try {
      MainCanvas.instance.midlet.platformRequest(url);
    } catch (ConnectionNotFoundException e) {
    }
  }
}
