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
        int index = Network.servers.indexOf(server);
        if (index < 0) {
            return;
        }
        Network.currentServer = index;
        RecordStoreUtil.writeIntRecord("ds", index);
        Alerts.showProgress(Strings.get("connecting"), false);
        Network.onSuccess = LoginScreen.loginAction;
        Network.onFailure = ServerMenu.updateHandler;
        Network.connectToCurrentServer();
    }
}
