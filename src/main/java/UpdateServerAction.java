final class UpdateServerAction implements ActionListener {

  UpdateServerAction(ServerMessageHandler x) {
  }

  /**
   * Clears the current screen's overlay before showing the message.
   */
  public final void handle(Object action) {
    ((Screen) Display2.getCurrent()).overlay = null;
    Alerts.show(Strings.get("updateReServer"), false);
  }
}
