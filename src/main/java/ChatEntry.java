/**
 * One chat message: who sent it and its lines.
 */
public final class ChatEntry {
    public String name;
    public String[] lines;

    public ChatEntry(String name, String[] lines) {
        this.name = name;
        this.lines = lines;
    }
}
