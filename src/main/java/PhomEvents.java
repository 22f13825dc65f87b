/*
 * Applies incoming game events to the current table and the local player: starting a round from a
 * roster, marking the seat that moves next, and restarting a game on the same table. The instance
 * methods cast Alerts.currentTable to PhomGame, so it must hold one when they run.
 */
import java.util.Vector;

public final class PhomEvents {

	/**
	 * Marks the given seat ready. Copies the roster money of the local player's seat into
	 * currentPlayer. Every element must be a Player.
	 */
	public static void syncRoster(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
		Alerts.startPhom(roomId, tableId, ownerId, stake, players);

		for (int index = 0; index < players.size(); index++) {
			Player player;
			// The owner's seat is marked ready; Alerts.currentPlayer must be set, since its id is
			// read for every player.
			if ((player = (Player) players.elementAt(index)).id == ownerId) {
				player.ready = true;
			}
			if (player.id == Alerts.currentPlayer.id) {
				Alerts.currentPlayer.setMoney(player.getMoney());
			}
		}
	}

	public final void applyMoveFlags(int seat, int flags) {
		((PhomGame) Alerts.currentTable).onNextTurn(seat, flags);

		PhomGame game = (PhomGame) Alerts.currentTable;
		// Every readiness flag is cleared, the local player's too, before the moving seat gets
		// state 3.
		for (int index = 0; index < game.players.size(); index++) {
			Player player;
			(player = (Player) game.players.elementAt(index)).ready = false;
		}
		Alerts.currentPlayer.ready = false;

		for (int index = 0; index < ((PhomGame) Alerts.currentTable).players.size(); index++) {
			Player player;
			if ((player = (Player) ((PhomGame) Alerts.currentTable).players.elementAt(index)).id == seat) {
				player.state = 3;
			}
		}
	}

	public final void resumeGame(byte tableId, byte roomId, byte ownerSeat, Vector players,
			int value1, int value2) {
		MainCanvas.getCurrentScreen().closeDialog();
		// The screen stack is emptied unless the Phom game screen is already showing.
		if (MainCanvas.currentScreen != PhomGame.getInstance()) {
			Screen.screenStack.removeAllElements();
		}

		// An event for another table or room stops here, after the dialog has been closed.
		if (((PhomGame) Alerts.currentTable).tableId == tableId
				&& ((PhomGame) Alerts.currentTable).roomId == roomId) {
			for (int index = 0; index < ((PhomGame) Alerts.currentTable).players.size(); index++) {
				Player player;
				(player = (Player) ((PhomGame) Alerts.currentTable).players.elementAt(index)).ready = false;
			}
			((PhomGame) Alerts.currentTable).startGame(ownerSeat, players, value1, value2);
		}
	}
}
