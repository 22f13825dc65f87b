/**
 * Tells the recharge screen that the payment SMS could not be sent.
 */
final class SmsFailedListener implements ActionListener {
    private final RechargeScreen screen;

    SmsFailedListener(RechargeScreen screen) {
        this.screen = screen;
    }

    public final void onAction(Object event) {
        screen.onAction(new Object[] {Component.emptyCommand, "smsFail"});
    }
}
