/**
 * One player's line of a game result: the outcome (-1 lost, 0 draw, 1 won), the money change
 * and the total after it, and the level change.
 */
public final class Delta {
    public byte type;
    public int id, amount, total, iconId, levelChanged, levelDelta;
    public String name;
}
