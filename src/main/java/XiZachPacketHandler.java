import java.io.DataInputStream;
import java.util.Vector;

/**
 * The packet listener of Xi Zach (game 2): the table packet opens its table, or refreshes the one
 * shown (a new host); the common table packets and Xi Zach's own (20 deal, 21 a hand, 22 next
 * player, 23 all hands, 25 a card dealt) reach the table screen.
 */
final class XiZachPacketHandler implements GameListener {
    public static XiZachPacketHandler instance = new XiZachPacketHandler();

    public final void handlePacket(Packet packet) {
        try {
            DataInputStream in = packet.getReader();
            if (packet.type == 8) {
                byte roomId = in.readByte();
                byte tableId = in.readByte();
                int ownerId = in.readInt();
                int stake = in.readInt();
                Alerts.closeProgressDialog();
                // A new host's table refreshes the one shown, so the end of the round left stays in view.
                TableScreen shown = Alerts.currentTable instanceof TableScreen ? (TableScreen) Alerts.currentTable : null;
                if (shown != null && MainCanvas.isCurrent(shown) && shown.roomId == roomId && shown.tableId == tableId) {
                    shown.joinTable(roomId, tableId, ownerId, stake, TablePlayer.readSeats(in));
                } else {
                    Alerts.startXiZach(roomId, tableId, ownerId, stake, TablePlayer.readSeats(in));
                }
                return;
            }
            if (!(Alerts.currentTable instanceof TableScreen)) {
                return;
            }
            TableScreen table = TableScreen.getInstance();
            switch (packet.type) {
            case 9: { // R, T, sender, text
                in.readShort();
                int sender = in.readInt();
                table.showChatBubble(sender, in.readUTF());
                break;
            }
            case 11: { // R, T, the player who left or was sent away
                in.readShort();
                int id = in.readInt();
                if (id == Alerts.currentPlayer.id) {
                    table.showKickDialog(id);
                } else {
                    table.removePlayer(id);
                }
                break;
            }
            case 12: // slot, then the player who joined
                table.setSeat(in.readByte(), TablePlayer.readJoined(in));
                break;
            case 14: // a player's money changed by an amount
                TablePlayer.addMoney(table.seats, in.readInt(), in.readInt());
                break;
            case 16: { // a player's ready flag
                int id = in.readInt();
                if (id == Alerts.currentPlayer.id) {
                    Alerts.closeProgressDialog();
                }
                table.setReady(id, in.readBoolean());
                break;
            }
            case 20: { // R, T, seconds, who plays first, then one's own cards
                in.readShort();
                byte seconds = in.readByte();
                int first = in.readInt();
                Alerts.closeProgressDialog();
                table.beginRound(TablePlayer.readCards(in), seconds, first);
                break;
            }
            case 21: { // R, T, a player and the cards shown of the hand
                in.readShort();
                int id = in.readInt();
                table.updateSeatCards(id, TablePlayer.readCards(in));
                break;
            }
            case 22: { // R, T, whose turn, seconds
                in.readShort();
                int id = in.readInt();
                table.setNextPlayer(id, in.readByte());
                break;
            }
            case 23: { // R, T, count, then each player's id and hand: every hand is shown
                in.readShort();
                byte count = in.readByte();
                int[][] hands = new int[count][];
                for (int i = 0; i < count; i++) {
                    int id = in.readInt();
                    Vector cards = TablePlayer.readCards(in);
                    hands[i] = new int[cards.size() + 2];
                    hands[i][0] = id;
                    hands[i][1] = cards.size();
                    for (int k = 0; k < cards.size(); k++) {
                        hands[i][k + 2] = ((Card) cards.elementAt(k)).value;
                    }
                }
                table.restoreBoard(count, hands);
                table.clearReadyFlags(); // a new round asks each to get ready again
                break;
            }
            case 24: { // R, T, a player's bet
                in.readShort();
                int id = in.readInt();
                table.setBetForPlayer(id, in.readInt());
                break;
            }
            case 25: { // R, T, the player dealt a card, the card (-1 face down)
                in.readShort();
                int id = in.readInt();
                table.dealCardTo(id, in.readByte());
                break;
            }
            case 52: { // R, T, a player, the money won or lost, the text to show at the seat
                in.readShort();
                int id = in.readInt();
                in.readInt();
                table.setSeatMessage(id, in.readUTF());
                break;
            }
            case 101: // a gift: 0 with from, to and the image, or 1 with a message
                if (in.readByte() == 0) {
                    table.showBoardImage(in.readInt(), in.readInt(), in.readInt());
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
        return gameId == 2;
    }

    public final void onChosen() {
        Alerts.gameTitle = Strings.get("xizach");
        BoardListScreen.listMode = 1;
    }
}
