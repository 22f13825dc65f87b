import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/**
 * Co Vua against the stand-in: the program's player plays black, a move the rules refuse is not
 * sent, and the queen mates in two; the mate ends the game and the stake goes to the winner.
 */
public class CoVuaTest {

    @Test
    public void job2PlayToMate() throws Exception {
        Emulator e = Emulator.start();
        TestClient erin = CoTuongTest.seat(e, 9, 8);
        StandInServer.Account dave = e.server.account("dave");
        CoTuongTest.readyAndStart(e, dave, erin);

        erin.send(21, (byte) 1, (byte) 1, (byte) 53, (byte) 45); // f3
        CoTuongTest.fireAt(e, 5); // the bishop cannot pass its own pawn
        CoTuongTest.fireAt(e, 26);
        assertTrue(e.waitForDialog(e.text("noTrue")));
        e.call("Alerts", "dismiss");
        CoTuongTest.fireAt(e, 12); // e5
        CoTuongTest.fireAt(e, 28);
        DataInputStream move;
        do {
            move = erin.receive(21);
            move.readShort();
        } while (move.readInt() != dave.id);
        erin.send(21, (byte) 1, (byte) 1, (byte) 54, (byte) 38); // g4
        CoTuongTest.fireAt(e, 3); // the queen to h4: mate
        CoTuongTest.fireAt(e, 39);
        DataInputStream mate = erin.receive(22);
        mate.readShort();
        assertEquals(dave.id, mate.readInt());
        assertTrue(CoTuongTest.playing(e, false));
        assertEquals(-2, ((byte[]) e.field(CoTuongTest.table(e, "board"), "cells"))[39]);
        synchronized (e.server) { // the stand-in settles the stake after it sends the mate
            assertEquals(101000, dave.money);
        }
        erin.close();
    }
}
