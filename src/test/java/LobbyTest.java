/*
 * Drives the lobby screens of the emulated client through the shared Emulator `e`, waiting on
 * screen ids, dialogs and the class of the shown table. The tests run in name order and share
 * state: job1 starts the emulator and logs dave in, and each later job reuses that session. The
 * helpers openGame, joinTable, screen and table are static and take an Emulator, so PhomTest
 * reuses them. Tables on the StandInServer are seeded directly, and a second TestClient, erin,
 * sends raw messages so the client sees other players and invitations.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The lobby against the stand-in: the game menu, rooms and boards, joining a board of every game,
 * the board commands and invitations.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyTest {

    /**
     * Key codes passed to e.key; DOWN and LEFT_SOFT also drive the dialogs in job3 and job4.
     */
    private static final int DOWN = -2, FIRE = -5, LEFT_SOFT = -6;
    /**
     * Indexed by game menu position: job2 opens game i and expects TABLES[i], so the length must
     * match the 9 items asserted in job1; two positions expect the same class.
     */
    static final String[] TABLES = {"TienLenTable", "PhomGame", "BaiCaoTable", "TableScreen", "CaroBoardScreen",
        "TienLenNorthTable", "CoTuongTable", "TetrisScreen", "CoTuongTable"};
    private static Emulator e;

    private static void perform(Object command) throws Exception {
        // The cast keeps the argument array as one value instead of spreading it as varargs.
        e.call(command, "perform", (Object) new Object[] {command, null});
    }

    static boolean screen(final Emulator e, final String id) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // A dialog open over the right screen keeps this false, so callers wait past
                // popups.
                return id.equals(em.screenId()) && em.get("Screen", "activeDialog") == null;
            }
        });
    }

    static boolean table(final Emulator e, final String className) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object s = em.get("MainCanvas", "currentScreen");
                // The runtime class name must match exactly; a null screen counts as not yet
                // shown.
                return s != null && className.equals(s.getClass().getName());
            }
        });
    }

    /** From the main menu to the rooms of the game at index of the game menu. */
    static void openGame(Emulator e, final int index) throws Exception {
        // Dismissing and reopening the main menu gives a fixed starting point whatever was on
        // screen, even a table.
        e.call("Alerts", "dismiss");
        e.call("Alerts", "showMainMenu");
        Object gameIcon = e.field(((Object[]) e.get("Alerts", "menuItems"))[2], "selectCommand");
        e.call(gameIcon, "perform", (Object) new Object[] {gameIcon, null});
        assertTrue(screen(e, "GAMEMENU"));
        assertTrue(e.waitFor(new Emulator.Condition() { // the game list may still be filling in
            public boolean holds(Emulator em) throws Exception {
                return ((Object[]) em.get("Alerts", "gameMenuItems"))[index] != null;
            }
        }));
        // The list is read again rather than cached, because it may have been null when first
        // read.
        Object pick = e.field(((Object[]) e.get("Alerts", "gameMenuItems"))[index], "selectCommand");
        e.call(pick, "perform", (Object) new Object[] {pick, null});
        assertTrue(screen(e, "ROOMLIST"));
    }

    /** From the rooms into the first room, then the table focused after downs. */
    static void joinTable(Emulator e, int downs) throws Exception {
        e.key(FIRE);
        assertTrue(screen(e, "BOARDLIST"));
        // The pause lets the board list settle before focus keys are sent.
        Thread.sleep(300);
        for (int i = 0; i < downs; i++) {
            // Each press moves focus one board on: downs 0 joins the first board, and downs 1, 2
            // and 3 reach the boards job3 prepares as 2, 3 and 4.
            e.key(-4);
        }
        e.key(FIRE);
    }

    @Test
    public void job1GamesRoomsAndBoards() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        openGame(e, 2);
        // Nine entries, one per TABLES slot.
        assertEquals(9, ((Object[]) e.get("Alerts", "gameMenuItems")).length);
        // The game list's selected label reads whole: none of its yellow touches the tile's edges.
        e.key(-7);
        // The second close leaves the room list, so the game icon below is reopened from the main
        // menu.
        e.key(-7);
        perform(e.field(((Object[]) e.get("Alerts", "menuItems"))[2], "selectCommand"));
        assertTrue(screen(e, "GAMEMENU"));
        assertTrue(e.waitFor(new Emulator.Condition() { // the list has slid in
            public boolean holds(Emulator em) throws Exception {
                return Integer.valueOf(0).equals(em.field(em.get("MainCanvas", "currentScreen"), "slideX"));
            }
        }));
        Object tile = ((Object[]) e.get("Alerts", "gameMenuItems"))[0];
        // The frame is row-major: with width 240, pixel (5, 10) sits at 10 * 240 + 5 = 2405.
        int width = (Integer) e.get("MainCanvas", "width"), x = (Integer) e.call(tile, "getScreenX"), y = (Integer) e.call(tile, "getScreenY");
        int[] frame = e.frame();
        for (int row = y; row < y + (Integer) e.field(tile, "height"); row++) {
            // Only the two outermost columns on each side are checked, row by row over the tile's
            // height.
            for (int col : new int[] {x, x + 1, x + (Integer) e.field(tile, "width") - 2, x + (Integer) e.field(tile, "width") - 1}) {
                // The mask drops the alpha byte before comparing with the yellow.
                assertTrue((frame[row * width + col] & 0xffffff) != 0xfac200);
            }
        }
        openGame(e, 2);
        TestClient erin = new TestClient(e.server, "erin", "pw");
        erin.send(61, (byte) 11);
        erin.send(8, (byte) 1, (byte) 1, "");
        // Waiting for erin's reply before dave presses FIRE means her board is filled before the
        // list loads, which the "1 (1)" label checks.
        erin.receive(8);
        e.key(FIRE);
        assertTrue(screen(e, "BOARDLIST"));
        Object[] boards = (Object[]) e.field(e.field(e.get("MainCanvas", "currentScreen"), "boardPanel"), "children");
        assertEquals(6, boards.length);
        assertEquals("1 (1)", e.field(boards[0], "text"));
        // Closing goes back the way it came: the room list, then the main menu.
        e.key(-7);
        assertTrue(screen(e, "ROOMLIST"));
        e.key(-7);
        assertTrue(screen(e, "MAINMENU"));
        erin.close();
    }

    @Test
    public void job2JoinABoardOfEveryGame() throws Exception {
        // Every pass starts from inside the previous table; openGame returns to the main menu
        // first.
        for (int i = 0; i < TABLES.length; i++) {
            openGame(e, i);
            joinTable(e, 0);
            assertTrue(TABLES[i], table(e, TABLES[i]));
        }
    }

    @Test
    public void job3FullPasswordAndStakeChecks() throws Exception {
        StandInServer.Table full = e.server.table(11, 1, 2);
        // All four seats taken makes table 2 full.
        full.seats[0] = 9001;
        full.seats[1] = 9002;
        full.seats[2] = 9003;
        full.seats[3] = 9004;
        StandInServer.Table locked = e.server.table(11, 1, 3);
        locked.password = "1234";
        locked.seats[0] = 9001;
        StandInServer.Table dear = e.server.table(11, 1, 4);
        dear.stake = 1000000;

        openGame(e, 2);
        joinTable(e, 1);
        // A full table is not asked for: the program says so, and nothing replaces its word.
        assertTrue(e.waitForDialog(e.text("cannotJoinBoard")));
        // The pause makes sure no later dialog replaces the refusal.
        Thread.sleep(500);
        assertEquals(e.text("cannotJoinBoard"), e.dialogText());
        e.call("Alerts", "dismiss");
        // Clears the current screen so openGame's path is not disturbed by the refused join.
        e.call("Screen", "setCurrent", (Object) null);
        openGame(e, 2);
        joinTable(e, 2);
        e.type("9999");
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog("Wrong table password."));
        openGame(e, 2);
        joinTable(e, 2);
        e.type("1234");
        e.key(LEFT_SOFT);
        // Index 2 of the game menu opens BaiCaoTable, per TABLES.
        assertTrue(table(e, "BaiCaoTable"));
        openGame(e, 2);
        joinTable(e, 3);
        // A stake of 1000000 is more than dave can cover, so the client asks to charge money.
        assertTrue(e.waitForDialog(e.text("wantChargeMoney")));
    }

    /** Erin invites dave to her Caro table; he says yes, and the invitation closes. */
    private static void acceptInvitation(TestClient erin) throws Exception {
        // Erin addresses the invitation by dave's server-side account id.
        erin.send(74, e.server.account("dave").id);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                String text = em.dialogText();
                return text != null && text.startsWith("erin invites you");
            }
        }));
        // LEFT_SOFT accepts the invitation dialog.
        e.key(LEFT_SOFT);
        assertTrue(table(e, "CaroBoardScreen"));
        // Reaching the table is not enough: the invitation dialog must also have closed.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.get("Screen", "activeDialog") == null;
            }
        }));
    }

    @Test
    public void job4BoardCommandsAndInvitations() throws Exception {
        openGame(e, 2);
        e.key(FIRE);
        assertTrue(screen(e, "BOARDLIST"));
        // From the board list, two soft-key presses land dave at a BaiCaoTable board.
        e.key(LEFT_SOFT);
        e.key(LEFT_SOFT);
        assertTrue(table(e, "BaiCaoTable"));

        openGame(e, 2);
        e.key(FIRE);
        assertTrue(screen(e, "BOARDLIST"));
        // Soft key, two downs and soft key open the InputDialog that asks for a table number.
        e.key(LEFT_SOFT);
        e.key(DOWN);
        e.key(DOWN);
        e.key(LEFT_SOFT);
        e.key(LEFT_SOFT); // no table number yet: the dialog stays open
        assertEquals("InputDialog", e.get("Screen", "activeDialog").getClass().getName());
        e.type("5");
        e.key(LEFT_SOFT);
        assertTrue(table(e, "BaiCaoTable"));
        // Confirms the typed number, 5, chose the server table dave joined.
        assertEquals(5, e.server.account("dave").table.id);

        TestClient erin = new TestClient(e.server, "erin", "pw");
        erin.send(61, (byte) 1);
        erin.send(8, (byte) 2, (byte) 1, "");
        erin.receive(8);
        // The invitation is answered from the main menu; the second one below is answered from the
        // message list.
        e.call("Alerts", "showMainMenu");
        acceptInvitation(erin);
        assertEquals(1, e.server.account("dave").table.game);
        // The invitation closed; leaving this table shows the board list of its room, 2.
        perform(e.field(e.get("MainCanvas", "currentScreen"), "exitBoardButton"));
        assertTrue(screen(e, "BOARDLIST"));
        // Room 2 is the room erin joined in her second send, and leaving the table returns to it.
        assertEquals((byte) 2, e.field(e.get("BoardListScreen", "currentRoom"), "id"));
        // Invited while the messages stand over the board list: leaving the table shows that list.
        e.call("Alerts", "showMessageList");
        assertTrue(screen(e, "MESSAGE"));
        acceptInvitation(erin);
        perform(e.field(e.get("MainCanvas", "currentScreen"), "exitBoardButton"));
        assertTrue(screen(e, "BOARDLIST"));
        erin.close();
    }
}
