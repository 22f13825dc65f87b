/**
 * Asks the server to send one player away from the Phom table.
 */
final class KickTarget implements ActionListener {
    private final PhomGame game;
    private final Player player;

    KickTarget(PhomGame game, Player player) {
        this.game = game;
        this.player = player;
    }

    public final void onAction(Object event) {
        Network.kickPlayer(game.roomId, game.tableId, player.id);
    }
}
