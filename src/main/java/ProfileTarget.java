/**
 * Asks for the profile of one player of the Phom table.
 */
final class ProfileTarget implements ActionListener {
    private final ProfileAction profile;

    ProfileTarget(PhomGame game, Player player) {
        profile = new ProfileAction(player);
    }

    public final void onAction(Object event) {
        profile.onAction(event);
    }
}
