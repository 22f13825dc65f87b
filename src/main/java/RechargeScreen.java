import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public final class RechargeScreen extends BaseScreen implements Listener {
    private Vector options;
    private ListPanel list;
    private SoftKey callKey;
    private SoftKey formOkKey;
    private SoftKey inputOkKey;
    PaymentOption selected;

    public RechargeScreen() {
        super(true);
        title = Lang.get("recharge");
        screenId = "MONEY";
        if (App.account != null) {
            leftCommand = App.menuKey;
        }
        rightCommand = App.backKey;
    }

    /**
     * The list is built once and reused; each call clears it and adds one item per option.
     */
    public final void setOptions(Vector options) {
        this.options = options;
        if (this.list == null) {
            this.list = new ListPanel(0, Theme.barHeight, Screen.width, Screen.height - 2 * Theme.barHeight);
            this.list.scrollable = true;
            // Without an account no select key exists, so options cannot be chosen.
            if (App.account != null) {
                this.list.leftKey = new SoftKey(Lang.get("select"), this);
            }
        }
        this.list.removeAll();
        int size = this.options.size();
        for (int i = 0; i < size; i++) {
            PaymentOption option = (PaymentOption) this.options.elementAt(i);
            OptionItem item = new OptionItem(option, 0, 0, Screen.width, 40);
            item.color = item.focusColor = Resources.fieldColor;
            item.leftKey = this.list.leftKey;
            this.list.add(item, false);
        }
        this.content.add(this.list, false);
        this.list.selectItem(1);
    }

    public final void onEvent(Object event) {
        SoftKey key = (SoftKey) ((Object[]) event)[0];
        if (key == list.leftKey) {
            selected = (PaymentOption) ((OptionItem) list.focused).data;
            // the option type decides how the payment is made
            switch (selected.type) {
                case 0:
                    {
                        App.showProgress(Lang.get("sendingMsg"));
                        // The body is the code and account id joined, then device id and refcode
                        // property, each after a space.
                        Billing.sendSms(selected.code + App.account.id + " " + Billing.deviceId
                                + " " + Screen.app.midlet.getAppProperty("refcode"),
                                "sms://" + selected.target, new SmsSentListener(this),
                                new SmsFailedListener(this));
                        break;
                    }
                case 1:
                    {
                        inputOkKey = new SoftKey(Lang.get("OK"), this);
                        App.showInputDialog(selected.title, inputOkKey, App.cancelKey, 0);
                        break;
                    }
                case 2:
                    {
                        String[] labelTexts = {selected.code, selected.target};
                        int[] constraints = {0, 0};
                        formOkKey = new SoftKey(Lang.get("OK"), this);
                        App.showFormDialog(selected.title, labelTexts, constraints, formOkKey, App.cancelKey);
                        break;
                    }
                case 3:
                    {
                        // The code must contain '|'; text before it is the address and text after
                        // it the prefix, e.g. "a|b" gives "a" and "b". The target must parse as an
                        // integer.
                        String address = selected.code.substring(0, selected.code.indexOf("|"));
                        String prefix = selected.code.substring(selected.code.indexOf("|") + 1);
                        Billing.requestCharge(address, prefix + App.account.id,
                                Integer.parseInt(selected.target), Lang.get("errchargeMoney"));
                        break;
                    }
                case 4:
                    callKey = new SoftKey(Lang.get("OK"), this);
                    // Shows the code text; confirming through callKey dials the target.
                    Dialog.open(selected.code, callKey, null, App.cancelKey);
                    break;
                default:
                    App.showAlert(Lang.get("supportMethod"), true);
                    return;
            }
        } else {
            if (key == this.callKey) {
                // A failed call request is dropped without any message.
                try {
                    Screen.app.midlet.platformRequest("tel:" + selected.target);
                    return;
                } catch (ConnectionNotFoundException e) {
                    return;
                }
            }
            if (key == formOkKey) {
                // Reads both form fields in label order, code first, then target.
                InputDialog dialog = (InputDialog) BaseScreen.dialog;
                App.showProgress(Lang.get("chargeMoney"));
                Billing.charge(selected, dialog.getText(0), dialog.getText(1));
                return;
            }
            if (key == inputOkKey) {
                InputDialog dialog = (InputDialog) BaseScreen.dialog;
                App.showProgress(Lang.get("chargeMoney"));
                // A single-input dialog yields one value, so the second argument is null.
                Billing.charge(selected, dialog.field.getText(), null);
                return;
            }
            // Remaining events carry a status string in the second slot; statuses other than these
            // two are ignored.
            String status = (String) ((Object[]) event)[1];
            if ("smsOK".equals(status)) {
                App.showMessage(Lang.get("sendMoneySuss"));
                // Reports the sent SMS with the code plus account id and the target.
                Billing.reportSms(selected.code + App.account.id, selected.target);
                return;
            }
            if ("smsFail".equals(status)) {
                App.showMessage(Lang.get("sendMoneyFail"));
            }
        }
    }
}
