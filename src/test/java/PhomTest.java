import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Phom against the stand-in: the program's player gets ready, the host deals, both draw and fire
 * four times, the host eats once, the player lays down, and the scores and money settle the
 * round; eating a discard; the host leaving mid-round; the stake; as the host, a drawn card
 * attached to the meld laid, a card eaten once his own fired row is empty, and three melds laid
 * down that win the round.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhomTest {

    private static final int UP = -1, DOWN = -2, RIGHT = -4;
    private static Emulator e;
    private static TestClient erin;
    private static StandInServer.Account dave;
    static long SEED = Long.getLong("seed", 1);

    private static Object table(String field) throws Exception {
        return e.field(e.get("MainCanvas", "currentScreen"), field);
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

    /** The cards of the hand row, slot by slot. */
    private static String hand() throws Exception {
        StringBuilder row = new StringBuilder();
        for (Object slot : (Object[]) table("swapSlots")) {
            row.append(e.field(slot, "value")).append(' ');
        }
        return row.toString();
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

    /** The turn's time runs out with the fire key offered: a card is fired for the player, once. */
    private static void fireOnTimeOut() throws Exception {
        final int before = fired(dave);
        landed();
        final Object session = e.get("Network", "session");
        synchronized (e.server) { // the stand-in answers once this is let go
            final int sent = (Integer) e.field(session, "bytesSent");
            Object table = e.get("MainCanvas", "currentScreen");
            java.lang.reflect.Field start = table.getClass().getDeclaredField("turnStartTime");
            start.setAccessible(true);
            start.setLong(table, start.getLong(table) - 1000);
            assertTrue(e.waitFor(new Emulator.Condition() {
                public boolean holds(Emulator em) throws Exception {
                    return (Integer) em.field(session, "bytesSent") > sent;
                }
            }));
            int once = (Integer) e.field(session, "bytesSent");
            Thread.sleep(500);
            assertEquals(once, e.field(session, "bytesSent"));
        }
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return fired(dave) > before;
            }
        }));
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
        moves(erin, "erin", round == 1);
    }

    /** The other player's turn: a draw, or eating the card fired before with two of the hand; then a card fired. */
    private static void moves(TestClient player, String nick, boolean eat) throws Exception {
        StandInServer.Account a = e.server.account(nick);
        int[] hand = a.table.cards[e.server.seatOf(a.table, a)];
        byte fire;
        if (eat) {
            player.send(21, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) hand[0], (byte) hand[1], (byte) 0);
            player.receive(28);
            fire = (byte) hand[2];
        } else {
            player.send(21, (byte) 1, (byte) 1, (byte) 0);
            DataInputStream drawn = player.receive(25);
            drawn.readShort();
            fire = drawn.readByte();
        }
        player.send(21, (byte) 1, (byte) 1, (byte) 2, fire);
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
            if (round == 0) {
                // Keys meant for an open menu or dialog leave the hand as it is.
                String before = hand();
                e.key(-6);
                e.key(DOWN);
                e.key(DOWN);
                e.key(DOWN);
                e.key(-7);
                perform("eatButton");
                assertTrue(e.waitForDialog(e.text("selectMin2Cards")));
                e.key(DOWN);
                e.key(DOWN);
                e.key(-5);
                assertEquals(before, hand());
                // The chat line being typed is drawn over the table.
                e.type("hi");
                assertTrue(e.waitFor(new Emulator.Condition() {
                    public boolean holds(Emulator em) throws Exception {
                        return Boolean.TRUE.equals(em.field(table("inputBar"), "visible"));
                    }
                }));
                int width = (Integer) e.get("MainCanvas", "width"), height = (Integer) e.get("MainCanvas", "height");
                int pixel = e.frame()[(height - 30) * width + width - 4] & 0xffffff;
                assertEquals(e.get("Theme", "colorDim"), pixel);
                BaiCaoTest.say(e);
            }
            perform("getButton");
            if (round == 3) {
                assertTrue(offers("haPhomButton"));
                perform("haPhomButton");
            }
            assertTrue(offers("fireButton"));
            if (round == 2) {
                fireOnTimeOut();
            } else {
                fireOne();
            }
            assertEquals(round + 1, fired(dave));
        }
        landed();
        erinMoves(4); // eating moved a card of erin's row over, so she fires once more
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(table("showResult"));
            }
        }));
        assertEquals(-2, ((int[]) table("scores"))[erinsIndex]);
        synchronized (e.server) { // the stand-in settles the stake after it sends the result
            assertEquals(200000, dave.money + e.server.account("erin").money);
        }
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

    /** The card is swapped into the hand at the index from where it lies, the deck or a hand. */
    private static void give(StandInServer.Table t, int[] hand, int index, int card) {
        if (t.deck.contains(card)) {
            t.deck.set(t.deck.indexOf(card), hand[index]);
        }
        for (int[] other : t.cards) {
            for (int k = 0; k < other.length; k++) {
                other[k] = other[k] == card ? hand[index] : other[k];
            }
        }
        hand[index] = card;
    }

    /** Moves the cursor to the card and raises it. */
    private static void raise(int card) throws Exception {
        Object[] slots = (Object[]) table("swapSlots");
        while (((Byte) e.field(slots[(Integer) table("current")], "value")).intValue() != card) {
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
        java.util.List<Integer> mine = new java.util.ArrayList<Integer>();
        for (int c : t.cards[e.server.seatOf(t, dave)]) {
            mine.add(c);
        }
        int[] meld = meldFor(mine, java.util.Collections.<Integer>emptyList());
        give(t, t.cards[e.server.seatOf(t, a)], 0, meld[0]); // the card erin will fire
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
        assertTrue(e.waitFor(new Emulator.Condition() { // erin, the host, left mid-round: dave sees its result
            public boolean holds(Emulator em) throws Exception {
                return dave.table.host == dave.id && Boolean.TRUE.equals(table("showResult")) && Boolean.TRUE.equals(table("playing"));
            }
        }));
        perform("resumeButton");
        assertTrue(offers("startButton")); // then the table, which he hosts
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
        e.call(e.get("Alerts", "currentPlayer"), "setMoney", 20000L);
        perform("betButton");
        e.type("6000");
        perform("notifyButton");
        assertTrue(e.waitForDialog("You need five times the stake in money."));
        assertEquals(5000, dave.table.stake);
    }

    /** The box (left, top, right, bottom) of the pixels that differ between two frames. */
    private static int[] changed(int[] one, int[] other) throws Exception {
        int width = (Integer) e.get("MainCanvas", "width");
        int[] box = {width, one.length, -1, -1};
        for (int i = 0; i < one.length; i++) {
            if (one[i] != other[i]) {
                box = new int[] {Math.min(box[0], i % width), Math.min(box[1], i / width), Math.max(box[2], i % width), Math.max(box[3], i / width)};
            }
        }
        return box;
    }

    /** The card of the deck that makes the meld of these three cards four long, or -1. */
    private static int fourth(int[] meld, java.util.List<Integer> deck) {
        java.util.Arrays.sort(meld);
        for (int c : deck) {
            if (c == meld[0] || c == meld[1] || c == meld[2]) {
                continue;
            }
            boolean set = c / 4 == meld[0] / 4 && c / 4 == meld[2] / 4;
            boolean run = c % 4 == meld[0] % 4 && (c == meld[0] - 4 || c == meld[2] + 4) && meld[0] / 4 != meld[1] / 4;
            if (set || run) {
                return c;
            }
        }
        return -1;
    }

    /** The player at the seat eats the card fired before with two of the hand, lays the three down, and fires. */
    private static void eatAndLay(TestClient player, final int seat) throws Exception {
        int[] hand = dave.table.cards[seat].clone();
        player.send(21, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) hand[0], (byte) hand[1], (byte) 0);
        player.receive(28);
        final int eaten;
        synchronized (e.server) { // the hand with the eaten card is stored once the eat is handled
            eaten = dave.table.cards[seat][hand.length];
        }
        player.send(21, (byte) 1, (byte) 1, (byte) 3, (byte) 3, (byte) eaten, (byte) 1, (byte) hand[0], (byte) 1, (byte) hand[1], (byte) 1);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((int[][]) table("laidRows"))[seat][0] == eaten;
            }
        }));
        // The eaten card shows in the laid row, and no more among the eaten ones.
        e.frame();
        assertEquals(-1, ((int[][]) table("eatenBySeat"))[seat][0]);
        player.send(21, (byte) 1, (byte) 1, (byte) 2, (byte) hand[2]);
    }

    /**
     * The host lays down a meld, the other player, at the top of the host's table, eats the host's
     * last card and lays it down, and the card the host then draws, which fits the meld laid, is
     * attached to it. The stand-in's deck is arranged once dealt: the host draws a card making a
     * meld with two of the hand, then the card that makes that meld four long.
     */
    @Test
    public void job5AttachADrawnCardToTheMeldLaid() throws Exception {
        final StandInServer.Table t = dave.table;
        TestClient fred = new TestClient(e.server, "fred", "pw");
        TestClient[] seated = {new TestClient(e.server, "gina", "pw"), new TestClient(e.server, "hank", "pw"), fred};
        for (TestClient player : seated) {
            player.send(61, (byte) 7);
            player.send(8, (byte) 1, (byte) 1, "");
            player.receive(8);
        }
        // Each seat's money reads clear of the other seats: what the top one's money paints and
        // what the left seat paints lie apart.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                int seated = 0;
                for (Object p : (java.util.Vector) table("players")) {
                    seated += p != null && !Integer.valueOf(-1).equals(em.field(p, "id")) ? 1 : 0;
                }
                return seated == 4;
            }
        }));
        Object top = null, leftOne = null;
        for (int n = 0; n < 4; n++) {
            int place = ((int[]) table("seatLayout"))[n];
            top = place == 0 ? ((java.util.Vector) table("players")).elementAt(n) : top;
            leftOne = place == 1 ? ((java.util.Vector) table("players")).elementAt(n) : leftOne;
        }
        int[] whole = e.frame();
        Object money = e.field(top, "moneyText"), leftSeat = e.field(leftOne, "id");
        top.getClass().getField("moneyText").set(top, "");
        int[] noTopMoney = e.frame();
        top.getClass().getField("moneyText").set(top, money);
        leftOne.getClass().getField("id").set(leftOne, -1);
        int[] noLeft = e.frame();
        leftOne.getClass().getField("id").set(leftOne, leftSeat);
        int[] a = changed(whole, noTopMoney), b = changed(whole, noLeft);
        assertTrue(a[2] >= a[0] && b[2] >= b[0] && (a[2] < b[0] || b[2] < a[0] || a[3] < b[1] || b[3] < a[1]));
        seated[0].close(); // fred keeps the seat at the top of dave's table
        seated[1].close();
        perform("betButton"); // a stake that the host's money covers five times
        e.type("1000");
        perform("notifyButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Integer.valueOf(1000).equals(table("bet"));
            }
        }));
        fred.send(16, (byte) 1, (byte) 1, true);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return t.ready[em.server.seatOf(t, em.server.account("fred"))];
            }
        }));
        e.server.random.setSeed(SEED);
        perform("startButton");
        assertTrue(offers("eatButton"));
        final int seat = e.server.seatOf(t, dave);
        final int attached;
        synchronized (e.server) {
            java.util.List<Integer> mine = new java.util.ArrayList<Integer>();
            for (int c : t.cards[seat]) {
                mine.add(c);
            }
            java.util.List<Integer> outOfDeck = new java.util.ArrayList<Integer>(), notMine = new java.util.ArrayList<Integer>();
            for (int c = 0; c < 52; c++) {
                (t.deck.contains(c) ? notMine : outOfDeck).add(c);
                if (!t.deck.contains(c) && !mine.contains(c)) {
                    notMine.add(c);
                }
            }
            int[] meld = null;
            int fourth = -1;
            while (fourth == -1) { // a card of the deck that makes a meld, and one more that it takes
                meld = meldFor(mine, outOfDeck);
                fourth = fourth(meld.clone(), notMine);
                outOfDeck.add(meld[0]);
            }
            int[] freds = t.cards[e.server.seatOf(t, e.server.account("fred"))];
            for (int k = 0; k < freds.length; k++) { // the fourth, when fred holds it, is swapped into the deck
                if (freds[k] == fourth) {
                    freds[k] = t.deck.remove(t.deck.size() - 1);
                    t.deck.add(fourth);
                }
            }
            t.deck.remove(Integer.valueOf(meld[0]));
            t.deck.remove(Integer.valueOf(fourth));
            t.deck.add(0, meld[0]); // dave's first draw
            t.deck.add(7, fourth); // his draw after fred ate his last card
            attached = fourth;
        }
        for (int round = 0; round < 4; round++) {
            landed();
            assertTrue(offers("eatButton"));
            perform("getButton");
            if (round == 3) {
                assertTrue(offers("haPhomButton"));
                landed(); // the hand is grouped once the card drawn has landed
                perform("haPhomButton");
            }
            assertTrue(offers("fireButton"));
            fireOne();
            landed();
            if (round == 3) {
                eatAndLay(fred, e.server.seatOf(t, e.server.account("fred")));
            } else {
                moves(fred, "fred", false);
            }
        }
        landed();
        assertTrue(offers("eatButton"));
        perform("getButton");
        assertTrue(e.waitFor(new Emulator.Condition() { // the table shows it in the meld
            public boolean holds(Emulator em) throws Exception {
                int[] row = ((int[][]) table("laidRows"))[(Integer) table("mySeat")];
                for (int c : row) {
                    if (c == attached) {
                        return t.laid.get(seat).contains(attached);
                    }
                }
                return false;
            }
        }));
        fred.close();
        // Left, the table is sat at again: it opens anew.
        final Object left = e.get("MainCanvas", "currentScreen");
        perform("exitBoardButton");
        perform("confirmYesButton");
        assertTrue(LobbyTest.screen(e, "BOARDLIST"));
        Thread.sleep(300);
        e.key(-5);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object shown = em.get("MainCanvas", "currentScreen");
                return shown != left && "PhomGame".equals(shown.getClass().getName());
            }
        }));
    }

    /** A new player sits at dave's table and gets ready. */
    private static TestClient seated(final String nick) throws Exception {
        TestClient player = new TestClient(e.server, nick, "pw");
        player.send(61, (byte) 7);
        player.send(8, (byte) 1, (byte) 1, "");
        player.receive(8);
        player.send(16, (byte) 1, (byte) 1, true);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.ready[em.server.seatOf(dave.table, em.server.account(nick))];
            }
        }));
        return player;
    }

    /**
     * The other player eats the host's only fired card, emptying the host's row, and fires; the
     * host eats that card with two of his hand, which the stand-in's deck is arranged for, and the
     * round goes on to its result.
     */
    @Test
    public void job6AnEatOnceTheHostsRowIsEmpty() throws Exception {
        final StandInServer.Table t = dave.table;
        TestClient ivan = seated("ivan");
        e.server.random.setSeed(SEED);
        perform("startButton");
        assertTrue(offers("eatButton"));
        perform("getButton");
        assertTrue(offers("fireButton"));
        fireOne();
        final int seat = e.server.seatOf(t, dave);
        landed();
        int[] meld;
        synchronized (e.server) { // ivan's third card, which he fires after eating, makes a meld with two of dave's
            java.util.List<Integer> mine = new java.util.ArrayList<Integer>();
            for (int c : t.cards[seat]) {
                mine.add(c);
            }
            meld = meldFor(mine, t.fired.get(seat));
            give(t, t.cards[e.server.seatOf(t, e.server.account("ivan"))], 2, meld[0]);
        }
        moves(ivan, "ivan", true);
        assertTrue(offers("eatButton"));
        landed();
        raise(meld[1]);
        raise(meld[2]);
        perform("eatButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((int[]) table("eatenCounts"))[seat] == 1;
            }
        }));
        for (int round = 0; round < 4; round++) {
            if (round > 0) {
                landed();
                assertTrue(offers("eatButton"));
                perform("getButton");
            }
            if (round == 3) {
                assertTrue(offers("haPhomButton"));
                landed();
                perform("haPhomButton");
            }
            assertTrue(offers("fireButton"));
            fireOne();
            landed();
            moves(ivan, "ivan", false);
        }
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(table("showResult"));
            }
        }));
        ivan.close();
    }

    /** The host eats three of the other player's fired cards, each with two of his hand, and laying the three melds down wins the round. */
    @Test
    public void job7ThreeMeldsLaidDownWinTheRound() throws Exception {
        final StandInServer.Table t = dave.table;
        perform("resumeButton");
        TestClient jack = seated("jack");
        e.server.random.setSeed(SEED);
        long money = dave.money;
        perform("startButton");
        assertTrue(offers("eatButton"));
        perform("getButton");
        landed();
        final int seat = e.server.seatOf(t, dave);
        int[][] melds = new int[3][];
        java.util.List<Integer> mine = new java.util.ArrayList<Integer>(), not = new java.util.ArrayList<Integer>();
        synchronized (e.server) { // three cards out of dave's hand, each making a meld with two others of it
            for (int c : t.cards[seat]) {
                mine.add(c);
                not.add(c);
            }
            for (int k = 0; k < 3; k++) {
                melds[k] = meldFor(mine, not);
                not.add(melds[k][0]);
                mine.removeAll(java.util.Arrays.asList(melds[k][1], melds[k][2]));
            }
        }
        for (int k = 0; k < 3; k++) {
            final int free = mine.get(k);
            raise(free);
            perform("fireButton");
            assertTrue(e.waitFor(new Emulator.Condition() {
                public boolean holds(Emulator em) throws Exception {
                    return t.fired.get(seat).contains(free);
                }
            }));
            landed();
            jack.send(21, (byte) 1, (byte) 1, (byte) 0);
            jack.receive(25);
            synchronized (e.server) { // jack fires the card
                give(t, t.cards[e.server.seatOf(t, e.server.account("jack"))], 0, melds[k][0]);
            }
            jack.send(21, (byte) 1, (byte) 1, (byte) 2, (byte) melds[k][0]);
            assertTrue(offers("eatButton"));
            landed();
            raise(melds[k][1]);
            raise(melds[k][2]);
            perform("eatButton");
            final int eaten = k + 1;
            assertTrue(e.waitFor(new Emulator.Condition() {
                public boolean holds(Emulator em) throws Exception {
                    return ((int[]) table("eatenCounts"))[seat] == eaten;
                }
            }));
        }
        assertTrue(offers("haPhomButton"));
        landed();
        perform("haPhomButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(table("showResult"));
            }
        }));
        synchronized (e.server) {
            assertEquals(money + t.stake, dave.money);
        }
        jack.close();
    }
}
