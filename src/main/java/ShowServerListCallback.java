/**
 * Shows the server list for choosing unless exactly one server is loaded.
 */
final class ShowServerListCallback implements ActionListener {
	public final void onAction(Object obj) {
		if (Network.servers.size() != 1) {
			Alerts.showServerList(Network.servers);
		}
	}
}
