/**
 * The Bai Cao table's info entry for one player: asks for that player's profile.
 */
final class TableProfileAction implements ActionListener {
    private final ProfileAction profile;

    TableProfileAction(BaiCaoTable screen, TablePlayer player) {
        profile = new ProfileAction(player);
    }

    public final void onAction(Object event) {
        profile.onAction(event);
    }
}
