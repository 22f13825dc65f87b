final class IntroDefaultCallback implements ActionHandler {

	IntroDefaultCallback(IntroMenu owner) {
	}

	/**
	 * Ignores the value and always shows the stock intro text.
	 */
	public final void handle(Object value) {
		Alerts.showInfo("INTRO", Strings.get("Gioithieu"), Strings.get("introText"));
	}
}
