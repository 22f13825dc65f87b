final class ShowServerListCallback implements Callback {
	public final void onResult(Object obj) {
		if (Network.servers.size() != 1) {
			Ui.showServerList(Network.servers);
		}
	}
}
