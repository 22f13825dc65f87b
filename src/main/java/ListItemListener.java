/**
 * Picks a server from the main menu's server list: it is saved as the chosen one and the client
 * connects to it.
 */
final class ListItemListener implements ActionListener {
    private final NamedEntry server;

    ListItemListener(MainMenuScreen screen, NamedEntry server) {
        this.server = server;
    }

    public final void onAction(Object event) {
        int index = NetManager.servers.indexOf(server);
        if (index < 0) {
            return;
        }
        NetManager.currentServer = index;
        RecordStoreUtil.writeIntRecord("ds", index);
        Alerts.showProgress(Strings.get("connecting"), false);
        NetManager.onSuccess = LoginScreen.loginAction;
        NetManager.onFailure = ServerMenu.updateHandler;
        NetManager.connectToCurrentServer();
    }
}
