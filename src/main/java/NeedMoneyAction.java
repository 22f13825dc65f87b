final class NeedMoneyAction implements ActionListener {

  NeedMoneyAction(ServerMessageHandler x) {
  }

  /**
   * Shows the "needMoney" text. The constructor argument is not kept.
   */
  public final void handle(Object action) {
    Alerts.show(Strings.get("needMoney"), true);
  }
}
