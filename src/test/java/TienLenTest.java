/*
 * Plays one Tien Len round through two JUnit jobs that run in name order and share static state:
 * the emulator, erin's socket client, dave's server account and erin's dealt cards. job1 logs dave
 * in, seats erin at a table over raw packets, joins dave to it, readies him and has erin deal,
 * keeping the cards the deal reply lists. job2 uses those cards to drive erin's side while it
 * steers dave's hand with keys. It checks the result both on the StandInServer account and on the
 * program's own player, so job2 cannot pass unless job1 ran first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A round of Tien Len South against the stand-in: the program's player gets ready and the host
 * deals; a play that does not match the cards down is refused, a higher card is played, both
 * pass in turn, and the host plays out first and wins the stake.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TienLenTest {

    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5;
    private static Emulator e;
    private static TestClient erin;
    private static StandInServer.Account dave;
    /**
     * Filled from the deal reply in job1 and emptied by erinPlays; job2's closing loop stops once
     * it is empty.
     */
    private static final Vector<Byte> erinsCards = new Vector<Byte>();

    private static Object table(String field) throws Exception {
        return e.field(e.get("MainCanvas", "currentScreen"), field);
    }

    /**
     * Holds once the soft key slot named by key is bound to the very command object named by
     * command. A null slot never counts, so this waits until the program has actually offered that
     * command.
     */
    private static boolean offers(final String key, final String command) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object c = table(key);
                return c != null && c == table(command);
            }
        });
    }

    /**
     * The Vector of cards dave holds: 13 after the deal, then 12 and 11 after each card he plays.
     */
    private static int handSize() throws Exception {
        return ((Vector) table("hand")).size();
    }

    private static void erinPlays(byte card) throws Exception {
        erin.send(21, (byte) 1, (byte) 1, (byte) 1, card);
        // Byte.valueOf forces Vector.remove(Object); a bare byte would widen to int and remove by
        // index instead.
        erinsCards.remove(Byte.valueOf(card));
    }

    @Test
    public void job1ReadyAndDeal() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        erin = new TestClient(e.server, "erin", "pw");
        erin.send(61, (byte) 3);
        erin.send(8, (byte) 1, (byte) 1, "");
        erin.receive(8);
        LobbyTest.openGame(e, 0);
        LobbyTest.joinTable(e, 0);
        assertTrue(LobbyTest.table(e, "TienLenTable"));
        dave = e.server.account("dave");
        // Once ready is offered on the centre key, FIRE triggers it.
        assertTrue(offers("centerCommand", "readyCommand"));
        e.key(FIRE);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.ready[em.server.seatOf(dave.table, dave)];
            }
        }));
        erin.send(20, (byte) 1, (byte) 1);
        DataInputStream dealt = erin.receive(20);
        // The deal reply carries a short and an int before the count byte that comes ahead of the
        // cards.
        dealt.readShort();
        dealt.readInt();
        for (int n = dealt.readByte(); n > 0; n--) {
            erinsCards.add(dealt.readByte());
        }
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(table("playing")) && handSize() == 13;
            }
        }));
    }

    @Test
    public void job2PlayPassAndWin() throws Exception {
        // Erin leads with her weakest card by the program's own strength ranking, so dave has
        // higher cards to answer with.
        byte lowest = erinsCards.get(0);
        for (byte card : erinsCards) {
            lowest = (Integer) e.call("TienLenTable", "strength", (int) card)
                    < (Integer) e.call("TienLenTable", "strength", (int) lowest) ? card : lowest;
        }
        erinPlays(lowest);
        assertTrue(offers("centerCommand", "playCommand"));
        e.key(UP);
        e.key(RIGHT);
        e.key(UP);
        e.key(FIRE);
        // The first selection is refused; the alert is dismissed before dave picks again.
        assertTrue(e.waitForDialog(e.text("wrongCards")));
        e.call("Alerts", "dismiss");
        e.key(DOWN);
        e.key(LEFT);
        e.key(DOWN);
        e.key(LEFT);
        e.key(UP);
        e.key(FIRE);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return handSize() == 12;
            }
        }));
        // Field 0 here is erin passing; the reply naming dave's id shows he leads next.
        erin.send(21, (byte) 1, (byte) 1, (byte) 0);
        DataInputStream led = erin.receive(22);
        led.readShort();
        assertEquals(dave.id, led.readInt());
        assertTrue(offers("centerCommand", "playCommand"));
        e.key(RIGHT);
        e.key(UP);
        e.key(FIRE);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return handSize() == 11;
            }
        }));
        // Erin plays her cards one by one; after each but the last, dave passes with the right
        // soft key and the lead goes back to erin, who plays out first.
        while (!erinsCards.isEmpty()) {
            erinPlays(erinsCards.get(0));
            if (!erinsCards.isEmpty()) {
                assertTrue(offers("rightCommand", "passCommand"));
                e.key(RIGHT_SOFT);
                led = erin.receive(22);
                led.readShort();
                assertEquals(e.server.account("erin").id, led.readInt());
            }
        }
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.FALSE.equals(table("playing"));
            }
        }));
        // The loss must show the same 99000 on the server account and on the program's current
        // player.
        assertEquals(99000, dave.money);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Long) em.call(em.get("Alerts", "currentPlayer"), "getMoney")).longValue() == 99000;
            }
        }));
        erin.close();
    }
}
