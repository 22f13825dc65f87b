import java.util.Vector;

/**
 * The Tien Len South table.
 */
public class TienLenTable extends Screen implements ActionListener {

    public byte gameId, tableId;
    protected Vector players = new Vector();

    public TienLenTable() {
        super(true);
        title = Strings.get("tienLenSouth");
        screenId = "TIENLEN";
        leftCommand = new Command2(Strings.get("exitBoard"), this);
    }

    public void enterTable(byte gameId, byte tableId, int owner, int bet, Vector players) {
        this.gameId = gameId;
        this.tableId = tableId;
        this.players = players;
    }

    public void onAction(Object event) {
        if (((Object[]) event)[0] == leftCommand) {
            NetManager.sendPlayerFlag(gameId, tableId);
            NetManager.sendType7(gameId);
            Alerts.showProgress(Strings.get("waitExitBoard"), true);
        } else {
            super.onAction(event);
        }
    }
}
