final class UpdateServerAction implements ActionListener {

  UpdateServerAction(ServerMessageHandler x) {
  }

  /**
   * Clears the current screen's overlay before showing the message.
   */
  public final void onAction(Object action) {
    MainCanvas.getCurrentScreen().overlay = null;
    // The saved list goes, so the next start fetches it again.
    RecordStoreUtil.delete("server_list");
    Alerts.showInfo(Strings.get("updateReServer"), false);
  }
}
