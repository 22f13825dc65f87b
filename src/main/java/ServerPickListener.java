/**
 * Picks a server from the main menu's server list: it is saved as the chosen one and the client
 * connects to it.
 */
final class ServerPickListener implements ActionListener {
    private final ServerEntry server;

    ServerPickListener(MainMenuScreen screen, ServerEntry server) {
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
        Network.onFailure = ServerMenu.connectFailHandler;
        Network.connectToCurrentServer();
    }
}
