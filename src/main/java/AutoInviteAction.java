final class AutoInviteAction implements ActionListener {

  AutoInviteAction(ServerMessageHandler x) {
  }

  /**
   * On Yes an AutoInviteAcceptAction runs. There is no No command. The true flag dismisses open
   * popups first.
   */
  public final void onAction(Object action) {
    Popup.confirm(
      Strings.get("autoInvite"), new SoftKey(Strings.get("yes"), new AutoInviteAcceptAction(this)), null, Alerts.cancelCmd, true
    );
  }
}
