final class LegalDefaultCallback implements ActionHandler {

	LegalDefaultCallback(LegalMenu owner) {
	}

	/**
	 * Ignores the value and always shows the stock legal text.
	 */
	public final void handle(Object value) {
		Alerts.showInfo("LEGAL", Strings.get("legal"), Strings.get("legal_text"));
	}
}
