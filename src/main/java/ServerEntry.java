/**
 * A game server of the list: the name shown, and the host and port to connect to.
 */
public final class ServerEntry {
    public String name;
    public String host;
    public int port;

    public ServerEntry(String host, int port, String name) {
        this.host = host;
        this.port = port;
        this.name = name;
    }
}
