import java.io.DataInputStream;

/**
 * The packet listener of Tien Len, South (game 3) and North (game 12): the table packet opens
 * the table of the one chosen, which Alerts.tienLenVariant tells; the common table packets and
 * Tien Len's own (20 deal, 21 a play or pass, 22 a new trick, 23 the result) reach that table.
 */
final class TienLenPacketHandler implements GameListener {
    public static TienLenPacketHandler instance = new TienLenPacketHandler();

    public final void handlePacket(Packet packet) {
        try {
            DataInputStream in = packet.getReader();
            if (packet.type == 8) {
                byte roomId = in.readByte();
                byte tableId = in.readByte();
                int ownerId = in.readInt();
                int stake = in.readInt();
                Alerts.closeProgressDialog();
                if (Alerts.tienLenVariant == 2) {
                    Alerts.startTienLenNorth(roomId, tableId, ownerId, stake, TablePlayer.readSeats(in));
                } else {
                    Alerts.startTienLenSouth(roomId, tableId, ownerId, stake, TablePlayer.readSeats(in));
                }
                return;
            }
            if (!(Alerts.currentTable instanceof TienLenTable)) {
                return;
            }
            TienLenTable table = (TienLenTable) Alerts.currentTable;
            switch (packet.type) {
            case 9: { // R, T, sender, text
                in.readShort();
                int sender = in.readInt();
                CoTuongTable.showChat(sender, in.readUTF());
                break;
            }
            case 11: { // R, T, the player who left or was sent away
                in.readShort();
                int id = in.readInt();
                if (id == Alerts.currentPlayer.id) {
                    table.onKicked();
                } else {
                    table.removePlayer(id);
                }
                break;
            }
            case 12: { // slot, then the player who joined
                byte slot = in.readByte();
                table.setPlayer(slot, TablePlayer.readJoined(in));
                break;
            }
            case 14: // a player's money changed by an amount
                TablePlayer.addMoney(table.players, in.readInt(), in.readInt());
                break;
            case 16: { // a player's ready flag
                int id = in.readInt();
                if (id == Alerts.currentPlayer.id) {
                    Alerts.closeProgressDialog();
                }
                table.setReady(id, in.readBoolean());
                break;
            }
            case 20: { // R, T, who leads, one's own cards
                in.readShort();
                int first = in.readInt();
                table.startRound(TablePlayer.readCards(in), first);
                break;
            }
            case 21: { // R, T, who played, who plays next, the cards (none for a pass)
                in.readShort();
                int id = in.readInt();
                int next = in.readInt();
                table.onPlay(id, TablePlayer.readCards(in), next);
                break;
            }
            case 22: // R, T, everybody else passed: who leads
                in.readShort();
                table.newTrick(in.readInt());
                break;
            case 23: // R, T, the result
                in.readShort();
                table.endRound(in.readUTF());
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean handlesGame(byte gameId) {
        return gameId == 3 || gameId == 12;
    }

    public final void onChosen() {
        Alerts.gameTitle = Strings.get(Alerts.tienLenVariant == 2 ? "tienLenNorth" : "tienLenSouth");
        BoardListScreen.listMode = 1;
    }
}
