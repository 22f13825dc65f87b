import java.util.Vector;

public final class GameSyncUtil {

	/**
	 * Marks the given seat ready. Copies the roster money of the local player's seat into
	 * currentPlayer. Every element must be a TablePlayer.
	 */
	public static void syncRoster(byte major, byte minor, int seat, int extra, Vector players) {
		Alerts.updateTable(major, minor, seat, extra, players);

		for (int index = 0; index < players.size(); index++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(index)).seat == seat) {
				player.ready = true;
			}
			if (player.seat == Alerts.currentPlayer.seat) {
				Alerts.currentPlayer.setMoney(player.getMoney());
			}
		}
	}

	/**
	 * Clears ready on every player and on the local player first, then sets state 3 on the moving
	 * seat.
	 */
	public final void applyMoveFlags(int seat, int flags) {
		((PhomGame) Alerts.currentGame).setTurnSeat(seat);
		((PhomGame) Alerts.currentGame).setFlags(flags);

		PhomGame game = (PhomGame) Alerts.currentGame;
		for (int index = 0; index < game.players.size(); index++) {
			TablePlayer player;
			(player = (TablePlayer) game.players.elementAt(index)).ready = false;
		}
		Alerts.currentPlayer.ready = false;

		for (int index = 0; index < ((PhomGame) Alerts.currentGame).players.size(); index++) {
			TablePlayer player;
			if ((player = (TablePlayer) ((PhomGame) Alerts.currentGame).players.elementAt(index)).seat == seat) {
				player.state = 3;
			}
		}
	}

	public final void resumeGame(byte tableId, byte gameId, byte ownerSeat, Vector players,
			int value1, int value2) {
		((GameScreen) Display2.getActiveScreen()).dismissPopup();
		// The return screen is cleared only when the Phom game is not the current screen.
		if (Display2.currentScreen != PhomGame.getInstance()) {
			GameScreen.setReturnScreen((GameScreen) null);
		}

		// The restart happens only for the current table and game ids; otherwise only the popup is
		// dismissed.
		if (((PhomGame) Alerts.currentGame).tableId == tableId
				&& ((PhomGame) Alerts.currentGame).gameId == gameId) {
			for (int index = 0; index < ((PhomGame) Alerts.currentGame).players.size(); index++) {
				TablePlayer player;
				(player = (TablePlayer) ((PhomGame) Alerts.currentGame).players.elementAt(index)).ready = false;
			}
			((PhomGame) Alerts.currentGame).startGame(ownerSeat, players, value1, value2);
		}
	}
}
