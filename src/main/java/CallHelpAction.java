/**
 * Once connected, asks the server how to reach its help: the answer (73) dials the hotline or
 * opens an SMS.
 */
class CallHelpAction implements ActionListener {

    CallHelpAction(Alerts owner) {
    }

    public void onAction(Object event) {
        Alerts.closeProgressDialog();
        Alerts.showWaiting(true);
        Network.requestHelp(0);
    }
}
