import java.util.Vector;

/**
 * The ranking lists to choose from: each entry is a code and its title. Picking one asks for
 * that list; code 0 is the richest players, any other the strongest of that kind.
 */
public final class RankingScreen extends Screen implements ActionListener {

    /** The title the next player list takes instead of its default. */
    public static String customTitle;

    private final Vector entries;

    public RankingScreen(Vector entries) {
        super(true);
        this.entries = entries;
        title = Strings.get("ranking");
        screenId = "RANKING";
        rightCommand = Alerts.closeCmd;
        ContainerWidget list = new ContainerWidget(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - 2 * Theme.marginMedium);
        for (int i = 0; i < entries.size(); i++) {
            Object[] entry = (Object[]) entries.elementAt(i);
            ToggleItem row = new ToggleItem(new SoftKey(i, (String) entry[1], this), Font.defaultFont);
            row.setBounds(0, 0, list.width, row.height);
            list.addChild(row, false);
        }
        list.setLayoutMode(1);
        root.addChild(list, false);
    }

    public void onAction(Object event) {
        SoftKey command = (SoftKey) ((Object[]) event)[0];
        if (command.listener == this) {
            Object[] entry = (Object[]) entries.elementAt(command.id);
            byte code = ((Byte) entry[0]).byteValue();
            customTitle = (String) entry[1];
            FriendListScreen.onlineOnly = false; // a table's invite list set it
            Alerts.showWaiting(true);
            if (code == 0) {
                Network.requestRichest(0);
            } else {
                Alerts.defaultType = code;
                Network.requestStrongest(0, code);
            }
        } else {
            super.onAction(event);
        }
    }
}
