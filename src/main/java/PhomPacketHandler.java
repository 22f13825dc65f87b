import java.io.DataInputStream;
import java.util.Vector;

/**
 * The packet listener of Phom (game 7): the table packet opens its table, or refreshes the one
 * shown (a new host); the common table packets and Phom's own (20 deal, 22 next turn, 23 scores,
 * 25 drawn card, 26 fired card, 27 laid melds, 28 eaten card, 39 attached card; 29 is the lobby's
 * player list) reach the Phom table.
 */
final class PhomPacketHandler implements GameListener {
    public static PhomPacketHandler instance = new PhomPacketHandler();

    /** A count, then that many cards, as values. */
    private static int[] readCards(DataInputStream in, int size) throws Exception {
        int count = in.readByte();
        int[] cards = new int[Math.max(size, count)];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = i < count ? in.readByte() : -1;
        }
        return cards;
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
                Screen shown = Alerts.currentTable;
                if (shown instanceof PhomGame && MainCanvas.isCurrent(shown) && ((PhomGame) shown).roomId == roomId
                        && ((PhomGame) shown).tableId == tableId) { // a new host: a result stays in view
                    ((PhomGame) shown).setTable(roomId, tableId, ownerId, stake, TablePlayer.readSeats(in));
                } else {
                    Alerts.startPhom(roomId, tableId, ownerId, stake, TablePlayer.readSeats(in));
                }
                return;
            }
            if (!(Alerts.currentTable instanceof PhomGame)) {
                return;
            }
            PhomGame phom = PhomGame.getInstance();
            switch (packet.type) {
            case 9: { // R, T, sender, text
                in.readShort();
                int sender = in.readInt();
                phom.showPlayerMessage(sender, in.readUTF());
                break;
            }
            case 11: { // R, T, the player who left or was sent away
                in.readShort();
                int id = in.readInt();
                if (id == Alerts.currentPlayer.id) {
                    phom.onKicked(id);
                } else {
                    phom.onPlayerLeft(id);
                }
                break;
            }
            case 12: { // slot, then the player who joined
                byte slot = in.readByte();
                phom.players.setElementAt(TablePlayer.readJoined(in), slot);
                break;
            }
            case 14: { // a player's money changed by an amount
                int id = in.readInt();
                int amount = in.readInt();
                phom.onMoneyChanged(id, amount, "");
                if (id == Alerts.currentPlayer.id) {
                    Alerts.currentPlayer.addMoney(amount);
                }
                break;
            }
            case 16: { // a player's ready flag
                int id = in.readInt();
                if (id == Alerts.currentPlayer.id) {
                    Alerts.closeProgressDialog();
                }
                phom.setPlayerReady(id, in.readBoolean());
                break;
            }
            case 20: { // R, T, seconds a turn, who plays first, the marked seat, one's own cards
                in.readShort();
                byte seconds = in.readByte();
                int turn = in.readInt();
                int marked = in.readInt();
                int[] values = readCards(in, 0);
                Vector cards = new Vector();
                for (int i = 0; i < values.length; i++) {
                    cards.addElement(new Card((byte) values[i], true));
                }
                Alerts.closeProgressDialog();
                phom.startGame(seconds, cards, turn, marked);
                break;
            }
            case 22: { // R, T, whose turn, the marked seat
                in.readShort();
                int turn = in.readInt();
                phom.onNextTurn(turn, in.readInt());
                break;
            }
            case 23: { // R, T, for each of the four seats its result and its hand
                in.readShort();
                int[] results = new int[4];
                int[][] hands = new int[4][];
                for (int i = 0; i < 4; i++) {
                    results[i] = in.readInt();
                    hands[i] = readCards(in, 11);
                }
                phom.setScores(results, hands);
                break;
            }
            case 24: // R, T, the stake the host set
                in.readShort();
                phom.setBet(in.readInt());
                break;
            case 25: // R, T, the card drawn
                in.readShort();
                phom.placeDrawnCard(in.readByte());
                break;
            case 26: { // R, T, who plays next, who fired, the card, its place in the fired row
                in.readShort();
                int next = in.readInt();
                int firer = in.readInt();
                byte card = in.readByte();
                phom.onSeatActed(next, firer, card, in.readByte());
                break;
            }
            case 27: { // R, T, who laid down, accepted, whether that ends the round, the cards
                in.readShort();
                int seat = in.readInt();
                boolean accepted = in.readBoolean();
                boolean finished = in.readBoolean();
                phom.setMeldResult(accepted, readCards(in, 0), finished, seat);
                break;
            }
            case 28: { // R, T, accepted, cards in the meld, the marked seat, the slot
                in.readShort();
                boolean accepted = in.readBoolean();
                byte count = in.readByte();
                int marked = in.readInt();
                phom.onEatResult(accepted, count, marked, in.readByte());
                break;
            }
            case 39: { // R, T, accepted, the card
                in.readShort();
                boolean accepted = in.readBoolean();
                phom.onAttachResult(accepted, in.readByte());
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
        return gameId == 7;
    }

    public final void onChosen() {
        Alerts.gameTitle = Strings.get("phom");
        BoardListScreen.listMode = 1;
    }
}
