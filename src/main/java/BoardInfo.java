/**
 * A room of a game: its id, the index of its picture, and its position in the room grid.
 */
public final class BoardInfo {
    public byte id, level, x, y;
}
