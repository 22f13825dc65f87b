import java.io.DataInputStream;

/**
 * The packet listener of Co Vua (game 9): the table packet opens its table.
 */
final class ShopPacketHandler implements InputListener {
    public static ShopPacketHandler instance = new ShopPacketHandler();

    public final void onCommand(Packet packet) {
        try {
            if (packet.type == 8) {
                DataInputStream in = packet.getReader();
                byte roomId = in.readByte();
                byte tableId = in.readByte();
                int ownerId = in.readInt();
                int stake = in.readInt();
                Alerts.closeProgressDialog();
                Alerts.startOnlineGame(roomId, tableId, ownerId, stake, GameRecord.readSeats(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean onKey(byte key) {
        return key == 9;
    }

    public final void onUpdate() {
        Alerts.gameTitle = Strings.get("covua");
        BoardListScreen.listMode = 0;
    }
}
