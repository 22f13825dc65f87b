/*
 * Drives the Co Tuong table of the running program from JUnit. dave plays on the emulated client
 * and erin is a TestClient that speaks the server protocol directly. The three jobs run in name
 * order and share the static emulator, erin and dave's server account, so job2 and job3 depend on
 * the game job1 starts and on the money each game moves. Helpers reach the table by reflection on
 * MainCanvas.currentScreen and wait by polling Emulator.waitFor. Assertions read the
 * StandInServer's own state to confirm what the client sent. CoVuaTest reuses seat, readyAndStart,
 * fireAt, table and playing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Co Tuong against the stand-in: getting ready below and at the stake; moves by the rules with
 * the clocks, a draw offer refused and one taken, a game given up; then the table's own commands.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CoTuongTest {

    /**
     * Key codes as handleKey receives them through Emulator.key; the soft key is pressed below as
     * -6 without a name.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    private static Emulator e;
    private static TestClient erin;
    /**
     * dave's account on the server side, read directly for its table, seat readiness, clocks and
     * money rather than through the client.
     */
    private static StandInServer.Account dave;

    /**
     * Reads a field of whatever screen MainCanvas shows, so it means the table only while the
     * table screen is current.
     */
    static Object table(Emulator e, String field) throws Exception {
        return e.field(e.get("MainCanvas", "currentScreen"), field);
    }

    static void perform(Emulator e, Object command) throws Exception {
        // A String names a command field of the table screen; anything else is taken as the
        // command object itself, as with Alerts.emotionCmd.
        Object c = command instanceof String ? table(e, (String) command) : command;
        // The cast to Object passes the array as one argument, so call looks for a one-parameter
        // perform; without it varargs would spread {c, null} into two arguments.
        e.call(c, "perform", (Object) new Object[] {c, null});
    }

    static boolean playing(Emulator e, final boolean playing) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // Boolean.valueOf(playing).equals never matches a null field, so the wait keeps
                // polling until the table has set it.
                return Boolean.valueOf(playing).equals(table(em, "playing"));
            }
        });
    }

    /** Takes the cursor to a cell of the board, turned round for the second side, and fires on one's move. */
    static void fireAt(Emulator e, int cell) throws Exception {
        // Waits until it is dave's move and the centre key is bound to moveCommand, so the FIRE
        // below picks or drops a piece; the assert fails after the ten-second poll.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Boolean.TRUE.equals(em.call(em.get("MainCanvas", "currentScreen"), "myMove"))
                        && table(em, "centerCommand") == table(em, "moveCommand");
            }
        }));
        int cursor = (Integer) table(e, "cursor");
        int columns = (Integer) e.field(table(e, "board"), "columns");
        // Rows count with the board turned round: a target row above the cursor's row takes UP
        // presses. With 9 columns, cursor 4 and cell 20, rows is 2 - 0 = 2, so UP is pressed
        // twice.
        for (int rows = cell / columns - cursor / columns; rows != 0; rows -= Integer.signum(rows)) {
            e.key(rows > 0 ? UP : DOWN);
        }
        // Columns are turned round the same way; in that example steps is 20 % 9 - 4 % 9 = 2 - 4 =
        // -2, so RIGHT is pressed twice before FIRE.
        for (int steps = cell % columns - cursor % columns; steps != 0; steps -= Integer.signum(steps)) {
            e.key(steps > 0 ? LEFT : RIGHT);
        }
        e.key(FIRE);
    }

    static boolean bubble(Emulator e, final String text) throws Exception {
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Vector alerts = (Vector) em.get("Alert", "alerts");
                for (int i = 0; i < alerts.size(); i++) {
                    // A bubble keeps its text wrapped into lines, so the lines are joined and
                    // spaces are dropped on both sides; the message then matches however the wrap
                    // split it.
                    String shown = String.join("", (String[]) em.field(alerts.elementAt(i), "lines"));
                    if (text.replace(" ", "").equals(shown.replace(" ", ""))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Dave gets ready and erin, the host, starts. */
    static void readyAndStart(Emulator e, final StandInServer.Account dave, TestClient erin) throws Exception {
        perform(e, "readyCommand");
        // Waiting for the server's ready flag on dave's seat makes sure his ready has arrived
        // before erin's message 20 asks to start.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.ready[em.server.seatOf(dave.table, dave)];
            }
        }));
        erin.send(20, (byte) 1, (byte) 1);
        assertTrue(playing(e, true));
    }

    private static void stake(final int stake) throws Exception {
        // Only the host's message 19 changes the stake; the wait ends when the client's bet field
        // shows the same amount.
        erin.send(19, (byte) 1, (byte) 1, stake);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return Integer.valueOf(stake).equals(table(em, "bet"));
            }
        }));
    }

    private static void setText(String text) throws Exception {
        // Fills the text field of the dialog that is open, the chat, stake or password input
        // opened just before.
        e.call(e.field(e.get("Screen", "activeDialog"), "field"), "setText", text);
    }

    /** Dave logs in and sits at erin's table of the game, whose entry of the game menu is given. */
    static TestClient seat(Emulator e, int game, int menuEntry) throws Exception {
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        TestClient erin = new TestClient(e.server, "erin", "pw");
        // Waiting for erin's reply to message 8 before dave opens the game means her table exists
        // when he joins table 0.
        erin.send(61, (byte) game);
        erin.send(8, (byte) 1, (byte) 1, "");
        erin.receive(8);
        LobbyTest.openGame(e, menuEntry);
        LobbyTest.joinTable(e, 0);
        assertTrue(LobbyTest.table(e, "CoTuongTable"));
        return erin;
    }

    @Test
    public void job1ReadyAndStart() throws Exception {
        e = Emulator.start();
        erin = seat(e, 5, 6);
        dave = e.server.account("dave");
        // 200000 is more than dave holds, since his money is still 100000 after the draw below.
        // The ready is refused and his seat stays unready until a stake of 1000 lets the game
        // start.
        stake(200000);
        perform(e, "readyCommand");
        assertTrue(e.waitForDialog(e.text("youCantReadyLessMoney")));
        e.call("Alerts", "dismiss");
        assertEquals(false, dave.table.ready[e.server.seatOf(dave.table, dave)]);
        stake(1000);
        readyAndStart(e, dave, erin);
    }

    @Test
    public void job2MovesDrawAndResign() throws Exception {
        // A pause of more than a second before erin's move lets her clock fall, as the check for
        // less than 600 below expects.
        Thread.sleep(1100);
        erin.send(21, (byte) 1, (byte) 1, (byte) 64, (byte) 67); // the cannon to the middle file
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // The move has landed once cell 67 of the client's board holds 6.
                return ((byte[]) em.field(table(em, "board"), "cells"))[67] == 6;
            }
        }));
        int erinsClock = (Integer) e.field(e.call(e.get("MainCanvas", "currentScreen"), "findPlayer", e.server.account("erin").id), "clock");
        assertTrue(erinsClock < 600);

        fireAt(e, 0); // the chariot cannot pass its own soldier
        fireAt(e, 45);
        assertTrue(e.waitForDialog(e.text("noTrue")));
        e.call("Alerts", "dismiss");
        fireAt(e, 1); // the horse
        fireAt(e, 20);
        DataInputStream move = erin.receive(21);
        move.skipBytes(11); // erin's own move comes back first
        // dave's move is laid out as a short, the mover's id, then the from and to cells, here 1
        // and 20.
        move = erin.receive(21);
        move.readShort();
        assertEquals(dave.id, move.readInt());
        assertEquals(1, move.readByte());
        assertEquals(20, move.readByte());

        perform(e, "drawCommand");
        erin.receive(24);
        // erin answers the offer with 26, which the client shows as the oppNotAgree bubble. She
        // then sends her own 24, which opens the oppWantDraw dialog.
        erin.send(26, (byte) 1, (byte) 1);
        assertTrue(bubble(e, e.text("oppNotAgree")));
        erin.send(24, (byte) 1, (byte) 1);
        assertTrue(e.waitForDialog(e.text("oppWantDraw")));
        perform(e, "acceptDrawCommand");
        assertTrue(!e.text("oppWantDraw").equals(e.dialogText())); // the answer closes the offer
        assertTrue(playing(e, false));
        DataInputStream end = erin.receive(27);
        end.skipBytes(6);
        // After six skipped bytes the end message gives a result byte that is 0 for the draw, and
        // no money moves.
        assertEquals(0, end.readByte());
        assertEquals(100000, dave.money);

        readyAndStart(e, dave, erin);
        perform(e, "resignCommand");
        end = erin.receive(27);
        end.skipBytes(6);
        end.readByte();
        end.readInt();
        assertEquals(1000, end.readInt()); // erin, the first seated, wins the stake
        // 100000 - 1000 stake = 99000 on the server; the wait below checks that the client's
        // current player shows the same amount once it updates.
        assertEquals(99000, dave.money);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Long) em.call(em.get("Alerts", "currentPlayer"), "getMoney")).longValue() == 99000;
            }
        }));

        readyAndStart(e, dave, erin); // dave's clock runs out after erin's move
        // The server clock for dave's seat is cut to 300 before erin moves. The game then ends
        // with no key pressed, and he loses another stake: 99000 - 1000 = 98000.
        dave.table.clocks[e.server.seatOf(dave.table, dave)] = 300;
        erin.send(21, (byte) 1, (byte) 1, (byte) 64, (byte) 67);
        assertTrue(playing(e, false));
        assertEquals(98000, dave.money);
    }

    @Test
    public void job3TableCommands() throws Exception {
        // Chat runs both ways as message 9. erin's text shows as a bubble, while dave's typed line
        // and his emotion reach erin as a UTF string after six skipped bytes.
        erin.send(9, (byte) 1, (byte) 1, "hello");
        assertTrue(bubble(e, "hello"));
        perform(e, "chatCommand");
        setText("hi there");
        perform(e, "chatOkCommand");
        DataInputStream chat = erin.receive(9);
        chat.skipBytes(6);
        assertEquals("hi there", chat.readUTF());
        perform(e, e.get("Alerts", "emotionCmd"));
        e.key(FIRE);
        BaiCaoTest.say(e);
        chat = erin.receive(9);
        chat.skipBytes(6);
        assertEquals(":)", chat.readUTF());

        perform(e, "profileCommand");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object d = em.get("Screen", "activeDialog");
                return d != null && "PlayerInfoScreen".equals(d.getClass().getName());
            }
        }));
        e.call("Alerts", "dismiss");
        perform(e, "giftCommand");
        assertTrue(e.waitForScreen("QUATANG"));
        Thread.sleep(200);
        e.key(FIRE);
        Thread.sleep(200);
        // After FIRE and the -6 key on QUATANG, erin's server account is expected to hold one
        // item.
        e.key(-6);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.server.account("erin").items.size() == 1;
            }
        }));

        // erin leaves and dave becomes the host: stake, password, then erin comes back and is sent away
        erin.send(15, (byte) 1, (byte) 1);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // The table stays on screen after erin leaves, and the host commands below need
                // dave's id as its owner.
                return LobbyTest.table(em, "CoTuongTable") && Integer.valueOf(dave.id).equals(table(em, "owner"));
            }
        }));
        // Each host command opens an input that setText fills before the OK command. The waits
        // read the server table until the stake 2000 and the password pw1 arrive.
        perform(e, "stakeCommand");
        setText("2000");
        perform(e, "stakeOkCommand");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return dave.table.stake == 2000;
            }
        }));
        perform(e, "passwordCommand");
        setText("pw1");
        perform(e, "passwordOkCommand");
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return "pw1".equals(dave.table.password);
            }
        }));
        erin.send(8, (byte) 1, (byte) 1, "pw1");
        erin.receive(8);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                // erin is kicked only once opponentOf finds her at the table; message 11 then
                // carries a short followed by her id.
                return em.call(em.get("MainCanvas", "currentScreen"), "opponentOf", dave.id) != null;
            }
        }));
        perform(e, "kickCommand");
        DataInputStream kicked = erin.receive(11);
        kicked.readShort();
        assertEquals(e.server.account("erin").id, kicked.readInt());

        perform(e, "exitCommand");
        assertTrue(LobbyTest.screen(e, "BOARDLIST"));
        // Leaving returns dave to BOARDLIST and clears his server table; erin's client is closed
        // at the end of the last job.
        assertEquals(null, dave.table);
        erin.close();
    }
}
