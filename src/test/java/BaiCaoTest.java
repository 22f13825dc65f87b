/*
 * Drives a Bai Cao table through the emulator with a second client, erin, who sits down first,
 * hosts and starts each round. The tests share static state (the emulator, erin and her dealt
 * cards) and run in name order: job1ReadyAndStart starts the emulator, and each later test carries
 * on from the table the one before left. Commands are fired by reading the named field off the
 * current screen, and results are polled with waitFor on the client's fields and on the server's
 * account and table objects.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A round of Bai Cao against the stand-in: the program's player gets ready, the host deals, both
 * turn their cards up and the round is settled.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BaiCaoTest {

    private static Emulator e;

    /**
     * Fires the command held in the current screen's field of this name. The event array's first
     * element is the command itself, and the cast passes the array as one argument.
     */
    private static void perform(String command) throws Exception {
        Object c = e.field(e.get("MainCanvas", "currentScreen"), command);
        e.call(c, "perform", (Object) new Object[] {c, null});
    }

    /**
     * Polls until the current screen's field equals value, which must not be null since it
     * receives equals.
     */
    private static boolean tableField(final String name, final Object value) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return value.equals(em.field(em.get("MainCanvas", "currentScreen"), name));
            }
        });
    }

    /**
     * mine keeps the three card bytes dealt to erin in job1, which job2 turns up on her behalf.
     */
    private static TestClient erin;
    private static byte[] mine;

    @Test
    public void job1ReadyAndStart() throws Exception {
        // The emulator starts only here, so this test must run first.
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        // erin logs in as her own client and sits at room 1, table 1 before dave. The packet 8 she
        // reads confirms her seat.
        erin = new TestClient(e.server, "erin", "pw");
        erin.send(61, (byte) 11);
        erin.send(8, (byte) 1, (byte) 1, "");
        erin.receive(8);
        LobbyTest.openGame(e, 2);
        LobbyTest.joinTable(e, 0);
        assertTrue(LobbyTest.table(e, "BaiCaoTable"));

        // Money is set directly on the server's account. With 10 the ready request is refused;
        // with 100000 the server marks dave's seat ready.
        final StandInServer.Account dave = e.server.account("dave");
        dave.money = 10;
        perform("readyButton");
        assertTrue(e.waitForDialog("You need more money than the stake to get ready."));
        e.call("Alerts", "dismiss");
        dave.money = 100000;
        perform("readyButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.ready[e.server.seatOf(dave.table, dave)];
            }
        }));

        // erin starts the round. Her deal packet has a short and a byte before her three cards.
        erin.send(20, (byte) 1, (byte) 1);
        DataInputStream dealt = erin.receive(20);
        dealt.readShort();
        dealt.readByte();
        mine = new byte[] {dealt.readByte(), dealt.readByte(), dealt.readByte()};
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object dealtCards = em.field(em.get("MainCanvas", "currentScreen"), "dealtCards");
                return dealtCards != null && ((Vector) dealtCards).size() == 3;
            }
        }));
    }

    /** Says the line on the chat line, by its left key once it offers it. */
    static void say(final Emulator e) throws Exception {
        // Waits until the chat input bar offers a left command, then presses key -6, the left soft
        // key, to send the line.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.field(em.field(em.get("MainCanvas", "currentScreen"), "inputBar"), "leftCommand") != null;
            }
        }));
        e.key(-6);
    }

    @Test
    public void job1TableChat() throws Exception {
        e.type("hi");
        say(e);
        // Packet 9 reaches erin as a short for room and table, the sender's id, which must be
        // dave's, and the text.
        DataInputStream line = erin.receive(9);
        line.readShort();
        assertEquals(e.server.account("dave").id, line.readInt());
        assertEquals("hi", line.readUTF());
        // The emotion command is fired like a button, and key -5 picks an emotion. The line sent
        // then carries ":)".
        Object emotion = e.get("Alerts", "emotionCmd");
        e.call(emotion, "perform", (Object) new Object[] {emotion, null});
        e.key(-5);
        say(e);
        line = erin.receive(9);
        line.readShort();
        line.readInt();
        assertEquals(":)", line.readUTF());
    }

    @Test
    public void job2TurnUpAndSettle() throws Exception {
        final StandInServer.Account dave = e.server.account("dave");
        // One card turned up: the others see that one, the rest face down.
        e.call(e.get("MainCanvas", "currentScreen"), "turnUpCard", 1);
        // Only index 1 is shown; the other two bytes are -1. The shown byte must equal the card
        // the server holds at dave's seat.
        DataInputStream one = erin.receive(21);
        one.readShort();
        one.readInt();
        assertEquals(-1, one.readByte());
        assertEquals(dave.table.cards[e.server.seatOf(dave.table, dave)][1], one.readByte());
        assertEquals(-1, one.readByte());
        perform("turnUpAllButton");
        DataInputStream shown = erin.receive(21);
        shown.readShort();
        assertEquals(dave.id, shown.readInt());
        for (int k = 0; k < 3; k++) {
            assertTrue(shown.readByte() != -1);
        }

        // erin turns up her hand: room, table, a count of 3 and her dealt cards. This ends the
        // round on dave's screen.
        erin.send(21, (byte) 1, (byte) 1, (byte) 3, mine[0], mine[1], mine[2]);
        assertTrue(tableField("roundOver", Boolean.TRUE));
        Vector players = (Vector) e.field(e.get("MainCanvas", "currentScreen"), "players");
        boolean seen = false;
        for (int i = 0; i < players.size(); i++) {
            Object p = players.elementAt(i);
            assertEquals(Boolean.FALSE, e.field(p, "ready")); // each gets ready again for the next round
            // erin's entry is found by id, and her hand must hold exactly her dealt values in
            // order.
            if (p != null && ((Integer) e.field(p, "id")) == e.server.account("erin").id) {
                Vector hand = (Vector) e.field(p, "hand");
                for (int k = 0; k < 3; k++) {
                    assertEquals(mine[k], ((Byte) e.field(hand.elementAt(k), "value")).byteValue());
                }
                seen = true;
            }
        }
        assertTrue(seen);
        // The stand-in sends the hands (50) before it moves the money.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // The sum is checked, not each balance, so the check holds whoever won. It reaches
                // 200000 once the money has moved between the two accounts.
                return dave.money + em.server.account("erin").money == 200000;
            }
        }));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object me = em.get("Alerts", "currentPlayer");
                return ((Long) em.call(me, "getMoney")).longValue() == dave.money;
            }
        }));
    }

    /**
     * seat must be dave's current seat, since the wait reads that index of the server table's
     * ready flags.
     */
    private static void getReady(final int seat) throws Exception {
        perform("readyButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.server.account("dave").table.ready[seat];
            }
        }));
    }

    /** A round that the program's player wins: nine points against erin's four; a newcomer who sits down meanwhile waits. */
    private static void winRound(final int seat, boolean newcomer) throws Exception {
        final StandInServer.Account dave = e.server.account("dave");
        getReady(seat);
        erin.send(20, (byte) 1, (byte) 1);
        erin.receive(20);
        // fred joins only after the deal, so he holds no cards this round.
        TestClient fred = newcomer ? new TestClient(e.server, "fred", "pw") : null;
        if (newcomer) {
            fred.send(61, (byte) 11);
            fred.send(8, (byte) 1, (byte) 1, "");
            fred.receive(8);
        }
        // Both hands are replaced under the server's lock, so code that also locks it sees them
        // change together.
        synchronized (e.server) {
            dave.table.cards[seat] = new int[] {32, 36, 37};
            dave.table.cards[e.server.seatOf(dave.table, e.server.account("erin"))] = new int[] {0, 1, 4};
        }
        // erin turns up the cards now at her seat, and dave's screen enters betting.
        erin.send(21, (byte) 1, (byte) 1, (byte) 3, (byte) 0, (byte) 1, (byte) 4);
        assertTrue(tableField("inBetting", Boolean.TRUE));
        perform("turnUpAllButton");
        assertTrue(tableField("roundOver", Boolean.TRUE));
        if (newcomer) { // no cards held the round up, and no money moved
            assertEquals(100000, e.server.account("fred").money);
            fred.close();
        }
    }

    @Test
    public void job3BetKickSeatsAndLeave() throws Exception {
        // A bet of 1000000 is refused with a dialog that starts with the banChiCo text. 3000 is
        // then accepted and stored at dave's seat.
        perform("setBetButton");
        e.type("1000000");
        perform("betOkButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                String text = em.dialogText();
                return text != null && text.startsWith(em.text("banChiCo"));
            }
        }));
        e.call("Alerts", "dismiss");
        perform("setBetButton");
        e.type("3000");
        perform("betOkButton");
        final StandInServer.Account dave = e.server.account("dave");
        final int seat = e.server.seatOf(dave.table, dave);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.bets != null && dave.table.bets[seat] == 3000;
            }
        }));
        // The invite menu offers the waiting list, the friend list and the strongest.
        perform("invitePlayerButton");
        // The popup's first three rows must carry these Alerts commands in this order. Key -7 then
        // leaves it.
        Object[] rows = (Object[]) e.field(e.get("Screen", "activePopup"), "children");
        String[] offered = {"waitingListCmd", "friendListCmd", "strongestCmd"};
        for (int i = 0; i < 3; i++) {
            assertEquals(e.get("Alerts", offered[i]), e.field(rows[i], "selectCommand"));
        }
        e.key(-7);
        // The next two rounds are won at the bet, which stays from round to round.
        for (int round = 0; round < 2; round++) {
            // The balance is captured per round, so each win is checked as exactly 3000 above it.
            final long before = dave.money;
            winRound(seat, round == 1);
            assertTrue(e.waitFor(new Emulator.Condition() {
                public boolean holds(Emulator em) throws Exception {
                    Object me = em.get("Alerts", "currentPlayer");
                    return ((Long) em.call(me, "getMoney")).longValue() == before + 3000;
                }
            }));
            perform("continueButton");
        }

        // erin's packet 11 names dave, so his own client must show the youAreKicked dialog.
        erin.send(11, (byte) 1, (byte) 1, dave.id);
        assertTrue(e.waitForDialog(e.text("youAreKicked")));
        // Key -5 closes the dialog into the board list. After a pause, a second -5 opens a Bai Cao
        // table again.
        e.key(-5);
        assertTrue(LobbyTest.screen(e, "BOARDLIST"));
        Thread.sleep(300);
        e.key(-5);
        assertTrue(LobbyTest.table(e, "BaiCaoTable"));
        // The seat is looked up again, since rejoining may place dave elsewhere.
        getReady(e.server.seatOf(dave.table, dave));
        erin.send(20, (byte) 1, (byte) 1);
        erin.receive(20);
        // erin's connection closes right after the deal, leaving dave alone mid-round.
        erin.close();
        assertTrue(e.waitFor(new Emulator.Condition() { // the host left mid-round: the table is dave's, the round's end in view
            public boolean holds(Emulator em) throws Exception {
                Object table = em.get("MainCanvas", "currentScreen");
                return ((Integer) em.field(table, "hostId")).intValue() == dave.id && Boolean.TRUE.equals(em.field(table, "roundOver"))
                        && Boolean.TRUE.equals(em.field(table, "inBetting"));
            }
        }));
        perform("continueButton");
        // A gift of his to erin, who has left, is shown for nobody.
        e.call(e.get("MainCanvas", "currentScreen"), "setAvatar", dave.id, e.server.account("erin").id, 1);
        XiZachTest.startRefused(e, 11, 1, "players", "koDuTienCuoc");
        // The three-players command must set the server table's limit to 3.
        perform("threePlayersButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.limit == 3;
            }
        }));
        // Confirming leaves the table: the board list shows and the server clears dave's table.
        perform("yesButton");
        assertTrue(LobbyTest.screen(e, "BOARDLIST"));
        assertEquals(null, dave.table);
    }
}
