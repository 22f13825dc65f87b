/*
 * Holds one table's state: the seats, one's own hand with its selection and cursor, the cards last
 * played and whose turn it is. The packet listener drives it through enterTable, startRound,
 * onPlay, newTrick and endRound. update picks the soft keys from that state on each frame, and
 * paint draws the seats, stake, table cards and hand. Keys move the cursor and select cards, and
 * the play and pass commands send packet 21. After sending, waitForServer offers nothing until the
 * server names the next turn.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The Tien Len South table: up to four seats and thirteen cards each. The player whose turn it is
 * plays cards that beat the ones on the table, of the same kind and as many, or passes; when all
 * the others passed the last player to play leads again, and who plays out first wins.
 */
public class TienLenTable extends Screen implements ActionListener {

    public byte roomId, tableId;
    protected Vector players = new Vector();
    /**
     * turn and owner hold player ids, and a turn of -1 means nobody. cursor indexes hand.
     */
    private int owner, bet, turn = -1, cursor;
    private boolean playing;
    private Vector hand = new Vector();
    /**
     * Parallel to hand by index, so it is replaced whenever the hand changes; its 13 entries cap
     * the hand at thirteen cards.
     */
    private boolean[] selected = new boolean[13];
    private Vector onTable = new Vector();
    private final SoftKey exitCommand, readyCommand, startCommand, playCommand, passCommand, menuCommand;

    public TienLenTable() {
        super(true);
        title = Strings.get("tienLenSouth");
        screenId = "TIENLEN";
        exitCommand = new SoftKey(Strings.get("exitBoard"), this);
        readyCommand = new SoftKey(Strings.get("ready"), this);
        startCommand = new SoftKey(Strings.get("start"), this);
        playCommand = new SoftKey(Strings.get("fire"), this);
        passCommand = new SoftKey(Strings.get("skip"), this);
        menuCommand = new SoftKey(Strings.get("menu"), this);
        leftCommand = menuCommand;
        showChatLine(true);
    }

    public void sendChat(String text) {
        if (text.trim().length() > 0) {
            CoTuongTable.showChat(Alerts.currentPlayer.id, text);
            Network.sendTableChat(roomId, tableId, text);
        }
    }

    public void enterTable(byte roomId, byte tableId, int owner, int bet, Vector players) {
        this.roomId = roomId;
        this.tableId = tableId;
        this.owner = owner;
        this.bet = bet;
        this.players = players;
    }

    /** Rank in the game's order, 3 lowest and 2 highest, then the suit. */
    static int strength(int card) {
        // card / 4 is the rank and card % 4 the suit; adding 11 modulo 13 moves rank 2 to 0 and
        // ranks 0 and 1 to 11 and 12. So value 8 gives 0, the lowest, and value 7 gives 12*4+3 =
        // 51, the highest.
        return ((card / 4 + 11) % 13) * 4 + card % 4;
    }

    /** 1 single, 2 pair, 3 three, 4 four of a kind, 5 a run of three or more; 0 for none. */
    static int kind(Vector cards) {
        int n = cards.size();
        if (n == 0) {
            return 0;
        }
        // Adjacent cards are compared, so a run is only seen when the cards come in ascending
        // order; rank 12 is excluded from runs. With ranks 0,1,2 this returns 5, two cards of one
        // rank return 2, and two cards of different ranks return 0.
        boolean same = true, run = n >= 3;
        for (int i = 1; i < n; i++) {
            int rank = strength(((Card) cards.elementAt(i)).value) / 4;
            int before = strength(((Card) cards.elementAt(i - 1)).value) / 4;
            same &= rank == before;
            run &= rank == before + 1 && rank != 12;
        }
        return same && n <= 4 ? n : run ? 5 : 0;
    }

    static int highest(Vector cards) {
        int best = -1;
        for (int i = 0; i < cards.size(); i++) {
            best = Math.max(best, strength(((Card) cards.elementAt(i)).value));
        }
        return best;
    }

    /** The selected cards, in the game's order. */
    private Vector chosen() {
        // hand is sorted in startRound, so picking in hand order gives the ascending order that
        // kind needs for runs.
        Vector cards = new Vector();
        for (int i = 0; i < hand.size(); i++) {
            if (selected[i]) {
                cards.addElement(hand.elementAt(i));
            }
        }
        return cards;
    }

    /** A play must be a kind of its own and, on cards already down, the same kind and count, higher. */
    private boolean allowed(Vector cards) {
        int kind = kind(cards);
        if (kind == 0) {
            return false;
        }
        // Only the highest card is compared, and its suit counts: a single of strength 20 beats
        // one of 19 of the same rank.
        return onTable.isEmpty() || kind == kind(onTable) && cards.size() == onTable.size()
                && highest(cards) > highest(onTable);
    }

    private static void sort(Vector cards) {
        // Insertion sort by strength, in place.
        for (int i = 1; i < cards.size(); i++) {
            for (int j = i; j > 0 && strength(((Card) cards.elementAt(j)).value)
                    < strength(((Card) cards.elementAt(j - 1)).value); j--) {
                Object card = cards.elementAt(j);
                cards.setElementAt(cards.elementAt(j - 1), j);
                cards.setElementAt(card, j - 1);
            }
        }
    }

    /**
     * Looks a player up by id, not by slot position.
     */
    private TablePlayer player(int seat) {
        for (int i = 0; i < players.size(); i++) {
            TablePlayer p = (TablePlayer) players.elementAt(i);
            if (p != null && p.id == seat) {
                return p;
            }
        }
        return null;
    }

    public void setPlayer(int slot, TablePlayer player) {
        players.setElementAt(player, slot);
    }

    public void removePlayer(int seat) {
        TablePlayer p = player(seat);
        if (p != null) {
            // The entry stays in the Vector as an empty seat, so the other slots keep their
            // positions; paint skips id -1.
            p.id = -1;
            p.setName("");
        }
    }

    public void setReady(int seat, boolean ready) {
        TablePlayer p = player(seat);
        if (p != null) {
            p.ready = ready;
        }
    }

    public void setOwner(int seat) {
        owner = seat;
    }

    /** The deal: one's own cards, and who leads. */
    public void startRound(Vector cards, int first) {
        hand = cards;
        sort(hand);
        // A fresh selection, since the new hand's indexes mean other cards.
        selected = new boolean[13];
        onTable = new Vector();
        cursor = 0;
        turn = first;
        playing = true;
        // The ready flags of the last round are cleared once play starts.
        for (int i = 0; i < players.size(); i++) {
            ((TablePlayer) players.elementAt(i)).ready = false;
        }
    }

    /** A player played cards (none is a pass); next moves. One's own cards leave the hand. */
    public void onPlay(int seat, Vector cards, int next) {
        // No cards is a pass; onTable is kept, so the next player must still beat those cards.
        if (!cards.isEmpty()) {
            onTable = cards;
            if (seat == Alerts.currentPlayer.id) {
                // Runs backwards so that removing an element does not skip the one after it; each
                // hand card matching any played value is removed.
                for (int i = hand.size() - 1; i >= 0; i--) {
                    for (int k = 0; k < cards.size(); k++) {
                        if (((Card) hand.elementAt(i)).value == ((Card) cards.elementAt(k)).value) {
                            hand.removeElementAt(i);
                            break;
                        }
                    }
                }
                // Indexes have shifted, so the selection is cleared and the cursor kept in range:
                // cursor 10 with 7 cards left becomes 6, and an empty hand gives 0.
                selected = new boolean[13];
                cursor = Math.min(cursor, Math.max(0, hand.size() - 1));
            }
        } else {
            CoTuongTable.showChat(seat, Strings.get("skip"));
        }
        turn = next;
    }

    /** Everybody else passed: the table is cleared and the leader plays anything. */
    public void newTrick(int leader) {
        onTable = new Vector();
        turn = leader;
    }

    public void endRound(String text) {
        playing = false;
        turn = -1;
        Alert.showMessage(text);
    }

    public void onKicked() {
        Popup.confirm(Strings.get("youAreKicked"), null, exitCommand, null);
    }

    public void update() {
        super.update();
        boolean mine = playing && turn == Alerts.currentPlayer.id;
        // Before a round the owner gets start and the others ready; during one only the player
        // whose turn it is gets play.
        centerCommand = playing ? (mine ? playCommand : null) : Alerts.currentPlayer.id == owner ? startCommand : readyCommand;
        // Passing is offered only when cards are down, so a leader must play.
        rightCommand = mine && !onTable.isEmpty() ? passCommand : null;
        for (int i = Alert.alerts.size() - 1; i >= 0; i--) {
            ((Alert) Alert.alerts.elementAt(i)).update();
        }
    }

    public boolean handleKey(int type, int keyCode) {
        // Moves are taken only with no dialog or popup open, and a non-empty hand keeps the modulo
        // below from dividing by zero.
        if (type == 0 && playing && activeDialog == null && activePopup == null && !hand.isEmpty()) {
            if (keyCode == -3) {
                // Wraps around: cursor 0 with 13 cards goes to 12.
                cursor = (cursor + hand.size() - 1) % hand.size();
                return true;
            } else if (keyCode == -4) {
                cursor = (cursor + 1) % hand.size();
                return true;
            } else if (keyCode == -1 || keyCode == -2) {
                // Up selects the card under the cursor and down deselects it.
                selected[cursor] = keyCode == -1;
                return true;
            }
        }
        return super.handleKey(type, keyCode);
    }

    public void paint() {
        super.paint();
        Graphics g = MainCanvas.graphics;
        int line = Font.defaultFont.getHeight();
        int y = MainCanvas.boardTop + 2;
        for (int i = 0; i < players.size(); i++) {
            TablePlayer p = (TablePlayer) players.elementAt(i);
            if (p == null || p.id == -1) {
                continue;
            }
            // The turn mark takes precedence; between rounds the owner is marked like a ready
            // player.
            String mark = p.id == turn ? "> " : p.ready || !playing && p.id == owner ? "* " : "  ";
            Font.defaultFont.drawString(g, mark + p.name + "  " + p.moneyText, 4, y, Graphics.LEFT | Graphics.TOP);
            y += line;
        }
        Font.defaultFont.drawString(g, bet + " $", MainCanvas.centerX, y, Graphics.HCENTER | Graphics.TOP);
        // Spacing is the card width plus 2, shrunk so all cards fit the screen width.
        int step = Math.min(TablePlayer.margin + 2, (MainCanvas.width - 8) / Math.max(1, onTable.size()));
        for (int i = 0; i < onTable.size(); i++) {
            Card card = (Card) onTable.elementAt(i);
            card.x = MainCanvas.centerX - (onTable.size() - 1) * step / 2 + i * step;
            card.y = MainCanvas.centerY;
            card.draw();
        }
        // Cards overlap by this step: with a margin of 26 on a 176-wide screen and 13 cards, (176
        // - 26) / 13 = 11 pixels each; only the last is drawn whole.
        int width = Math.min(TablePlayer.margin, (MainCanvas.width - TablePlayer.margin) / Math.max(1, hand.size()));
        int bottom = MainCanvas.height - softKeyBar.getHeight() - TablePlayer.itemHeight / 2 - 4;
        for (int i = 0; i < hand.size(); i++) {
            Card card = (Card) hand.elementAt(i);
            card.x = TablePlayer.margin / 2 + 2 + i * width;
            card.y = bottom;
            if (i == hand.size() - 1) {
                card.draw(selected[i]);
            } else {
                card.drawPartial(width, selected[i]);
            }
        }
        if (playing && !hand.isEmpty()) {
            g.setColor(0xffff00);
            // This comes to 2 + cursor * width.
            int x = TablePlayer.margin / 2 + 2 + cursor * width - TablePlayer.margin / 2;
            g.fillRect(x, MainCanvas.height - softKeyBar.getHeight() - 3, width, 2);
        }
        for (int i = 0; i < Alert.alerts.size(); i++) {
            ((Alert) Alert.alerts.elementAt(i)).paint();
        }
    }

    /** Sent: nothing more is offered until the server says whose turn it is. */
    private void waitForServer() {
        // With turn at -1, update finds it is not one's turn and keeps the play and pass keys away
        // until onPlay or newTrick names the next player.
        turn = -1;
        centerCommand = null;
        rightCommand = null;
    }

    public void onAction(Object event) {
        // The command is the first element of the event array.
        Object command = ((Object[]) event)[0];
        if (command == menuCommand) {
            Vector menu = new Vector();
            menu.addElement(Alerts.emotionCmd);
            menu.addElement(exitCommand);
            showMenu(menu, 0);
        } else if (command == exitCommand) {
            Network.leaveTable(roomId, tableId);
            Network.requestTables(roomId);
            Alerts.showProgress(Strings.get("waitExitBoard"), true);
        } else if (command == readyCommand) {
            TablePlayer me = player(Alerts.currentPlayer.id);
            // Sends the opposite of one's current ready flag, or true when one's seat is not
            // found.
            Network.sendReady(roomId, tableId, me == null || !me.ready);
        } else if (command == startCommand) {
            Network.startGame(roomId, tableId);
        } else if (command == playCommand) {
            Vector cards = chosen();
            // Checked here before sending, so a play the rules refuse never reaches the server.
            if (!allowed(cards)) {
                Alerts.showAlert(Strings.get("wrongCards"));
                return;
            }
            // Packet 21 carries the room, the table, a count and the card values.
            Packet packet = new Packet(21);
            packet.writeByte(roomId);
            packet.writeByte(tableId);
            packet.writeByte(cards.size());
            for (int i = 0; i < cards.size(); i++) {
                packet.writeByte(((Card) cards.elementAt(i)).value);
            }
            Network.session.sendPacket(packet);
            packet.close();
            waitForServer();
        } else if (command == passCommand) {
            Packet packet = new Packet(21);
            packet.writeByte(roomId);
            packet.writeByte(tableId);
            // A pass is packet 21 with a count of 0 and no cards.
            packet.writeByte(0);
            Network.session.sendPacket(packet);
            packet.close();
            waitForServer();
        } else {
            super.onAction(event);
        }
    }
}
