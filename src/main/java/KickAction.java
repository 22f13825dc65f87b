/**
 * Asks the server to send one player away from the table.
 */
final class KickAction implements ActionListener {
    private final byte room, table;
    private final Player player;

    KickAction(BaiCaoTable screen, GameRecord player) {
        this(screen.roomId, screen.tableIndex, player);
    }

    KickAction(TableScreen screen, GameRecord player) {
        this(screen.tableId, screen.roomId, player);
    }

    private KickAction(byte room, byte table, Player player) {
        this.room = room;
        this.table = table;
        this.player = player;
    }

    public final void onAction(Object event) {
        Network.kickPlayer(room, table, player.seat);
    }
}
