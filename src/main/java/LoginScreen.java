/*
 * Builds a login form of two labelled fields and sends the nick and password to the server, by
 * login or by registering. onAction chooses what to send, then either sends it at once, connects
 * first with it waiting in Network.onSuccess, or opens the server list when no server is chosen.
 * Registering, choosing a server and exiting sit in a menu behind the right soft key. paint adds
 * the version line and the chosen server's name below the form.
 */
import java.util.Vector;

/**
 * The login form: nick and password, logging in or registering on the chosen server.
 */
public final class LoginScreen extends Screen implements ActionListener {

    /**
     * Kept static, so a new form starts with the nick and password last typed, and loginAction
     * sends the same values.
     */
    public static String userName, password;
    /** The version line shown under the form. */
    public static String statusText;
    /** Logs in with userName and password once the server has taken the client. */
    public static ActionListener loginAction = new ActionListener() {
        public void onAction(Object event) {
            Alerts.showProgress(Strings.get("connecting"), false);
            Network.login(userName, password, Alerts.getAppVersion());
        }
    };

    private final InputField nickField, passwordField;
    private final SoftKey loginCommand, menuCommand, registerCommand, serverCommand, exitCommand;

    public LoginScreen() {
        super(true);
        screenId = "LOGIN";
        title = Alerts.getAppName();
        loginCommand = new SoftKey(Strings.get("login"), this);
        menuCommand = new SoftKey(Strings.get("menu"), this);
        registerCommand = new SoftKey(Strings.get("register"), this);
        serverCommand = new SoftKey(Strings.get("server"), this);
        exitCommand = new SoftKey(Strings.get("exit"), this);
        leftCommand = loginCommand;
        rightCommand = menuCommand;

        // Each row is the font height plus 6, and 10 pixels part the nick pair from the password
        // pair: a 14-pixel font gives rows of 20, placed at 0, 20, 50 and 70, in a form 100 high.
        int row = Font.defaultFont.getHeight() + 6;
        int y = 2 * Theme.marginMedium;
        ContainerWidget form = new ContainerWidget(10, y, MainCanvas.width - 20, 4 * row + 20);
        ScrollLabel nickLabel = new ScrollLabel(Strings.get("nick"));
        nickLabel.setBounds(0, 0, form.width, row);
        nickField = new InputField(0, row, form.width, row);
        nickField.setText(userName);
        ScrollLabel passwordLabel = new ScrollLabel(Strings.get("pw"));
        passwordLabel.setBounds(0, 2 * row + 10, form.width, row);
        passwordField = new InputField(0, 3 * row + 10, form.width, row);
        passwordField.setText(password);
        // Constraints 2 shows the password as stars and opens the editor in password mode.
        passwordField.constraints = 2;
        form.addChild(nickLabel, false);
        form.addChild(nickField, false);
        form.addChild(passwordLabel, false);
        form.addChild(passwordField, false);
        root.addChild(form, false);
        // An unset status line becomes empty, so paint never draws null.
        statusText = statusText == null ? "" : statusText;
    }

    /** Shows the form, connecting to the chosen server when the client is not connected. */
    public void onEnter() {
        show(1, true);
        nickField.activate();
        if (!Network.isConnected() && Network.currentServer != -1) {
            // Both callbacks are cleared first, so a connect started by showing the form runs no
            // login or register left from an earlier attempt.
            Network.onSuccess = null;
            Network.onFailure = null;
            Network.connectToCurrentServer();
        }
    }

    public void paint() {
        super.paint();
        Font.small.drawString(MainCanvas.graphics, statusText, MainCanvas.centerX,
                MainCanvas.height - 2 * Theme.marginMedium, 17);
        // The server name is drawn only when currentServer indexes the list; -1 means none is
        // chosen.
        if (Network.currentServer >= 0 && Network.currentServer < Network.servers.size()) {
            Font.small.drawString(MainCanvas.graphics, ((ServerEntry) Network.servers.elementAt(Network.currentServer)).name,
                    MainCanvas.centerX, MainCanvas.height - 3 * Theme.marginMedium, 17);
        }
    }

    public void onAction(Object event) {
        SoftKey command = (SoftKey) ((Object[]) event)[0];
        if (command == loginCommand || command == registerCommand) {
            // Spaces are trimmed from the nick only; the password is sent exactly as typed.
            userName = nickField.getText().trim();
            password = passwordField.getText();
            final boolean register = command == registerCommand;
            ActionListener send = register ? new ActionListener() {
                public void onAction(Object e) {
                    Alerts.showProgress(Strings.get("pleaseWait"), false);
                    Network.register(userName, password);
                }
            } : loginAction;
            // Connected: send at once. A server chosen: connect and let onSuccess send. Neither:
            // ask for a server, and nothing is sent yet.
            if (Network.isConnected()) {
                send.onAction(null);
            } else if (Network.currentServer != -1) {
                Alerts.showProgress(Strings.get("connecting"), false);
                Network.onSuccess = send;
                Network.onFailure = null;
                Network.connectToCurrentServer();
            } else {
                Alerts.showServerList(Network.servers);
            }
        } else if (command == menuCommand) {
            Vector commands = new Vector();
            commands.addElement(registerCommand);
            commands.addElement(serverCommand);
            commands.addElement(exitCommand);
            showMenu(commands, 1);
        } else if (command == serverCommand) {
            Alerts.showServerList(Network.servers);
        } else if (command == exitCommand) {
            Alerts.shutdown();
        } else {
            // Commands not made here go to Screen's own handling.
            super.onAction(event);
        }
    }
}
