import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Takes what PacketHandler read from the server's packets to the screens: the session, the lobby,
 * the friends and messages, the profile, the shop and the server's own commands.
 */
public final class ServerMessageHandler {

    /** The per-game packet listeners; the one that handles the chosen game takes its packets. */
    public static Vector gameListeners = new Vector();
    /** The games whose rooms can be joined (GameEntry). */
    public static Vector games = new Vector();
    /** The main menu's server list ends with this command. */
    public static SoftKey updateCommand = new SoftKey(Strings.get("update"), new UpdateServerAction(null));

    /** Sent with the account's registration, when the server asks for it. */
    private String smsText, smsNumber;

    // ---- session -------------------------------------------------------------------------------

    public static void showMainMenu() {
        Alerts.closeProgressDialog();
        Alerts.showMainMenu();
    }

    /**
     * The connection could not be made: the failure callback set for this connection runs, or
     * else the connection failure is told.
     */
    public static void onConnectFail() {
        Alerts.connecting = false;
        Alerts.dismiss();
        ActionListener failure = Network.onFailure;
        if (failure != null) {
            failure.onAction(null);
        } else {
            new ConnectFailCallback(Network.session).onAction(null);
        }
    }

    /**
     * The server took the client: the success callback set for this connection runs, or else the
     * login screen shows, unless it already does.
     */
    public static void onConnected() {
        Alerts.closeProgressDialog();
        ActionListener success = Network.onSuccess;
        if (success != null) {
            success.onAction(null);
        } else if (Alerts.currentPlayer == null && (MainCanvas.getCurrentScreen() == null
                || !"LOGIN".equals(MainCanvas.getCurrentScreen().screenId))) {
            Alerts.showLogin();
        }
    }

    /** Logged in: the nick and password are kept for the next start, and the main menu shows. */
    public static void onLoggedIn() {
        Alerts.connecting = false;
        Alerts.currentPlayer.setName(LoginScreen.userName);
        RecordStoreUtil.writeUtfString("nick", LoginScreen.userName);
        RecordStoreUtil.writeUtfString("pass", LoginScreen.password);
        RecordStoreUtil.writeIntRecord("ds", Network.currentServer);
        Network.onSuccess = null;
        Network.onFailure = null;
        showMainMenu();
    }

    /** The server refused: its message shows on the login screen. */
    public static void showErrorAndReset(String text) {
        Alerts.connecting = false;
        Alerts.currentPlayer = null;
        Alerts.dismiss();
        if (!"LOGIN".equals(MainCanvas.getCurrentScreen().screenId)) {
            Alerts.showLogin();
        }
        Alerts.showAlert(text);
    }

    /** The connection was lost: the user is told and can connect again. */
    public final void onConnectionLost() {
        Alerts.connecting = false;
        Alerts.dismiss();
        SoftKey reconnect = new SoftKey(Strings.get("reconnect"), new ActionListener() {
            public void onAction(Object event) {
                Alerts.dismiss();
                Alerts.currentPlayer = null;
                Alerts.showProgress(Strings.get("connecting"), false);
                Network.onSuccess = LoginScreen.userName != null ? LoginScreen.loginAction : null;
                Network.onFailure = null;
                Network.connectToCurrentServer();
            }
        });
        // Cancelling logs out to the login screen, as a failed reconnection does.
        SoftKey cancel = new SoftKey(Strings.get("cancel"), new ActionListener() {
            public void onAction(Object event) {
                Alerts.dismiss();
                Alerts.showLogin();
            }
        });
        Popup.confirm(Strings.get("lostConnection"), reconnect, null, cancel, true);
    }

    /** The server answered a registration: on success its text and number are kept to report it. */
    public final void onRegisterResult(String message, boolean ok, String text, String number) {
        Alerts.closeProgressDialog();
        if (ok) {
            smsText = text;
            smsNumber = number;
            Popup.confirm(message, new SoftKey(Strings.get("OK"), new RegisterSuccessAction(this)), null, null, true);
        } else {
            Alerts.showAlert(message);
        }
    }

    static String getSmsText(ServerMessageHandler handler) {
        return handler.smsText;
    }

    static String getSmsNumber(ServerMessageHandler handler) {
        return handler.smsNumber;
    }

    public static void showMessage(String text) {
        Alerts.closeProgressDialog();
        Alerts.showAlert(text);
    }

    public static void showNotice(String text) {
        Alerts.showInfo(text);
    }

    public static void showStatus(String text) {
        Alerts.closeProgressDialog();
        Alerts.showInfo(text);
    }

    public final void showPrompt(String text) {
        Alerts.showInfo(text, true);
    }

    /** Money after a transfer: the new balance and the server's text. */
    public static void onTransferResult(long money, String text) {
        if (Alerts.currentPlayer != null) {
            Alerts.currentPlayer.setMoney(money);
        }
        Alerts.showInfo(text);
    }

    /** The server asks to clear what the client keeps, but the account. */
    public static void clearStorage() {
        RecordStoreUtil.clearStoresExceptAccount();
    }

    public static void addImage(ImageItem item) {
        ImageCache.putImage(item.id, item.image);
    }

    public static void putImage(int id, Image image) {
        ImageCache.putImage(id, image);
    }

    public static void putIcon(int id, Image image) {
        ImageCache.putImage(id, image);
    }

    public static void setBackground(Image image) {
        ImageCache.panelImage = image;
    }

    /** A file offered for download: yes opens it through the platform. */
    public final void downloadFile(String text, String url) {
        Popup.confirm(text, new SoftKey(Strings.get("yes"), new PlatformUrlLauncher(this, url)), null, Alerts.cancelCmd, true);
    }

    /**
     * A command of the server: 1 offers a table, 2 says money is short, 3 asks for a new
     * password, 4 opens a page; any other shows its text.
     */
    public final void onServerCommand(byte command, String text) {
        Alerts.closeProgressDialog();
        switch (command) {
        case 1:
            new AutoInviteAction(this).onAction(null);
            break;
        case 2:
            new NeedMoneyAction(this).onAction(null);
            break;
        case 3:
            new PassNewAction(this).onAction(null);
            break;
        case 4:
            new PlatformUrlOpener(this, text).onAction(null);
            break;
        default:
            if (text != null) {
                Alerts.showInfo(text);
            }
        }
    }

    /** The help answer: kind 0 is a hotline to call, any other an SMS to send. */
    public final void onHelpAnswer(byte kind, String text, String target) {
        Alerts.closeProgressDialog();
        if (kind == 0) {
            Alerts.dialHotline(target);
        } else {
            Alerts.openSms(text);
        }
    }

    // ---- lobby ---------------------------------------------------------------------------------

    /** The games that can be played (81). */
    public static void showGameList(Vector gameIds) {
        Alerts.closeProgressDialog();
        games.removeAllElements();
        for (int i = 0; i < gameIds.size(); i++) {
            games.addElement(new GameEntry(((Byte) gameIds.elementAt(i)).byteValue()));
        }
        Alerts.setPendingList(gameIds);
    }

    /** The chosen game (61): its listener takes the game's packets and sets up the lobby; the rooms follow. */
    public static void enterGame(byte gameId, boolean showRooms) {
        for (int i = 0; i < gameListeners.size(); i++) {
            GameListener listener = (GameListener) gameListeners.elementAt(i);
            if (listener.handlesGame(gameId)) {
                PacketHandler.gameListener = listener;
                listener.onChosen();
                Alerts.roomSuffix = " " + (Alerts.gameTitle != null ? Alerts.gameTitle : "");
                break;
            }
        }
        if (showRooms) {
            Alerts.closeProgressDialog();
        }
    }

    public static void setCurrentRoom(String name) {
        Alerts.roomSuffix = " " + name;
    }

    /** The rooms of the game (6): back from a board list, the room list it came from shows them. */
    public static void showRooms(Vector rooms) {
        Alerts.closeProgressDialog();
        if (!Screen.screenStack.empty() && Screen.screenStack.peek() instanceof BoardCategory) {
            ((Screen) Screen.screenStack.pop()).back(-1);
        }
        Alerts.showRooms(rooms);
    }

    /** The tables of a room (7). */
    public static void showTables(byte roomId, Vector tables) {
        Alerts.closeProgressDialog();
        // The list is of this room, though it was reached another way than from the room list
        // (after a table joined by invitation).
        if (BoardListScreen.currentRoom == null || BoardListScreen.currentRoom.id != roomId) {
            BoardListScreen.currentRoom = new BoardInfo();
            BoardListScreen.currentRoom.id = roomId;
        }
        Alerts.showTables(tables);
    }

    /** An invitation to a table (74): yes joins it. */
    public final void onInvitation(byte gameId, byte roomId, byte tableId, String from, String password) {
        SoftKey yes = new SoftKey(Strings.get("yes"), new JoinBoardAction(this, gameId, roomId, tableId, password));
        Popup.confirm(from, yes, null, Alerts.cancelCmd, true);
    }

    // ---- friends, messages, rankings -----------------------------------------------------------

    public static void showFriends(Vector friends) {
        Alerts.closeProgressDialog();
        Alerts.showFriends(friends, friends.size(), 2);
    }

    public static void showStrongest(byte status, byte page, Vector players) {
        Alerts.closeProgressDialog();
        Alerts.showFriendsStatus(players, players.size(), status);
    }

    public static void showRichest(byte page, Vector players) {
        Alerts.closeProgressDialog();
        Alerts.showFriends(players, players.size(), 0);
    }

    public static void showWaitingList(Vector players) {
        Alerts.closeProgressDialog();
        Alerts.showFriends(players, players.size(), 3);
    }

    /** The nicks found for an added friend (36): the one searched for is added. */
    public static void handleNickSearch(Vector players) {
        Alerts.closeProgressDialog();
        for (int i = 0; i < players.size(); i++) {
            Player found = (Player) players.elementAt(i);
            if (found.name.equalsIgnoreCase(FriendListScreen.searchText)) {
                Alerts.showProgress(Strings.get("addWait"), true);
                Network.addFriend(found.id);
                return;
            }
        }
        Alerts.showAlert(Strings.get("noAnyItem"));
    }

    /** A friend was added or deleted: on success the friend list comes again. */
    public static void onAddFriendResult(byte result) {
        Alerts.closeProgressDialog();
        if (result == 0) {
            Network.requestFriends();
        } else {
            Alerts.showAlert(Strings.get("error"));
        }
    }

    public static void onDeleteFriendResult(byte result) {
        onAddFriendResult(result);
    }

    /** The ranking categories (78/1): Byte code and title pairs. */
    public static void showRankingCategories(Vector entries) {
        Alerts.closeProgressDialog();
        Alerts.showRankings(entries);
    }

    /**
     * A message (5): a chat line goes to an open chat with its sender; anything else waits in the
     * inbox and the message icon counts it.
     */
    public final void onMessage(InboxMessage message) {
        Screen screen = MainCanvas.getCurrentScreen();
        if (screen instanceof FriendListScreen
                && ((FriendListScreen) screen).onChatMessage(message.senderId, message.senderName, message.text)) {
            return;
        }
        MessageScreen.messages.addElement(message);
        Alerts.unreadCount++;
        Alerts.unreadText = String.valueOf(Alerts.unreadCount);
    }

    // ---- profile -------------------------------------------------------------------------------

    public static void showProfile(ProfileInfo profile) {
        Alerts.closeProgressDialog();
        Alerts.showProfile(profile);
    }

    public static void showProfileStats(Vector stats) {
        Screen screen = MainCanvas.getCurrentScreen();
        if (screen instanceof ProfileScreen) {
            ProfileScreen.getProfile((ProfileScreen) screen).stats = stats;
            ((ProfileScreen) screen).showAssetRows();
        }
    }

    /** A new password sent and not yet taken; taken, it is the one saved for the next start. */
    static String newPassword;

    public static void showPasswordChanged() {
        Alerts.closeProgressDialog();
        if (newPassword != null) {
            LoginScreen.password = newPassword;
            RecordStoreUtil.writeUtfString("pass", newPassword);
            newPassword = null;
        }
        Alerts.showInfo(Strings.get("success"));
    }

    /** The locations to pick from (78/3). */
    public static void showLocations(Vector locations) {
        Alerts.closeProgressDialog();
        NameEntry.registry = locations;
        Screen screen = MainCanvas.getCurrentScreen();
        if (screen instanceof ProfileScreen) {
            ((ProfileScreen) screen).showLocations();
        }
    }

    // ---- shop and money ------------------------------------------------------------------------

    /** The recharge ways (44). */
    public static void showRechargeOptions(Vector options) {
        Alerts.closeProgressDialog();
        Alerts.showRecharge(options);
    }

    public static void showShopCategories(Object unused, Vector categories) {
        Alerts.closeProgressDialog();
        Alerts.showShopCategories(categories);
    }

    public static void showShopItems(Vector items, int itemId, int slot, byte mode) {
        Alerts.closeProgressDialog();
        if (itemsDepot() != null && itemId == 2) { // the items depot asked again shows its rows anew
            itemsDepot().setItems(items);
        } else {
            Alerts.showShopItems(items, itemId, slot, mode);
        }
    }

    /** The items depot when it is the current screen, else null. */
    private static ShopScreen itemsDepot() {
        Screen screen = MainCanvas.getCurrentScreen();
        return screen instanceof ShopScreen && "DEPOT".equals(screen.screenId) ? (ShopScreen) screen : null;
    }

    public static void showItemDetail(Product item, byte mode) {
        Alerts.closeProgressDialog();
        Alerts.showItemDetail(item, mode);
    }

    /** The parts an avatar wears (101/12). */
    public static void showAvatarParts(Vector parts, byte mode) {
        Alerts.closeProgressDialog();
        if (MainCanvas.getCurrentScreen() instanceof AvatarStoreScreen) {
            ((AvatarStoreScreen) MainCanvas.getCurrentScreen()).setWornParts(parts, mode);
        } else {
            ProfileScreen.setAvatarParts(parts);
        }
    }

    public static void showSlotDetail(Product item) {
        Screen screen = MainCanvas.getCurrentScreen();
        if (screen instanceof AvatarStoreScreen) {
            ((AvatarStoreScreen) screen).putPart(item);
        }
    }

    public static void showAvatarPart(Product part) {
        Screen screen = MainCanvas.getCurrentScreen();
        if (screen instanceof ProfileScreen) {
            ((ProfileScreen) screen).putAvatarPart(part);
        } else if (screen instanceof AvatarStoreScreen) {
            ((AvatarStoreScreen) screen).putPart(part);
        }
    }

    public static void onDeleteResult(int itemId, byte kind, String text) {
        Alerts.closeProgressDialog();
        if (kind == 0 && itemsDepot() != null) { // an item deleted from the items depot leaves its list
            itemsDepot().consumeItem(itemId);
        } else {
            Alerts.handleItemAction(itemId, kind, text);
        }
    }

    /** A purchase's result: flag 0 carries the money left, and the purchase is told done. */
    public static void onBuyResult(byte flag, int money) {
        Alerts.closeProgressDialog();
        if (flag == 0 && Alerts.currentPlayer != null) {
            Alerts.currentPlayer.setMoney(money);
            Alerts.showInfo(Strings.get("success"));
        }
    }

    public static void onUseResult(byte flag) {
        Alerts.closeProgressDialog();
        // The avatar shop's or depot's grid, or the items depot, is asked for again, so it shows
        // what was done.
        if (MainCanvas.getCurrentScreen() instanceof AvatarStoreScreen) {
            ((AvatarStoreScreen) MainCanvas.getCurrentScreen()).dirty = true;
        } else if (itemsDepot() != null) {
            Network.requestDepotPage(2, (byte) 0, (byte) 0);
        }
    }
}
