/**
 * The packet listener of a game: the one that handles the game chosen takes the packets that the
 * lobby and the table of that game get.
 */
public interface GameListener {
    public void handlePacket(Packet packet);

    public boolean handlesGame(byte gameId);

    /** The game was chosen: its lobby is set up. */
    public void onChosen();
}
