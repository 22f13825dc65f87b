/*
 * Acts as the hub of the client's interface: static methods open screens, dialogs and popups, and
 * the one object that init creates owns the SoftKeys whose ids onAction dispatches on. Most
 * actions show a waiting box and send a Network request. The replies come back through the static
 * show and start methods, which reuse the current screen when its screenId tag matches, or else
 * push it onto Screen.screenStack and show a new one. Static fields such as currentTable,
 * currentPlayer, the menu arrays, gameTypes and the IconItem icon images carry state between these
 * calls. init must run before start, because start reads the MIDlet that init stores and the
 * string table that init loads.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The object built in init is the ActionListener for every SoftKey made in the constructor, and
 * onAction switches on the id of the key that fired.
 */
public final class Alerts extends Screen implements ActionListener {

    /**
     * Handled in onAction by clearing MainCanvas.modalOpen and repainting, without touching any
     * dialog.
     */
    private static final int CMD_DISMISS = -1;
    /**
     * The game ids below are menu ids, not server ids: onAction maps each one to the byte that
     * selectGame sends, e.g. CMD_TIENLEN_SOUTH 1 sends 3 and CMD_CARO 8 sends 1.
     */
    private static final int CMD_TIENLEN_SOUTH = 1;
    private static final int CMD_PHOM = 2;
    private static final int CMD_XIZACH = 3;
    private static final int CMD_BAICAO = 4;
    private static final int CMD_TETRIS = 5;
    private static final int CMD_COTUONG = 6;
    private static final int CMD_COVUA = 7;
    private static final int CMD_CARO = 8;
    private static final int CMD_SELECT_ROOM = 9;
    /**
     * Package-visible, unlike most ids here, so other classes in the package can build keys that
     * use the same ids.
     */
    static final int CMD_MESSAGE = 10;
    private static final int CMD_EVENT = 11;
    private static final int CMD_SELF = 12;
    static final int CMD_CHAT = 13;
    private static final int CMD_GAME = 14;
    static final int CMD_RECHARGE = 15;
    private static final int CMD_SHOP = 16;
    private static final int CMD_SETTING = 17;
    private static final int CMD_RANKING = 18;
    private static final int CMD_GOTO_SHOP_OK = 19;
    /**
     * From here on the ids belong to dialog, help and invite commands rather than to main-menu
     * entries.
     */
    private static final int CMD_OK = 30;
    private static final int CMD_CANCEL = 31;
    private static final int CMD_CALL_HELP = 32;
    private static final int CMD_CLEAR_DATA = 33;
    private static final int CMD_CLOSE = 34;
    private static final int CMD_INTRO = 35;
    private static final int CMD_LEGAL = 36;
    private static final int CMD_TELL_FRIEND = 37;
    private static final int CMD_TRANSFER_MONEY = 38;
    private static final int CMD_TRANSFER_OK = 39;
    private static final int CMD_INVITE_PLAYER = 40;
    private static final int CMD_WAITING_LIST = 41;
    private static final int CMD_FRIEND_LIST = 42;
    private static final int CMD_STRONGEST = 43;
    private static final int CMD_EMOTION = 44;
    private static final int CMD_COMMENT = 45;
    private static final int CMD_COMMENT_OK = 46;
    private static final int CMD_LOBBY_OK = 47;
    /**
     * Sends game id 12 through selectGame and sets tienLenVariant to 2.
     */
    private static final int CMD_TIENLEN_NORTH = 108;

    /**
     * The table screen made by the latest start method. Each start method removes the old value
     * from screenStack before it replaces it, and shutdown clears it.
     */
    public static Screen currentTable;
    /**
     * CMD_SELF checks this for null, while CMD_GOTO_SHOP_OK and CMD_LOBBY_OK read it directly.
     * showLogin and shutdown set it back to null.
     */
    public static Player currentPlayer;

    /**
     * Kept in step with stateText by setStateCode, so code 0 pairs with the text "0".
     */
    public static int stateCode = 0;
    public static String stateText = "0";

    public static boolean loaded = false;

    /**
     * Cache for getHotline. It is filled on the first lookup and overwritten by dialHotline when a
     * number is dialled.
     */
    private static String hotline;
    /**
     * Set by init and cleared by shutdown. openSms hands it to the SMS fallback screen.
     */
    public static Alerts instance;

    /**
     * The main-menu keys all carry the label "select". refreshLabels gives them new text in place,
     * so menus that hold these objects show the new language.
     */
    private static SoftKey messageCmd;
    private static SoftKey eventCmd;
    private static SoftKey selfCmd;
    private static SoftKey chatCmd;
    private static SoftKey gameCmd;
    private static SoftKey rechargeCmd;
    private static SoftKey shopCmd;
    private static SoftKey settingCmd;
    /** Opens the settings from a menu, under its own name. */
    public static SoftKey settingsCmd;
    private static SoftKey rankingCmd;

    /**
     * One key for each game in the game menu. Each key's id tells onAction which server game id to
     * send.
     */
    private static SoftKey selectTienLenSouthCmd;
    private static SoftKey selectPhomCmd;
    private static SoftKey selectXizachCmd;
    private static SoftKey selectBaicaoCmd;
    private static SoftKey selectTetrisCmd;
    private static SoftKey selectCoTuongCmd;
    private static SoftKey selectCovuaCmd;
    private static SoftKey selectCaroCmd;
    private static SoftKey selectTienLenNorthCmd;
    private static SoftKey selectRoomCmd;
    /**
     * Shared with other screens as common OK, cancel and menu keys. Each of them reports to the
     * Alerts instance, so onAction handles them wherever they appear.
     */
    public static SoftKey cancelCmd;
    public static SoftKey okCmd;
    public static SoftKey commentCmd;
    public static SoftKey emotionCmd;
    public static SoftKey callHelpCmd;
    public static SoftKey tellFriendCmd;
    public static SoftKey clearDataCmd;
    public static SoftKey closeCmd;
    public static SoftKey introCmd;
    public static SoftKey legalCmd;
    public static SoftKey transferMoneyCmd;
    public static SoftKey invitePlayerCmd;
    public static SoftKey waitingListCmd;
    public static SoftKey friendListCmd;
    public static SoftKey strongestCmd;
    /** Bai Cao's invite menu names the waiting list and the strongest players so. */
    public static SoftKey inviteFriendCmd, inviteOtherCmd;
    /**
     * Second-step keys used only inside the dialogs that this class opens, such as the comment and
     * transfer forms and the lobby and shop confirmations.
     */
    private static SoftKey commentOkCmd;
    private static SoftKey transferOkCmd;
    private static SoftKey lobbyOkCmd;
    private static SoftKey gotoShopOkCmd;
    /**
     * Built in start and handed to every ProfileScreen. gameTypeIds holds the server's game list,
     * copied out of the Vector by buildGameMenu.
     */
    private static GameType[] gameTypes;
    private static byte[] gameTypeIds;
    /**
     * Emptied by CMD_GAME before the game list is requested, and replaced by setPendingList when
     * the list arrives.
     */
    private static Vector pendingList;
    /**
     * 1 after the south Tien Len game is chosen and 2 after the north one. Other game choices
     * leave it unchanged.
     */
    public static byte tienLenVariant = 0;

    /**
     * Built by buildMainMenu during init. gameMenuItems is rebuilt by buildGameMenu each time a
     * non-empty game list arrives.
     */
    public static IconItem[] menuItems;
    public static IconItem[] gameMenuItems;
    public static IconItem[] mainMenuItems;

    /**
     * Appended to the titles of the lobby in showRooms and of the room in showTables.
     */
    public static String roomSuffix;
    public static String accountName;

    /**
     * Sent with the strongest-players request from CMD_STRONGEST.
     */
    public static byte defaultType;
    /** The MIDlet being run, kept from init until start attaches the canvas to it. */
    private static MIDlet application;
    /** Unread messages: the message icon shows unreadText while unreadCount is above 0. */
    public static int unreadCount;
    public static String unreadText;
    /** The name of the game whose lobby is open. */
    public static String gameTitle;
    /** Set while the saved account is logging in by itself. */
    public static boolean connecting;
    /** What the item detail shows beside the item. */
    public static Vector items;
    public static boolean busyFlag = false;
    /**
     * Set by loadLanguage to 14 for L_VI, or when no language is stored, and to 13 for L_EN. init
     * passes it to Strings.load.
     */
    public static int langId;

    /**
     * Loads the language, its string table and the art, and makes the instance that the commands
     * report to.
     */
    public static void init(MIDlet m) throws IOException {
        // The order matters: loadLanguage sets langId, which Strings.load reads, and the
        // constructor reads its labels through Strings.get.
        application = m;
        loadLanguage();
        Strings.load(ImageCache.languageKey, langId);
        ImageCache.init();
        // The soft keys exist only after this constructor runs, so buildMainMenu must come after
        // it. Otherwise the menu items would hold null keys.
        instance = new Alerts();
        buildMainMenu();
    }

    /**
     * Uses the MIDlet saved by init, so this overload needs init to have run first.
     */
    public static void start() {
        start(application);
    }

    public static void pause() {
        // Only raises the canvas flag. The session and the screens stay as they are.
        MainCanvas.paused = true;
    }

    public static void destroy() {
        shutdown();
    }

    /** Closes the dialogs and the menu of the current screen. */
    public static void dismiss() {
        // getCurrentScreen can return null here, for example before any screen is shown, so the
        // call is guarded.
        Screen screen = MainCanvas.getCurrentScreen();
        if (screen != null) {
            screen.dismissAll();
        }
    }

    public static void markMessagesSeen() {
        // Zeroing the count is what stops the message icon from showing unreadText.
        unreadCount = 0;
    }

    public static void refresh() {
        // Repaints through the attached canvas, so it needs MainCanvas.instance to be set.
        MainCanvas.instance.update();
    }

    /**
     * The session is closed before the MIDlet is destroyed, and the statics are cleared
     * afterwards. After this, anything that reads MainCanvas.host fails until start() attaches it
     * again.
     */
    public static void shutdown() {
        // The canvas is marked inactive before the network session closes, and the MIDlet is told
        // it is destroyed before the statics are cleared.
        MainCanvas.active = false;
        Network.session.close();
        // The guard lets shutdown run even when no canvas was ever attached. In that case only the
        // session is closed and the statics are cleared.
        if (MainCanvas.instance != null) {
            MainCanvas.instance.midlet.notifyDestroyed();
        }
        // Dropping these references means a later start builds a fresh canvas, table and player
        // state.
        currentTable = null;
        instance = null;
        currentPlayer = null;
        MainCanvas.instance = null;
    }

    /**
     * Pairs with CMD_DISMISS, which clears the same flag again.
     */
    public static void markModal() {
        MainCanvas.modalOpen = true;
    }

    public static void showInfo(String text) {
        // The non-strong variant of the OK popup.
        showInfo(text, false);
    }

    public static void showInfo(String text, boolean strong) {
        // okCmd closes the dialog through the CMD_OK branch of onAction, which calls closeDialog
        // on the current screen.
        Popup.confirm(text, null, okCmd, null,strong);
    }

    /** A box with the text that the answer closes, over the dialogs it replaces. */
    public static void showMessage(String text) {
        // Cancellable, so the box offers cancelCmd as a way to close it.
        showProgress(text, true);
    }

    /**
     * Not cancellable: the box stays until closeProgressDialog or another dialog replaces it.
     */
    public static void showNotice(String text) {
        showProgress(text, false);
    }

    /**
     * Used before most network requests in onAction. The box is a style 2 MessageDialog, so
     * closeProgressDialog can later remove it.
     */
    public static void showWaiting() {
        showWaiting(true);
    }

    public static void showWaiting(boolean condition) {
        showProgress(Strings.get("pleaseWait"), true);
    }

    public static void showProgress(String message, boolean cancellable) {
        // Style 2 marks this dialog as a progress box, and closeProgressDialog closes only dialogs
        // of that style. cancelCmd closes it through the CMD_CANCEL branch.
        MessageDialog dlg = new MessageDialog(message, null, cancelCmd, null, 2);
        dlg.showDialog(cancellable);
    }

    public static void showAlert(String text, boolean pinned) {
        Popup.alert(text, null, okCmd,null, true);
    }

    public static void showAlert(String text) {
        showAlert(text, true);
    }

    static void showServerList(Vector servers) {
        // The server list is set before showDialog, so the first paint already has the entries.
        ServerMenu menu = new ServerMenu();
        menu.setServers(servers);
        menu.showDialog(true);
    }

    public static void showRankings(Vector items) {
        // The Vector is passed to the screen's constructor and shown with the same arguments as
        // the other forward screens.
        new RankingScreen(items).show(1, true);
    }

    /**
     * Every key gets this object as its listener. settingCmd and settingsCmd share the id
     * CMD_SETTING, so both open the settings screen and differ only in their labels.
     */
    public Alerts() {
        selectTienLenSouthCmd = new SoftKey(CMD_TIENLEN_SOUTH, Strings.get("select"), this);
        selectPhomCmd = new SoftKey(CMD_PHOM, Strings.get("select"), this);
        selectXizachCmd = new SoftKey(CMD_XIZACH, Strings.get("select"), this);
        selectBaicaoCmd = new SoftKey(CMD_BAICAO, Strings.get("select"), this);
        selectTetrisCmd = new SoftKey(CMD_TETRIS, Strings.get("select"), this);
        selectCoTuongCmd = new SoftKey(CMD_COTUONG, Strings.get("select"), this);
        selectCovuaCmd = new SoftKey(CMD_COVUA, Strings.get("select"), this);
        selectCaroCmd = new SoftKey(CMD_CARO, Strings.get("select"), this);
        selectTienLenNorthCmd = new SoftKey(CMD_TIENLEN_NORTH, Strings.get("select"), this);
        selectRoomCmd = new SoftKey(CMD_SELECT_ROOM, Strings.get("select"), this);
        messageCmd = new SoftKey(CMD_MESSAGE, Strings.get("select"), this);
        eventCmd = new SoftKey(CMD_EVENT, Strings.get("select"), this);
        selfCmd = new SoftKey(CMD_SELF, Strings.get("select"), this);
        chatCmd = new SoftKey(CMD_CHAT, Strings.get("select"), this);
        gameCmd = new SoftKey(CMD_GAME, Strings.get("select"), this);
        rechargeCmd = new SoftKey(CMD_RECHARGE, Strings.get("select"), this);
        shopCmd = new SoftKey(CMD_SHOP, Strings.get("select"), this);
        settingCmd = new SoftKey(CMD_SETTING, Strings.get("select"), this);
        settingsCmd = new SoftKey(CMD_SETTING, Strings.get("setting"), this);
        rankingCmd = new SoftKey(CMD_RANKING, Strings.get("select"), this);
        gotoShopOkCmd = new SoftKey(CMD_GOTO_SHOP_OK, Strings.get("OK"), this);
        okCmd = new SoftKey(CMD_OK, Strings.get("OK"), this);
        cancelCmd = new SoftKey(CMD_CANCEL, Strings.get("cancel"), this);
        callHelpCmd = new SoftKey(CMD_CALL_HELP, Strings.get("callHelp"), this);
        clearDataCmd = new SoftKey(CMD_CLEAR_DATA, Strings.get("clearData"), this);
        closeCmd = new SoftKey(CMD_CLOSE, Strings.get("close"), this);
        introCmd = new SoftKey(CMD_INTRO, Strings.get("Gioithieu"), this);
        legalCmd = new SoftKey(CMD_LEGAL, Strings.get("legal"), this);
        tellFriendCmd = new SoftKey(CMD_TELL_FRIEND, Strings.get("tellFriend"), this);
        transferMoneyCmd = new SoftKey(CMD_TRANSFER_MONEY, Strings.get("transferMoney"), this);
        transferOkCmd = new SoftKey(CMD_TRANSFER_OK, Strings.get("OK"), this);
        invitePlayerCmd = new SoftKey(CMD_INVITE_PLAYER, Strings.get("invitePlayer"), this);
        waitingListCmd = new SoftKey(CMD_WAITING_LIST, Strings.get("waitingList"), this);
        friendListCmd = new SoftKey(CMD_FRIEND_LIST, Strings.get("friendlist"), this);
        strongestCmd = new SoftKey(CMD_STRONGEST, Strings.get("strongest"), this);
        // These are aliases, not new keys: the invite menus reuse the waiting-list and strongest
        // keys, so refreshLabels relabels them as well.
        inviteFriendCmd = waitingListCmd;
        inviteOtherCmd = strongestCmd;
        emotionCmd = new SoftKey(CMD_EMOTION, Strings.get("emotion"), this);
        commentCmd = new SoftKey(CMD_COMMENT, Strings.get("comment"), this);
        commentOkCmd = new SoftKey(CMD_COMMENT_OK, Strings.get("OK"), this);
        lobbyOkCmd = new SoftKey(CMD_LOBBY_OK, Strings.get("OK"), this);
    }

    public static String getAppName() {
        // Reads an attribute from the application descriptor. Under MIDP, getAppProperty returns
        // null when the attribute is absent.
        return MainCanvas.instance.midlet.getAppProperty("MIDlet-Name");
    }

    public static String getAppVersion() {
        return MainCanvas.instance.midlet.getAppProperty("MIDlet-Version");
    }

    public static String getAppVendor() {
        return MainCanvas.instance.midlet.getAppProperty("MIDlet-Vendor");
    }

    public static String getHotline() {
        // The assignment inside the condition both caches the stored value and tests it. The app
        // property "Hotline" is read only when neither the cache nor the record store has a
        // number. After the first call, later calls return the cache.
        if (hotline == null && (hotline = RecordStoreUtil.readRawString("Hotline")) == null) {
            hotline = MainCanvas.instance.midlet.getAppProperty("Hotline");
        }
        return hotline;
    }

    /**
     * MainCanvas must be attached first, because getAppVersion and the string lookups below go
     * through MainCanvas.host.
     */
    public static void start(MIDlet midlet) {
        MainCanvas.attach(midlet).setup();
        Network.clientKind = 78;
        // The version and "Beta" are joined without a space, so version "1.2" gives "1.2Beta".
        LoginScreen.statusText = Alerts.getAppVersion() + "Beta";
        // The splash screen is shown before the packet handlers are registered and before
        // gameTypes is built.
        SplashScreen splash = new SplashScreen(new LoginStarter());
        splash.show(0, true);
        // Eight game handlers are appended in this order to the listeners that
        // ServerMessageHandler holds.
        ServerMessageHandler.gameListeners.addElement(TienLenPacketHandler.instance);
        ServerMessageHandler.gameListeners.addElement(PhomPacketHandler.instance);
        ServerMessageHandler.gameListeners.addElement(BaiCaoPacketHandler.instance);
        ServerMessageHandler.gameListeners.addElement(XiZachPacketHandler.instance);
        ServerMessageHandler.gameListeners.addElement(CaroPacketHandler.instance);
        ServerMessageHandler.gameListeners.addElement(CoVuaPacketHandler.instance);
        ServerMessageHandler.gameListeners.addElement(CoTuongPacketHandler.instance);
        ServerMessageHandler.gameListeners.addElement(TetrisPacketHandler.instance);
        // This order is the order of the avatar choices handed to ProfileScreen. Each number is
        // the same game id used in buildGameMenu.
        gameTypes = (new GameType[] {
            new GameType(3, Strings.get("tienLenSouth")),
            new GameType(7, Strings.get("phom")),
            new GameType(11, Strings.get("baicao")),
            new GameType(2, Strings.get("xizach")),
            new GameType(1, Strings.get("caro")),
            new GameType(12, Strings.get("tienLenNorth")),
            new GameType(5, Strings.get("coTuong")),
            new GameType(8, Strings.get("tetris")),
            new GameType(9, Strings.get("covua"))
        });
    }

    public static void loadLanguage() {
        // The stored value picks the language and the help and legal text addresses used by the
        // loaders.
        String lang = RecordStoreUtil.readRawString("lang");
        if ("L_VI".equals(lang)) {
            langId = 14;
            Network.helpUrl = "http://ip.portal.example/help.txt";
            Network.legalUrl = "http://ip.portal.example/legal.txt";
        } else if ("L_EN".equals(lang)) {
            langId = 13;
            Network.helpUrl = "http://ip.portal.example/help_en.txt";
            Network.legalUrl = "http://ip.portal.example/legal_en.txt";
        } else {
            langId = 14;
            RecordStoreUtil.writeRawString("lang", "L_VI");
            Network.helpUrl = "http://ip.portal.example/help.txt";
            Network.legalUrl = "http://ip.portal.example/legal.txt";
        }
    }

    public static void vibrate() {
        // A zero in settings slot 1 turns vibration off. Otherwise the device vibrates for 500 ms
        // through the LCDUI Display.
        if (SettingScreen.settings[1] == 0) return;
        Display.getDisplay(MainCanvas.instance.midlet).vibrate(500);
    }

    /**
     * Called after the language changes. Labels are set on the existing key objects rather than on
     * new ones, so screens that hold references pick up the new text.
     */
    public static void refreshLabels() {
        String select = Strings.get("select");
        selectTienLenSouthCmd.label = select;
        selectPhomCmd.label = select;
        selectXizachCmd.label = select;
        selectBaicaoCmd.label = select;
        selectTetrisCmd.label = select;
        selectCoTuongCmd.label = select;
        selectCovuaCmd.label = select;
        selectCaroCmd.label = select;
        selectTienLenNorthCmd.label = select;
        selectRoomCmd.label = select;
        messageCmd.label = select;
        eventCmd.label = select;
        selfCmd.label = select;
        chatCmd.label = select;
        gameCmd.label = select;
        rechargeCmd.label = select;
        shopCmd.label = select;
        settingCmd.label = select;
        settingsCmd.label = Strings.get("setting");
        rankingCmd.label = select;

        String ok = Strings.get("OK");
        okCmd.label = ok;
        cancelCmd.label = Strings.get("cancel");
        callHelpCmd.label = Strings.get("callHelp");
        clearDataCmd.label = Strings.get("clearData");
        closeCmd.label = Strings.get("close");
        introCmd.label = Strings.get("Gioithieu");
        legalCmd.label = Strings.get("legal");
        tellFriendCmd.label = Strings.get("tellFriend");
        transferMoneyCmd.label = Strings.get("transferMoney");
        transferOkCmd.label = ok;
        invitePlayerCmd.label = Strings.get("invitePlayer");
        waitingListCmd.label = Strings.get("waitingList");
        friendListCmd.label = Strings.get("friendlist");
        strongestCmd.label = Strings.get("strongest");
        emotionCmd.label = Strings.get("emotion");
        commentCmd.label = Strings.get("comment");
        commentOkCmd.label = ok;
        // The update key belongs to ServerMessageHandler but is relabelled here together with the
        // rest.
        ServerMessageHandler.updateCommand.label = Strings.get("update");
    }

    public static void buildMainMenu() {
        // The first IconItem argument is the icon index. The array order is the on-screen order,
        // so self, with icon 0, comes first and event, with icon 8, comes last.
        MessageIconItem messageCircle = new MessageIconItem(1, Strings.get("message"), messageCmd);
        IconItem eventItem = new IconItem(8, Strings.get("event"), eventCmd);
        IconItem selfItem = new IconItem(0, Strings.get("self"), selfCmd);
        menuItems = new IconItem[] {
            selfItem,
            new IconItem(5, Strings.get("chat"), chatCmd),
            new IconItem(2, Strings.get("game"), gameCmd),
            messageCircle,
            new IconItem(4, Strings.get("recharge"), rechargeCmd),
            new IconItem(3, Strings.get("shop"), shopCmd),
            new IconItem(6, Strings.get("setting"), settingCmd),
            new IconItem(7, Strings.get("ranking"), rankingCmd),
            eventItem
            };
    }

    private static void buildGameMenu(Vector list) {
        // An empty list returns at once, which keeps the previous gameTypeIds and gameMenuItems
        // and shows no menu.
        if (list.isEmpty()) return;
        gameTypeIds = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Each element must be a Byte. Any other element type makes this cast throw.
            Byte b = (Byte) list.elementAt(i);
            gameTypeIds[i] = b.byteValue();
        }
        gameMenuItems = new IconItem[gameTypeIds.length];
        for (int i = 0; i < gameTypeIds.length; i++) {
            // The byte ids here must match the ones selectGame sends from onAction and the ids in
            // gameTypes built in start(). The first IconItem argument is an icon index and is
            // independent of the game id.
            switch (gameTypeIds[i]) {
            case 3:
                gameMenuItems[i] = new IconItem(1, Strings.get("tienLenSouth"), selectTienLenSouthCmd);
                break;
            case 2:
                gameMenuItems[i] = new IconItem(8, Strings.get("xizach"), selectXizachCmd);
                break;
            case 1:
                gameMenuItems[i] = new IconItem(2, Strings.get("caro"), selectCaroCmd);
                break;
            case 5:
                gameMenuItems[i] = new IconItem(3, Strings.get("coTuong"), selectCoTuongCmd);
                break;
            case 7:
                gameMenuItems[i] = new IconItem(0, Strings.get("phom"), selectPhomCmd);
                break;
            case 8:
                gameMenuItems[i] = new IconItem(4, Strings.get("tetris"), selectTetrisCmd);
                break;
            case 9:
                gameMenuItems[i] = new IconItem(5, Strings.get("covua"), selectCovuaCmd);
                break;
            case 11:
                gameMenuItems[i] = new IconItem(7, Strings.get("baicao"), selectBaicaoCmd);
                break;
            case 12:
                gameMenuItems[i] = new IconItem(9, Strings.get("tienLenNorth"), selectTienLenNorthCmd);
                break;
            }
        }

        // These icon fields are static and shared by every IconItem. The game menu must switch to
        // the selected set before it is built, and showMainMenu and showShopCategories switch back
        // to the main set.
        IconItem.iconImage = ImageCache.selectedIconImage;
        IconItem.normalIcon = ImageCache.selectedNormalIcon;

        // The menu is built only after gameMenuItems is filled and the icon set is switched.
        GameMenu menu = new GameMenu();
        menu.show(1, true);
    }

    /**
     * A null cancel is replaced by cancelCmd, so every input dialog made here has a way back.
     * showFormDialog passes its cancel through unchanged.
     */
    public static InputDialog showInputDialog(String body, SoftKey ok, SoftKey cancel, int style) {
        // Applies only to this method.
        if (cancel == null) cancel = cancelCmd;
        InputDialog alert = new InputDialog(body, ok, cancel, style);
        alert.showDialog(true);
        return alert;
    }

    public static void showPlayerInfo(int playerId, String nick, String money, String level, String progress, String won, String lost, String drawn, String gaveUp) {
        // The fields are copied onto the screen before the avatar request, so the reply can find
        // the player id on a screen that is already set up.
        PlayerInfoScreen screen = new PlayerInfoScreen();
        screen.playerId = playerId;
        screen.nick = nick;
        screen.money = money;
        screen.level = level;
        screen.progress = progress;
        screen.won = won;
        screen.lost = lost;
        screen.gaveUp = gaveUp;
        // The avatar request carries the player id and the byte 0, and goes out before the dialog
        // is shown.
        Network.requestAvatar(screen.playerId, (byte) 0);
        screen.showDialog(true);
    }

    public static void showRecharge(Vector items) {
        // The options are set before the screen is shown.
        RechargeScreen menu = new RechargeScreen();
        menu.setOptions(items);
        menu.show(1, true);
    }

    public static void showProfile(ProfileInfo room) {
        ProfileScreen screen;
        // An already visible profile screen is reused after closeDialog. Otherwise the current
        // screen is pushed first, so going back returns to it. A null room keeps the profile
        // already shown.
        if ("PROFILE".equals(MainCanvas.getCurrentScreen().screenId)) {
            screen = (ProfileScreen) MainCanvas.getCurrentScreen();
            screen.closeDialog();
        } else {
            Screen.screenStack.push(MainCanvas.getCurrentScreen());
            screen = new ProfileScreen();
            // The game choices come from gameTypes, so this needs start to have run first.
            screen.setGameChoices(gameTypes);
            screen.show(1, true);
        }
        if (room != null) {
            screen.setProfile(room, true);
        }
    }

    /**
     * Opens or reuses the profile screen the same way showProfile does, then always shows the
     * stats for gameId on it.
     */
    public static void showGameStats(int gameId, String[] lines) {
        ProfileScreen screen;
        if ("PROFILE".equals(MainCanvas.getCurrentScreen().screenId)) {
            screen = (ProfileScreen) MainCanvas.getCurrentScreen();
            screen.closeDialog();
        } else {
            Screen.screenStack.push(MainCanvas.getCurrentScreen());
            screen = new ProfileScreen();
            screen.setGameChoices(gameTypes);
            screen.show(1, true);
        }
        screen.showGameStats(gameId, lines);
    }

    private static void selectGame(byte game) {
        // The waiting box is up before the request goes out, so the server's reply finds a
        // progress box to replace or close.
        showWaiting(true);
        Network.selectGame(game);
    }

    public static void showResultList(Vector results) {
        // The list is shown with a null argument rather than through the show(int, boolean)
        // overload that the other screens use.
        ResultList list = new ResultList(results);
        list.show(null);
    }

    /**
     * The source is either a plain LCDUI Command, which only triggers a repaint, or an Object[]
     * whose first element is the SoftKey that fired.
     */
    public final void onAction(Object source) {
        if (source instanceof Command) {
            MainCanvas.instance.update();
            return;
        }
        // Any source other than a Command must be an Object[] that holds the SoftKey at index 0.
        // Any other shape throws here.
        Object[] item = (Object[]) source;
        SoftKey cmd = (SoftKey) item[0];
        switch (cmd.id) {
            case CMD_DISMISS: {
                // Clears the modal flag that markModal and openSms set, then repaints.
                MainCanvas.modalOpen = false;
                MainCanvas.instance.update();
                return;
            }
            case CMD_TIENLEN_SOUTH: {
                // Only the two Tien Len variants set tienLenVariant (1 south, 2 north). Every other
                // game leaves the previous value untouched.
                selectGame((byte) 3);
                tienLenVariant = 1;
                return;
            }
            case CMD_PHOM: {
                selectGame((byte) 7);
                return;
            }
            case CMD_XIZACH: {
                selectGame((byte) 2);
                return;
            }
            case CMD_BAICAO: {
                selectGame((byte) 11);
                return;
            }
            case CMD_TETRIS: {
                selectGame((byte) 8);
                return;
            }
            case CMD_COTUONG: {
                selectGame((byte) 5);
                return;
            }
            case CMD_COVUA: {
                selectGame((byte) 9);
                return;
            }
            case CMD_CARO: {
                selectGame((byte) 1);
                return;
            }
            // Each menu request below follows the same pattern: a waiting box, then one Network
            // call whose reply opens the next screen.
            case CMD_SELECT_ROOM: {
                showWaiting(true);
                Network.sendMenuCommand(3);
                return;
            }
            case CMD_MESSAGE: {
                showMessageList();
                return;
            }
            case CMD_EVENT: {
                showWaiting(true);
                Network.sendMenuCommand(6);
                return;
            }
            case CMD_SELF: {
                // With no current player, -1 is sent instead of a player id.
                if (currentPlayer != null) {
                    int pos = currentPlayer.id;
                    showWaiting(true);
                    Network.requestProfile(pos);
                } else {
                    int pos = -1;
                    showWaiting(true);
                    Network.requestProfile(pos);
                }
                return;
            }
            case CMD_CHAT: {
                String friendMessage = Strings.get("listFriend");
                showProgress(friendMessage, false);
                Network.requestFriends();
                FriendListScreen.onlineOnly = false; // a table's invite list set it
                return;
            }
            case CMD_GAME: {
                // A fresh empty list is set before the request, and setPendingList replaces it
                // when the game list arrives.
                pendingList = new Vector();
                showWaiting(true);
                Network.requestGameList();
                return;
            }
            case CMD_RECHARGE: {
                showWaiting(true);
                Network.requestRechargeOptions();
                return;
            }
            case CMD_SHOP: {
                String shopMessage = Strings.get("pleaseWait");
                showProgress(shopMessage, true);
                // Opens the shop from the main menu with zero arguments. CMD_GOTO_SHOP_OK opens it
                // with 1 and the player's location instead.
                Network.openShop(0, (byte)0, (byte) 0);
                return;
            }
            case CMD_SETTING: {
                Screen.screenStack.push(MainCanvas.getCurrentScreen());
                SettingScreen setting;
                if (!"SETTING".equals(MainCanvas.getCurrentScreen().screenId)) {
                    setting = new SettingScreen();
                } else {
                    setting = (SettingScreen) MainCanvas.getCurrentScreen();
                }
                setting.show(1, true);
                return;
            }
            case CMD_RANKING: {
                showWaiting(true);
                Network.requestList(1);
                return;
            }
            case CMD_GOTO_SHOP_OK: {
                showWaiting(true);
                // Needs currentPlayer and its info to be set.
                Network.openShop(1, currentPlayer.profile.location, (byte) 0);
                return;
            }
            // OK and Cancel have the same effect: the current screen closes its dialog.
            case CMD_OK:
            case CMD_CANCEL: {
                MainCanvas.getCurrentScreen().closeDialog();
                return;
            }
            case CMD_CALL_HELP: {
                // Both callbacks are set before any connection attempt. If already connected, the
                // success action runs at once with a null source. Otherwise the connection attempt
                // is expected to call one of them.
                Network.onSuccess = new CallHelpAction(this);
                Network.onFailure = new ResetAction(this);
                if (!Network.isConnected()) {
                    String msg = Strings.get("connecting");
                    showProgress(msg, false);
                    Network.connectToCurrentServer();
                } else {
                    Network.onSuccess.onAction(null);
                }
                return;
            }
            case CMD_CLEAR_DATA: {
                showWaiting(true);
                // Clears every record store except the account one, then shows the info popup over
                // the waiting box.
                RecordStoreUtil.clearStoresExceptAccount();
                String msg = Strings.get("removeTemp");
                showInfo(msg, true);
                return;
            }
            case CMD_CLOSE: {
                Screen.setCurrent((Screen) null);
                return;
            }
            case CMD_INTRO: {
                // The help text loads on a new thread, so onAction returns at once while the
                // waiting box stays up.
                showWaiting(true);
                (new Thread(new HelpLoader(this))).start();
                return;
            }
            case CMD_LEGAL: {
                showWaiting(true);
                (new Thread(new LegalLoader(this))).start();
                return;
            }
            case CMD_TELL_FRIEND: {
                // Unlike CMD_CALL_HELP, the callback is cleared after it runs on an open
                // connection. When not connected, it stays set so that it runs once the connection
                // is made.
                Network.onSuccess = new TellFriendAction(this);
                if (Network.isConnected()) {
                    Network.onSuccess.onAction(null);
                    Network.onSuccess = null;
                } else {
                    String msg = Strings.get("connecting");
                    showProgress(msg, false);
                    Network.connectToCurrentServer();
                }
                return;
            }
            case CMD_TRANSFER_MONEY: {
                String[] labels = new String[] { Strings.get("nickToTransfer"), Strings.get("amountMoney") };
                // One input mode for each label, in the same order: the nick field uses mode 0 and
                // the amount field uses mode 1.
                int[] masks = new int[] {0, 1};
                showFormDialog(Strings.get("transferMoney"), labels, masks, transferOkCmd, cancelCmd);
                return;
            }
            case CMD_TRANSFER_OK: {
                // activeDialog must still be the transfer form from CMD_TRANSFER_MONEY. Field 0
                // holds the nick and field 1 holds the amount.
                InputDialog dialog = (InputDialog) Screen.activeDialog;
                String nick = dialog.getText(0);
                String amount = dialog.getText(1);
                try {
                    // An empty amount becomes 0. Text such as "abc" makes parseInt throw, and the
                    // catch returns with the form still open and no message.
                    if (amount.length() == 0) amount = "0";
                    final int money = Integer.parseInt(amount);
                    // For nick "an" and amount "500", the prompt is the nickToTransfer text, " an.
                    // ", the amountMoney text and " 500.".
                    String prompt = Strings.get("nickToTransfer") + " " + nick + ". " + Strings.get("amountMoney") + " " + money + ".";
                    // The nick and the parsed money travel inside the confirm action. The yes key
                    // is built without an id and reports to that action, not to onAction.
                    SoftKey yes = new SoftKey(Strings.get("yes"), new TransferConfirmAction(this, nick, money));
                    Popup.confirm(prompt, yes, null, cancelCmd);
                } catch (Exception e) {
                }
                return;
            }
            case CMD_INVITE_PLAYER: {
                // The invite menu lists the waiting list, then friends, then the strongest
                // players.
                Vector commands = new Vector();
                commands.addElement(waitingListCmd);
                commands.addElement(friendListCmd);
                commands.addElement(strongestCmd);
                showMenu(commands, 0);
                return;
            }
            case CMD_WAITING_LIST: {
                showWaiting(true);
                Network.requestWaitingList();
                return;
            }
            case CMD_FRIEND_LIST: {
                showWaiting(true);
                Network.requestFriends();
                // Invite lists show only online players. CMD_CHAT sets this flag back to false for
                // the plain friend list.
                FriendListScreen.onlineOnly = true;
                return;
            }
            case CMD_STRONGEST: {
                showWaiting(true);
                Network.requestStrongest(0, defaultType);
                FriendListScreen.onlineOnly = true;
                return;
            }
            case CMD_EMOTION: {
                // The emoticon menu is given the current screen's input bar, so it needs that
                // screen to have one.
                Screen screen = MainCanvas.getCurrentScreen();
                InputField view = screen.inputBar;
                EmoticonMenu menu = new EmoticonMenu(view);
                menu.showDialog(false);
                return;
            }
            case CMD_COMMENT: {
                // Style 0 is the single-field input dialog. Its answer arrives as CMD_COMMENT_OK.
                showInputDialog(Strings.get("gopy"), commentOkCmd, cancelCmd, 0);
                return;
            }
            case CMD_COMMENT_OK: {
                InputDialog alert = (InputDialog) Screen.activeDialog;
                // An empty comment only closes the dialog. Otherwise the text is sent as message
                // kind 5 with the current screen's toString appended in parentheses, e.g. "good
                // game(" + that string + ")".
                if ("".equals(alert.field.getText())) {
                    Screen screen = MainCanvas.getCurrentScreen();
                    screen.closeDialog();
                } else {
                    String msg = alert.field.getText() + "(" + MainCanvas.getCurrentScreen().toString() + ")";
                    Network.sendMessage(5, msg);
                    msg = Strings.get("thankComment");
                    // The thank-you popup is shown over the comment dialog rather than after
                    // closing it.
                    showInfo(msg, true);
                }
                return;
            }
            case CMD_LOBBY_OK: {
                // Needs currentPlayer to be set. CMD_SELF, by contrast, sends -1 when nothing is
                // selected.
                int pos = currentPlayer.id;
                showWaiting(true);
                Network.requestProfile(pos);
                return;
            }
            case CMD_TIENLEN_NORTH: {
                selectGame((byte) 12);
                tienLenVariant = 2;
                return;
            }
            default:
                // Ids not handled here fall through to Screen's own handler.
                super.onAction(source);
                return;
        }
    }

    public static void showMessageList() {
        // Nothing happens when the message screen is already current, so repeated taps never stack
        // copies.
        if (!"MESSAGE".equals(MainCanvas.getCurrentScreen().screenId)) {
            // Closing it goes back to the screen it was opened from, a table among them.
            Screen.screenStack.push(MainCanvas.getCurrentScreen());
            MessageScreen menu = new MessageScreen();
            menu.show(1, true);
        }
    }

    public static void showMainMenu() {
        // Switches the shared IconItem images back to the main set, which the game menu replaced.
        IconItem.iconImage = ImageCache.mainIconImage;
        IconItem.normalIcon = ImageCache.mainNormalIcon;
        MainMenuScreen menu;
        // A main menu that is already current is reused after its dialog closes, rather than being
        // built again.
        if (!"MAINMENU".equals(MainCanvas.getCurrentScreen().screenId)) {
            menu = new MainMenuScreen();
        } else {
            menu = (MainMenuScreen) MainCanvas.getCurrentScreen();
            menu.closeDialog();
            // The header is filled again: the server may be another, or one is now logged in.
            menu.statusText = null;
        }
        menu.show(1, true);
    }

    public static void showLogin() {
        // The whole back stack is cleared, so back can never return to a screen from the session
        // that ended.
        currentPlayer = null;
        if (!Screen.screenStack.empty()) {
            Screen.screenStack.removeAllElements();
        }
        LoginScreen screen = new LoginScreen();
        // The login screen is entered through onEnter rather than through show.
        screen.onEnter();
    }

    private static void setStateCode(int code) {
        // The number and its text are always set together.
        stateCode = code;
        stateText = String.valueOf(code);
    }

    public static void resetState() {
        setStateCode(0);
    }

    public static InputDialog showFormDialog(String body, String[] fields, int[] inputModes, SoftKey ok, SoftKey cancel) {
        // The cancel key is passed as given and may be null, unlike in showInputDialog.
        InputDialog alert = new InputDialog(body, fields, inputModes, ok, cancel);
        alert.showDialog(true);
        return alert;
    }

    public static void showRooms(Vector categories) {
        BoardCategory menu;
        // A room list that is already current is reused and only refilled. The title with
        // roomSuffix is set only when a new list is made.
        if (!"ROOMLIST".equals(MainCanvas.getCurrentScreen().screenId)) {
            menu = new BoardCategory();
            menu.title = Strings.get("lobby") + roomSuffix;
        } else {
            menu = (BoardCategory) MainCanvas.getCurrentScreen();
            menu.closeDialog();
        }
        menu.setItems(categories);
        menu.show(-1, true);
    }

    public static void showTables(Vector tables) {
        BoardListScreen screen;
        if (!"BOARDLIST".equals(MainCanvas.getCurrentScreen().screenId)) {
            // Three paths: a table list that is already current is reused; a table list on top of
            // the stack is popped and returned to with back(-1); otherwise a new list is made.
            // Every path ends by filling the screen with the tables.
            if (!screenStack.empty() && screenStack.peek() instanceof BoardListScreen) {
                screen = (BoardListScreen) Screen.screenStack.pop();
                screen.back(-1);
            } else {
                screen = new BoardListScreen();
                screen.showBoardList(tables);
                screen.title = Strings.get("room") + roomSuffix;
                screen.show(-1, true);
            }
        } else {
            screen = (BoardListScreen) MainCanvas.getCurrentScreen();
            screen.closeDialog();
        }
        screen.showBoardList(tables);
    }

    public static void showFriends(Vector data, int total, int mode) {
        FriendListScreen list = new FriendListScreen();
        // Mode 2 is titled with friend and mode 3 with waitingList. Every other mode is titled as
        // a ranking list.
        switch (mode) {
        case 2:
            list.populate(mode, data, Strings.get("friend"));
            break;
        case 3:
            list.populate(mode, data, Strings.get("waitingList"));
            break;
        default: {
            // A custom title set on RankingScreen overrides the default. Mode 1 uses "strongest"
            // and any other mode uses "richest".
            String title = RankingScreen.customTitle != null ? RankingScreen.customTitle : Strings.get(mode == 1 ? "strongest" : "richest");
            list.populate(mode, data, title);
            break;
        }
        }
        // When a list screen is already current, the new list replaces it without a push, so going
        // back skips the old list.
        if ("LISTSCREEN".equals(MainCanvas.getCurrentScreen().screenId)) {
            list.show(0, true);
        } else {
            // Going back, or inviting from the list, returns to the screen it was opened from.
            Screen.screenStack.push(MainCanvas.getCurrentScreen());
            list.show(1, true);
        }
    }

    public static void showFriendsStatus(Vector data, int total, byte status) {
        // Always shown as mode 1. The status is stored after the list is populated.
        showFriends(data, total, 1);
        FriendListScreen.lastStatus = status;
    }

    public static void showShopCategories(Vector categories) {
        // From the main menu, a shop menu opens only when the first category has kind 0, and it
        // clears the back stack. Other kinds, or an empty list, do nothing there.
        if ("MAINMENU".equals(MainCanvas.getCurrentScreen().screenId)) {
            if (categories != null && !categories.isEmpty()) {
                ShopCategory category = (ShopCategory) categories.elementAt(0);
                if (category.kind == 0) {
                    IconItem.iconImage = ImageCache.mainIconImage;
                    IconItem.normalIcon = ImageCache.mainNormalIcon;
                    Screen menu = new ShopMenu(categories);
                    Screen.screenStack.removeAllElements();
                    menu.show(1, true);
                }
            }
        } else if (!categories.isEmpty()) {
            ShopCategory category = (ShopCategory) categories.elementAt(0);
            // Outside the main menu, the first category picks the avatar store's view mode: kind 6
            // gives mode 1, anything else gives mode 0. The same store object is reused and marked
            // for refresh.
            if (category.kind == 6) {
                AvatarStoreScreen.viewMode = 1;
            } else {
                AvatarStoreScreen.viewMode = 0;
            }
            AvatarStoreScreen.getInstance().categories = categories;
            AvatarStoreScreen.getInstance().needsRefresh = true;
            AvatarStoreScreen.getInstance().show(1, true);
        } else {
            // An empty category list outside the main menu closes the progress box and asks
            // whether to open the shop. The answer arrives as CMD_GOTO_SHOP_OK.
            closeProgressDialog();
            String msg = Strings.get("gotoshop");
            Popup.confirm(msg, null, gotoShopOkCmd, cancelCmd);
        }
    }

    /**
     * An empty list shows a notice and resets AvatarStoreScreen with item -1, slot 0. Otherwise the current
     * screen's tag picks the shop type. Outside the known tags, only itemId 2 (normal) and 8
     * (gift) open a shop, and any other id shows nothing.
     */
    public static void showShopItems(Vector items, int itemId, int slot, byte mode) {
        ShopScreen shop;
        String msg;
        if (items.size() <= 0) {
            msg = Strings.get("noAnyItem");
            showInfo(msg, true);
            // The empty list still reaches the avatar store, so it shows no items.
            AvatarStoreScreen.getInstance().setItems(items, -1, 0, mode);
        } else {
            if ("AVSHOP".equals(MainCanvas.getCurrentScreen().screenId)) {
                // In the avatar store the items are handed over with their item id and slot, and
                // no new screen is opened.
                AvatarStoreScreen.getInstance().setItems(items, itemId, slot, mode);
                return;
            }
            if ("MAINMENU".equals(MainCanvas.getCurrentScreen().screenId)) {
                ShopScreen.shopType = 0;
                shop = new ShopScreen();
                shop.setItems(items);
                shop.show(1, true);
            } else if ("PROFILE".equals(MainCanvas.getCurrentScreen().screenId)) {
                // From the profile screen the same ShopScreen opens as a depot.
                ShopScreen.shopType = ShopScreen.TYPE_DEPOT;
                shop = new ShopScreen();
                shop.setItems(items);
                shop.show(1, true);
            } else {
                if (items.size() > 0) {
                    if (itemId == 2) {
                        ShopScreen.shopType = 0;
                        shop = new ShopScreen();
                        shop.setItems(items);
                        shop.show(1, true);
                    } else if (itemId == 8) {
                        ShopScreen.shopType = ShopScreen.TYPE_GIFT;
                        shop = new ShopScreen();
                        shop.setItems(items);
                        shop.show(1, true);
                    }
                } else {
                    msg = Strings.get("noAnyItem");
                    showInfo(msg, false);
                }
            }
        }
    }

    public static void showItemDetail(Product item, byte mode) {
        ItemDetailPanel detail;
        // The current screen's tag picks the panel mode: QUATANG gives the gift mode, SHOP gives
        // mode 0, and anything else uses the mode passed in.
        if ("QUATANG".equals(MainCanvas.getCurrentScreen().screenId)) {
            detail = new ItemDetailPanel(ItemDetailPanel.MODE_GIFT);
        } else if ("SHOP".equals(MainCanvas.getCurrentScreen().screenId)) {
            detail = new ItemDetailPanel((byte) 0);
        } else {
            detail = new ItemDetailPanel(mode);
        }
        // The item is set on the class, not on the panel object, before the dialog is shown.
        ItemDetailPanel.setItem(item);
        detail.showDialog(true);
    }

    /**
     * Kind 0 expects a AvatarStoreScreen to be current. It pops that screen and then acts on the tag of the
     * screen now exposed beneath it. Kind 1 only shows the message.
     */
    public static void handleItemAction(int itemId, byte kind, String msg) {
        AvatarStoreScreen screen;
        if (kind == 0) {
            screen = (AvatarStoreScreen) MainCanvas.getCurrentScreen();
            screen.closeDialog();
            // The current screen is read again here. After closeDialog it can be a different
            // screen from the one cast above.
            if (!"SHOP".equals(MainCanvas.getCurrentScreen().screenId)) {
                if ("AVSHOP".equals(MainCanvas.getCurrentScreen().screenId)) {
                    AvatarStoreScreen.getInstance().assignSlot(itemId);
                }
            } else {
                ShopScreen shop = ShopScreen.getInstance();
                shop.consumeItem(itemId);
            }
        } else if (kind == 1) {
            showInfo(msg, false);
        }
    }

    public static void showLobbyConfirm(String msg) {
        // The OK answer arrives as CMD_LOBBY_OK, which requests the current player's profile.
        Popup.confirm(msg, lobbyOkCmd, null, cancelCmd);
    }

    public static void setPendingList(Vector list) {
        // Called when the game list arrives. It stores the list and builds the game menu from it
        // at once.
        pendingList = list;
        buildGameMenu(pendingList);
    }

    public static void openSms(String body) {
        try {
            Screen current = MainCanvas.getCurrentScreen();
            // The current dialog is closed before the platform request, so it is gone whether the
            // SMS opens or the fallback is shown.
            current.closeDialog();

            final MIDlet midlet = MainCanvas.instance.midlet;
            midlet.platformRequest("sms:?body=" + body);
        } catch (Exception e) {
            // SMS request failed: show the text on its own screen instead
            SmsFallbackScreen screen = new SmsFallbackScreen(Strings.get("Gioithieu"), body, Alerts.instance, Display.getDisplay(MainCanvas.instance.midlet));
            MainCanvas.modalOpen = true;
            Display.getDisplay(MainCanvas.instance.midlet).setCurrent(screen);
        }
    }

    public static void dialHotline(String phone) {
        try {
            // A given number is dialled first. It is written to the record store and cached only
            // when platformRequest does not throw, so later calls to getHotline return it.
            if (phone != null) {
                MainCanvas.instance.midlet.platformRequest("tel:" + phone);
                RecordStoreUtil.writeRawString("Hotline", phone);
                hotline = phone;
            } else {
                // With no number given, the stored or cached hotline is dialled.
                MainCanvas.instance.midlet.platformRequest("tel:" + getHotline());
            }
        } catch (ConnectionNotFoundException e) {
        }
    }

    public static void closeProgressDialog() {
        // Only style 2 message dialogs, the progress boxes from showProgress, are closed. Any
        // other dialog is left open.
        if (Screen.activeDialog != null) {
            if (Screen.activeDialog instanceof MessageDialog) {
                MessageDialog dialog = (MessageDialog) Screen.activeDialog;
                if (dialog.style == 2) {
                    dialog.close();
                }
            }
        }
    }

    public static void showTextScreen(String tag, String title, String text) {
        Screen.screenStack.push(MainCanvas.getCurrentScreen());
        // The current screen is pushed so that back returns to it. The close key is the right soft
        // key.
        Screen screen = new Screen(true);
        screen.title = title;
        screen.screenId = tag;
        screen.rightCommand = closeCmd;
        TextPanel panel = new TextPanel();
        panel.wrap = true;
        // The panel leaves a medium margin above and below: with a height of 320 and a margin of
        // 4, it starts at y 4 and is 312 high.
        panel.layout(0, Theme.marginMedium, screen.root.width, screen.root.height - (Theme.marginMedium << 1));
        screen.root.addChild(panel, false);
        panel.setText(text, Font.defaultFont);
        screen.show(1, true);
    }

    /**
     * Each start method replaces currentScreen with a new table, hands it the seating and table
     * data, and only then starts it.
     * The table replaced is taken off the way back.
     */
    public static void startTienLenSouth(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        Screen.screenStack.removeElement(currentTable);
        // Each table class takes the same five arguments, but through its own setter: enterTable,
        // setTable, joinTable or setRoom.
        currentTable = new TienLenTable();
        ((TienLenTable) currentTable).enterTable(roomId, tableId, ownerId, stake, players);
        currentTable.show(0, true);
    }

    public static void startPhom(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        Screen.screenStack.removeElement(currentTable);
        currentTable = new PhomGame();
        ((PhomGame) currentTable).setTable(roomId, tableId, ownerId, stake, players);
        currentTable.show(0, true);
    }

    public static void startBaiCao(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        Screen.screenStack.removeElement(currentTable);
        currentTable = new BaiCaoTable();
        ((BaiCaoTable) currentTable).setTable(roomId, tableId, ownerId, stake, players);
        currentTable.show(0, true);
    }

    public static void startXiZach(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        Screen.screenStack.removeElement(currentTable);
        // The XiZach game uses the generic TableScreen, entered through joinTable.
        currentTable = new TableScreen();
        ((TableScreen) currentTable).joinTable(roomId, tableId, ownerId, stake, players);
        currentTable.show(0, true);
    }

    public static void startCaro(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        Screen.screenStack.removeElement(currentTable);
        currentTable = new CaroBoardScreen();
        ((CaroBoardScreen) currentTable).setRoom(roomId, tableId, ownerId, stake, players);
        currentTable.show(0, true);
    }

    public static void startTienLenNorth(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        Screen.screenStack.removeElement(currentTable);
        currentTable = new TienLenNorthTable();
        ((TienLenNorthTable) currentTable).enterTable(roomId, tableId, ownerId, stake, players);
        currentTable.show(0, true);
    }

    public static void startCoTuong(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        Screen.screenStack.removeElement(currentTable);
        currentTable = new CoTuongTable();
        ((CoTuongTable) currentTable).enterTable(roomId, tableId, ownerId, stake, players);
        currentTable.show(0, true);
    }

    public static void startTetris(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        Screen.screenStack.removeElement(currentTable);
        // Tetris follows the same replace-then-show order as the card and board tables.
        currentTable = new TetrisScreen();
        ((TetrisScreen) currentTable).setRoom(roomId, tableId, ownerId, stake, players);
        currentTable.show(0, true);
    }

}
