/**
 * Asks for the profile of one player of the table.
 */
final class ProfileAction implements ActionListener {
    private final Player player;

    ProfileAction(TableScreen screen, TablePlayer player) {
        this.player = player;
    }

    ProfileAction(Player player) {
        this.player = player;
    }

    public final void onAction(Object event) {
        Alerts.showWaiting();
        Network.requestProfile(player.id);
        PlayerInfoScreen.avatarId = player.avatarIndex;
    }
}
