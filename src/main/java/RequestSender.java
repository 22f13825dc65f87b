/*
 * Builds game packets and hands them to Network.session, closing each one after it is sent. Every
 * packet starts with its type, the room id and the table id. The Phom moves then add a move byte,
 * and after that comes each request's own payload. The static methods need no object, while the
 * Phom methods are instance methods, reached through the instance that getInstance creates on its
 * first call.
 */
import java.util.Vector;

public final class RequestSender {
    private static RequestSender instance = null;

    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    /**
     * Builds its packet by hand in the same order that begin uses, then adds one boolean.
     */
    public static void sendRequest(byte roomId, byte tableId, boolean enabled) {
        Packet packet = new Packet(24);
        packet.writeByte(roomId);
        packet.writeByte(tableId);
        packet.writeBoolean(enabled);
        Network.session.sendPacket(packet);
        packet.close();
    }

    /** Packet 22: how many seats the table has, 2 to 4. */
    public static void setNumPlayers(byte roomId, byte tableId, int seats) {
        Packet packet = begin(22, roomId, tableId);
        packet.writeByte(seats);
        send(packet);
    }

    /** The Bai Cao hand after a card is turned up: packet 21 with the card values. */
    public static void sendHand(byte roomId, byte tableId, Vector hand) {
        Packet packet = begin(21, roomId, tableId);
        // The count goes out as one byte before the values, so the receiver knows how many follow.
        packet.writeByte(hand.size());
        for (int i = 0; i < hand.size(); i++) {
            packet.writeByte(((Card) hand.elementAt(i)).value);
        }
        send(packet);
    }

    /** A Phom move is packet 21 with the move: 0 draw, 1 eat, 2 fire, 3 lay down, 4 attach, 5 melds. */
    public final void sendDraw(byte roomId, byte tableId) {
        send(begin(21, roomId, tableId, 0));
    }

    /**
     * The meld type is written after the card list.
     */
    public final void sendEat(byte roomId, byte tableId, int[] cards, byte meldType) {
        Packet packet = begin(21, roomId, tableId, 1);
        writeCards(packet, cards);
        packet.writeByte(meldType);
        send(packet);
    }

    public final void sendFire(byte roomId, byte tableId, int card) {
        Packet packet = begin(21, roomId, tableId, 2);
        packet.writeByte(card);
        send(packet);
    }

    /** The cards of the hand that are in a meld, each with its meld. */
    public final void sendLayDown(byte roomId, byte tableId, Card[] hand) {
        Packet packet = begin(21, roomId, tableId, 3);
        // Two passes are needed because the count byte comes before the pairs. For values {3, -1,
        // 7, 9, 12} with groups {1, 1, 0, 2, 2}, the count is 3 and the pairs are 3/1, 9/2 and
        // 12/2.
        int count = 0;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i].value != -1 && hand[i].group != 0) {
                count++;
            }
        }
        packet.writeByte(count);
        for (int i = 0; i < hand.length; i++) {
            if (hand[i].value != -1 && hand[i].group != 0) {
                packet.writeByte(hand[i].value);
                packet.writeByte(hand[i].group);
            }
        }
        send(packet);
    }

    public final void sendAttachCards(byte roomId, byte tableId, int[] cards) {
        Packet packet = begin(21, roomId, tableId, 4);
        writeCards(packet, cards);
        send(packet);
    }

    public final void sendPhomChange(byte roomId, byte tableId, int[] cards, int eaten) {
        Packet packet = begin(21, roomId, tableId, 5);
        writeCards(packet, cards);
        // The eaten value is written after the card list.
        packet.writeByte(eaten);
        send(packet);
    }

    /** The cards of the array that are not -1, after their count. */
    private static void writeCards(Packet packet, int[] cards) {
        // For example, {5, -1, 8} is written as 2, then 5, then 8.
        int count = 0;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != -1) {
                count++;
            }
        }
        packet.writeByte(count);
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != -1) {
                packet.writeByte(cards[i]);
            }
        }
    }

    /**
     * Writes the move byte right after the room and table ids.
     */
    private static Packet begin(int type, byte roomId, byte tableId, int move) {
        Packet packet = begin(type, roomId, tableId);
        packet.writeByte(move);
        return packet;
    }

    private static Packet begin(int type, byte roomId, byte tableId) {
        Packet packet = new Packet(type);
        packet.writeByte(roomId);
        packet.writeByte(tableId);
        return packet;
    }

    private static void send(Packet packet) {
        Network.session.sendPacket(packet);
        packet.close();
    }
}
