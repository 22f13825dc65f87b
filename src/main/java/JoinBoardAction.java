final class JoinBoardAction implements ActionListener {

  private final byte roomId;

  private final byte tableId;

  private final byte seat;

  private final String inviter;

  JoinBoardAction(ServerMessageHandler x, byte roomId, byte tableId, byte seat, String inviter) {
    this.roomId = roomId;
    this.tableId = tableId;
    this.seat = seat;
    this.inviter = inviter;
  }

  public final void onAction(Object action) {
    // join only if one of the listed rooms matches the invitation
    for (int i = 0; i < ServerMessageHandler.games.size(); i++) {
      if (((GameEntry) ServerMessageHandler.games.elementAt(i)).matches(roomId)) {
        // The current session is left before the room is selected and the table and seat are
        // joined.
        GameSession.leave();
        ServerMessageHandler.enterGame(roomId, false);
        Alerts.showProgress(Strings.get("joinBoard"), true);
        Network.joinTable(tableId, seat, inviter);
        return;
      }
    }

    // No listed room matched roomId.
    Alerts.showAlert(Strings.get("cannotInvite"));
  }
}
