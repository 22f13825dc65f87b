/**
 * Once connected, asks the server for the text that tells a friend about the program; the answer
 * (73) opens it as an SMS.
 */
final class TellFriendAction extends CallHelpAction {

    TellFriendAction(Alerts owner) {
        super(owner);
    }

    public final void onAction(Object event) {
        Alerts.closeProgressDialog();
        Alerts.showWaiting(true);
        Network.requestTellFriendText();
    }
}
