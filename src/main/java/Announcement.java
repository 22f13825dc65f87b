/**
 * A message in the inbox: id is the sender's id, title the sender's name.
 */
public final class Announcement {
    public int id;
    public String title, message;
    public boolean read;
}
