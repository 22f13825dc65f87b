final class ShowServerListCallback implements ActionListener {
	public final void onAction(Object obj) {
		if (NetManager.servers.size() != 1) {
			Alerts.showServerList(NetManager.servers);
		}
	}
}
