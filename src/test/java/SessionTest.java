import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The session jobs, one after the other on one MIDlet, against the stand-in server: first start,
 * register and log in, switching server, a lost connection, sign out and exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {

    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
    private static Emulator e;

    /** Fills the login form: the nick, then the password below it. */
    static void fill(Emulator e, String nick, String password) throws Exception {
        Thread.sleep(300); // the form is laid out at its first frame
        e.key(UP);
        for (int i = 0; i < 16; i++) {
            e.key(CLEAR);
        }
        e.type(nick);
        e.key(DOWN);
        for (int i = 0; i < 16; i++) {
            e.key(CLEAR);
        }
        e.type(password);
    }

    /** Registers an account and logs in with it, from the login screen. */
    static void registerAndLogIn(Emulator e, String nick, String password) throws Exception {
        fill(e, nick, password);
        e.key(RIGHT_SOFT);
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog("Account " + nick + " is registered. You can log in now."));
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog(e.text("registerSuccess")));
        e.key(FIRE);
        e.key(LEFT_SOFT);
        assertTrue(e.waitForScreen("MAINMENU"));
    }

    @Test
    public void job1FirstStartFetchesTheServerListConnectsAndShowsTheLogin() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        String saved = (String) e.call("RecordStoreUtil", "readUtfString", "server_list");
        assertTrue(saved.indexOf("127.0.0.1:" + e.server.gamePort()) > 0);
        assertTrue(((Boolean) e.call("Network", "isConnected")).booleanValue());
    }

    /** The rows of the login form's password field painted with this password typed, the focus gone up. */
    private static int[] typed(String password) throws Exception {
        fill(e, "", password);
        e.key(UP);
        assertTrue(e.waitFor(new Emulator.Condition() { // the form has slid in
            public boolean holds(Emulator em) throws Exception {
                return Integer.valueOf(0).equals(em.field(em.get("MainCanvas", "currentScreen"), "slideX"));
            }
        }));
        Object field = e.field(e.get("MainCanvas", "currentScreen"), "passwordField");
        int width = (Integer) e.get("MainCanvas", "width"), y = (Integer) e.call(field, "getScreenY");
        return java.util.Arrays.copyOfRange(e.frame(), y * width, (y + (Integer) e.field(field, "height")) * width);
    }

    @Test
    public void job2RegisterLogInRefusalsAndTheSavedLogin() throws Exception {
        // The password shows a * a character, and its editor hides it.
        assertTrue(java.util.Arrays.equals(typed("iiii"), typed("mmmm")));
        Object field = e.field(e.get("MainCanvas", "currentScreen"), "passwordField");
        e.call(field, "openEditor");
        Object editor = e.field(field, "editor");
        assertEquals(javax.microedition.lcdui.TextField.PASSWORD, (Integer) e.call(editor, "getConstraints") & javax.microedition.lcdui.TextField.PASSWORD);
        e.call(field, "commandAction", e.field(field, "editorCancel"), editor);
        e.call(e.get("MainCanvas", "instance"), "keyReleased", LEFT_SOFT); // the Hủy key let go: the form under it stays
        assertNull(e.get("Screen", "activeDialog"));
        fill(e, "", "x");
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog("Please enter your nick."));
        e.key(FIRE);
        registerAndLogIn(e, "alice", "secret");
        assertEquals("alice", e.call("RecordStoreUtil", "readUtfString", "nick"));

        e.call(e.get("Network", "session"), "reset");
        e.call("Alerts", "showLogin");
        assertTrue(e.waitForScreen("LOGIN"));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Boolean) em.call("Network", "isConnected")).booleanValue();
            }
        }));
        fill(e, "alice", "wrong");
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog("Wrong password."));
        assertEquals("LOGIN", e.screenId());
        e.key(FIRE);

        // What the next start does: the saved nick and password log in by themselves.
        e.call(e.create("LoginStarter"), "onAction", (Object) null);
        assertTrue(e.waitForScreen("MAINMENU"));
    }

    @Test
    public void job3PickAnotherServerOrUpdateTheList() throws Exception {
        e.key(RIGHT_SOFT);
        e.key(DOWN);
        e.key(LEFT_SOFT);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Integer) em.get("Network", "currentServer")).intValue() == 1
                        && "MAINMENU".equals(em.screenId()) && em.get("Screen", "activeDialog") == null
                        && ((Boolean) em.call("Network", "isConnected")).booleanValue();
            }
        }));
        assertEquals(1, ((Integer) e.call("RecordStoreUtil", "readIntRecord", "ds")).intValue());

        // The main menu's update: the next start fetches the list again.
        Object update = e.get("ServerMessageHandler", "updateCommand");
        e.call(update, "perform", (Object) new Object[] {update, null});
        assertNull(e.call("RecordStoreUtil", "readUtfString", "server_list"));
        e.call("Alerts", "dismiss");

        e.call("Alerts", "showServerList", e.get("Network", "servers"));
        final Object menu = e.get("Screen", "activeDialog");
        e.key(DOWN);
        e.key(DOWN);
        e.key(LEFT_SOFT);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object shown = em.get("Screen", "activeDialog");
                return shown != null && shown != menu && "ServerMenu".equals(shown.getClass().getName());
            }
        }));
        e.call("Alerts", "dismiss");
    }

    @Test
    public void job4TheServerGoesDownAndTheClientOffersToReconnect() throws Exception {
        e.stopServer();
        assertTrue(e.waitForDialog(e.text("lostConnection")));
        e.restartServer();
        e.key(LEFT_SOFT);
        assertTrue(e.waitForScreen("MAINMENU"));
        assertTrue(e.waitFor(new Emulator.Condition() { // the header names the server again
            public boolean holds(Emulator em) throws Exception {
                return "Stand-in 2".equals(em.field(em.get("MainCanvas", "currentScreen"), "statusText"));
            }
        }));

        // A reconnect that fails leaves one on the login screen, told.
        e.stopServer();
        assertTrue(e.waitForDialog(e.text("lostConnection")));
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog(e.text("connectFail")));
        assertEquals("LOGIN", e.screenId());
        // So does a start with the saved login and the server down: told over the server list.
        e.call(e.create("LoginStarter"), "onAction", (Object) null);
        assertTrue(e.waitForDialog(e.text("connectFail")));
        e.key(FIRE);
        assertEquals("ServerMenu", e.get("Screen", "activeDialog").getClass().getName());
        e.call("Alerts", "dismiss");
        // And a start after the update cleared the list, which a new start does not hold: the login
        // form holds the saved login, and logs in once the server is back.
        Object update = e.get("ServerMessageHandler", "updateCommand");
        e.call(update, "perform", (Object) new Object[] {update, null});
        e.call(e.get("Network", "servers"), "removeAllElements");
        e.call(e.create("LoginStarter"), "onAction", (Object) null);
        assertTrue(e.waitForDialog(e.text("connectFail")));
        e.call("Alerts", "dismiss");
        assertEquals("alice", e.call(e.field(e.get("MainCanvas", "currentScreen"), "nickField"), "getText"));
        e.restartServer();
        e.key(LEFT_SOFT);
        assertTrue(e.waitForScreen("MAINMENU"));

        // Cancelling the reconnection logs out to the login screen, as a failed one does.
        e.stopServer();
        assertTrue(e.waitForDialog(e.text("lostConnection")));
        e.key(RIGHT_SOFT);
        assertTrue(e.waitForDialog(e.text("connectFail")));
        assertEquals("LOGIN", e.screenId());
        assertNull(e.get("Alerts", "currentPlayer"));
        e.key(FIRE);
        e.restartServer();
        e.key(LEFT_SOFT);
        assertTrue(e.waitForScreen("MAINMENU"));

        e.call(e.get("Network", "session"), "reset");
        // A list that came back shorter than the server chosen (the second): the first is taken.
        e.call(e.get("Network", "servers"), "removeElementAt", 1);
        e.call("Alerts", "showLogin");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Boolean) em.call("Network", "isConnected")).booleanValue();
            }
        }));
        assertEquals(0, ((Integer) e.get("Network", "currentServer")).intValue());
        fill(e, "alice", "secret");
        e.key(LEFT_SOFT);
        assertTrue(e.waitForScreen("MAINMENU"));
    }

    @Test
    public void job5SignOutThenExit() throws Exception {
        e.key(LEFT_SOFT);
        e.key(LEFT_SOFT);
        assertTrue(e.waitForScreen("LOGIN"));
        assertNull(e.get("Alerts", "currentPlayer"));

        fill(e, "alice", "secret");
        e.key(LEFT_SOFT);
        assertTrue(e.waitForScreen("MAINMENU"));
        e.key(LEFT_SOFT);
        e.key(UP);
        e.key(LEFT_SOFT);
        assertTrue(e.dialogText().startsWith(e.text("youUse")));
        e.key(LEFT_SOFT);
        assertNull(e.get("MainCanvas", "instance"));
    }
}
