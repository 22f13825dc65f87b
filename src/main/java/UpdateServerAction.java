final class UpdateServerAction implements ActionListener {

  UpdateServerAction(ServerMessageHandler x) {
  }

  /**
   * Clears the current screen's overlay before showing the message.
   */
  public final void onAction(Object action) {
    ((Screen) Display2.getCurrentScreen()).overlay = null;
    Alerts.showInfo(Strings.get("updateReServer"), false);
  }
}
