/**
 * Sends the typed answer to the sender of the message at index, then holds further sends back
 * for a while.
 */
final class SendConfirmListener implements ActionListener {
    private final MessageScreen screen;
    private final int index;

    SendConfirmListener(MessageScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    public final void onAction(Object event) {
        String text = ((InputDialog) Screen.activeDialog).field.getText();
        InboxMessage message = (InboxMessage) MessageScreen.messages.elementAt(index);
        Alerts.dismiss();
        if (text.trim().length() > 0) {
            Network.sendMessage(message.senderId, text);
            screen.cooldown = 100;
        }
    }
}
