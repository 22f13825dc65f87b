/**
 * Hands the commands of a message's answer popup back to the message screen.
 */
final class AnswerListener implements ActionListener {
    private final MessageScreen screen;

    AnswerListener(MessageScreen screen) {
        this.screen = screen;
    }

    public final void onAction(Object event) {
        Alerts.dismiss();
        screen.onAction(event);
    }
}
