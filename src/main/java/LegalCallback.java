/**
 * Shows the LEGAL text screen with the given text, or with legal_text when the value is null.
 */
final class LegalCallback implements ActionListener {

	LegalCallback(LegalLoader owner) {
	}

	public final void onAction(Object value) {
		Alerts.showTextScreen("LEGAL", Strings.get("legal"), value == null ? Strings.get("legal_text")
				: (String) value);
	}
}
