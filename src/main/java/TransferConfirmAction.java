/**
 * Sends the money transfer the user confirmed.
 */
final class TransferConfirmAction implements ActionListener {
    /**
     * The recipient's nick and the amount to send.
     */
    private final String nick;
    private final int money;

    TransferConfirmAction(Alerts owner, String nick, int money) {
        this.nick = nick;
        this.money = money;
    }

    /**
     * Turns the waiting indicator on before the transfer request goes out.
     */
    public final void onAction(Object event) {
        Alerts.showWaiting(true);
        Network.transferMoney(nick, money);
    }
}
