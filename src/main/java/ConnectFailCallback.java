final class ConnectFailCallback implements ActionHandler {

	ConnectFailCallback(ConnectionManager owner) {
	}

	/**
	 * Ignores the value and shows the connection-failure message.
	 */
	public final void handle(Object value) {
		Alerts.showMessage(Strings.get("connectFail"), true);
	}
}
