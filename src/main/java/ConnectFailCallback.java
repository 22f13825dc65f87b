final class ConnectFailCallback implements ActionListener {

	ConnectFailCallback(Session owner) {
	}

	/**
	 * Ignores the value and shows the connection-failure message.
	 */
	public final void onAction(Object value) {
		Alerts.showAlert(Strings.get("connectFail"), true);
	}
}
