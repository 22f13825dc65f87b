final class LegalCallback implements ActionHandler {

	LegalCallback(LegalMenu owner) {
	}

	/**
	 * A null value shows the stock legal text; otherwise value must be a String.
	 */
	public final void handle(Object value) {
		Alerts.showInfo("LEGAL", Strings.get("legal"), value == null ? Strings.get("legal_text")
				: (String) value);
	}
}
