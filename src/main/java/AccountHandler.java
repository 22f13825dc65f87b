import java.io.DataInputStream;

/**
 * The packet listener of Tien Len, South (game 3) and North (game 12): the table packet opens
 * the table of the one chosen, which Alerts.pendingAction tells.
 */
final class AccountHandler implements InputListener {
    public static AccountHandler instance = new AccountHandler();

    public final void onCommand(Packet packet) {
        try {
            if (packet.type == 8) {
                DataInputStream in = packet.getReader();
                byte roomId = in.readByte();
                byte tableId = in.readByte();
                int ownerId = in.readInt();
                int stake = in.readInt();
                Alerts.closeProgressDialog();
                if (Alerts.pendingAction == 2) {
                    Alerts.startTienLenNorth(roomId, tableId, ownerId, stake, GameRecord.readSeats(in));
                } else {
                    Alerts.startTienLenSouth(roomId, tableId, ownerId, stake, GameRecord.readSeats(in));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean onKey(byte key) {
        return key == 3 || key == 12;
    }

    public final void onUpdate() {
        Alerts.gameTitle = Strings.get(Alerts.pendingAction == 2 ? "tienLenNorth" : "tienLenSouth");
        BoardListScreen.listMode = 1;
    }
}
