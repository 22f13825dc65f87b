/**
 * A game the server offers.
 */
public final class RoomEntry {
    private final byte gameId;

    public RoomEntry(byte gameId) {
        this.gameId = gameId;
    }

    public boolean matches(byte id) {
        return gameId == id;
    }
}
