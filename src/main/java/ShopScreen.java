import java.util.Vector;

/**
 * A page of items: the shop (tag SHOP), the player's depot (DEPOT) or the gift shop (QUATANG).
 * Picking an item asks for its details. itemCategory, itemSubtype and itemId name the table and
 * the player a gift goes to.
 */
public final class ShopScreen extends Screen implements ActionListener {

    public static final int TYPE_SHOP = 0, TYPE_DEPOT = 1, TYPE_GIFT = 2;
    public static int shopType;
    public static byte giftRoomId, giftTableId;
    public static int giftPlayerId;

    private static ShopScreen instance;
    private Vector items = new Vector();
    private final ContainerWidget list;
    /** The row last viewed, which keeps the focus when the rows are shown anew. */
    private int viewed;

    public ShopScreen() {
        super(true);
        instance = this;
        screenId = shopType == TYPE_DEPOT ? "DEPOT" : shopType == TYPE_GIFT ? "QUATANG" : "SHOP";
        title = Strings.get(shopType == TYPE_DEPOT ? "depot" : shopType == TYPE_GIFT ? "gift" : "shop");
        rightCommand = Alerts.closeCmd;
        list = new ContainerWidget(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - 2 * Theme.marginMedium);
        list.scrollable = true;
        root.addChild(list, false);
    }

    public static ShopScreen getInstance() {
        return instance;
    }

    public void setItems(Vector items) {
        this.items = items;
        list.clearChildren();
        for (int i = 0; i < items.size(); i++) {
            ItemEntry entry = (ItemEntry) items.elementAt(i);
            String text = entry.name + (shopType == TYPE_DEPOT ? (entry.active ? " *" : "")
                    : " " + MoneyFormat.format(entry.level) + Strings.get("moneySign"));
            ToggleItem row = new ToggleItem(text);
            row.selectCommand = new SoftKey(i, Strings.get("view"), this);
            row.image = ImageCache.getImage(entry.id);
            row.height = Math.max(row.height, row.image.getHeight() + 4);
            list.addChild(row, false);
        }
        list.setLayoutMode(1);
        if (list.getChildCount() > 0) {
            list.getChild(Math.min(viewed, list.getChildCount() - 1)).activate();
        }
    }

    /** The item used up, sold or given away leaves the list. */
    public void consumeItem(int id) {
        for (int i = items.size(); --i >= 0;) {
            ItemEntry entry = (ItemEntry) items.elementAt(i);
            if (entry.id == id || entry.slot == id) {
                items.removeElementAt(i);
            }
        }
        setItems(items);
    }

    public void onAction(Object event) {
        SoftKey command = (SoftKey) ((Object[]) event)[0];
        if (command.listener == this && command.id < items.size()) {
            ItemEntry entry = (ItemEntry) items.elementAt(command.id);
            viewed = command.id;
            Alerts.showWaiting(true);
            if (shopType == TYPE_DEPOT) {
                Network.requestOwnedItemDetail(entry.slot);
            } else {
                Network.requestItemDetail(entry.id);
            }
        } else {
            super.onAction(event);
        }
    }
}
