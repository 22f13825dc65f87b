import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A round of Xi Zach against the stand-in: the program's player gets ready, the host deals, the
 * player turns the cards up, hits and stands, the host checks the player and settles; then a bet
 * above one's money, being sent away, and leaving.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XiZachTest {

    private static Emulator e;
    private static TestClient erin;
    private static StandInServer.Account dave;

    private static void perform(String command) throws Exception {
        Object c = e.field(e.get("MainCanvas", "currentScreen"), command);
        e.call(c, "perform", (Object) new Object[] {c, null});
    }

    private static Object table(String field) throws Exception {
        return e.field(e.get("MainCanvas", "currentScreen"), field);
    }

    /** The program's own hand, once no card is flying. */
    private static Vector hand() throws Exception {
        Vector seats = (Vector) table("seats");
        for (int i = 0; i < seats.size(); i++) {
            if (((Integer) e.field(seats.elementAt(i), "id")).intValue() == dave.id) {
                return (Vector) e.field(seats.elementAt(i), "hand");
            }
        }
        return null;
    }

    @Test
    public void job1ReadyAndDeal() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        erin = new TestClient(e.server, "erin", "pw");
        erin.send(61, (byte) 2);
        erin.send(8, (byte) 1, (byte) 1, "");
        erin.receive(8);
        LobbyTest.openGame(e, 3);
        LobbyTest.joinTable(e, 0);
        assertTrue(LobbyTest.table(e, "TableScreen"));
        dave = e.server.account("dave");
        // The table paints the whole screen: no title bar hides a seat at its top.
        int width = (Integer) e.get("MainCanvas", "width");
        assertTrue((e.frame()[2 * width + width / 2] & 0xffffff) != ((Integer) e.get("Theme", "colorMaroon")).intValue());

        dave.money = 10;
        perform("readyButton");
        assertTrue(e.waitForDialog("You need more money than the stake to get ready."));
        e.call("Alerts", "dismiss");
        dave.money = 100000;
        perform("readyButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.ready[em.server.seatOf(dave.table, dave)];
            }
        }));
        erin.send(20, (byte) 1, (byte) 1);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(table("isDealing")) && ((Integer) table("nextSeatId")).intValue() == dave.id;
            }
        }));
    }

    private static boolean back(final Object table) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.get("MainCanvas", "currentScreen") == table;
            }
        });
    }

    @Test
    public void job1SettingsAndMessagesGoBackToTheTable() throws Exception {
        Object table = e.get("MainCanvas", "currentScreen");
        Object settings = e.get("Alerts", "settingsCmd");
        e.call(settings, "perform", (Object) new Object[] {settings, null});
        assertTrue(LobbyTest.screen(e, "SETTING"));
        e.key(-6);
        assertTrue(back(table));
        e.call("Alerts", "dismiss");
        e.call("Alerts", "showMessageList");
        assertTrue(LobbyTest.screen(e, "MESSAGE"));
        e.key(-7);
        assertTrue(back(table));
    }

    @Test
    public void job2TurnUpHitStandAndSettle() throws Exception {
        perform("turnUpAllButton");
        assertTrue(((Byte) e.field(hand().elementAt(0), "value")).byteValue() != -1);
        perform("hitButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return hand().size() == 3 && ((Byte) table("moveState")).byteValue() == -1;
            }
        }));
        // A tap on the card the hit drew, face up already, leaves it as it is.
        e.call("Alerts", "dismiss");
        Object drawn = hand().elementAt(2);
        e.call(e.get("MainCanvas", "currentScreen"), "onPointerPressed", e.field(drawn, "x"), e.field(drawn, "y"));
        assertEquals(drawn, hand().elementAt(2));
        perform("standButton");
        DataInputStream next = erin.receive(22);
        next.readShort();
        assertEquals(e.server.account("erin").id, next.readInt());

        synchronized (e.server) { // the host is dealt two aces, which beat the player's three cards
            int host = e.server.seatOf(dave.table, e.server.account("erin"));
            dave.table.cards[host][0] = 0;
            dave.table.cards[host][1] = 1;
        }
        erin.send(21, (byte) 1, (byte) 1, (byte) 2, dave.id);
        erin.receive(14);
        erin.send(21, (byte) 1, (byte) 1, (byte) 2, dave.id); // checked again, he is settled once
        erin.send(21, (byte) 1, (byte) 1, (byte) 3);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(table("isRevealing"));
            }
        }));
        Vector seats = (Vector) table("seats");
        for (int i = 0; i < seats.size(); i++) { // each gets ready again for the next round
            assertEquals(Boolean.FALSE, e.field(seats.elementAt(i), "ready"));
        }
        assertEquals(99000, dave.money);
        assertEquals(200000, dave.money + e.server.account("erin").money);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Long) em.call(em.get("Alerts", "currentPlayer"), "getMoney")).longValue() == dave.money;
            }
        }));
        // A gift from erin to one who has left the table is shown for nobody.
        e.call(e.get("MainCanvas", "currentScreen"), "showBoardImage", e.server.account("erin").id, 424242, 1);
        perform("continueButton");
    }

    /** Waits until the table shows this stake at the seat of the player with this id. */
    private static boolean stakeShown(final int id, final long stake) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Vector seats = (Vector) table("seats");
                for (int i = 0; i < seats.size(); i++) {
                    if (((Integer) em.field(seats.elementAt(i), "id")).intValue() == id) {
                        return ((Number) em.field(seats.elementAt(i), "stake")).longValue() == stake;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void job3BetKickAndLeave() throws Exception {
        perform("betButton");
        e.type("1000000");
        perform("okButton");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                String text = em.dialogText();
                return text != null && text.startsWith(em.text("banChiCo"));
            }
        }));
        e.call("Alerts", "dismiss");

        erin.send(11, (byte) 1, (byte) 1, dave.id);
        assertTrue(e.waitForDialog(e.text("youAreKicked")));
        e.key(-5);
        assertTrue(LobbyTest.screen(e, "BOARDLIST"));
        TestClient fred = new TestClient(e.server, "fred", "pw"); // fred sits and bets 5000 meanwhile
        fred.send(61, (byte) 2);
        fred.send(8, (byte) 1, (byte) 1, "");
        fred.send(24, (byte) 1, (byte) 1, 5000);
        fred.receive(24);
        fred.send(16, (byte) 1, (byte) 1, true);
        final StandInServer.Table t = e.server.account("fred").table;
        assertTrue(e.waitFor(new Emulator.Condition() { // fred's ready and erin's start come on two connections
            public boolean holds(Emulator em) throws Exception {
                return t.ready[em.server.seatOf(t, em.server.account("fred"))];
            }
        }));
        erin.send(20, (byte) 1, (byte) 1);
        fred.receive(20);
        Thread.sleep(300);
        e.key(-5);
        assertTrue(LobbyTest.table(e, "TableScreen"));
        // Sat down during the round, one waits: he is dealt no card of fred's hit.
        fred.send(21, (byte) 1, (byte) 1, (byte) 0);
        fred.receive(25);
        fred.send(21, (byte) 1, (byte) 1, (byte) 1);
        assertTrue(e.waitFor(new Emulator.Condition() { // the host ends the round on her turn
            public boolean holds(Emulator em) throws Exception {
                return t.turn == t.host;
            }
        }));
        erin.send(21, (byte) 1, (byte) 1, (byte) 3);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(table("isRevealing"));
            }
        }));
        assertEquals(null, table("movingCard"));
        // Sitting down again, one sees the stake each one seated plays.
        assertTrue(stakeShown(e.server.account("fred").id, 5000));
        // One who sits down next plays the table's stake, as those seated see.
        TestClient gina = new TestClient(e.server, "gina", "pw");
        gina.send(61, (byte) 2);
        gina.send(8, (byte) 1, (byte) 1, "");
        gina.receive(8);
        assertTrue(stakeShown(e.server.account("gina").id, dave.table.stake));
        // The host gone, the table shown is the new host's, with the stakes played.
        erin.close();
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Integer) table("currentSeatId")).intValue() == dave.table.host;
            }
        }));
        assertTrue(stakeShown(e.server.account("fred").id, 5000));
        gina.close();
        fred.close();
        perform("exitBoardButton");
        perform("yesButton");
        assertTrue(LobbyTest.screen(e, "BOARDLIST"));
        assertEquals(null, dave.table);

        // Host of a table of his own, he cannot start while the stakes of those seated pass his money.
        Thread.sleep(300);
        e.key(-4);
        e.key(-5);
        assertTrue(LobbyTest.table(e, "TableScreen"));
        startRefused(e, 2, 2, "seats", "koDuTienCuoc");
    }

    /**
     * Hank sits down at the program's table, which it hosts, stakes 5000 where each stakes his own
     * (Xi Zach, Bai Cao) and gets ready; the host, with 500, is refused the start with the
     * message, and the round does not begin.
     */
    static void startRefused(final Emulator e, int game, int tableId, final String seats, String message) throws Exception {
        final boolean stakes = game == 2 || game == 11;
        TestClient hank = new TestClient(e.server, "hank", "pw");
        hank.send(61, (byte) game);
        hank.send(8, (byte) 1, (byte) tableId, "");
        if (stakes) {
            hank.send(24, (byte) 1, (byte) tableId, 5000);
            hank.receive(24);
        }
        hank.send(16, (byte) 1, (byte) tableId, true);
        assertTrue(e.waitFor(new Emulator.Condition() { // the table shows him ready, at his stake
            public boolean holds(Emulator em) throws Exception {
                Vector players = (Vector) em.field(em.get("MainCanvas", "currentScreen"), seats);
                for (int i = 0; i < players.size(); i++) {
                    Object p = players.elementAt(i);
                    if (p != null && ((Integer) em.field(p, "id")).intValue() == em.server.account("hank").id) {
                        return Boolean.TRUE.equals(em.field(p, "ready"))
                                && (!stakes || ((Number) em.field(p, "stake")).longValue() == 5000);
                    }
                }
                return false;
            }
        }));
        e.call(e.get("Alerts", "currentPlayer"), "setMoney", 500L);
        Object start = e.field(e.get("MainCanvas", "currentScreen"), "startButton");
        e.call(start, "perform", (Object) new Object[] {start, null});
        assertTrue(e.waitForDialog(e.text(message)));
        Thread.sleep(500);
        assertEquals(e.text(message), e.dialogText());
        assertEquals(false, e.server.account("hank").table.playing);
        e.call("Alerts", "dismiss");
        hank.close();
    }
}
