final class RegisterSuccessAction implements ActionListener {

  private final ServerMessageHandler owner;

  RegisterSuccessAction(ServerMessageHandler owner) {
    this.owner = owner;
  }

  /**
   * Shows the message, then reports the registration with the owner's SMS text and number.
   */
  public final void onAction(Object action) {
    Alerts.showInfo(Strings.get("registerSuccess"), true);
    Network.reportPayment(
      ServerMessageHandler.getSmsText(owner), ServerMessageHandler.getSmsNumber(owner)
    );
  }
}
