/*
 * Plays Caro between the emulated client, dave, and a second client, erin, who sits down first and
 * hosts. The tests share static state and run in name order: job1 starts the emulator, job2 plays
 * to five in a row, and job3 covers giving up, a host change and leaving. Moves are made with key
 * codes on dave's board, and balances and turns are polled on the server's account and on the
 * client's fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Caro against the stand-in: the program's player gets ready, the host starts, they take turns
 * until five in a row wins; then a game given up, and leaving the table.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CaroTest {

    /**
     * Key codes for the left arrow, which moves the cursor, and the left soft key, which plays the
     * cell.
     */
    private static final int LEFT = -3, LEFT_SOFT = -6;
    private static Emulator e;
    private static TestClient erin;
    private static StandInServer.Account dave;

    private static void perform(String command) throws Exception {
        Object c = e.field(e.get("MainCanvas", "currentScreen"), command);
        e.call(c, "perform", (Object) new Object[] {c, null});
    }

    /**
     * Waits until the current screen's currentTurn equals the given player id.
     */
    private static boolean turnOf(final int id) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Integer) em.field(em.get("MainCanvas", "currentScreen"), "currentTurn")).intValue() == id;
            }
        });
    }

    /** Ready, then the host starts: the host moves first. */
    private static void readyAndStart() throws Exception {
        perform("readyButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.ready[em.server.seatOf(dave.table, dave)];
            }
        }));
        // erin, as host, starts the game, and the wait checks that she has the first move.
        erin.send(20, (byte) 1, (byte) 1, (byte) 1);
        assertTrue(turnOf(e.server.account("erin").id));
    }

    @Test
    public void job1ReadyAndStart() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        erin = new TestClient(e.server, "erin", "pw");
        // erin sits at room 1, table 1 first, so she hosts it. Game 4 is then opened on dave's
        // client.
        erin.send(61, (byte) 1);
        erin.send(8, (byte) 1, (byte) 1, "");
        erin.receive(8);
        LobbyTest.openGame(e, 4);
        LobbyTest.joinTable(e, 0);
        assertTrue(LobbyTest.table(e, "CaroBoardScreen"));
        dave = e.server.account("dave");
        readyAndStart();
        assertEquals(Boolean.TRUE, e.field(e.get("MainCanvas", "currentScreen"), "inGame"));
    }

    @Test
    public void job2PlayToFiveInARow() throws Exception {
        // On each pass erin plays at column 19, row y, and dave answers one cell to her left. Four
        // passes make 8 moves.
        for (int y = 10; y < 14; y++) {
            erin.send(21, (byte) 1, (byte) 1, (byte) 19, (byte) y);
            assertTrue(turnOf(dave.id));
            e.key(LEFT); // from the cell just played
            e.key(LEFT_SOFT);
            assertTrue(turnOf(e.server.account("erin").id));
        }
        assertEquals(8, e.server.account("erin").table.moves);
        // erin's stone at (19, 14) completes rows 10 to 14, and she receives result packet 23.
        erin.send(21, (byte) 1, (byte) 1, (byte) 19, (byte) 14);
        DataInputStream end = erin.receive(23);
        end.readShort();
        assertEquals("erin wins.", end.readUTF());
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.FALSE.equals(em.field(em.get("MainCanvas", "currentScreen"), "inGame"));
            }
        }));
        assertEquals(Integer.valueOf(19), e.field(e.get("MainCanvas", "currentScreen"), "winLineX"));
        // The last move is in the part of the board on screen, not below it.
        int size = (Integer) e.get("Cell", "size"), height = (Integer) e.get("MainCanvas", "height");
        int top = (Integer) e.field(e.get("MainCanvas", "currentScreen"), "targetScrollY");
        assertTrue(15 * size - top <= height - 80 - (Integer) e.get("Theme", "marginMedium"));
        // The lost game leaves 99000 on the server, and the client must show the same.
        assertEquals(99000, dave.money);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Long) em.call(em.get("Alerts", "currentPlayer"), "getMoney")).longValue() == 99000;
            }
        }));
    }

    @Test
    public void job3GiveUpAndLeave() throws Exception {
        readyAndStart();
        perform("loseButton");
        // Giving up sends 23 with the text and lowers dave's balance by 1000, to 98000.
        DataInputStream end = erin.receive(23);
        end.readShort();
        assertEquals("dave gives up.", end.readUTF());
        assertEquals(98000, dave.money);

        // A game that erin leaves is won by dave, who hosts and starts the next one.
        assertTrue(e.waitFor(new Emulator.Condition() { // the result has asked each to get ready again
            public boolean holds(Emulator em) throws Exception {
                Object table = em.get("MainCanvas", "currentScreen");
                // dave's own entry is the element of players at myIndex.
                Object me = ((java.util.Vector) em.field(table, "players")).elementAt((Integer) em.field(table, "myIndex"));
                return Boolean.FALSE.equals(em.field(me, "ready"));
            }
        }));
        readyAndStart();
        // erin's packet 15 leaves the game. dave wins it, returning to 99000, and becomes host.
        erin.send(15, (byte) 1, (byte) 1);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.FALSE.equals(em.field(em.get("MainCanvas", "currentScreen"), "inGame")) && dave.table.host == dave.id;
            }
        }));
        assertEquals(99000, dave.money);
        // erin rejoins and gets ready, after which the host's left command must be the start
        // button.
        erin.send(8, (byte) 1, (byte) 1, "");
        erin.receive(8);
        erin.send(16, (byte) 1, (byte) 1, true);
        assertTrue(e.waitFor(new Emulator.Condition() { // erin is ready: the host is offered the start
            public boolean holds(Emulator em) throws Exception {
                Object table = em.get("MainCanvas", "currentScreen");
                return em.field(table, "leftCommand") == em.field(table, "startButton");
            }
        }));
        perform("startButton");
        assertTrue(turnOf(dave.id));
        perform("loseButton");

        // Left alone, dave hosts: the stake set closes its dialog, and the gift list goes back to the table.
        erin.close();
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.host == dave.id;
            }
        }));
        perform("setMoneyButton");
        e.type("2000");
        perform("okMoneyButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Integer.valueOf(2000).equals(em.field(em.get("MainCanvas", "currentScreen"), "betMoney")) // the table packet has come
                        && em.get("Screen", "activeDialog") == null;
            }
        }));
        // The screen is kept so the return from the gift list can be shown to reach the same
        // object.
        final Object table = e.get("MainCanvas", "currentScreen");
        perform("giftButton");
        assertTrue(LobbyTest.screen(e, "QUATANG"));
        e.key(-7);
        assertTrue(LobbyTest.table(e, "CaroBoardScreen"));
        assertEquals(table, e.get("MainCanvas", "currentScreen"));
        XiZachTest.startRefused(e, 1, 1, "players", "youCantStartLessMoney");

        // Leaving returns to the board list and clears dave's table on the server.
        perform("exitBoardButton");
        assertTrue(LobbyTest.screen(e, "BOARDLIST"));
        assertEquals(null, dave.table);
    }
}
