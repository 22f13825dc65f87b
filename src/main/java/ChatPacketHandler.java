import java.io.DataInputStream;

/**
 * The packet listener of Phom (game 7): the table packet opens its table.
 */
final class ChatPacketHandler implements InputListener {
    public static ChatPacketHandler instance = new ChatPacketHandler();

    public final void onCommand(Packet packet) {
        try {
            if (packet.type == 8) {
                DataInputStream in = packet.getReader();
                byte roomId = in.readByte();
                byte tableId = in.readByte();
                int ownerId = in.readInt();
                int stake = in.readInt();
                Alerts.closeProgressDialog();
                Alerts.startPhom(roomId, tableId, ownerId, stake, GameRecord.readSeats(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean onKey(byte key) {
        return key == 7;
    }

    public final void onUpdate() {
        Alerts.gameTitle = Strings.get("phom");
        BoardListScreen.listMode = 1;
    }
}
