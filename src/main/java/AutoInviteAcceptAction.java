/**
 * Takes the server's offer of a table: asks it to seat this player at a free one.
 */
final class AutoInviteAcceptAction implements ActionListener {

    AutoInviteAcceptAction(AutoInviteAction offer) {
    }

    public final void onAction(Object event) {
        Alerts.dismiss();
        Alerts.showWaiting(true);
        Network.requestAutoJoin();
    }
}
