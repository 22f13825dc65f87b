/**
 * A table in a room: its id, its player count, whether it asks for a password, and its stake.
 */
public final class BoardEntry {
    public byte id, playerCount;
    public boolean hasPassword;
    public int stake;
}
