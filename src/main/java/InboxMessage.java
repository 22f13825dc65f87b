/**
 * A message in the inbox: id is the sender's id, title the sender's name.
 */
public final class InboxMessage {
    public int senderId;
    public String senderName, text;
    public boolean read;
}
