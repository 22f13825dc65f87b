/**
 * Fetches the legal text of the chosen language and shows it, or the built-in text when the fetch
 * fails.
 */
final class LegalLoader implements Runnable {

    LegalLoader(Alerts owner) {
    }

    public final void run() {
        Network.fetchText(Network.legalUrl, new LegalCallback(this), new LegalDefaultCallback(this));
        Alerts.closeProgressDialog();
    }
}
