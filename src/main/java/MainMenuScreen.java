/*
 * Builds the main menu as a grid of icon items from Alerts.menuItems and keeps a status line that
 * shows either a blinking not-logged-in text or the current server name. Soft keys open two menus:
 * a server list that marks the connected server and the chosen server, and an account menu.
 * Exiting is confirmed first, showing the traffic used, and then disposes the current screen and
 * shuts the application down.
 */
import java.util.Vector;

// The main menu screen
public final class MainMenuScreen extends Screen implements ActionListener {
	/**
	 * Passed to the panel's setLayoutMode when the screen is built.
	 */
	public static int layoutMode = 2;

	private SoftKey exitButton;
	private SoftKey yesButton;
	private SoftKey signoutButton;

	public MainMenuScreen() {
		super(true);

		// A logged-in player sees the name of the server at Network.currentServer.
		statusText = Alerts.currentPlayer == null ? Strings.get("notlogin") : ((ServerEntry)Network.servers.elementAt(Network.currentServer)).name;
		screenId = "MAINMENU";
		leftCommand = new SoftKey(1, Strings.get("menu"), this);
		rightCommand = new SoftKey(2, Strings.get("server"), this);

		signoutButton = new SoftKey(3, Strings.get("signout"), this);
		exitButton = new SoftKey(5, Strings.get("exit"), this);

		yesButton = new SoftKey(Strings.get("yes"), this);
		
		
		IconItem[] items = Alerts.menuItems;

		ContainerWidget panel = new ContainerWidget(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - (Theme.marginMedium << 1));
		panel.columns = 0;

		// The items come from a shared array that is used again each time the menu is built, so
		// leftover selection flags are cleared.
		for (int i = 0; items != null && i < items.length; i++) {
			items[i].layoutItem();
			items[i].selected = false;
			panel.addChild(items[i], false);
		}
		
		root.addChild(panel, false);
		panel.wrapAround = true;
		panel.scrollable = true;
		panel.padding = Theme.borderWidth;		
		panel.setLayoutMode(layoutMode);

		// The first item gets focus, so the menu needs at least one item.
		panel.getChild(0).activate();
		
		for (int i = 0; items != null && i < items.length; i++) {
			// Each offset becomes the distance from the item's centre to the panel's centre, less
			// the padding, and is then scaled by the item size: offsetX 0, width 40, panel width
			// 240 and padding 2 give -102, then -4080.
			items[i].offsetX = items[i].offsetX + items[i].width / 2 - panel.width / 2 - panel.padding;
			items[i].offsetY = items[i].offsetY + items[i].height / 2 - panel.height / 2 - panel.padding;
			items[i].offsetX *= items[i].width;
			items[i].offsetY *= items[i].height;
		}
	}

	public final void applyTheme() {
		// The shared icon images are set before the base class applies the theme.
		IconItem.iconImage = ImageCache.iconImage;
		IconItem.normalIcon = ImageCache.normalIcon;

		super.applyTheme();
	}

	public final void refreshStatus() {
		super.refreshStatus();

		if (Alerts.currentPlayer == null) {
			// The text is shown on 8 of every 10 frames and blank on the other 2, which makes it
			// blink.
			if (MainCanvas.frameCount % 10 < 8) statusText = Strings.get("notlogin");
			else statusText = "";
		} else {
			if (statusText == null) statusText = ((ServerEntry)Network.servers.elementAt(Network.currentServer)).name;	
		}
	}

	//---------------------------------------------------------------------------
	public final void onAction(Object evt) {
		SoftKey command = (SoftKey)((Object[])evt)[0];
		// The second element is the sender; a sender equal to the server list also opens the
		// server menu.
		Object sender = ((Object[])evt)[1];

		if (command == rightCommand || sender == Network.servers) {			
			Vector commands = new Vector();

			for (int i = 0; i < Network.servers.size(); i++) {
				ServerEntry server = (ServerEntry)Network.servers.elementAt(i);
				SoftKey serverCommand = new SoftKey(server.name, new ServerPickListener(this, server));
				serverCommand.icon = null;

                // The server matching the session's host and port gets marker 3 even when it is
                // also the current index; otherwise the current index gets marker 2.
                if (server.host.equals(Network.session.host) && Network.session.port == server.port) {
					serverCommand.icon = ImageCache.markers[3];
				} else if (Network.currentServer == i) {
					serverCommand.icon = ImageCache.markers[2];
				}

				commands.addElement(serverCommand);
			}

			commands.addElement(ServerMessageHandler.updateCommand);
			showMenu(commands, 1);
		} else if (command == leftCommand) {
			Vector commands = new Vector();
						
			if (Alerts.currentPlayer != null) {
				commands.addElement(signoutButton);
			}
			
			commands.addElement(Alerts.transferMoneyCmd);
			commands.addElement(Alerts.commentCmd);
			commands.addElement(Alerts.introCmd);
			commands.addElement(Alerts.legalCmd);
			commands.addElement(Alerts.callHelpCmd);
			
			commands.addElement(exitButton);				
			showMenu(commands, 0);
		} else if (command == signoutButton) {
			Network.session.reset();
			Alerts.showLogin();
		} else if (command == exitButton) {
			// The traffic is shown in KiB: 3000 bytes sent plus 2500 received, shifted right by
			// 10, gives 5.
			Popup.confirm(Strings.get("youUse") + ((Network.session.bytesSent + Network.session.bytesReceived) >> 10) + Strings.get("exitApp"), yesButton, null, Alerts.cancelCmd);
		} else if (command == yesButton) {			
			MainCanvas.getCurrentScreen().dispose ();
			Alerts.shutdown();
		}
	}
	
}
