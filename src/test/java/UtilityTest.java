/*
 * Drives the program's main-menu utilities through the emulator: recharge, money transfer,
 * comments, the intro and legal texts, the help hotline and tell-a-friend, then data clearing,
 * console notices and events. The jobs run in name order and share one emulator, started in job1
 * with dave logged in, so each later job relies on the session and the money the earlier ones
 * leave. The helpers fire a command's perform or wait until a screen or dialog condition holds,
 * and every wait is asserted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Recharge, transfer and the utility commands of the main menu, against the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UtilityTest {

    private static final int DOWN = -2, FIRE = -5, LEFT_SOFT = -6;
    /**
     * Set once by job1 and reused by every later job, which is why the method order is fixed.
     */
    private static Emulator e;

    private static void perform(String alertsCommand) throws Exception {
        // Commands are static fields of Alerts, read by name and fired as if selected, with null
        // as the second element of the argument array.
        Object command = e.get("Alerts", alertsCommand);
        e.call(command, "perform", (Object) new Object[] {command, null});
    }

    private static boolean screen(final String id) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // Both parts are needed: the id alone would also match while a dialog still covers
                // that screen.
                return id.equals(em.screenId()) && em.get("Screen", "activeDialog") == null;
            }
        });
    }

    private static boolean dialogOf(final String className) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object d = em.get("Screen", "activeDialog");
                // Compares the dialog's exact runtime class name, so a subclass of the named
                // dialog does not count.
                return d != null && className.equals(d.getClass().getName());
            }
        });
    }

    /** Picks the recharge option at index; the list opens with the second one focused. */
    private static void recharge(int index) throws Exception {
        // Each call starts from a dismissed alert and a freshly shown main menu, so the dialog of
        // the previous option does not carry over.
        e.call("Alerts", "dismiss");
        e.call("Alerts", "showMainMenu");
        Object[] icons = (Object[]) e.get("Alerts", "menuItems");
        // The fifth menu item; its select command must lead to the MONEY screen, as the assert
        // below checks.
        Object command = e.field(icons[4], "selectCommand");
        e.call(command, "perform", (Object) new Object[] {command, null});
        assertTrue(screen("MONEY"));
        // The options stand one under the other.
        Object list = e.field(e.get("MainCanvas", "currentScreen"), "list");
        assertTrue((Integer) e.field(e.call(list, "getChild", 1), "y") > (Integer) e.field(e.call(list, "getChild", 0), "y"));
        // One -1 press comes first, then DOWN is pressed index times, so index 0 picks whatever
        // that first press leaves focused.
        e.key(-1);
        for (int i = 0; i < index; i++) {
            e.key(DOWN);
        }
        // The focused option is taken with LEFT_SOFT; the caller then waits for the dialog it
        // brings.
        e.key(LEFT_SOFT);
    }

    @Test
    public void job1RechargeEachOptionEndsUnpaid() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        // Option 0 gets the unpaid answer at once, with no input asked.
        recharge(0);
        assertTrue(e.waitForDialog("Payment not received."));
        recharge(1);
        // Option 1 opens an input dialog; confirming it empty brings the request for the code.
        assertTrue(dialogOf("InputDialog"));
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog("Please enter the code."));
        recharge(1);
        assertTrue(dialogOf("InputDialog"));
        // Both fields are filled this time (1234, then 5678 after DOWN), and the payment is still
        // reported as not received.
        e.type("1234");
        e.key(DOWN);
        e.type("5678");
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog("Payment not received."));
        recharge(2);
        // Option 2 ends in the program's notEnoughMoney text, and option 3 shows the number to
        // call.
        assertTrue(e.waitForDialog(e.text("notEnoughMoney")));
        recharge(3);
        assertTrue(e.waitForDialog("Call 1900000000 to recharge"));
        e.key(LEFT_SOFT);
        // None of the four options changes dave's money, which stays at 100000.
        assertEquals(100000L, e.server.account("dave").money);
    }

    @Test
    public void job2TransferMoney() throws Exception {
        // A second logged-in account to receive the transfer; its connection later reads the money
        // message.
        TestClient erin = new TestClient(e.server, "erin", "pw");
        e.call("Alerts", "dismiss");
        perform("transferMoneyCmd");
        assertTrue(dialogOf("InputDialog"));
        // Each label stands over its field, one under the other.
        Object[] fields = (Object[]) e.field(e.get("Screen", "activeDialog"), "fields");
        assertTrue((Integer) e.field(fields[1], "y") > (Integer) e.field(fields[0], "y") + (Integer) e.field(fields[0], "height"));
        e.type("erin");
        e.key(DOWN);
        // 3000000000 is above Integer.MAX_VALUE (2147483647), the most the int amount the server
        // reads can hold; the next assert expects an input dialog again, not a transfer.
        e.type("3000000000");
        e.key(LEFT_SOFT);
        assertTrue(dialogOf("InputDialog"));
        // After ten -8 presses, 125 is typed and confirmed, so the transfer that goes through is
        // 125.
        for (int i = 0; i < 10; i++) {
            e.key(-8);
        }
        e.type("125");
        e.key(LEFT_SOFT);
        assertTrue(dialogOf("MessageDialog"));
        e.key(LEFT_SOFT);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // Polls the program's own player: 100000 - 125 = 99875 once the reply to the
                // transfer has arrived.
                return ((Long) em.call(em.get("Alerts", "currentPlayer"), "getMoney")).longValue() == 100000 - 125;
            }
        }));
        // erin gets the 125: 100000 + 125 = 100125.
        assertEquals(100125L, e.server.account("erin").money);
        // The message of type 17 to erin opens with her new balance as a long.
        java.io.DataInputStream told = erin.receive(17);
        assertEquals(100125L, told.readLong());
        erin.close();
    }

    @Test
    public void job3Comment() throws Exception {
        e.call("Alerts", "dismiss");
        perform("commentCmd");
        assertTrue(dialogOf("InputDialog"));
        // Confirming the empty comment closes the dialog with no message, checked at once without
        // waiting.
        e.key(LEFT_SOFT);
        assertEquals(null, e.get("Screen", "activeDialog"));
        perform("commentCmd");
        e.type("nice");
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog(e.text("thankComment")));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // Exactly one comment arrives, so the empty one sent nothing; the program appends
                // text opening with "(" after the comment, hence startsWith.
                return em.server.comments.size() == 1 && em.server.comments.get(0).startsWith("nice(");
            }
        }));
    }

    /** The text of the text screen on show, its lines joined. */
    private static String shownText() throws Exception {
        // The text screen's root holds the panel as its first child; its lines are joined with
        // single spaces for the comparison.
        Object panel = e.call(e.field(e.get("MainCanvas", "currentScreen"), "root"), "getChild", 0);
        return String.join(" ", (String[]) e.field(panel, "lines"));
    }

    @Test
    public void job4IntroAndLegalTexts() throws Exception {
        e.call("Alerts", "dismiss");
        perform("introCmd");
        assertTrue(screen("INTRO"));
        // The server answers any help file name without _en with this Vietnamese text.
        assertEquals("Trợ giúp Program: chọn trò chơi, vào bàn và chơi.", shownText());
        // Network is found through the loader of the program's Alerts instance, so the static
        // field set is the one the running program reads; a Network loaded by another loader would
        // be a separate class with its own static.
        Class.forName("Network", true, e.get("Alerts", "instance").getClass().getClassLoader())
                .getField("legalUrl").set(null, "http://ip.portal.example/missing.txt");
        perform("legalCmd");
        assertTrue(screen("LEGAL"));
        assertEquals(e.text("legal_text"), shownText());
    }

    @Test
    public void job5CallHelpAndTellAFriend() throws Exception {
        // The hotline the server gives is dialled through the platform, then kept.
        perform("callHelpCmd");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // The hotline is read back raw from the record store named Hotline; the server
                // gives 1900000000 in its help answer.
                return "1900000000".equals(em.call("RecordStoreUtil", "readRawString", "Hotline"));
            }
        }));
        // The headless host takes the SMS request, so the fallback screen is not needed.
        perform("tellFriendCmd");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.get("Screen", "activeDialog") == null;
            }
        }));
        // The MainCanvas modalOpen flag must also be back to false.
        assertEquals(Boolean.FALSE, e.get("MainCanvas", "modalOpen"));
    }

    @Test
    public void job6EventNoticesDownloadAndClearData() throws Exception {
        e.call("Alerts", "dismiss");
        e.call("Alerts", "showMainMenu");
        perform("clearDataCmd");
        assertTrue(e.waitForDialog(e.text("removeTemp")));
        // Clearing keeps the nick but drops the stored server list.
        assertEquals("dave", e.call("RecordStoreUtil", "readUtfString", "nick"));
        assertEquals(null, e.call("RecordStoreUtil", "readUtfString", "server_list"));

        // What the stand-in's console sends to the clients logged in, a line each.
        e.server.console("notice Server restarts at noon");
        assertTrue(e.waitForDialog("Server restarts at noon"));
        // download takes TEXT|URL, and the dialog is expected to show the TEXT part.
        e.server.console("download A new version is out|http://ip.portal.example/new.jad");
        assertTrue(e.waitForDialog("A new version is out"));
        // A server list is written first so that clear has a store to delete; the poll below waits
        // for it to go.
        e.call("RecordStoreUtil", "writeUtfString", "server_list", "x|127.0.0.1:1");
        e.server.console("clear");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // Listing opens no store, so the poll cannot keep one open while it is deleted.
                String[] names = (String[]) em.call("javax.microedition.rms.RecordStore", "listRecordStores");
                // listRecordStores returns null when no record store is left, which counts as
                // deleted too.
                return names == null || !java.util.Arrays.asList(names).contains("server_list");
            }
        }));
        e.call("Alerts", "dismiss");
        e.call("Alerts", "showMainMenu");
        Object[] icons = (Object[]) e.get("Alerts", "menuItems");
        // The ninth menu item sends the event request, and the server's answer to it is the
        // no-event text.
        Object command = e.field(icons[8], "selectCommand");
        e.call(command, "perform", (Object) new Object[] {command, null});
        assertTrue(e.waitForDialog("No event is running now."));
    }
}
