import java.util.Vector;

/**
 * A player's profile: title is the nick, timestamp the money, status the gender (1 male, 2
 * female, 0 not given), level the birth year, host the address line, address the id number, port
 * the status text, extra the phone and kind the location code (-1 none). message and detail carry
 * the old and new password when active is set.
 */
public final class ProfileInfo {
    public int id;
    public String nick, fullName, address, idNumber, statusText, phone, oldPassword, newPassword;
    public long money;
    public byte gender, location;
    public int birthYear;
    public boolean changesPassword;
    /** The per-game statistics rows (StatEntry). */
    public Vector stats;
}
