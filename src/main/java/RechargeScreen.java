/*
 * Lists payment options and carries out the one the user picks. setOptions fills a reusable
 * scrolling list with one item per option, and it must run before onAction, which reads that list.
 * The select key, every follow-up key and each SMS callback all come back to onAction. It tells
 * them apart by comparing the key against the keys it created. The chosen option is kept in
 * selected, so the call confirmation, the single-input dialog, the two-field form and the SMS
 * result all act on that option.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public final class RechargeScreen extends Screen implements ActionListener {
    private Vector options;
    private ListPanel list;
    /**
     * Follow-up keys are created anew for each selection and matched by identity in onAction.
     */
    private SoftKey callKey;
    private SoftKey formOkKey;
    private SoftKey inputOkKey;
    /**
     * Set when an item is chosen and read by every later follow-up key and SMS result.
     */
    PaymentOption selected;

    public RechargeScreen() {
        super(true);
        title = Strings.get("recharge");
        screenId = "MONEY";
        if (Alerts.currentPlayer != null) {
            leftCommand = Alerts.cancelCmd;
        }
        rightCommand = Alerts.closeCmd;
    }

    public final void setOptions(Vector options) {
        this.options = options;
        if (this.list == null) {
            // Created once; later calls only clear and refill it.
            this.list = new ListPanel(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - 2 * Theme.marginMedium);
            this.list.scrollable = true;
            if (Alerts.currentPlayer != null) {
                // The payment paths embed Alerts.currentPlayer.id, so selecting is offered only
                // when a current player exists.
                this.list.leftCommand = new SoftKey(Strings.get("select"), this);
            }
        }
        // Clearing first makes a repeated call replace the items instead of appending to them.
        this.list.clearChildren();
        int size = this.options.size();
        for (int i = 0; i < size; i++) {
            PaymentOption option = (PaymentOption) this.options.elementAt(i);
            OptionItem item = new OptionItem(option, 0, 0, MainCanvas.width, 40);
            item.color = item.focusColor = ImageCache.fieldColor;
            // Each item shares the list's select key, so pressing it on any item reaches onAction.
            item.leftCommand = this.list.leftCommand;
            this.list.addChild(item, false);
        }
        this.list.layout();
        this.root.addChild(this.list, false);
        this.list.selectItem(1);
    }

    public final void onAction(Object event) {
        // Index 0 of the event array holds the key; the SMS listeners also put a status string at
        // index 1.
        SoftKey key = (SoftKey) ((Object[]) event)[0];
        if (key == list.leftCommand) {
            selected = ((OptionItem) list.selectedChild).data;
            // the option type decides how the payment is made
            switch (selected.type) {
                case 0:
                    {
                        Alerts.showProgress(Strings.get("sendingMsg"), true);
                        Network.sendSms(selected.code + Alerts.currentPlayer.id + " " + Network.deviceId
                                + " " + MainCanvas.instance.midlet.getAppProperty("refcode"),
                                "sms://" + selected.target, new SmsSentListener(this),
                                new SmsFailedListener(this));
                        break;
                    }
                case 1:
                    {
                        inputOkKey = new SoftKey(Strings.get("OK"), this);
                        Alerts.showInputDialog(selected.title, inputOkKey, Alerts.cancelCmd, 0);
                        break;
                    }
                case 2:
                    {
                        String[] labelTexts = {selected.code, selected.target};
                        int[] constraints = {0, 0};
                        formOkKey = new SoftKey(Strings.get("OK"), this);
                        Alerts.showFormDialog(selected.title, labelTexts, constraints, formOkKey, Alerts.cancelCmd);
                        break;
                    }
                case 3:
                    {
                        // The code must contain '|', or substring(0, -1) throws. "host|AB" gives
                        // the address "host" and the prefix "AB", and target must parse as an int.
                        String address = selected.code.substring(0, selected.code.indexOf("|"));
                        String prefix = selected.code.substring(selected.code.indexOf("|") + 1);
                        Network.chargeMoney(address, prefix + Alerts.currentPlayer.id,
                                Integer.parseInt(selected.target), Strings.get("errchargeMoney"));
                        break;
                    }
                case 4:
                    callKey = new SoftKey(Strings.get("OK"), this);
                    // The confirm popup shows the code, and its OK key leads to the tel: request
                    // further down.
                    Popup.confirm(selected.code, callKey, null, Alerts.cancelCmd);
                    break;
                default:
                    Alerts.showAlert(Strings.get("supportMethod"), true);
                    return;
            }
        } else {
            if (key == this.callKey) {
                try {
                    // Dials the option's target; if the platform cannot handle the request, the
                    // exception is swallowed and nothing else happens.
                    MainCanvas.instance.midlet.platformRequest("tel:" + selected.target);
                    return;
                } catch (ConnectionNotFoundException e) {
                    return;
                }
            }
            if (key == formOkKey) {
                // The active dialog is assumed to be the form opened for type 2, and its two
                // fields become the order's values.
                InputDialog dialog = (InputDialog) Screen.activeDialog;
                Alerts.showProgress(Strings.get("chargeMoney"), true);
                Network.sendOrder(selected, dialog.getText(0), dialog.getText(1));
                return;
            }
            if (key == inputOkKey) {
                InputDialog dialog = (InputDialog) Screen.activeDialog;
                Alerts.showProgress(Strings.get("chargeMoney"), true);
                // The single-input dialog from type 1 exposes its field, whose text is sent with
                // no second value.
                Network.sendOrder(selected, dialog.field.getText(), null);
                return;
            }
            // Any other event is taken to be an SMS listener result carrying its status at index
            // 1.
            String status = (String) ((Object[]) event)[1];
            if ("smsOK".equals(status)) {
                Alerts.showAlert(Strings.get("sendMoneySuss"));
                // The report repeats the code and player id from the SMS body, together with the
                // target.
                Network.reportPayment(selected.code + Alerts.currentPlayer.id, selected.target);
                return;
            }
            if ("smsFail".equals(status)) {
                Alerts.showAlert(Strings.get("sendMoneyFail"));
            }
        }
    }
}
