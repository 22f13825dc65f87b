/**
 * Requests the chosen game type once a gender has been selected.
 */
final class GenderSelectListener implements ActionListener {

    private final OptionEntry entry;

    private final Player2 game;

    GenderSelectListener(Player2 game, OptionEntry entry) {
        this.game = game;
        this.entry = entry;
    }

    public final void onAction(Object event) {
        // Sort mode 0 blocks the request and prompts for a gender.
        if (Player2.getSortMode() == 0) {
            Alerts.showAlert(Strings.get("selectGender"));
        } else {
            this.game.pageIndex = 0;
            this.game.selectedIndex = 0;
            Network.openShop(this.entry.id, Player2.getSortMode(), Player2.storeType);
            // The entry id is both sent and recorded as the requested type.
            this.game.locationId = this.entry.id;
        }
    }
}
