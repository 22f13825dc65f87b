/*
 * Runs one screen that serves both the avatar shop (storeType 0) and the depot (storeType 1). It
 * shows a category list, the avatar being tried on in an AvatarView, and an item grid with one
 * column per item. getInstance keeps a shared instance, and onShow resets it when the store type
 * has changed. Each run of update asks for the page when dirty, ties the focused grid item to an
 * avatar slot, picks the soft keys and rebuilds the category list. setItems, putPart, setWornParts
 * and assignSlot fill the grid and avatar slots, and onAction dispatches the soft keys by id.
 */
import java.util.Vector;

public final class AvatarStoreScreen extends Screen implements ActionListener
{
    private ContainerWidget menuPanel;
    /**
     * Rebuilt by every setItems call; stays null when the constructor runs with a storeType other
     * than 0 or 1, which is why update checks it for null.
     */
    ContainerWidget itemList;
    private ContainerWidget infoPanel;
    /**
     * Index into items; -1 means no grid item is selected, and update forces -1 whenever the grid
     * lacks focus or the index is out of range.
     */
    public int selectedIndex;
    /**
     * Worn and tried-on parts; cart and cartIds are both sized from its count.
     */
    public SlotTable avatar;
    /**
     * Points either at an element of items itself or at noItem, so update writing
     * selectedItem.slot writes into the grid entry too.
     */
    private ItemEntry selectedItem = new ItemEntry();
    /** The selection while no grid item is selected on the screen. */
    private final ItemEntry noItem = new ItemEntry();
    /** The store, shop or depot, whose grid and avatar the screen shows. */
    private byte shownStore = storeType;
    /**
     * One entry per avatar slot; id -1 marks a free entry, and category is what addToCart and
     * replaceItem match on.
     */
    private ItemEntry[] cart;
    public Vector categories;
    public boolean needsRefresh = false;
    /**
     * Set by the checkout key; the yes key (case 5) buys only when it is not -1.
     */
    private int savedCartId = -1;
    /**
     * The id array sent to buyItems, filled from the cart just before the purchase.
     */
    private int[] cartIds;
    /**
     * Static, so shared by every instance; 0 until the male or female key sets 1 or 2, and sent
     * with every avatar and page request.
     */
    private static byte gender = 0;
    private int centerX;
    private int centerY;
    /**
     * Cell edge in pixels used to size the grid content.
     */
    private int cellSize = 40;
    /**
     * Slot that the use key sends; -1 after resetSelection until update picks a depot item.
     */
    private int useItemId = -1;
    public static byte storeType;
    /**
     * Rebuilt by update for the selected item and read through getDaysText.
     */
    private String daysText = "";
    /**
     * An empty vector handed to setItems whenever the grid must show nothing.
     */
    private final Vector noItems = new Vector();
    private static AvatarStoreScreen instance;
    private Vector items;
    /**
     * Page state for the current category; case 12 and case 13 keep pageIndex inside
     * 0..pageCount-1 before asking for a page.
     */
    public int pageCount = 0;
    public byte pageIndex = 0;
    /**
     * Category whose page the grid shows; -1 while no category is open.
     */
    public int categoryId = -1;
    /**
     * Id (shop) or ownedSlot (depot) of the part last taken off, so update does not ask for it
     * again straight away.
     */
    public int lastRemovedId = -1;
    /**
     * 1 adds a back entry ahead of the categories when the list is rebuilt.
     */
    public static byte viewMode = 0;

    // Commands
    private SoftKey checkoutButton;
    private SoftKey selectButton;
    private SoftKey deleteCartButton;
    private SoftKey yesButton;
    private SoftKey useButton;
    private SoftKey maleButton;
    private SoftKey femaleButton;
    private SoftKey menuButton;
    private SoftKey nextPageButton;
    private SoftKey prevPageButton;
    private SoftKey okButton;
    private SoftKey deleteButton;
    private SoftKey selectItemButton;
    private SoftKey removeButton;
    private SoftKey confirmButton;

    /**
     * Set by assignSlot; the next update asks for the current page again once and clears it.
     */
    public boolean dirty = false;
    /**
     * Ids asked for with requestAvatarPart and not yet answered by putPart; static, so shared by
     * all instances.
     */
    private static Vector requestedIds = new Vector();

    /**
     * Creates the screen lazily; dispose clears instance so the next call builds a fresh one.
     */
    public static AvatarStoreScreen getInstance()
    {
        if (instance == null)
        {
            return instance = new AvatarStoreScreen();
        }
        return instance;
    }

    /**
     * Adds the level of each occupied cart entry, the number shown as the price. For example,
     * entries of level 30 and 50 plus a free one give 80.
     */
    public final int totalPrice()
    {
        int total = 0;

        for (int idx = 0; idx < cart.length; idx++)
        {
            if (cart[idx].id != -1)
            {
                total += cart[idx].level;
            }
        }
        return total;
    }

    // Bubble sort of the avatar slots by layer
    private void sortByLayer()
    {
        // The strict > keeps slots with equal layer in their current order.
        for (int pass = 0; pass < avatar.slots.length - 1; pass++)
            for (int idx = 0; idx < avatar.slots.length - 1 - pass; idx++)
                if (avatar.slots[idx].layer > avatar.slots[idx + 1].layer)
                {
                    Product tmp = avatar.slots[idx];
                    avatar.slots[idx]     = avatar.slots[idx + 1];
                    avatar.slots[idx + 1] = tmp;
                }
    }

    /**
     * Copies the ids of the first avatar.count slots into cartIds; both branches store the slot's
     * own id, a cleared slot giving -1.
     */
    private void syncCartIdsFromCart()
    {
        for (int idx = 0; idx < avatar.count; idx++)
        {
            if (avatar.slots[idx].id != -1)
            {
                cartIds[idx] = avatar.slots[idx].id;
            }
            else
            {
                cartIds[idx] = -1;
            }
        }
    }

    /**
     * Relies on cartIds and cart both having avatar.count entries, as set in the
     * constructor.
     */
    private void syncCartIdsFromItems()
    {
        // A free cart entry gives -1 in cartIds.
        for (int idx = 0; idx < cart.length; idx++)
            cartIds[idx] = cart[idx].id;
    }

    /**
     * Builds the soft keys, the empty cart, the category panel, the avatar view and, for store
     * types 0 and 1, an empty grid.
     */
    public AvatarStoreScreen()
    {
        super(true);
        title     = Strings.get("shop");
        screenId  = "AVSHOP";

        // Each key's id is the case that handles it in onAction.
        confirmButton      = new SoftKey(1, "OK", this);
        removeButton       = new SoftKey(2, Strings.get("remove"), this);
        selectItemButton   = new SoftKey(3, Strings.get("select"), this);
        checkoutButton     = new SoftKey(4, Strings.get("checkout"), this);
        yesButton          = new SoftKey(5, Strings.get("yes"), this);
        new SoftKey(6, Strings.get("OK"), this);
        new SoftKey(7, Strings.get("OK"), this);
        useButton          = new SoftKey(8, Strings.get("use"), this);
        maleButton     = new SoftKey(9, Strings.get("nam"), this);
        femaleButton   = new SoftKey(10, Strings.get("nu"), this);
        menuButton         = new SoftKey(11, Strings.get("menu"), this);
        nextPageButton     = new SoftKey(12, Strings.get("nextPage"), this);
        prevPageButton     = new SoftKey(13, Strings.get("prevPage"), this);
        selectButton       = new SoftKey(14, Strings.get("select"), this);
        new SoftKey(15, Strings.get("OK"), this);
        deleteCartButton   = new SoftKey(16, Strings.get("deleteCart"), this);
        okButton           = new SoftKey(17, Strings.get("OK"), this);
        deleteButton       = new SoftKey(18, Strings.get("delete"), this);

        // The left key opens the menu of case 11.
        leftCommand = menuButton;
        avatar        = new SlotTable();
        // Both arrays are sized from the avatar slots, so an index valid for one is valid for the other.
        cartIds     = new int[avatar.count];
        cart   = new ItemEntry[avatar.count];

        // Every cart entry and cart id starts free at -1.
        for (int idx = 0; idx < cartIds.length; idx++)
        {
            cartIds[idx]   = -1;
            cart[idx] = new ItemEntry();
            cart[idx].id = -1;
        }

        resetSelection();
        instance  = this;
        // The categories take the right half of the view, the avatar tried on the left half.
        menuPanel = new ContainerWidget(MainCanvas.centerX, Theme.marginMedium + Theme.borderWidth, MainCanvas.centerX - Theme.borderWidth, MainCanvas.centerY - (Theme.borderWidth << 1));
        menuPanel.fillWidth = true;
        menuPanel.padding   = Theme.borderWidth;
        menuPanel.setLayoutMode(1);
        root.addChild(menuPanel, false);
        menuPanel.setActive(false);
        menuPanel.selectedChild = menuPanel.getChild(0);

        // Both store types set needsRefresh so the next update builds the category list; the depot
        // also clears the avatar slot ids and the cart first.
        if (storeType == 0)
        {
            needsRefresh = true;
            setItems(noItems, -1, 0, gender);
        }
        else if (storeType == 1)
        {
            Network.requestAvatar(Alerts.currentPlayer.id, gender);
            resetDepot();
            needsRefresh = true;
            clearCartItems();
            setItems(noItems, -1, 0, gender);
        }

        // Shift binds looser than minus, so this is (centerX - panel width) >> 1; for example
        // centerX 120 and a panel 80 wide give 20.
        centerX = MainCanvas.centerX - ImageCache.panelImage.getWidth() >> 1;
        centerY = 0;
        if (MainCanvas.centerY > 120)
        {
            // Only views taller than 120 get a vertical offset; centerY 160 gives (160 - 120) >> 1
            // = 20.
            centerY = MainCanvas.centerY - 120 >> 1;
        }

        infoPanel = new AvatarView(this, 2);
        infoPanel.setLayoutMode(1);
        infoPanel.focused = false;
        infoPanel.visible   = true;
        infoPanel.setBounds(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height + Theme.marginMedium);
        infoPanel.padding = Theme.borderWidth;
        root.addChild(infoPanel, false);
        root.addChild(menuPanel, true);
        // requestedIds is static and may still hold ids from an earlier screen; emptying it lets
        // requestPart ask for them again.
        requestedIds.removeAllElements();
    }

    /**
     * The one screen serves the shop and the depot: opened as the other, it drops the grid of the
     * one it showed and asks for the avatar again; its categories take the focus, as when it is new.
     */
    public final void onShow()
    {
        if (shownStore != storeType)
        {
            shownStore = storeType;
            resetDepot();
            resetSelection();
            // The categories come after the emptied grid, as in a new screen, so Down stays on them.
            root.removeChild(menuPanel);
            root.addChild(menuPanel, false);
            menuPanel.activate();
        }
    }

    /**
     * Also re-requests the avatar with the current gender.
     */
    private void resetSelection()
    {
        // No depot item is the target of the use key until update picks one.
        useItemId = -1;
        Network.requestAvatar(Alerts.currentPlayer.id, gender);
    }

    /**
     * Matches on partType over all slots. Cleared slots hold partType -1, so asking for -1 matches
     * any of them.
     */
    private boolean hasPart(int slotId)
    {
        for (int idx = 0; idx < avatar.slots.length; idx++)
        {
            if (avatar.slots[idx].partType == slotId)
            {
                return true;
            }
        }
        return false;
    }

    public final void update()
    {
        super.update();

        // One request per dirty flag: the flag is cleared right after the page is asked for.
        if (dirty)
        {
            if (storeType == 0)
            {
                Network.requestShopPage(categoryId, pageIndex, gender, storeType);
            }
            else if (storeType == 1)
            {
                Network.requestDepotPage(categoryId, pageIndex, gender);
            }
            dirty = false;
        }

        // The title is only reassigned when it differs from the store's name.
        if (storeType == 0)
        {
            if (!title.equals(Strings.get("shop")))
            {
                title = Strings.get("shop");
            }
        }
        else if (!title.equals(Strings.get("depot")))
        {
            title = Strings.get("depot");
        }

        // A grid item counts as selected only while the grid holds the focus and shows it, so the
        // keys follow what the screen shows.
        if (itemList == null || !itemList.focused || selectedIndex < 0 || selectedIndex >= items.size())
        {
            selectedIndex = -1;
            selectedItem = noItem;
        }

        if (itemList != null && selectedIndex != -1 && itemList.visible)
        {
            if (selectedIndex < items.size() && selectedIndex >= 0)
            {
                ItemEntry item = (ItemEntry) items.elementAt(selectedIndex);
                selectedItem = item;

                // In the shop a grid item is tied to the avatar slot that holds the same id.
                if (storeType == 0)
                {
                    // Finds the avatar slot holding this id and copies its ownedSlot into the
                    // selection.
                    int id     = item.id;
                    int found  = 0;

                    for (int idx = 0; idx < this.avatar.slots.length; idx++)
                    {
                        if (this.avatar.slots[idx].id == id)
                        {
                            this.selectedItem.slot = this.avatar.slots[idx].ownedSlot;
                            found = 1;
                            break;
                        }
                    }

                    // The part is asked for only if no slot holds it and it was not just taken
                    // off; requestPart also skips ids still waiting in requestedIds.
                    if (found == 0 && this.lastRemovedId != item.id)
                    {
                        requestPart(item.id);
                    }
                }
                else if (storeType == 1)
                {
                    // In the depot a grid item is tied to the avatar slot by its owned slot number
                    // rather than by id.
                    int slot  = item.slot;
                    int found = 0;

                    for (int idx = 0; idx < this.avatar.slots.length; idx++)
                    {
                        if (this.avatar.slots[idx].ownedSlot == slot)
                        {
                            this.selectedItem.slot = this.avatar.slots[idx].ownedSlot;
                            found = 1;
                            break;
                        }
                    }

                    // No slot owns it yet: every slot holding the item's id gets its slot number,
                    // then its details are asked for. For example, item id 7 in slot 12 marks the
                    // slot with id 7 as owning 12 and requests detail 12; the next update finds
                    // that slot and sends no further request.
                    if (found == 0)
                    {
                        for (int idx = 0; idx < this.avatar.slots.length; idx++)
                        {
                            if (this.avatar.slots[idx].id == item.id)
                            {
                                this.avatar.slots[idx].ownedSlot = item.slot;
                            }
                        }

                        if (this.lastRemovedId != item.slot)
                        {
                            Network.requestSlotDetail(item.slot);
                        }
                    }
                }
            }
        }

        // Only the shop checks for worn parts here; in the depot hasItems stays false and the
        // depot branch below decides the keys.
        boolean hasItems = false;
        // The keys are set anew: the other store's, or those of an item no longer selected, go.
        centerCommand = null;

        if (storeType == 0)
        {
            for (int idx = 0; idx < this.avatar.count; idx++)
            {
                if (this.avatar.slots[idx].id != -1)
                {
                    hasItems = true;
                    break;
                }
            }
        }

        if (hasItems)
        {
            if (itemList != null && selectedIndex != -1 && itemList.visible)
            {
                // Categories 3, 4 and 5 put the add-to-cart key (case 14) on the center key; other
                // categories get the key that opens the remove/select menu (case 3).
                if (storeType == 0)
                {
                    if (categoryId == 3 || categoryId == 4 || categoryId == 5)
                    {
                        selectButton.label = Strings.get("select");
                        centerCommand            = selectButton;
                    }
                    else
                    {
                        centerCommand = selectItemButton;
                    }
                }
            }
            rightCommand = Alerts.closeCmd;
        }
        else
        {
            // True only in the depot when any of the first avatar.count slots holds a part.
            boolean hasCartItems = false;

            if (storeType == 1)
            {
                for (int idx = 0; idx < this.avatar.count; idx++)
                {
                    if (this.avatar.slots[idx].id != -1)
                    {
                        hasCartItems = true;
                        break;
                    }
                }
            }

            if (hasCartItems)
            {
                // The selected part is in use, so the center key reads nouse and case 8 sends it
                // with false.
                if (selectedItem.active)
                {
                    useButton.label = Strings.get("nouse");
                    useItemId       = selectedItem.slot;
                    // A part in use is not deleted, and the depot can still be closed.
                    rightCommand        = Alerts.closeCmd;
                    centerCommand = useButton;
                }
                else if (itemList != null && selectedIndex != -1 && itemList.visible)
                {
                    useItemId       = selectedItem.slot;
                    useButton.label = Strings.get("use");
                    rightCommand        = deleteButton;
                    centerCommand = useButton;
                }
                else
                {
                    rightCommand = Alerts.closeCmd;
                }
            }
            else
            {
                rightCommand = Alerts.closeCmd;
            }
        }

        // A non-empty cart puts checkout on the right key in either store, over whatever was
        // chosen above.
        if (countCartItems() > 0)
        {
            rightCommand = checkoutButton;
        }

        if (itemList != null)
        {
            if (selectedIndex != -1 && itemList.visible)
            {
                // Cleared each update so text from an earlier selection does not stay.
                daysText = "";
                for (int idx = 0; idx < avatar.slots.length; idx++)
                {
                    if (avatar.slots[idx].id == selectedItem.id)
                    {
                        if (storeType == 0)
                        {
                            // Only store type 0 fills in the days. Type 1 leaves daysText empty.
                            daysText = daysText + avatar.slots[idx].days + Strings.get("date");
                        }
                        else if (storeType == 1)
                        {
                        }
                        break;
                    }
                }
            }
            else
            {
                daysText = "";
            }
        }

        // Rebuilt only on request; needsRefresh is cleared even when categories is still null, so
        // categories set later need the flag set again.
        if (needsRefresh)
        {
            menuPanel.clearChildren();
            needsRefresh = false;

            if (categories != null)
            {
                if (viewMode == 1)
                {
                    ToggleItem toggle = new ToggleItem(Strings.get("back"));
                    toggle.focused = true;
                    toggle.selectCommand = new SoftKey(Strings.get("view"), new ShopBackListener(this));
                    menuPanel.addChild(toggle, false);
                }

                for (int idx = 0; idx < categories.size(); idx++)
                {
                    ShopCategory entry = (ShopCategory) categories.elementAt(idx);
                    ToggleItem toggle = new ToggleItem(entry.label);
                    toggle.focused = true;
                    // Each category's select key hands that entry to a CategoryListener.
                    toggle.selectCommand = new SoftKey(Strings.get("view"), new CategoryListener(this, entry));
                    menuPanel.addChild(toggle, true);
                }
            }
        }
    }

    /**
     * Returns null when nothing is selected or no slot's partType equals the selection's category.
     */
    final String buildRemainText()
    {
        String text = null;

        for (int idx = 0; idx < avatar.slots.length; idx++)
        {
            // selectedItem.category was stamped by setItems with categoryId, so this finds the
            // slot of the category shown.
            if (selectedIndex != -1 && itemList.visible && avatar.slots[idx].partType == selectedItem.category)
            {
                text = Strings.get("remain") + ": " + avatar.slots[idx].daysLeft + Strings.get("date");
                break;
            }
        }
        return text;
    }

    /**
     * Replaces the grid with a new ItemGridView each call and keeps a reference to the given
     * vector, which assignSlot later shrinks.
     */
    public final void setItems(Vector items, int categoryId, int pageCount, byte gender)
    {
        // An empty page leaves no grid item selected.
        if (items.isEmpty())
        {
            selectedIndex = -1;
        }

        // gender is static, so this changes it for every instance.
        this.gender = gender;
        this.pageCount   = pageCount;
        this.categoryId  = categoryId;
        this.items       = items;

        // Stamping category with the category shown makes addToCart and replaceItem treat items from
        // one category as the same cart entry.
        for (int idx = 0; idx < this.items.size(); idx++)
        {
            ItemEntry item = (ItemEntry) this.items.elementAt(idx);
            item.category = this.categoryId;
        }

        // Read before the old grid is removed, since the new one starts without focus.
        boolean focused = itemList != null && itemList.focused;
        root.removeChild(itemList);
        itemList = new ItemGridView(this, 2);
        itemList.setLayoutMode(1);
        // The grid sits below the category panel and fills the rest of the view.
        itemList.setBounds(0, (Theme.marginMedium << 1) + menuPanel.height + (Theme.borderWidth << 1),
                      MainCanvas.width, MainCanvas.height - Theme.marginMedium - ((Theme.marginMedium << 1) + menuPanel.height) + (Theme.borderWidth << 1));
        itemList.fillHeight = true;
        itemList.wrapAround = true;
        itemList.padding    = Theme.borderWidth;
        // One column per item, so the grid is a single row.
        itemList.columns    = this.items.size();
        itemList.spacing    = 2;
        // Adds one extra row of height. For example, 5 items at cellSize 40 give total 240 and
        // step 40.
        itemList.contentSize.first = (itemList.columns + 1) * cellSize;
        itemList.contentSize.second = cellSize;
        root.addChild(itemList, false);
        // A page asked for again, after an item was used or bought, keeps the focus in the grid.
        if (focused)
        {
            itemList.activate();
        }

        // TextFace is skipped for an empty list.
        if (this.items.size() > 0)
        {
            itemList.layout();
        }
    }

    public final void handleKey(int key)
    {
        // Forwards the key with 0 as the first argument; the key listeners below pass 1.
        super.handleKey(0, key);
    }

    /**
     * Builds one line per occupied cart entry with its name and level, each line starting with a
     * newline so the checkout popup lists them under the buy text.
     */
    private String buildPriceText()
    {
        String text = "";

        for (int idx = 0; idx < cart.length; idx++)
        {
            if (cart[idx].id != -1)
            {
                text = text + "\n" + cart[idx].name + " " + Strings.get("price") + " " + cart[idx].level;
            }
        }
        return text;
    }

    /**
     * Gives the first grid item the slot number and drops it from the grid, then flags the page to
     * be asked for again. For example, a grid of one item ends empty, so the selection is reset
     * and the avatar asked for anew.
     */
    public final void assignSlot(int slot)
    {
        dirty = true;

        if (0 < items.size())
        {
            ItemEntry item = (ItemEntry) items.elementAt(0);
            item.slot = slot;
            items.removeElementAt(0);
        }

        if (items.isEmpty())
        {
            resetSelection();
            selectedIndex = -1;
        }
    }

    /**
     * Clears only the first slot whose partType matches. lastRemovedId keeps its id (type 0) or
     * ownedSlot (type 1), so update does not request info for it again.
     */
    private void removePart(int slotId)
    {
        for (int idx = 0; idx < avatar.count; idx++)
        {
            // Only store types 0 and 1 clear anything; any other type leaves the slots as they
            // are.
            if (storeType == 0)
            {
                if (avatar.slots[idx].partType == slotId)
                {
                    lastRemovedId = avatar.slots[idx].id;
                    avatar.slots[idx].id    = -1;
                    avatar.slots[idx].partType = -1;
                    avatar.slots[idx].selected = false;
                    return;
                }
            }
            else if (storeType == 1)
            {
                if (avatar.slots[idx].partType == slotId)
                {
                    lastRemovedId            = avatar.slots[idx].ownedSlot;
                    avatar.slots[idx].id    = -1;
                    avatar.slots[idx].ownedSlot = -1;
                    avatar.slots[idx].partType = -1;
                    avatar.slots[idx].selected = false;
                    return;
                }
            }
        }
    }

    /**
     * Category is cleared too, so freed entries no longer count as holding a category in
     * replaceItem.
     */
    private void clearCartItems()
    {
        for (int idx = 0; idx < cart.length; idx++)
        {
            cart[idx].id  = -1;
            cart[idx].category = -1;
        }
    }

    /**
     * Scans the cart in index order; the first entry that shares the item's category returns 1,
     * the first free one takes a copy and returns 0, and 2 means the cart is full with no entry of
     * that category. For example, with entry 0 in category 2 and the rest free, an item of
     * category 5 lands in entry 1, while one of category 2 gets 1.
     */
    private byte addToCart(ItemEntry item)
    {
        for (int idx = 0; idx < cart.length; idx++)
        {
            if (cart[idx].category == item.category)
            {
                return 1;
            }

            if (cart[idx].id == -1)
            {
                cart[idx] = item.copy();
                return 0;
            }
        }
        return 2;
    }

    /**
     * Overwrites every cart entry in category rank with item.copy(), not with the grid entry
     * itself.
     */
    private void replaceItem(ItemEntry item, int rank)
    {
        for (int idx = 0; idx < cart.length; idx++)
        {
            if (cart[idx].category == rank)
            {
                cart[idx] = item.copy();
            }
        }
    }

    /**
     * Counts the entries whose id is not -1.
     */
    private int countCartItems()
    {
        int count = 0;
        for (int idx = 0; idx < cart.length; idx++)
        {
            if (cart[idx].id != -1)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps each slot's partType. Id, ownedSlot and selection are cleared, so a part focused
     * again asks for its details.
     */
    private void resetDepot()
    {
        // Going through setItems also drops the selection and rebuilds an empty grid.
        setItems(noItems, -1, 0, gender);
        pageIndex = 0;
        pageCount = 0;
        for (int idx = 0; idx < avatar.count; idx++)
        {
            avatar.slots[idx].id    = -1;
            avatar.slots[idx].ownedSlot = -1;
            avatar.slots[idx].selected = false;
        }
    }

    /**
     * o is an Object[] whose first element is the chosen SoftKey.
     */
    public final void onAction(Object event)
    {
        SoftKey command;
        switch ((command = (SoftKey) ((Object[]) event)[0]).id)
        {
            // OK of the replace popup shown when addToCart found the category already in the cart.
            case 1:
                replaceItem(selectedItem, categoryId);
                Alerts.showInfo(Strings.get("g5") + selectedItem.name + Strings.get("g6"), true);
                break;

            // Takes the shown category's part off the avatar being tried on.
            case 2:
                removePart(categoryId);
                break;

            // The menu offers remove only while some slot has the shown category as its part type.
            case 3:
            {
                Vector commands = new Vector();
                if (hasPart(categoryId))
                {
                    commands.addElement(removeButton);
                }
                if (storeType == 0)
                {
                    commands.addElement(selectButton);
                }
                else if (storeType == 1)
                {
                    commands.addElement(useButton);
                }
                showMenu(commands, 2);
                break;
            }

            // Checkout: too little money only shows an alert; otherwise a popup lists the cart and
            // total and offers delete cart, yes and cancel.
            case 4:
                if (Alerts.currentPlayer.getMoney() < totalPrice())
                {
                    Alerts.showAlert(Strings.get("youHave") + Alerts.currentPlayer.getMoney() + Strings.get("youCannotMoney"));
                }
                else
                {
                    savedCartId = avatar.selected;
                    Popup.confirm(Strings.get("youHaving") + " " + Alerts.currentPlayer.getMoney() + ". " + Strings.get("youBuy") + buildPriceText() + "\n" + Strings.get("total") + ": " + totalPrice() + "$\n" + Strings.get("youPay"), deleteCartButton, yesButton, Alerts.cancelCmd, true);
                }
                break;

            // Yes in the checkout popup sends the cart ids and clears the local cart without
            // waiting for the reply.
            case 5:
                if (savedCartId != -1)
                {
                    syncCartIdsFromItems();
                    Alerts.showWaiting(true);
                    Network.buyItems(cartIds);
                    clearCartItems();
                }
                break;

            // The key's label tells use from stop using: the use label sends true, any other label
            // false.
            case 8:
                if (Strings.get("use").equals(useButton.label))
                {
                    syncCartIdsFromCart();
                    Alerts.showWaiting(true);
                    Network.useItems(new int[]
                    {
                        useItemId
                    }, true);
                }
                else
                {
                    Alerts.showWaiting(true);
                    Network.useItems(new int[]
                    {
                        useItemId
                    }, false);
                }
                resetSelection();
                break;

            // Gender 1 and 2 empty the grid and slot ids, then ask for the avatar of that gender.
            case 9:
                gender = 1;
                resetDepot();
                Network.requestAvatar(Alerts.currentPlayer.id, gender);
                break;

            case 10:
                gender = 2;
                resetDepot();
                Network.requestAvatar(Alerts.currentPlayer.id, gender);
                break;

            case 11:
            {
                // Marks whichever gender is current. Gender 0 marks neither.
                if (gender == 1)
                {
                    maleButton.icon = ImageCache.markers[0];
                    femaleButton.icon = null;
                }
                else if (gender == 2)
                {
                    femaleButton.icon = ImageCache.markers[0];
                    maleButton.icon  = null;
                }

                Vector commands;
                (commands = new Vector()).addElement(femaleButton);
                commands.addElement(maleButton);

                // Page commands appear only while pageIndex stays inside 0..pageCount-1.
                if (pageIndex > 0)
                {
                    commands.addElement(prevPageButton);
                }

                if (pageIndex < pageCount - 1)
                {
                    commands.addElement(nextPageButton);
                }

                if (countCartItems() > 0)
                {
                    commands.addElement(deleteCartButton);
                }

                commands.addElement(Alerts.cancelCmd);
                showMenu(commands, 0);
                break;
            }

            // pageIndex is a byte; for example pageCount 3 and pageIndex 2 go to 3, are clamped
            // back to 2, and page 2 is asked for again.
            case 12:
                pageIndex++;
                if (pageIndex >= pageCount)
                {
                    // Clamps to pageCount - 1. With pageCount 0 this yields -1.
                    pageIndex = (byte) (pageCount - 1);
                }

                // Pages are only requested when categories is set.
                if (categories != null)
                {
                    if (storeType == 0)
                    {
                        Network.requestShopPage(categoryId, pageIndex, gender, storeType);
                    }
                    else if (storeType == 1)
                    {
                        Network.requestDepotPage(categoryId, pageIndex, gender);
                    }
                }
                break;

            case 13:
                // Stays at 0 on the first page and asks for it again.
                pageIndex--;
                if (pageIndex < 0)
                {
                    pageIndex = 0;
                }

                if (categories != null)
                {
                    if (storeType == 0)
                    {
                        Network.requestShopPage(categoryId, pageIndex, gender, storeType);
                    }
                    else if (storeType == 1)
                    {
                        Network.requestDepotPage(categoryId, pageIndex, gender);
                    }
                }
                break;

            // Result 0 confirms the addition, 1 offers to replace the category's entry through key
            // 1, and 2 reports the cart size.
            case 14:
                if (addToCart(selectedItem) == 0)
                {
                    Alerts.showInfo(Strings.get("g5") + selectedItem.name + Strings.get("g6"), true);
                }
                else if (addToCart(selectedItem) == 1)
                {
                    Popup.confirm(Strings.get("g3") + selectedItem.name + Strings.get("g4"), confirmButton, null, Alerts.cancelCmd, true);
                }
                else if (addToCart(selectedItem) == 2)
                {
                    Alerts.showAlert(Strings.get("g1") + cartIds.length + Strings.get("g2"), true);
                }
                break;

            case 15:
                if (addToCart(selectedItem) == 0)
                {
                    Alerts.showInfo(Strings.get("g5") + selectedItem.name + Strings.get("g6"), true);
                }
                else if (addToCart(selectedItem) == 1)
                {
                    Popup.confirm(Strings.get("g3") + selectedItem.name + Strings.get("g4"), confirmButton, null, Alerts.cancelCmd, true);
                }
                else if (addToCart(selectedItem) == 2)
                {
                    Alerts.showAlert(Strings.get("g1") + cartIds.length + Strings.get("g2"), true);
                }
                break;

            // Empties the cart from the menu or from the checkout popup.
            case 16:
                clearCartItems();
                Alerts.showAlert(Strings.get("delcart"), true);
                break;

            // OK of the delete popup raised by key 18; deletes the selected item by its slot
            // number.
            case 17:
                Alerts.showProgress(Strings.get("deleting"), true);
                Network.deleteItem(selectedItem.slot);
                break;

            case 18:
                Popup.confirm(Strings.get("delconf"), okButton, null, Alerts.cancelCmd, true);
                break;
        }
    }

    /**
     * Draws text in a filled, outlined box centered on (x, y) with a 2-pixel margin; an empty
     * string draws nothing. For example, text 30 wide and 12 high at (100, 50) gives a 34 by 14
     * box at (83, 42).
     */
    public static void drawLabel(String text, int x, int y)
    {
        if ("".equals(text))
        {
            return;
        }

        int h = Font.labelFont.getHeight();
        int w = Font.labelFont.stringWidth(text);
        MainCanvas.graphics.setColor(16776365);
        MainCanvas.graphics.fillRect(x - (w >> 1) - 2, y - (h >> 1) - 2, w + 4, h + 2);
        MainCanvas.graphics.setColor(332544);
        MainCanvas.graphics.drawRect(x - (w >> 1) - 2, y - (h >> 1) - 2, w + 4, h + 2);
        Font.labelFont.drawString(MainCanvas.graphics, text, x, y - h + 6, 17);
    }

    /**
     * Stores a received part: an occupied slot of the same part type is replaced in place,
     * otherwise the first free slot takes it, then the slots are sorted by layer. When every slot
     * is occupied by other part types the part is not stored.
     */
    public final void putPart(Product part)
    {
        int id = part.id;

        // Drops this id from requestedIds so a later requestPart can request it again.
        if (!requestedIds.isEmpty())
        {
            for (int idx = 0; idx < requestedIds.size(); idx++)
            {
                Integer integer;
                if ((integer = (Integer) requestedIds.elementAt(idx)).intValue() == id)
                {
                    requestedIds.removeElementAt(idx);
                    break;
                }
            }
        }

        // True when some occupied slot already has the part's type.
        boolean contains = false;

        for (int idx = 0; idx < this.avatar.slots.length; idx++)
        {
            if (part.partType == this.avatar.slots[idx].partType && this.avatar.slots[idx].id != -1)
            {
                contains = true;
                break;
            }
        }

        // An occupied slot with the same partType is replaced in place.
        if (contains)
        {
            for (int idx = 0; idx < avatar.slots.length; idx++)
            {
                if (avatar.slots[idx].id != -1 && part.partType == avatar.slots[idx].partType)
                {
                    avatar.slots[idx] = part;
                    sortByLayer();
                    return;
                }
            }
            return;
        }

        // First slot with id -1 in array order takes the part.
        for (int idx = 0; idx < this.avatar.slots.length; idx++)
        {
            if (this.avatar.slots[idx].id == -1)
            {
                this.avatar.slots[idx] = part;
                break;
            }
        }

        sortByLayer();
    }

    /**
     * Asks for a part once until putPart answers; Vector.contains compares the Integer values by
     * equals.
     */
    private static void requestPart(int id)
    {
        Integer integer = new Integer(id);
        if (requestedIds.contains(integer))
        {
            return;
        }
        requestedIds.addElement(integer);
        Network.requestAvatarPart(id);
    }

    /**
     * Writes slots positionally from 0, so the vector must not be longer than avatar.slots. partType
     * takes the entry's level.
     */
    public final void setWornParts(Vector parts, byte gender)
    {
        this.gender = gender;
        for (int idx = 0; idx < parts.size(); idx++)
        {
            ItemEntry part = (ItemEntry) parts.elementAt(idx);
            avatar.slots[idx].id    = part.id;
            avatar.slots[idx].partType = part.level;
            // Each worn id is asked for; when the answer has the same part type, putPart finds
            // this occupied slot and replaces it in place.
            requestPart(avatar.slots[idx].id);
        }
    }

    /**
     * Clearing instance makes getInstance build a new screen, whose constructor also empties
     * requestedIds.
     */
    public final void dispose()
    {
        super.dispose();
        instance = null;
    }

    /**
     * These static accessors give code in the same package read access to private fields.
     */
    static int getCenterX(AvatarStoreScreen player)
    {
        return player.centerX;
    }

    static int getCenterY(AvatarStoreScreen player)
    {
        return player.centerY;
    }

    static ContainerWidget getMenuPanel(AvatarStoreScreen player)
    {
        return player.menuPanel;
    }

    static byte getGender()
    {
        return gender;
    }

    static Vector getItems(AvatarStoreScreen player)
    {
        return player.items;
    }

    static int getCellSize(AvatarStoreScreen player)
    {
        return player.cellSize;
    }

    static String getDaysText(AvatarStoreScreen player)
    {
        return player.daysText;
    }
}
