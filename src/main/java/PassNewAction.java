final class PassNewAction implements ActionListener {

  PassNewAction(ServerMessageHandler x) {
  }

  /**
   * Shows the "passNew" text. The constructor argument is not kept.
   */
  public final void handle(Object action) {
    Alerts.show(Strings.get("passNew"), true);
  }
}
