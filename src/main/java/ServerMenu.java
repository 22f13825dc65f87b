/*
 * Lists the servers as rows, each row's command carrying the server's index, followed by one row
 * that fetches the list again. Select resolves to the focused row's command. The menu closes
 * before the chosen command runs. Picking a server stores its index, shows progress, sets the
 * connection callbacks, then connects.
 */
import java.util.Vector;

/**
 * The list of servers: picking one connects to it, and the last entry fetches the list again.
 */
public final class ServerMenu extends Popup implements ActionListener {

    /** Shows the server list again, to pick another server after a failed connection. */
    public static ActionListener connectFailHandler = new ActionListener() {
        // Used as the failure callback both for a connection and for fetching the list.
        public void onAction(Object event) {
            Alerts.closeProgressDialog();
            ConnectFailCallback.standOnLogin();
            Alerts.showServerList(Network.servers);
            // Told over the list, which stays when the message is closed.
            Popup.alert(Strings.get("connectFail"), null, Alerts.okCmd, null, false);
        }
    };

    private Vector servers = new Vector();
    private final SoftKey updateCommand = new SoftKey(Strings.get("updateList"), this);

    public ServerMenu() {
        // Fills the area between the title bar and the soft-key bar, 4 pixels in from each edge.
        super(4, Theme.marginMedium + 4, MainCanvas.width - 8, MainCanvas.height - 2 * Theme.marginMedium - 8);
        setLayoutMode(1);
        scrollable = true;
        marginX = 3;
        offsetX = -marginX;
        leftCommand = new SoftKey(Strings.get("select"), this);
        rightCommand = Alerts.cancelCmd;
    }

    public void setServers(Vector servers) {
        this.servers = servers;
        clearChildren();
        int row = Font.defaultFont.getHeight() + 6;
        for (int i = 0; i < servers.size(); i++) {
            ServerEntry server = (ServerEntry) servers.elementAt(i);
            // The SoftKey's id is the row's index in servers, and it becomes Network.currentServer
            // when picked.
            ToggleItem item = new ToggleItem(new SoftKey(i, server.name, this), Font.defaultFont);
            item.checked = i == Network.currentServer;
            item.setBounds(0, 0, width - 8, row);
            addChild(item, false);
        }
        // The update row comes after every server row.
        ToggleItem update = new ToggleItem(updateCommand, Font.defaultFont);
        update.setBounds(0, 0, width - 8, row);
        addChild(update, false);
        layout();
    }

    public void onAction(Object event) {
        SoftKey command = (SoftKey) ((Object[]) event)[0];
        Component focused = getDeepSelected();
        // Select without a focused row leaves command as leftCommand, and the checks below then do
        // nothing.
        if (command == leftCommand && focused instanceof ToggleItem) {
            command = ((ToggleItem) focused).selectCommand;
        }
        close();
        if (command == updateCommand) {
            Alerts.showProgress(Strings.get("updateList") + " " + Strings.get("server"), false);
            // Fetches on a new thread; the callbacks show the new list or reopen the old one.
            new Thread() {
                public void run() {
                    Network.fetchServerList(new ShowServerListCallback(), connectFailHandler);
                }
            }.start();
        } else if (command != null && command != leftCommand) {
            Network.currentServer = command.id;
            RecordStoreUtil.writeIntRecord("ds", command.id);
            Alerts.showProgress(Strings.get("connecting"), false);
            // Logs in again only when a user name is stored and the login screen is not showing;
            // null lets onConnected show the login screen instead.
            Network.onSuccess = LoginScreen.userName != null && MainCanvas.getCurrentScreen() instanceof LoginScreen == false
                    ? LoginScreen.loginAction : null;
            Network.onFailure = connectFailHandler;
            Network.connectToCurrentServer();
        }
    }
}
