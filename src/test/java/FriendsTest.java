/*
 * Drives the client's friend list, chat tabs, inbox and rankings. dave is logged in on the
 * emulator, while erin, and later frank and gina, are TestClients connected to the StandInServer.
 * The six jobs run in name order and share the static emulator and erin, so each starts from the
 * screen and data the one before left: dave's friends erin and frank, gina added and removed,
 * chats opened and closed, messages read and deleted. Screens are driven with soft keys and typed
 * text. Checks read the client's screen fields by reflection and the server's accounts directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Friends, chat, messages and rankings, with a second player on a plain socket client.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest {

    /**
     * Key codes as handleKey receives them; -6 and -7 are the left and right soft keys.
     */
    private static final int DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static Emulator e;
    private static TestClient erin;

    /**
     * The cast keeps {command, null} one argument, so a one-parameter perform is called.
     */
    private static void perform(Object command) throws Exception {
        e.call(command, "perform", (Object) new Object[] {command, null});
    }

    /**
     * The screen id must match and no dialog may be open, so a message still showing makes the
     * wait fail.
     */
    private static boolean screen(final String id) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return id.equals(em.screenId()) && em.get("Screen", "activeDialog") == null;
            }
        });
    }

    /** The friend rows of the list on screen. */
    private static Object[] rows() throws Exception {
        // Friend rows are the children of section 0 of the screen's tabs; chat tabs come as later
        // sections.
        Object menu = e.field(e.get("MainCanvas", "currentScreen"), "tabs");
        return (Object[]) e.field(e.call(menu, "getSection", 0), "children");
    }

    private static String name(Object row) throws Exception {
        return (String) e.field(e.field(row, "player"), "name");
    }

    private static void openFriends() throws Exception {
        e.call("Alerts", "showMainMenu");
        // The second main menu item opens the friend list.
        perform(e.field(((Object[]) e.get("Alerts", "menuItems"))[1], "selectCommand"));
        assertTrue(screen("LISTSCREEN"));
    }

    @Test
    public void job1FriendListWithOnlineAndOfflineFriends() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        erin = new TestClient(e.server, "erin", "pw");
        // frank and gina are put straight into the server's accounts with ids 7000 and 7001 and
        // have no client yet. dave's friends are erin, who is connected, and frank.
        e.server.accounts.put("frank", new StandInServer.Account(7000, "frank", "pw"));
        e.server.accounts.put("gina", new StandInServer.Account(7001, "gina", "pw"));
        StandInServer.Account dave = e.server.account("dave");
        dave.friends.add(e.server.account("erin").id);
        dave.friends.add(7000);
        openFriends();
        // The list slides in and sits under the title bar.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.field(em.get("MainCanvas", "currentScreen"), "slideX").equals(0);
            }
        }));
        // Read only after slideX reaches 0, the tabs' y must equal Theme.marginMedium.
        assertEquals(e.get("Theme", "marginMedium"), e.field(e.field(e.get("MainCanvas", "currentScreen"), "tabs"), "y"));
        Object[] rows = rows();
        // erin, who has a client, is listed first and ready. frank is not ready, and his money
        // shows as the formatted 100000 followed by the moneySign text.
        assertEquals(2, rows.length);
        assertEquals("erin", name(rows[0]));
        assertEquals(Boolean.TRUE, e.field(e.field(rows[0], "player"), "ready"));
        assertEquals("frank", name(rows[1]));
        assertEquals(Boolean.FALSE, e.field(e.field(rows[1], "player"), "ready"));
        assertEquals(e.call("MoneyFormat", "format", 100000L) + e.text("moneySign"), e.field(e.field(rows[1], "player"), "moneyText"));
    }

    private static void addFriend(String nick) throws Exception {
        // The right soft menu's first entry opens the nick input; the nick is typed key by key and
        // the left soft key sends it.
        e.key(RIGHT_SOFT);
        e.key(LEFT_SOFT);
        e.type(nick);
        e.key(LEFT_SOFT);
    }

    @Test
    public void job2AddAndDeleteAFriend() throws Exception {
        // abc is refused with amountCharater and a nick with no account with noAnyItem. Each
        // dialog is dismissed before the next try, and only gina adds a third row.
        addFriend("abc");
        assertTrue(e.waitForDialog(e.text("amountCharater")));
        e.call("Alerts", "dismiss");
        addFriend("nobody");
        assertTrue(e.waitForDialog(e.text("noAnyItem")));
        e.call("Alerts", "dismiss");
        addFriend("gina");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return "LISTSCREEN".equals(em.screenId()) && rows().length == 3;
            }
        }));
        // Two DOWNs reach the third row, and the second entry of its right soft menu removes that
        // friend, which the server list then shows as two.
        e.key(DOWN);
        e.key(DOWN);
        e.key(RIGHT_SOFT);
        e.key(DOWN);
        e.key(LEFT_SOFT);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return "LISTSCREEN".equals(em.screenId()) && rows().length == 2;
            }
        }));
        assertEquals(2, e.server.account("dave").friends.size());
    }

    @Test
    public void job3ChatWithAnOnlineFriend() throws Exception {
        // The left soft key on the row under the cursor opens a chat with erin as tab section 1,
        // after the friend section 0.
        e.key(LEFT_SOFT);
        Object screen = e.get("MainCanvas", "currentScreen");
        final Object menu = e.field(screen, "tabs");
        assertEquals(1, e.call(menu, "selectedSection"));
        e.type("hello");
        e.key(LEFT_SOFT);
        // A chat line reaches the other side as message 5, with the sender's id, name and text.
        DataInputStream m = erin.receive(5);
        assertEquals(e.server.account("dave").id, m.readInt());
        assertEquals("dave", m.readUTF());
        assertEquals("hello", m.readUTF());

        erin.send(5, e.server.account("dave").id, "hi dave");
        final Object list = e.field(screen, "messageList");
        // Lines in a row from one sender share an entry. dave's hello and erin's reply make two
        // entries, and her later lines join hers, so the count is still two below.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                java.util.Vector v = (java.util.Vector) em.field(list, "messages");
                return v.size() == 2;
            }
        }));
        // Her next line, wider than the list, joins her entry wrapped as her first line was.
        erin.send(5, e.server.account("dave").id, "one more line, far too long to stand on one row of the chat list");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object hers = ((java.util.Vector) em.field(list, "messages")).elementAt(1);
                return ((String[]) em.field(hers, "lines")).length > 2;
            }
        }));
        // Every wrapped line of her entry must fit the list's width in the bold font.
        Object font = e.get("Font", "boldFont");
        for (String line : (String[]) e.field(((java.util.Vector) e.field(list, "messages")).elementAt(1), "lines")) {
            assertTrue(line, (Integer) e.call(font, "stringWidth", line) <= (Integer) e.field(list, "width"));
        }
        // While the friend section is shown, erin's next line highlights her tab, tabRow child 1,
        // without switching to it.
        e.call(menu, "selectSection", 0);
        erin.send(5, e.server.account("dave").id, "are you there?");
        final Object tab = e.call(e.field(menu, "tabRow"), "getChild", 1);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(em.field(tab, "highlighted"));
            }
        }));
        // A second partner gets a tab of its own, which shows its line; back on the first tab
        // the list shows that chat again and a line goes to its partner.
        TestClient gina = new TestClient(e.server, "gina", "pw");
        gina.send(5, e.server.account("dave").id, "hey");
        // gina's first line makes a third section, and the list, now showing her chat, holds one
        // entry; selecting section 1 brings back erin's two entries.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Integer.valueOf(3).equals(em.call(menu, "sectionCount"))
                        && ((java.util.Vector) em.field(list, "messages")).size() == 1;
            }
        }));
        e.call(menu, "selectSection", 1);
        assertEquals(2, ((java.util.Vector) e.field(list, "messages")).size());
        e.type("bye");
        e.key(LEFT_SOFT);
        m = erin.receive(5);
        m.readInt();
        m.readUTF();
        assertEquals("bye", m.readUTF());
        gina.close();
        // After gina's client closes, the right soft menu's first entry and FIRE put ":)" into the
        // input bar. Taking that menu's second entry twice closes both chat tabs, leaving only the
        // friend section.
        e.call(menu, "selectSection", 1);
        e.key(RIGHT_SOFT);
        e.key(LEFT_SOFT);
        e.key(FIRE);
        assertEquals(":)", e.call(e.field(screen, "inputBar"), "getText"));
        e.key(RIGHT_SOFT);
        e.key(DOWN);
        e.key(LEFT_SOFT);
        e.key(RIGHT_SOFT);
        e.key(DOWN);
        e.key(LEFT_SOFT);
        assertEquals(1, e.call(menu, "sectionCount"));
    }

    @Test
    public void job4OfflineMessagesAndTheInbox() throws Exception {
        // DOWN moves to frank, who is offline. The third entry of his menu sends him a message,
        // confirmed by sentMsg, and frank receives it once his own client logs in.
        e.key(DOWN);
        e.key(RIGHT_SOFT);
        e.key(DOWN);
        e.key(DOWN);
        e.key(LEFT_SOFT);
        e.type("see you");
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog(e.text("sentMsg")));
        e.call("Alerts", "dismiss");
        TestClient frank = new TestClient(e.server, "frank", "pw");
        DataInputStream m = frank.receive(5);
        m.readInt();
        m.readUTF();
        assertEquals("see you", m.readUTF());
        frank.close();

        // erin's two lines arrive while the main menu is shown, so they go to the inbox, where
        // MessageScreen.messages and unreadCount both reach 2.
        e.call("Alerts", "showMainMenu");
        erin.send(5, e.server.account("dave").id, "first");
        erin.send(5, e.server.account("dave").id, "second");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((java.util.Vector) em.get("MessageScreen", "messages")).size() == 2;
            }
        }));
        assertEquals(2, e.get("Alerts", "unreadCount"));
        // The fourth main menu item opens the inbox, and FIRE opens the first message as a dialog.
        perform(e.field(((Object[]) e.get("Alerts", "menuItems"))[3], "selectCommand"));
        assertTrue(screen("MESSAGE"));
        e.key(FIRE);
        assertTrue(e.waitForDialog("first"));
        // The left soft key answers from the dialog, and the reply reaches erin as message 5. The
        // two left soft presses after it delete the message.
        e.key(LEFT_SOFT);
        e.type("ok!");
        e.key(LEFT_SOFT);
        m = erin.receive(5);
        m.readInt();
        m.readUTF();
        assertEquals("ok!", m.readUTF());
        e.key(LEFT_SOFT);
        e.key(LEFT_SOFT);
        assertEquals(1, ((java.util.Vector) e.get("MessageScreen", "messages")).size());
        // The row went with it: the one left opens the second message.
        assertEquals(1, e.call(e.field(e.get("MainCanvas", "currentScreen"), "list"), "getChildCount"));
        e.key(FIRE);
        assertTrue(e.waitForDialog("second"));
        e.call("Alerts", "dismiss");
        // The second entry of the left soft menu deletes the last message.
        e.key(LEFT_SOFT);
        e.key(DOWN);
        e.key(LEFT_SOFT);
        assertEquals(0, ((java.util.Vector) e.get("MessageScreen", "messages")).size());
    }

    @Test
    public void job5RankingsAndTheWaitingList() throws Exception {
        // These values are set on the server so that each account tops one ranking: erin the first
        // ranking and gina the second, one DOWN away.
        e.server.account("erin").money = 500000;
        e.server.account("gina").exp = 5000;
        e.call("Alerts", "showMainMenu");
        perform(e.field(((Object[]) e.get("Alerts", "menuItems"))[7], "selectCommand"));
        assertTrue(screen("RANKING"));
        e.key(FIRE);
        assertTrue(screen("LISTSCREEN"));
        assertEquals("erin", name(rows()[0]));
        e.call("Alerts", "showMainMenu");
        perform(e.field(((Object[]) e.get("Alerts", "menuItems"))[7], "selectCommand"));
        assertTrue(screen("RANKING"));
        e.key(DOWN);
        e.key(FIRE);
        assertTrue(screen("LISTSCREEN"));
        assertEquals("gina", name(rows()[0]));
        // The waiting list is expected to hold only erin, the one of the other accounts whose
        // client is still open.
        perform(e.get("Alerts", "waitingListCmd"));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return "LISTSCREEN".equals(em.screenId()) && rows().length == 1 && "erin".equals(name(rows()[0]));
            }
        }));
    }

    private static Object leftCommand(int row) throws Exception {
        return e.field(rows()[row], "leftCommand");
    }

    /** A table's invite list: frank, who is offline, is left out, and erin is offered an invite. */
    private static void inviteList() throws Exception {
        // The table's friend list gives its rows cmdInvite as their left command; job6 checks that
        // other ways into the list do not keep it.
        perform(e.get("Alerts", "friendListCmd"));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return "LISTSCREEN".equals(em.screenId()) && rows().length == 1
                        && leftCommand(0) == em.field(em.get("MainCanvas", "currentScreen"), "cmdInvite");
            }
        }));
    }

    /** Both friends are listed, each row offering chat. */
    private static boolean friendList() throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return "LISTSCREEN".equals(em.screenId()) && rows().length == 2
                        && leftCommand(0) == em.field(em.get("MainCanvas", "currentScreen"), "cmdChat");
            }
        });
    }

    @Test
    public void job6ListsAfterATablesInviteList() throws Exception {
        // After each invite list, the list must show its own left command when reached from
        // somewhere else: cmdChat from the main menu, the inbox and a room, and cmdInfo from a
        // ranking.
        inviteList();
        openFriends();
        assertTrue(friendList());
        // The recipients of a message, from the inbox's menu.
        e.call("Alerts", "showMainMenu");
        // erin's message gives the inbox one entry before its menu is used.
        erin.send(5, e.server.account("dave").id, "hi");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((java.util.Vector) em.get("MessageScreen", "messages")).size() == 1;
            }
        }));
        inviteList();
        e.call("Alerts", "showMainMenu");
        perform(e.field(((Object[]) e.get("Alerts", "menuItems"))[3], "selectCommand"));
        assertTrue(screen("MESSAGE"));
        // Three DOWNs in, the inbox's left soft menu opens the recipient list, which must show as
        // the friend list.
        e.key(LEFT_SOFT);
        for (int i = 0; i < 3; i++) {
            e.key(DOWN);
        }
        e.key(LEFT_SOFT);
        assertTrue(friendList());
        inviteList();
        e.call("Alerts", "showMainMenu");
        perform(e.field(((Object[]) e.get("Alerts", "menuItems"))[7], "selectCommand"));
        assertTrue(screen("RANKING"));
        e.key(FIRE);
        assertTrue(screen("LISTSCREEN"));
        assertEquals(e.field(e.get("MainCanvas", "currentScreen"), "cmdInfo"), leftCommand(0));
        // A room's table list: Menu, Chức năng khác, Danh sách bạn.
        inviteList();
        // Game menu entry 3 opens a room and FIRE its table list. From there, the fourth entry of
        // the left soft menu and then its second sub-entry open the friend list.
        LobbyTest.openGame(e, 3);
        e.key(FIRE);
        assertTrue(screen("BOARDLIST"));
        e.key(LEFT_SOFT);
        for (int i = 0; i < 3; i++) {
            e.key(DOWN);
        }
        e.key(LEFT_SOFT);
        e.key(DOWN);
        e.key(LEFT_SOFT);
        assertTrue(friendList());
    }
}
