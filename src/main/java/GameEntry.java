/**
 * A game the server offers.
 */
public final class GameEntry {
    private final byte gameId;

    public GameEntry(byte gameId) {
        this.gameId = gameId;
    }

    public boolean matches(byte id) {
        return gameId == id;
    }
}
