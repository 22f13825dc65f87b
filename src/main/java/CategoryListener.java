/**
 * Requests the chosen game type once a gender has been selected.
 */
final class CategoryListener implements ActionListener {

    private final ShopCategory entry;

    private final AvatarStoreScreen game;

    CategoryListener(AvatarStoreScreen game, ShopCategory entry) {
        this.game = game;
        this.entry = entry;
    }

    public final void onAction(Object event) {
        // Sort mode 0 blocks the request and prompts for a gender.
        if (AvatarStoreScreen.getGender() == 0) {
            Alerts.showAlert(Strings.get("selectGender"));
        } else {
            this.game.pageIndex = 0;
            this.game.selectedIndex = 0;
            Network.openShop(this.entry.id, AvatarStoreScreen.getGender(), AvatarStoreScreen.storeType);
            // The entry id is both sent and recorded as the requested type.
            this.game.categoryId = this.entry.id;
        }
    }
}
