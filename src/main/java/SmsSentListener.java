/**
 * Tells the recharge screen that the payment SMS went out.
 */
final class SmsSentListener implements ActionListener {
    private final RechargeScreen screen;

    SmsSentListener(RechargeScreen screen) {
        this.screen = screen;
    }

    public final void onAction(Object event) {
        screen.onAction(new Object[] {Component.emptyCommand, "smsOK"});
    }
}
