/**
 * The game being played.
 */
public final class GameSession {

    /** Leaves the table and the game before another is joined. */
    public static void leave() {
        Alerts.currentTable = null;
        PacketHandler.gameListener = null;
    }
}
