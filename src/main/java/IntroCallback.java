final class IntroCallback implements ActionHandler {

	IntroCallback(IntroMenu owner) {
	}

	/**
	 * A null value shows the stock intro text; otherwise value must be a String.
	 */
	public final void handle(Object value) {
		Alerts.showInfo("INTRO", Strings.get("Gioithieu"), value == null ? Strings.get("introText")
				: (String) value);
	}
}
