import java.util.Vector;

/**
 * The Co Tuong table's events from CoTuongPacketHandler, handed to the table screen.
 */
public final class CoTuongEvents {

    /** The table and its seats (8): the table opens, and the local player's money follows it. */
    public static void updateRoster(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        Alerts.closeProgressDialog();
        Alerts.startCoTuong(roomId, tableId, ownerId, stake, players);
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            if (player.id == Alerts.currentPlayer.id) {
                Alerts.currentPlayer.setMoney(player.getMoney());
            }
        }
    }

    /** A game starts (20): the first seat to move and each side's clock in seconds. */
    public static void updateTurn(byte tableId, byte roomId, int firstSeat, int count, int clock, int limit) {
        CoTuongTable game = CoTuongTable.getInstance();
        if (game.tableId == tableId && game.roomId == roomId) {
            game.startGame(firstSeat, clock);
        }
    }

    /** The result lines: names and pictures come from the table's seats. */
    public static void updateResults(Vector deltas) {
        CoTuongTable game = CoTuongTable.getInstance();
        for (int i = 0; i < deltas.size(); i++) {
            Delta delta = (Delta) deltas.elementAt(i);
            Player player = game.findPlayer(delta.id);
            if (player != null) {
                delta.name = player.name;
                delta.iconId = player.avatarIndex;
                player.setMoney(delta.total);
            }
            if (delta.id == Alerts.currentPlayer.id) {
                Alerts.currentPlayer.setMoney(delta.total);
            }
        }
        Alerts.showResultList(deltas);
    }
}
