import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tetris against the stand-in: the program's player gets ready and the host starts; pieces land,
 * two rows cleared by the opponent rise on the player's board, the opponent tops out and the
 * player wins; a draw offered is refused, then taken; the keys set up; then leaving a game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TetrisTest {

    private static final int DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static final byte O = 1;
    private static Emulator e;
    private static TestClient erin;
    private static StandInServer.Account dave;

    private static void perform(String command) throws Exception {
        Object c = e.field(e.get("MainCanvas", "currentScreen"), command);
        e.call(c, "perform", (Object) new Object[] {c, null});
    }

    private static boolean holds(final String field, final Object value) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return value.equals(em.field(em.get("MainCanvas", "currentScreen"), field));
            }
        });
    }

    /** The opponent's square piece locked with its pivot at column and row. */
    private static void erinLocks(int column, int row) throws Exception {
        erin.send(21, (byte) 1, (byte) 1, (byte) 0, O, (byte) column, (byte) 0, (byte) row, 0);
    }

    @Test
    public void job1ReadyAndStart() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        erin = new TestClient(e.server, "erin", "pw");
        erin.send(61, (byte) 8);
        erin.send(8, (byte) 1, (byte) 1, "");
        erin.receive(8);
        LobbyTest.openGame(e, 7);
        LobbyTest.joinTable(e, 0);
        assertTrue(LobbyTest.table(e, "TetrisScreen"));
        dave = e.server.account("dave");
        readyAndStart();
    }

    private static void readyAndStart() throws Exception {
        perform("readyButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.ready[em.server.seatOf(dave.table, dave)];
            }
        }));
        final Object rows = e.field(e.get("MainCanvas", "currentScreen"), "rows");
        erin.send(20, (byte) 1, (byte) 1, (byte) 0);
        assertTrue(holds("inGame", Boolean.TRUE));
        assertTrue(holds("isMultiplayer", Boolean.TRUE));
        assertTrue(e.waitFor(new Emulator.Condition() { // keys once the new game's first piece is on the board
            public boolean holds(Emulator em) throws Exception {
                Object screen = em.get("MainCanvas", "currentScreen");
                return em.field(screen, "rows") != rows && em.field(screen, "currentPiece") != null;
            }
        }));
    }

    @Test
    public void job2PlayToTheResult() throws Exception {
        final Object table = e.get("MainCanvas", "currentScreen");
        boolean landed = e.waitFor(new Emulator.Condition() { // down a row a poll, till a piece lies at the bottom
            public boolean holds(Emulator em) throws Exception {
                em.key(DOWN);
                boolean[] bottom = dave.table.boards[em.server.seatOf(dave.table, dave)][21];
                for (boolean b : bottom) {
                    if (b) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertTrue("dialog " + e.get("Screen", "activeDialog") + ", popup " + e.field(table, "activePopup") + ", piece "
                + e.field(table, "currentPiece") + (Boolean.TRUE.equals(e.field(table, "pieceActive")) ? " active" : " still"), landed);

        for (int column = 0; column < 10; column += 2) {
            erinLocks(column, 20);
        }
        assertTrue(holds("pendingGarbage", Integer.valueOf(1)));

        erinLocks(4, 0);
        DataInputStream end = erin.receive(23);
        end.readShort();
        assertEquals("dave wins.", end.readUTF());
        assertTrue(holds("isMultiplayer", Boolean.FALSE));
        assertEquals(101000, dave.money);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Long) em.call(em.get("Alerts", "currentPlayer"), "getMoney")).longValue() == 101000;
            }
        }));
    }

    @Test
    public void job3DrawRefusedThenTaken() throws Exception {
        perform("resultOkCmd");
        readyAndStart();
        final StandInServer.Table t = dave.table;
        t.drawAfter = 1;
        erinLocks(0, 20);
        for (int i = 0; i < 25; i++) {
            e.key(DOWN);
        }
        assertTrue(e.waitForDialog(e.text("oppWantDraw")));
        e.key(RIGHT_SOFT);
        DataInputStream refused = erin.receive(10);
        assertEquals("dave wants to play on.", refused.readUTF());
        assertTrue(holds("inGame", Boolean.TRUE));

        t.drawAfter = t.moves / 2 + 1;
        erinLocks(2, 20);
        for (int i = 0; i < 25; i++) {
            e.key(DOWN);
        }
        assertTrue(e.waitForDialog(e.text("oppWantDraw")));
        erin.send(24, (byte) 1, (byte) 1, true);
        e.key(LEFT_SOFT);
        DataInputStream end = erin.receive(23);
        end.readShort();
        assertEquals("Draw.", end.readUTF());
        assertTrue(holds("isMultiplayer", Boolean.FALSE));
        assertEquals(101000, dave.money);
    }

    @Test
    public void job4GiftKeysAndLeave() throws Exception {
        perform("resultOkCmd");
        // Before a game the stake line stands above the own panel and the soft keys, in sight.
        e.call("Alerts", "dismiss");
        e.call(e.get("Alert", "alerts"), "removeAllElements");
        int[] frame = e.frame();
        int top = (Integer) e.get("MainCanvas", "infoBottom") - 15, h = (Integer) e.call(e.get("Font", "defaultFont"), "getHeight");
        int center = (Integer) e.get("MainCanvas", "infoX"), width = (Integer) e.get("MainCanvas", "width"), shown = 0;
        for (int y = top; y < top + h; y++) {
            for (int dx = -20; dx < 20; dx++) {
                shown += frame[y * width + center + dx] != frame[y * width] ? 1 : 0; // other than the ground at the left edge
            }
        }
        assertTrue(shown > 0 && top + h <= (Integer) e.get("MainCanvas", "height") - (Integer) e.get("Theme", "marginMedium") - 40);
        // Before a game the players' names and money end inside the screen.
        int x = (Integer) e.get("MainCanvas", "infoX") + 20;
        java.util.Vector players = (java.util.Vector) e.field(e.get("MainCanvas", "currentScreen"), "players");
        for (int i = 0; i < players.size(); i++) {
            Object p = players.elementAt(i);
            assertTrue(x + (Integer) e.call(e.get("Font", "small"), "stringWidth", e.field(p, "moneyText")) <= width);
            assertTrue(x + (Integer) e.call(e.get("Font", "defaultFont"), "stringWidth", e.field(p, "name")) <= width);
        }
        // The gift list goes back to the table.
        final Object table = e.get("MainCanvas", "currentScreen");
        perform("giftCmd");
        assertTrue(LobbyTest.screen(e, "QUATANG"));
        e.key(RIGHT_SOFT);
        assertTrue(LobbyTest.table(e, "TetrisScreen"));
        // Setting the keys: each of the six is asked for by its own prompt, and they are kept in order.
        perform("configButton");
        java.util.Set<Object> prompts = new java.util.HashSet<Object>();
        for (int k = 0; k < 6; k++) {
            prompts.add(e.field(e.field(e.get("Screen", "activeDialog"), "prompt"), "text"));
            e.key('1' + k);
        }
        assertEquals(6, prompts.size());
        for (int g = 1; g <= 6; g++) {
            assertTrue(!prompts.contains(e.text("g" + g))); // not the cart's texts
        }
        assertEquals("[49, 50, 51, 52, 53, 54]", java.util.Arrays.toString((int[]) e.field(e.call("KeyMap", "getInstance"), "keys")));
        assertEquals(table, e.get("MainCanvas", "currentScreen"));
        // In a game with the chat off, the key set up to rotate left (the second) rotates left.
        readyAndStart();
        perform("chatOffCmd");
        for (int i = 0; i < 3; i++) {
            e.key(DOWN);
        }
        int rotation = (Byte) e.field(e.field(table, "currentPiece"), "rotation");
        e.key('2');
        assertEquals((rotation + 3) % 4, ((Byte) e.field(e.field(table, "currentPiece"), "rotation")).intValue());
        // Left in the middle of a game: the one left wins it.
        perform("exitHorizontalButton");
        assertTrue(LobbyTest.screen(e, "BOARDLIST"));
        DataInputStream end = erin.receive(23);
        end.readShort();
        assertEquals("erin wins.", end.readUTF());
        assertEquals(null, dave.table);
        // Back at erin's table and in its gift list when erin leaves: dave hosts a new table, and
        // the way back from it passes no table left.
        LobbyTest.openGame(e, 7);
        LobbyTest.joinTable(e, 0);
        assertTrue(LobbyTest.table(e, "TetrisScreen"));
        perform("giftCmd");
        assertTrue(LobbyTest.screen(e, "QUATANG"));
        erin.send(15, (byte) 1, (byte) 1);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.host == dave.id && "TetrisScreen".equals(em.get("MainCanvas", "currentScreen").getClass().getName());
            }
        }));
        XiZachTest.startRefused(e, 8, 1, "players", "youCantStartLessMoney");
        perform("exitBoardButton");
        assertTrue(LobbyTest.screen(e, "BOARDLIST"));
        e.key(RIGHT_SOFT);
        assertTrue(LobbyTest.screen(e, "ROOMLIST"));
        e.key(RIGHT_SOFT);
        assertTrue(LobbyTest.screen(e, "MAINMENU"));
        erin.close();
    }
}
