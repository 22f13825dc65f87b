import java.util.Vector;

/**
 * Icon menu built from the shop entries. Only entries 0 and 1 with a non-empty label get an item;
 * 0 opens the single shop and 1 opens the team shop.
 */
public final class ShopMenu extends Screen implements ActionListener {
    private static int initialSelection = 2;

    private SoftKey quickButton;

    private SoftKey singleButton;

    private SoftKey teamButton;

    private SoftKey rankButton;

    public ShopMenu(Vector entries) {
        super(true);
        title = Strings.get("shop");
        screenId = "SHOPMENU";
        leftCommand = new SoftKey(Strings.get("menu"), this);
        rightCommand = Alerts.closeCmd;
        quickButton = new SoftKey(Strings.get("select"), this);
        singleButton = new SoftKey(Strings.get("select"), this);
        teamButton = new SoftKey(Strings.get("select"), this);
        rankButton = new SoftKey(Strings.get("select"), this);
        // The array is sized to every entry, but only slots 0 and 1 are ever filled. Any other
        // slot, and any slot whose label is empty, stays null.
        Alerts.mainMenuItems = new IconItem[entries.size()];
        // Stops one short of the last entry, so the final entry never gets an item.
        for (int i = 0; i < entries.size() - 1; ++i) {
            OptionEntry entry;
            if (!"".equals((entry = (OptionEntry) entries.elementAt(i)).label)) {
                if (i == 0) {
                    Alerts.mainMenuItems[i] = new IconItem(9, entry.label, singleButton);
                } else if (i == 1) {
                    Alerts.mainMenuItems[i] = new IconItem(10, entry.label, teamButton);
                }
            }
        }

        IconItem[] items = Alerts.mainMenuItems;
        ContainerWidget containerWidget = new ContainerWidget(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - (Theme.marginMedium << 1));
        ContainerWidget root = this.root;
        (containerWidget).columns = 0;
        // the last entry gets no menu item
        for (int i = 0; items != null && i < items.length - 1; ++i) {
            if (items[i] == null) continue; // a slot that got no item
            items[i].layoutItem();
            ((items[i])).selected = false;
            containerWidget.addChild((items[i]), false);
        }

        root.addChild(containerWidget, false);
        containerWidget.wrapAround = true;
        containerWidget.scrollable = true;
        containerWidget.padding = Theme.borderWidth;
        containerWidget.setLayoutMode(initialSelection);
        // Requires at least one child to have been added.
        containerWidget.getChild(0).activate();
    }

    public final void onAction(Object event) {
        SoftKey command;
        // The event is an Object[] whose first element is the SoftKey that fired.
        if ((command = (SoftKey) ((Object[]) event)[0]) == rightCommand) {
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

            if (command == singleButton) {
                // The single shop always resets the store type to 0 before asking for its data.
                Player2.storeType = 0;
                Alerts.showProgress(Strings.get("pleaseWait"), true);
                Network.openShop(1, (byte) 0, (byte) 0);
                return;
            } else
                if (command == quickButton) {
                    Alerts.showProgress(Strings.get("pleaseWait"), true);
                    Network.openShop(0, (byte) 0, (byte) 0);
                    return;
                } else
                    if (command == teamButton) {
                        Alerts.showProgress(Strings.get("pleaseWait"), true);
                        Network.requestShopPage(2, (byte) 0, (byte) 0, (byte) 0);
                        return;
                    } else
                        if (command == rankButton) {
                            Alerts.showProgress(Strings.get("pleaseWait"), true);
                            Network.requestShopPage(8, (byte) 0, (byte) 0, (byte) 0);
                            return;
                        }

        }
    }
}
