import java.io.DataInputStream;

/**
 * The packet listener of Tetris (game 8): the table packet opens its table; the common table
 * packets and Tetris's own (20 start with the pieces, 22 rows sent over, 23 end, 24 a draw
 * offered, 25 score and level) reach the Tetris screen.
 */
final class TetrisPacketHandler implements GameListener {
    public static TetrisPacketHandler instance = new TetrisPacketHandler();

    /** A count, then that many bytes. */
    private static byte[] readBytes(DataInputStream in) throws Exception {
        byte[] bytes = new byte[in.readByte()];
        in.readFully(bytes);
        return bytes;
    }

    public final void handlePacket(Packet packet) {
        try {
            DataInputStream in = packet.getReader();
            if (packet.type == 8) {
                byte roomId = in.readByte();
                byte tableId = in.readByte();
                int ownerId = in.readInt();
                int stake = in.readInt();
                Alerts.closeProgressDialog();
                Alerts.startTetris(roomId, tableId, ownerId, stake, TablePlayer.readSeats(in));
                return;
            }
            if (!(Alerts.currentTable instanceof TetrisScreen)) {
                return;
            }
            TetrisScreen tetris = TetrisScreen.getInstance();
            switch (packet.type) {
            case 9: { // R, T, sender, text
                in.readShort();
                int sender = in.readInt();
                tetris.showChatMessage(sender, in.readUTF());
                break;
            }
            case 11: { // R, T, the player who left or was sent away
                in.readShort();
                int id = in.readInt();
                if (id == Alerts.currentPlayer.id) {
                    tetris.onPlayerKicked(id);
                } else {
                    tetris.clearSeat(id);
                }
                break;
            }
            case 12: // slot, then the player who joined
                tetris.setPlayer(in.readByte(), TablePlayer.readJoined(in));
                break;
            case 14: // a player's money changed by an amount
                TablePlayer.addMoney(tetris.players, in.readInt(), in.readInt());
                break;
            case 16: { // a player's ready flag
                int id = in.readInt();
                if (id == Alerts.currentPlayer.id) {
                    Alerts.closeProgressDialog();
                }
                tetris.setPlayerReady(id, in.readBoolean());
                break;
            }
            case 20: // R, T, the pieces to come, the same for both players
                in.readShort();
                TetrisScreen.setPieceSequence(readBytes(in));
                Alerts.closeProgressDialog();
                tetris.startGame();
                break;
            case 22: { // R, T, rows sent over by the opponent, with the gap of each
                in.readShort();
                byte[] gaps = readBytes(in);
                tetris.receiveGarbage(gaps.length, gaps);
                break;
            }
            case 23: // R, T, the result
                in.readShort();
                tetris.endGame(in.readUTF());
                tetris.clearReadyFlags();
                break;
            case 24: // R, T, a draw is offered
                tetris.showDrawDialog();
                break;
            case 25: { // R, T, points won, the level reached
                in.readShort();
                tetris.addScore(in.readInt());
                byte level = in.readByte();
                tetris.setScoreLevel(level);
                tetris.setLevel(level);
                break;
            }
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean handlesGame(byte gameId) {
        return gameId == 8;
    }

    public final void onChosen() {
        Alerts.gameTitle = Strings.get("tetris");
        BoardListScreen.listMode = 0;
    }
}
