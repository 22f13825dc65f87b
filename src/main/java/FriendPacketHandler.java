import java.io.DataInputStream;

/**
 * The packet listener of Xi Zach (game 2): the table packet opens its table.
 */
final class FriendPacketHandler implements InputListener {
    public static FriendPacketHandler instance = new FriendPacketHandler();

    public final void onCommand(Packet packet) {
        try {
            if (packet.type == 8) {
                DataInputStream in = packet.getReader();
                byte roomId = in.readByte();
                byte tableId = in.readByte();
                int ownerId = in.readInt();
                int stake = in.readInt();
                Alerts.closeProgressDialog();
                Alerts.startTable(roomId, tableId, ownerId, stake, GameRecord.readSeats(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean onKey(byte key) {
        return key == 2;
    }

    public final void onUpdate() {
        Alerts.gameTitle = Strings.get("xizach");
        BoardListScreen.listMode = 1;
    }
}
