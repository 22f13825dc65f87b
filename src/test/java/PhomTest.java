import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A round of Phom against the stand-in: the program's player gets ready, the host deals, both
 * draw and fire four times, the host eats once, the player lays down, and the scores and money
 * settle the round.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhomTest {

    private static final int UP = -1, DOWN = -2, RIGHT = -4;
    private static Emulator e;
    private static TestClient erin;
    private static StandInServer.Account dave;

    private static Object table(String field) throws Exception {
        return e.field(e.get("Display2", "currentScreen"), field);
    }

    private static void perform(String command) throws Exception {
        Object c = table(command);
        e.call(c, "perform", (Object) new Object[] {c, null});
    }

    private static boolean offers(final String command) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object c = table("centerCommand");
                return c != null && c == table(command);
            }
        });
    }

    private static int fired(StandInServer.Account a) {
        return a.table.fired.get(e.server.seatOf(a.table, a)).size();
    }

    /** Waits until no card is in flight, as a player sees the table settle before moving. */
    private static void landed() throws Exception {
        Thread.sleep(100);
        e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.FALSE.equals(table("firingCard")) && Boolean.FALSE.equals(table("drawingCard"));
            }
        });
    }

    /** Raises the card under the cursor and fires it; a card its meld needs is put back for the next. */
    private static void fireOne() throws Exception {
        final int before = fired(dave);
        landed();
        for (int tries = 0; tries < 10; tries++) {
            e.key(UP);
            e.key(UP);
            perform("fireButton");
            if (e.waitFor(new Emulator.Condition() {
                public boolean holds(Emulator em) throws Exception {
                    return fired(dave) > before || em.get("Screen", "activeDialog") != null;
                }
            }) && fired(dave) > before) {
                return;
            }
            e.call("Alerts", "dismiss");
            e.key(DOWN);
            e.key(DOWN);
            e.key(RIGHT);
        }
    }

    @Test
    public void job1ReadyAndDeal() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        erin = new TestClient(e.server, "erin", "pw");
        erin.send(61, (byte) 7);
        erin.send(8, (byte) 1, (byte) 1, "");
        erin.receive(8);
        LobbyTest.openGame(e, 1);
        LobbyTest.joinTable(e, 0);
        assertTrue(LobbyTest.table(e, "PhomGame"));
        dave = e.server.account("dave");
        perform("readyButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.ready[em.server.seatOf(dave.table, dave)];
            }
        }));
        erin.send(20, (byte) 1, (byte) 1);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(table("playing"));
            }
        }));
    }

    /** Erin's turn: she draws, or in round 1 eats the card dave fired with two of her own, then fires. */
    private static void erinMoves(int round) throws Exception {
        StandInServer.Account a = e.server.account("erin");
        int[] hand = a.table.cards[e.server.seatOf(a.table, a)];
        byte fire;
        if (round == 1) {
            erin.send(21, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) hand[0], (byte) hand[1], (byte) 0);
            erin.receive(28);
            fire = (byte) hand[2];
        } else {
            erin.send(21, (byte) 1, (byte) 1, (byte) 0);
            DataInputStream drawn = erin.receive(25);
            drawn.readShort();
            fire = drawn.readByte();
        }
        erin.send(21, (byte) 1, (byte) 1, (byte) 2, fire);
    }

    @Test
    public void job2DrawEatFireLayDownAndScore() throws Exception {
        final int erinsIndex = e.server.seatOf(dave.table, e.server.account("erin"));
        for (int round = 0; round < 4; round++) {
            landed();
            erinMoves(round);
            if (round == 1) { // the eaten card left dave's row for erin's melds
                assertTrue(e.waitFor(new Emulator.Condition() {
                    public boolean holds(Emulator em) throws Exception {
                        return ((int[]) table("eatenCounts"))[erinsIndex] == 1;
                    }
                }));
            }
            assertTrue(offers("eatButton"));
            perform("getButton");
            if (round == 3) {
                assertTrue(offers("haPhomButton"));
                perform("haPhomButton");
            }
            assertTrue(offers("fireButton"));
            fireOne();
            assertEquals(round + 1, fired(dave));
            if (round == 3) {
                attachOne();
            }
        }
        landed();
        erinMoves(4); // eating moved a card of erin's row over, so she fires once more
        synchronized (e.server) { // one more gone from her row: dave's is full, so the turn stays hers
            java.util.List<Integer> row = dave.table.fired.get(erinsIndex);
            row.remove(row.size() - 1);
        }
        landed();
        erinMoves(5);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(table("showResult"));
            }
        }));
        assertEquals(-2, ((int[]) table("scores"))[erinsIndex]);
        e.call(e.get("Display2", "currentScreen"), "drawSlotHighlights"); // the result strips lie inside their art
        synchronized (e.server) { // the stand-in settles the stake after it sends the result
            assertEquals(200000, dave.money + e.server.account("erin").money);
        }
    }

    /** Laid down, the player draws a card that extends a laid run: it is attached to it. */
    private static void attachOne() throws Exception {
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(table("hasLaid"));
            }
        }));
        final StandInServer.Table t = dave.table;
        final int seat = e.server.seatOf(t, dave);
        java.util.List<Integer> held = new java.util.ArrayList<Integer>();
        for (int i = 0; i < t.seats.length; i++) {
            for (int c : t.seats[i] != -1 ? t.cards[i] : new int[0]) {
                held.add(c);
            }
        }
        int low = 0; // the run laid is low, low + 4, low + 8 of one suit, and low + 12 is drawn
        landed();
        while (held.contains(low) || held.contains(low + 4) || held.contains(low + 8) || held.contains(low + 12)) {
            low++;
        }
        final int card = low + 12;
        final int next = t.turn;
        synchronized (e.server) {
            t.turn = dave.id; // as when a card moved out of the row gives the player one more turn
            int[] row = ((int[][]) table("tableRow1"))[(Integer) table("mySeat")];
            java.util.Arrays.fill(row, -1);
            for (int k = 0; k < 3; k++) {
                row[k] = low + 4 * k;
                t.laid.get(seat).add(low + 4 * k);
            }
            int[] hand = java.util.Arrays.copyOf(t.cards[seat], t.cards[seat].length + 1);
            hand[hand.length - 1] = card;
            t.cards[seat] = hand;
            dave.online.send(25, new StandInServer.Body() {
                public void write(java.io.DataOutputStream out) throws java.io.IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeByte(card);
                }
            });
        }
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return t.laid.get(seat).contains(card);
            }
        }));
        t.turn = next;
    }

    /** A card of neither hand that makes a meld with two of the player's cards, and those two. */
    private static int[] meldFor(java.util.List<Integer> mine, java.util.List<Integer> not) {
        for (int a : mine) {
            for (int b : mine) {
                for (int x = 0; x < 52; x++) {
                    boolean set = a != b && a / 4 == b / 4 && x / 4 == a / 4;
                    int low = Math.min(Math.min(a, b), x) / 4, high = Math.max(Math.max(a, b), x) / 4;
                    boolean run = a % 4 == b % 4 && x % 4 == a % 4 && high - low == 2 && a / 4 != b / 4
                            && x / 4 != a / 4 && x / 4 != b / 4;
                    if ((set || run) && !mine.contains(x) && !not.contains(x)) {
                        return new int[] {x, a, b};
                    }
                }
            }
        }
        return null;
    }

    /** Moves the cursor to the card and raises it. */
    private static void raise(int card) throws Exception {
        Object[] slots = (Object[]) table("swapSlots");
        while (((Byte) e.field(slots[(Integer) table("curent")], "value")).intValue() != card) {
            e.key(RIGHT);
        }
        e.key(UP);
        e.key(UP);
    }

    @Test
    public void job3EatADiscard() throws Exception {
        perform("resumeButton");
        assertTrue(offers("readyButton"));
        perform("readyButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.ready[em.server.seatOf(dave.table, dave)];
            }
        }));
        erin.send(20, (byte) 1, (byte) 1);
        erin.receive(20);
        StandInServer.Account a = e.server.account("erin");
        erin.send(21, (byte) 1, (byte) 1, (byte) 0);
        erin.receive(25);
        StandInServer.Table t = dave.table;
        int[] erins = t.cards[e.server.seatOf(t, a)];
        java.util.List<Integer> mine = new java.util.ArrayList<Integer>(), hers = new java.util.ArrayList<Integer>();
        for (int c : t.cards[e.server.seatOf(t, dave)]) {
            mine.add(c);
        }
        for (int c : erins) {
            hers.add(c);
        }
        int[] meld = meldFor(mine, java.util.Collections.<Integer>emptyList());
        if (!hers.contains(meld[0])) { // the card erin will fire is swapped into her hand from where it lies
            if (t.deck.contains(meld[0])) {
                t.deck.set(t.deck.indexOf(meld[0]), erins[0]);
            }
            for (int[] other : t.cards) {
                for (int k = 0; k < other.length; k++) {
                    other[k] = other[k] == meld[0] ? erins[0] : other[k];
                }
            }
            erins[0] = meld[0];
        }
        erin.send(21, (byte) 1, (byte) 1, (byte) 2, (byte) meld[0]);
        assertTrue(offers("eatButton"));
        landed();
        raise(meld[1]);
        raise(meld[2]);
        perform("eatButton");
        final int davesIndex = e.server.seatOf(t, dave);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((int[]) table("eatenCounts"))[davesIndex] == 1;
            }
        }));
        assertTrue(offers("fireButton"));
        assertTrue(t.cards[davesIndex].length == 10);
        erin.close();
    }

    /** The host sets the stake through the server, which every seat takes; short of money, it is refused. */
    @Test
    public void job4TheHostSetsTheStake() throws Exception {
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.host == dave.id;
            }
        }));
        synchronized (e.server) {
            dave.table.playing = false; // the round erin left is over
        }
        perform("betButton");
        e.type("5000");
        perform("notifyButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Integer.valueOf(5000).equals(table("bet"));
            }
        }));
        assertEquals(5000, dave.table.stake);
        dave.money = 20000;
        e.call(e.get("Alerts", "selectedItem"), "setMoney", 20000L);
        perform("betButton");
        e.type("6000");
        perform("notifyButton");
        assertTrue(e.waitForDialog("You need five times the stake in money."));
        assertEquals(5000, dave.table.stake);
    }
}
