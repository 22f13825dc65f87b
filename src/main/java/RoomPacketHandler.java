import java.io.DataInputStream;

/**
 * The packet listener of Caro (game 1): the table packet opens its table.
 */
final class RoomPacketHandler implements InputListener {
    public static RoomPacketHandler instance = new RoomPacketHandler();

    public final void onCommand(Packet packet) {
        try {
            if (packet.type == 8) {
                DataInputStream in = packet.getReader();
                byte roomId = in.readByte();
                byte tableId = in.readByte();
                int ownerId = in.readInt();
                int stake = in.readInt();
                Alerts.closeProgressDialog();
                Alerts.startCaro(roomId, tableId, ownerId, stake, GameRecord.readSeats(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean onKey(byte key) {
        return key == 1;
    }

    public final void onUpdate() {
        Alerts.gameTitle = Strings.get("caro");
        BoardListScreen.listMode = 0;
    }
}
