/**
 * What a Session hands the server's packets and its connection events to.
 */
public interface Processor {
    void handlePacket(Packet packet);

    /** The connection was lost. */
    void onConnectionLost();

    void refresh();

    /** The connection could not be made. */
    void onConnectFailed();
}
