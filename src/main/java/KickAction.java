/**
 * Asks the server to send one player away from the table.
 */
final class KickAction implements ActionListener {
    private final byte room, table;
    private final Player player;

    KickAction(BaiCaoTable screen, TablePlayer player) {
        this(screen.roomId, screen.tableId, player);
    }

    KickAction(TableScreen screen, TablePlayer player) {
        this(screen.roomId, screen.tableId, player);
    }

    /**
     * Both public constructors come here, taking the room and table from whichever table screen
     * holds the player.
     */
    private KickAction(byte room, byte table, Player player) {
        this.room = room;
        this.table = table;
        this.player = player;
    }

    /**
     * The player's id is read when the action runs, not when it was made.
     */
    public final void onAction(Object event) {
        Network.kickPlayer(room, table, player.id);
    }
}
