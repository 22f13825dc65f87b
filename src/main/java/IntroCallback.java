/**
 * Shows the INTRO text screen with the given text, or with introText when the value is null.
 */
final class IntroCallback implements ActionListener {

	IntroCallback(HelpLoader owner) {
	}

	public final void onAction(Object value) {
		Alerts.showTextScreen("INTRO", Strings.get("Gioithieu"), value == null ? Strings.get("introText")
				: (String) value);
	}
}
