/**
 * Shows the info text stored under the needMoney key when triggered.
 */
final class NeedMoneyAction implements ActionListener {

  NeedMoneyAction(ServerMessageHandler x) {
  }

  public final void onAction(Object action) {
    Alerts.showInfo(Strings.get("needMoney"), true);
  }
}
