import java.io.DataInputStream;

/**
 * The packet listener of Caro (game 1): the table packet opens its table; the common table
 * packets and Caro's own (20 start, 21 move, 22 winning line, 23 end) reach the board screen.
 */
final class CaroPacketHandler implements GameListener {
    public static CaroPacketHandler instance = new CaroPacketHandler();

    public final void handlePacket(Packet packet) {
        try {
            DataInputStream in = packet.getReader();
            if (packet.type == 8) {
                byte roomId = in.readByte();
                byte tableId = in.readByte();
                int ownerId = in.readInt();
                int stake = in.readInt();
                Alerts.closeProgressDialog();
                Alerts.startCaro(roomId, tableId, ownerId, stake, TablePlayer.readSeats(in));
                return;
            }
            if (!(Alerts.currentTable instanceof CaroBoardScreen)) {
                return;
            }
            CaroBoardScreen caro = CaroBoardScreen.getInstance();
            switch (packet.type) {
            case 9: // R, T, sender, text
                in.readShort();
                int sender = in.readInt();
                CaroBoardScreen.showChatMessage(sender, in.readUTF());
                break;
            case 11: { // R, T, the player who left or was sent away
                in.readShort();
                int id = in.readInt();
                if (id == Alerts.currentPlayer.id) {
                    caro.onKicked(id);
                } else {
                    caro.removePlayer(id);
                }
                break;
            }
            case 12: // slot, then the player who joined
                caro.setPlayer(in.readByte(), TablePlayer.readJoined(in));
                break;
            case 14: // a player's money changed by an amount
                TablePlayer.addMoney(caro.players, in.readInt(), in.readInt());
                break;
            case 16: { // a player's ready flag
                int id = in.readInt();
                if (id == Alerts.currentPlayer.id) {
                    Alerts.closeProgressDialog();
                }
                caro.setReady(id, in.readBoolean());
                break;
            }
            case 20: { // R, T, who moves first, the time for a move in milliseconds
                in.readShort();
                int turn = in.readInt();
                Alerts.closeProgressDialog();
                caro.startGame(turn, in.readInt());
                break;
            }
            case 21: { // R, T, who moved, x, y, who moves next
                in.readShort();
                int id = in.readInt();
                byte x = in.readByte();
                caro.setTurn(id, x, in.readByte(), in.readInt());
                break;
            }
            case 22: { // R, T, the winner's last move, the first cell of the line and its direction
                in.readShort();
                int id = in.readInt();
                byte x = in.readByte();
                byte y = in.readByte();
                byte lineX = in.readByte();
                byte lineY = in.readByte();
                byte dx = in.readByte();
                caro.setLastMove(id, x, y, lineX, lineY, dx, in.readByte());
                break;
            }
            case 23: // R, T, the result
                in.readShort();
                caro.endGame(in.readUTF());
                caro.clearReady();
                break;
            case 101: // a gift: 0 with from, to and the image, or 1 with a message
                if (in.readByte() == 0) {
                    caro.showProfileImage(in.readInt(), in.readInt(), in.readInt());
                } else {
                    Alerts.showAlert(in.readUTF());
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean handlesGame(byte gameId) {
        return gameId == 1;
    }

    public final void onChosen() {
        Alerts.gameTitle = Strings.get("caro");
        BoardListScreen.listMode = 0;
    }
}
