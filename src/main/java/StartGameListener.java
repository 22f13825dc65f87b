/**
 * Clears the selection and requests a game of type 1.
 */
final class StartGameListener implements ActionListener {

    private final Player2 game;

    StartGameListener(Player2 game) {
        this.game = game;
    }

    public final void onAction(Object event) {
        this.game.pageIndex = 0;
        this.game.selectedIndex = 0;
        // Scroll and selection are reset before the request so the new list starts at the top.
        // Type 1 is recorded as the requested type.
        Network.openShop(1, Player2.getSortMode(), Player2.storeType);
        this.game.locationId = 1;
    }
}
