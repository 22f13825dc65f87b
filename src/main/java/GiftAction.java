/**
 * Opens the gift shop with one player of the table as the receiver; going back returns to the table.
 */
final class GiftAction implements ActionListener {
    private final byte room, table;
    private final Player player;

    GiftAction(BaiCaoTable screen, TablePlayer player) {
        this(screen.roomId, screen.tableId, player);
    }

    GiftAction(TableScreen screen, TablePlayer player) {
        this(screen.roomId, screen.tableId, player);
    }

    GiftAction(byte room, byte table, Player player) {
        this.room = room;
        this.table = table;
        this.player = player;
    }

    public final void onAction(Object event) {
        Screen.screenStack.push(MainCanvas.getCurrentScreen());
        Alerts.showProgress(Strings.get("pleaseWait"), true);
        ShopScreen.giftPlayerId = player.id;
        ShopScreen.giftRoomId = room;
        ShopScreen.giftTableId = table;
        Network.requestShopPage(8, (byte) 0, (byte) 0, (byte) 0);
    }
}
