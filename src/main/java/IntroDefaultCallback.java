/**
 * Shows the INTRO text screen with the built-in introText string, whatever value arrives.
 */
final class IntroDefaultCallback implements ActionListener {

	IntroDefaultCallback(HelpLoader owner) {
	}

	public final void onAction(Object value) {
		Alerts.showTextScreen("INTRO", Strings.get("Gioithieu"), Strings.get("introText"));
	}
}
