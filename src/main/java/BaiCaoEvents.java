/*
 * Routes decoded Bai Cao table events to the singleton BaiCaoTable screen or to Alerts. Most
 * methods first use atTable to check that the event's room and table ids match those the singleton
 * holds, and drop the event otherwise. onPlayerJoined, onMoneyChanged, onReadyChanged and onNotice
 * apply without that check. onTableInfo either refreshes the table on screen or opens one through
 * Alerts.startBaiCao.
 */
import java.util.Vector;

/**
 * Hands the Bai Cao table's packets, as BaiCaoPacketHandler read them, to the table screen.
 */
public final class BaiCaoEvents {

    private static boolean atTable(byte roomId, byte tableId) {
        // Reads the singleton at each call, so the comparison uses whatever ids it holds at that
        // moment; both ids must match.
        BaiCaoTable table = BaiCaoTable.getInstance();
        return table.roomId == roomId && table.tableId == tableId;
    }

    public void onTableInfo(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        // Runs before the branch, so a pending progress dialog is dismissed on both paths.
        Alerts.closeProgressDialog();
        // A new host's table refreshes the one shown, so the end of the round left stays in view.
        if (Alerts.currentTable instanceof BaiCaoTable && MainCanvas.isCurrent(Alerts.currentTable) && atTable(roomId, tableId)) {
            BaiCaoTable.getInstance().setTable(roomId, tableId, ownerId, stake, players);
        } else {
            // Taken when another screen is current, the current table is not a BaiCaoTable, or the
            // ids differ.
            Alerts.startBaiCao(roomId, tableId, ownerId, stake, players);
        }
    }

    public void onChat(byte roomId, byte tableId, String text, int senderId) {
        if (atTable(roomId, tableId)) {
            BaiCaoTable.getInstance().showChat(senderId, text);
        }
    }

    public void onPlayerLeft(byte roomId, byte tableId, int playerId) {
        // The user's own departure is handled as being kicked, anyone else's through removePlayer;
        // both need matching ids, so a leave from another table is ignored.
        if (atTable(roomId, tableId) && playerId == Alerts.currentPlayer.id) {
            BaiCaoTable.getInstance().onKicked(playerId);
        } else if (atTable(roomId, tableId)) {
            BaiCaoTable.getInstance().removePlayer(playerId);
        }
    }

    public void onPlayerJoined(byte slot, TablePlayer player) {
        // Packet 12 carries no room or table ids, so the player is seated on the singleton at that
        // slot unchecked.
        BaiCaoTable.getInstance().setPlayerAt(slot, player);
    }

    /** A player's money changed by amount. */
    public void onMoneyChanged(int playerId, int amount) {
        // Applied by player id to the singleton's player list, with no table check.
        TablePlayer.addMoney(BaiCaoTable.getInstance().players, playerId, amount);
    }

    public void onReadyChanged(int playerId, boolean ready) {
        // Only the user's own change closes the dialog; every change, own or not, then updates the
        // seat.
        if (playerId == Alerts.currentPlayer.id) {
            Alerts.closeProgressDialog();
        }
        BaiCaoTable.getInstance().setPlayerReady(playerId, ready);
    }

    public void onCardsDealt(byte roomId, byte tableId, byte countdown, Vector cards) {
        if (atTable(roomId, tableId)) {
            Alerts.closeProgressDialog();
            BaiCaoTable.getInstance().startRound(cards, countdown);
        }
    }

    public void onCardsShown(byte roomId, byte tableId, int playerId, Vector cards) {
        if (atTable(roomId, tableId)) {
            BaiCaoTable.getInstance().setPlayerHand(playerId, cards);
        }
    }

    public void onBet(byte roomId, byte tableId, int playerId, int amount) {
        if (atTable(roomId, tableId)) {
            BaiCaoTable.getInstance().setPlayerBet(playerId, amount);
        }
    }

    public void onResults(byte roomId, byte tableId, byte count, int[][] results) {
        if (atTable(roomId, tableId)) {
            BaiCaoTable.getInstance().loadSettledHands(count, results);
            BaiCaoTable.getInstance().clearReady(); // a new round asks each to get ready again
        }
    }

    public void onTableMessage(byte roomId, byte tableId, int playerId, int amount, String text) {
        if (atTable(roomId, tableId)) {
            BaiCaoTable.getInstance().showSeatText(playerId, text);
        }
    }

    public void onRoundResults(byte roomId, byte tableId, byte round, byte count, int[][] results) {
        if (atTable(roomId, tableId)) {
            BaiCaoTable.getInstance().loadHands(round, count, results);
        }
    }

    public void onStakeChanged(byte roomId, byte tableId, int playerId, int stake) {
        if (atTable(roomId, tableId)) {
            // Argument order differs from this method's: stake is passed before playerId.
            BaiCaoTable.getInstance().setBetAmount(stake, playerId);
        }
    }

    public void onNotice(int playerId, String text) {
        // Notices reuse the chat display and skip the table check.
        BaiCaoTable.getInstance().showChat(playerId, text);
    }
}
