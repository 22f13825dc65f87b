/**
 * The packet listener of Co Vua (game 9): its table speaks as the Co Tuong table does, so the
 * packets go to that listener, which drives the same table screen.
 */
final class CoVuaPacketHandler implements GameListener {
    public static CoVuaPacketHandler instance = new CoVuaPacketHandler();

    public final void handlePacket(Packet packet) {
        CoTuongPacketHandler.instance.handlePacket(packet);
    }

    public final boolean handlesGame(byte gameId) {
        return gameId == 9;
    }

    public final void onChosen() {
        Alerts.gameTitle = Strings.get("covua");
        BoardListScreen.listMode = 0;
    }
}
