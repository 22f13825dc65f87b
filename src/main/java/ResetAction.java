/**
 * The connection for a utility command failed: the wait closes and the failure is told.
 */
final class ResetAction implements ActionListener {

    ResetAction(Alerts owner) {
    }

    public final void onAction(Object event) {
        Network.onSuccess = null;
        Network.onFailure = null;
        Alerts.resetState();
        Alerts.closeProgressDialog();
        Alerts.showAlert(Strings.get("connectFail"));
    }
}
