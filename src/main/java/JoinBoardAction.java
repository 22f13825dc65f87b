/**
 * Joins the table named in an invitation. Only if some entry in ServerMessageHandler.games matches
 * gameId does it leave the current session, enter that game, show a progress message and ask
 * Network to join the room and table with the password. Otherwise it shows the cannot-invite
 * alert.
 */
final class JoinBoardAction implements ActionListener {

  private final byte gameId;

  private final byte roomId;

  private final byte tableId;

  private final String password;

  JoinBoardAction(ServerMessageHandler x, byte gameId, byte roomId, byte tableId, String password) {
    this.gameId = gameId;
    this.roomId = roomId;
    this.tableId = tableId;
    this.password = password;
  }

  public final void onAction(Object action) {
    // join only if one of the listed rooms matches the invitation
    for (int i = 0; i < ServerMessageHandler.games.size(); i++) {
      if (((GameEntry) ServerMessageHandler.games.elementAt(i)).matches(gameId)) {
        GameSession.leave();
        ServerMessageHandler.enterGame(gameId, false);
        Alerts.showProgress(Strings.get("joinBoard"), true);
        Network.joinTable(roomId, tableId, password);
        return;
      }
    }

    Alerts.showAlert(Strings.get("cannotInvite"));
  }
}
