/**
 * Shows the info text stored under the passNew key when triggered.
 */
final class PassNewAction implements ActionListener {

  PassNewAction(ServerMessageHandler x) {
  }

  public final void onAction(Object action) {
    Alerts.showInfo(Strings.get("passNew"), true);
  }
}
