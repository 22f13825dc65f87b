import java.io.DataInputStream;

/**
 * The packet listener of Tetris (game 8): the table packet opens its table.
 */
final class ProfilePacketHandler implements InputListener {
    public static ProfilePacketHandler instance = new ProfilePacketHandler();

    public final void onCommand(Packet packet) {
        try {
            if (packet.type == 8) {
                DataInputStream in = packet.getReader();
                byte roomId = in.readByte();
                byte tableId = in.readByte();
                int ownerId = in.readInt();
                int stake = in.readInt();
                Alerts.closeProgressDialog();
                Alerts.startTetris(roomId, tableId, ownerId, stake, GameRecord.readSeats(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean onKey(byte key) {
        return key == 8;
    }

    public final void onUpdate() {
        Alerts.gameTitle = Strings.get("tetris");
        BoardListScreen.listMode = 0;
    }
}
