final class ConnectFailCallback implements ActionListener {

	ConnectFailCallback(Session owner) {
	}

	/**
	 * Ignores the value and shows the connection-failure message.
	 */
	public final void onAction(Object value) {
		standOnLogin();
		Alerts.showAlert(Strings.get("connectFail"), true);
	}

	/** Before logging in, the login screen is where one tries again, picks a server or registers. */
	static void standOnLogin() {
		if (Alerts.currentPlayer == null && !(MainCanvas.getCurrentScreen() instanceof LoginScreen)) {
			new LoginScreen().show(1, true);
		}
	}
}
