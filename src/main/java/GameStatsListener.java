/**
 * A game row of the profile: asks for the player's statistics in that game.
 */
final class GameStatsListener implements ActionListener {
    private final ProfileScreen screen;
    private final byte gameType;

    GameStatsListener(ProfileScreen screen, ToggleItem row, byte gameType) {
        this.screen = screen;
        this.gameType = gameType;
    }

    public final void onAction(Object event) {
        Alerts.showWaiting(true);
        Network.requestGameStats(ProfileScreen.getProfile(screen).id, gameType);
    }
}
