public final class RequestSender {
    private static RequestSender instance = null;

    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    /**
     * Sends packet type 24 with room, table and flag in that order. The packet is closed once
     * sent.
     */
    public static void sendRequest(byte roomId, byte tableId, boolean enabled) {
        Packet packet;
        (packet = new Packet(24)).writeByte2(roomId);
        packet.writeByte2(tableId);
        packet.writeBoolean2(enabled);
        NetManager.session.send(packet);
        packet.close();
    }

}
