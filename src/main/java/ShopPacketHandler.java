/**
 * The packet listener of Co Vua (game 9): its table speaks as the Co Tuong table does, so the
 * packets go to that listener, which drives the same table screen.
 */
final class ShopPacketHandler implements InputListener {
    public static ShopPacketHandler instance = new ShopPacketHandler();

    public final void onCommand(Packet packet) {
        GamePacketHandler.instance.onCommand(packet);
    }

    public final boolean onKey(byte key) {
        return key == 9;
    }

    public final void onUpdate() {
        Alerts.gameTitle = Strings.get("covua");
        BoardListScreen.listMode = 0;
    }
}
