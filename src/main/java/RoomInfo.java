import java.util.Vector;

/**
 * A player's profile: title is the nick, timestamp the money, status the gender (1 male, 2
 * female, 0 not given), level the birth year, host the address line, address the id number, port
 * the status text, extra the phone and kind the location code (-1 none). message and detail carry
 * the old and new password when active is set.
 */
public final class RoomInfo {
    public int id;
    public String title, name, host, address, port, extra, message, detail;
    public long timestamp;
    public byte status, kind;
    public int level;
    public boolean active;
    /** The per-game statistics rows (RankEntry). */
    public Vector items;
}
