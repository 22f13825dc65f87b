import java.util.Vector;

/**
 * The rooms of a game (tag ROOMLIST): picking one opens its tables. The four commands under
 * "other functions" of the table list reach the messages, the friends, the recharge and the
 * settings.
 */
public final class BoardCategory extends Screen implements ActionListener {

    /** The names of the room categories, as the server sent them (55). */
    public static String[] names;
    public static SoftKey messageCommand, friendListCommand, rechargeCommand, settingsCommand;

    private Vector rooms = new Vector();
    private final ContainerWidget list;

    static {
        reset();
    }

    /** Builds the four commands again in the current language. */
    public static void reset() {
        messageCommand = new SoftKey(Strings.get("message"), Alerts.instance);
        friendListCommand = new SoftKey(Strings.get("friendlist"), Alerts.instance);
        rechargeCommand = new SoftKey(Strings.get("recharge"), Alerts.instance);
        settingsCommand = Alerts.settingsCmd;
        messageCommand.id = Alerts.CMD_MESSAGE;
        friendListCommand.id = Alerts.CMD_CHAT;
        rechargeCommand.id = Alerts.CMD_RECHARGE;
    }

    public BoardCategory() {
        super(true);
        screenId = "ROOMLIST";
        rightCommand = Alerts.closeCmd;
        list = new ContainerWidget(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - 2 * Theme.marginMedium);
        list.scrollable = true;
        root.addChild(list, false);
    }

    public void setItems(Vector rooms) {
        this.rooms = rooms;
        list.clearChildren();
        for (int i = 0; i < rooms.size(); i++) {
            BoardInfo room = (BoardInfo) rooms.elementAt(i);
            String name = names != null && room.level >= 0 && room.level < names.length ? names[room.level] : Strings.get("room");
            ToggleItem row = new ToggleItem(new SoftKey(i, name + " " + room.id, this), Font.defaultFont);
            row.setBounds(0, 0, list.width, row.height + 4);
            list.addChild(row, false);
        }
        list.setLayoutMode(1);
        if (list.getChildCount() > 0) {
            list.getChild(0).activate();
        }
    }

    public void onAction(Object event) {
        SoftKey command = (SoftKey) ((Object[]) event)[0];
        if (command.listener == this) {
            BoardInfo room = (BoardInfo) rooms.elementAt(command.id);
            BoardListScreen.currentRoom = room;
            Screen.screenStack.push(this);
            Alerts.showProgress(Strings.get("gettingBoardList"), true);
            Network.requestTables(room.id);
        } else {
            super.onAction(event);
        }
    }
}
