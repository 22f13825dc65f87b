/**
 * What a Session hands the server's packets and its connection events to.
 */
public interface Processor {
    void handlePacket(Packet packet);

    /** The connection was lost. */
    void update();

    void refresh();

    /** The connection could not be made. */
    void reload();
}
