/**
 * Fetches the help text of the chosen language and shows it, or the built-in text when the fetch
 * fails.
 */
final class HelpLoader implements Runnable {

    HelpLoader(Alerts owner) {
    }

    public final void run() {
        Network.fetchText(Network.helpUrl, new IntroCallback(this), new IntroDefaultCallback(this));
        Alerts.closeProgressDialog();
    }
}
