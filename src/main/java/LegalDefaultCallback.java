/**
 * Shows the LEGAL text screen with the built-in legal_text string, whatever value arrives.
 */
final class LegalDefaultCallback implements ActionListener {

	LegalDefaultCallback(LegalLoader owner) {
	}

	public final void onAction(Object value) {
		Alerts.showTextScreen("LEGAL", Strings.get("legal"), Strings.get("legal_text"));
	}
}
