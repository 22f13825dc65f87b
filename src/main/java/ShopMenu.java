/*
 * Shop home screen. The constructor fills Alerts.mainMenuItems from the entries and places the
 * items in a wrap-around, scrollable container. onAction closes the screen, opens a small menu, or
 * shows a progress alert and then sends the shop request that matches the pressed key. The four
 * select keys share one label, so they are told apart only by identity.
 */
import java.util.Vector;

/**
 * Icon menu built from the shop entries. Only entries 0 and 1 with a non-empty label get an item;
 * 0 opens the avatar shop and 1 the items shop.
 */
public final class ShopMenu extends Screen implements ActionListener {
    /**
     * Static, so every ShopMenu shares the same layout mode passed to setLayoutMode.
     */
    private static int layoutMode = 2;

    private SoftKey categoriesButton;

    private SoftKey avatarShopButton;

    private SoftKey itemShopButton;

    private SoftKey giftShopButton;

    public ShopMenu(Vector entries) {
        super(true);
        title = Strings.get("shop");
        screenId = "SHOPMENU";
        leftCommand = new SoftKey(Strings.get("menu"), this);
        rightCommand = Alerts.closeCmd;
        categoriesButton = new SoftKey(Strings.get("select"), this);
        avatarShopButton = new SoftKey(Strings.get("select"), this);
        itemShopButton = new SoftKey(Strings.get("select"), this);
        giftShopButton = new SoftKey(Strings.get("select"), this);
        // The array has one slot per entry, but slots that get no item stay null. With three
        // entries that all have labels, slots 0 and 1 are filled and slot 2 stays null.
        Alerts.mainMenuItems = new IconItem[entries.size()];
        for (int i = 0; i < entries.size() - 1; ++i) {
            ShopCategory entry;
            if (!"".equals((entry = (ShopCategory) entries.elementAt(i)).label)) {
                if (i == 0) {
                    Alerts.mainMenuItems[i] = new IconItem(9, entry.label, avatarShopButton);
                } else if (i == 1) {
                    Alerts.mainMenuItems[i] = new IconItem(10, entry.label, itemShopButton);
                }
            }
        }

        IconItem[] items = Alerts.mainMenuItems;
        ContainerWidget containerWidget = new ContainerWidget(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - (Theme.marginMedium << 1));
        containerWidget.columns = 0;
        // the last entry gets no menu item
        for (int i = 0; items != null && i < items.length - 1; ++i) {
            if (items[i] == null) continue; // a slot that got no item
            items[i].layoutItem();
            items[i].selected = false;
            containerWidget.addChild(items[i], false);
        }

        root.addChild(containerWidget, false);
        containerWidget.wrapAround = true;
        containerWidget.scrollable = true;
        containerWidget.padding = Theme.borderWidth;
        containerWidget.setLayoutMode(layoutMode);
        // Focus starts on the first item that was added.
        containerWidget.getChild(0).activate();
    }

    public final void onAction(Object event) {
        SoftKey command;
        // The event is an Object[] whose first element is the SoftKey that fired.
        if ((command = (SoftKey) ((Object[]) event)[0]) == rightCommand) {
            // Passing null to setCurrent is how the close key leaves this screen.
            Screen.setCurrent((Screen) null);
            return;
        } else {
            if (command == this.leftCommand) {
                Vector vector;
                (vector = new Vector()).addElement(Alerts.closeCmd);
                vector.addElement(Alerts.settingsCmd);
                vector.addElement(Alerts.cancelCmd);
                this.showMenu(vector, 0);
                return;
            }

            if (command == avatarShopButton) {
                // The avatar shop always resets the store type to 0 before asking for its data.
                AvatarStoreScreen.storeType = 0;
                Alerts.showProgress(Strings.get("pleaseWait"), true);
                // The avatar shop asks for shop 1, while the categories key asks for shop 0.
                Network.openShop(1, (byte) 0, (byte) 0);
                return;
            } else
                if (command == categoriesButton) {
                    Alerts.showProgress(Strings.get("pleaseWait"), true);
                    Network.openShop(0, (byte) 0, (byte) 0);
                    return;
                } else
                    if (command == itemShopButton) {
                        Alerts.showProgress(Strings.get("pleaseWait"), true);
                        // The item shop asks for page kind 2, and the gift shop below asks for
                        // kind 8.
                        Network.requestShopPage(2, (byte) 0, (byte) 0, (byte) 0);
                        return;
                    } else
                        if (command == giftShopButton) {
                            Alerts.showProgress(Strings.get("pleaseWait"), true);
                            Network.requestShopPage(8, (byte) 0, (byte) 0, (byte) 0);
                            return;
                        }

        }
    }
}
