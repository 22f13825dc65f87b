/**
 * The back entry of the avatar store's categories: clears the selection and asks for category 1.
 */
final class ShopBackListener implements ActionListener {

    private final AvatarStoreScreen store;

    ShopBackListener(AvatarStoreScreen store) {
        this.store = store;
    }

    public final void onAction(Object event) {
        this.store.pageIndex = 0;
        this.store.selectedIndex = 0;
        // Scroll and selection are reset before the request so the new list starts at the top.
        // Category 1 is recorded as the one asked for.
        Network.openShop(1, AvatarStoreScreen.getGender(), AvatarStoreScreen.storeType);
        this.store.categoryId = 1;
    }
}
