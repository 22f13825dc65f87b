/**
 * Shows one Product's picture and details in a popup, with soft keys that buy, use, stop using,
 * gift or delete it. The product is held in a static field, so setItem must be called before the
 * panel draws. The mode given at construction picks which soft keys appear and which rows
 * drawChildren paints, and refreshChildren swaps the use key for the stop key while the item is in
 * use. handleKey moves the drawn content in 4-pixel steps within clamped bounds, and onAction
 * sends the matching Network request for the pressed key.
 */
public final class ItemDetailPanel
        extends Popup
        implements ActionListener {

    /**
     * Shared by every panel; setItem replaces it for all of them at once.
     */
    private static Product item;
    private SoftKey buyButton;
    private SoftKey useButton;
    private SoftKey unusedButton;
    private SoftKey giftButton;
    private SoftKey okButton;
    private SoftKey deleteButton;

    /**
     * The constructor and drawChildren test shop mode against the literal 0 rather than this
     * field.
     */
    public static byte MODE_SHOP = 0;
    private static byte MODE_USE = 1;
    public static byte MODE_GIFT = 2;
    private byte mode;

    /**
     * Offsets for the picture and text rows, changed by handleKey; they start at borderWidth,
     * which is also their upper limit.
     */
    private int offsetX = Theme.borderWidth;
    private int offsetY = Theme.borderWidth;

    public ItemDetailPanel(byte mode) {

        this.mode = mode;
        this.buyButton = new SoftKey(Strings.get("buy"), this);

        this.useButton = new SoftKey(Strings.get("use"), this);
        this.unusedButton = new SoftKey(Strings.get("notused"), this);
        this.giftButton = new SoftKey(Strings.get("sentGift"), this);
        this.okButton = new SoftKey(Strings.get("OK"), this);
        this.rightCommand = this.okButton;
        this.deleteButton = new SoftKey(Strings.get("delete"), this);

        this.contents = Alerts.items;

        // Canvas height 320, marginMedium 10 and marginX 5 give a height of 320 - 20 - 10 = 290.
        this.height = MainCanvas.height - (Theme.marginMedium << 1) - (this.marginX << 1);

        this.width = MainCanvas.width - 2 * this.marginX;
        this.contentY = this.contentX = this.marginX;
        // The shift binds after the subtraction, so the example gives (320 - 290) / 2 = 15.
        this.centerY = MainCanvas.height - this.height >> 1;
        // A top of minus the height puts the whole panel above the visible area at first.
        this.y = -this.height;
        this.offsetX = Theme.borderWidth;
        
        this.offsetY = Theme.borderWidth;
        // The right key is always OK; use mode also puts delete in the centre, and an unknown mode
        // leaves no left key.
        if (this.mode == 0) {
            this.leftCommand = buyButton;
        }else if (this.mode == MODE_USE) {
            this.leftCommand = useButton;
            this.centerCommand = deleteButton;
        }else if (this.mode == MODE_GIFT) {
            this.leftCommand = giftButton;
        }else{
            this.leftCommand = null;
        }
    }

    /**
     * The event type is not read. Each of the four keys returns true after its move, and any other
     * key returns false for the caller to handle.
     */
    public final boolean handleKey(int type, int keycode) {
        if (keycode == -3) {
            // Steps 4 pixels at a time and clamps only on the next press. With centerX 120, -118
            // becomes -122, and the next press sets -120.
            if (this.offsetX > -MainCanvas.centerX) {
                this.offsetX -= 4;
            } else {
                this.offsetX = -MainCanvas.centerX;
            }
            return true;
        }
        if (keycode == -4) {
            if (this.offsetX < Theme.borderWidth) {
                this.offsetX += 4;
            } else {
                this.offsetX = Theme.borderWidth;
            }
            return true;
        }
        if (keycode == -2) {
            // Key -2 moves the content down, up to borderWidth; key -1 moves it up, down to minus
            // centerY.
            if (this.offsetY < Theme.borderWidth) {
                this.offsetY += 4;
            } else {
                this.offsetY = Theme.borderWidth;
            }
            return true;
        }
        if (keycode == -1) {
            if (this.offsetY > -MainCanvas.centerY) {
                this.offsetY -= 4;
            } else {
                this.offsetY = -MainCanvas.centerY;
            }
            return true;
        }
        return false;
    }

    public final void drawChildren() {
        int rowY = this.offsetY;
        int rowX = this.offsetX;

        // The picture is looked up by item id, and the rows below start at its height plus
        // borderWidth.
        MainCanvas.graphics.drawImage(ImageCache.getImage(item.id), MainCanvas.centerX + rowX, rowY, 17);
       
        rowY += ImageCache.getImage(item.id).getHeight() + Theme.borderWidth;
        
        if (this.mode == 0) {
            // Rows are 12 pixels apart, and each mode draws its own set of fields.
            Font.defaultFont.drawString(MainCanvas.graphics,  Strings.get("nick1") + " "+ item.title, rowX, rowY, 20);
            rowY += 12;
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("price") + ": " + item.getPriceText(), rowX, rowY, 20);
            rowY += 12;               
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gameUsed") + " " + item.game, rowX, rowY, 20);
            rowY += 12;   
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("timeUsed") + item.days + "" , rowX, rowY, 20);
            rowY += 12; 
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("buy") + ": " + (item.buyable ? Strings.get("yes1"):Strings.get("no")), rowX, rowY, 20);
            rowY += 12;   
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("sentGift") + ": " + (item.giftable ? Strings.get("yes1"):Strings.get("no")), rowX, rowY, 20);
            rowY += 12;   
            // A gender outside 0 to 2 draws no gender text, but its row is still skipped, so the
            // following rows keep their positions.
            if(item.gender == 0)
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gender") + ": " + Strings.get("all"), rowX, rowY, 20);
            else if(item.gender == 1)
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gender") + ": " + Strings.get("nam"), rowX, rowY, 20);
            else if(item.gender == 2)
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gender") + ": " + Strings.get("nu"), rowX, rowY, 20);
            rowY += 12; 
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("level") + item.level, rowX, rowY, 20);
            rowY += 12;   
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("describe") + " " + item.detail, rowX, rowY, 20);

        }else if (mode == MODE_USE) {
            // Use mode shows what the item is for, days left, where it came from and whether it is
            // in use.
            Font.defaultFont.drawString(MainCanvas.graphics,  Strings.get("nick1") + " "+ item.title, rowX, rowY, 20);
            rowY += 12;
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("price") + ": " + item.getPriceText(), rowX, rowY, 20);
            rowY += 12;               
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gameUsed") + " " + item.game, rowX, rowY, 20);
            rowY += 12;
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("usedto") + " " + item.usage + "", rowX, rowY, 20);
            rowY += 12;
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("timeRemain") + " " + item.daysLeft, rowX, rowY, 20);
            rowY += 12;
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("source") + " " + (item.source == 0 ? Strings.get("buy"):Strings.get("yesGift")), rowX, rowY, 20);
            rowY += 12;
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("state") + " " + (item.inUse ? Strings.get("using"):Strings.get("noused")), rowX, rowY, 20);
            rowY += 12;

            if(item.gender == 0)
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gender") + ": " + Strings.get("all"), rowX, rowY, 20);
            else if(item.gender == 1)
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gender") + ": " + Strings.get("nam"), rowX, rowY, 20);
            else if(item.gender == 2)
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gender") + ": " + Strings.get("nu"), rowX, rowY, 20);
            rowY += 12; 
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("level") + " " +item.level, rowX, rowY, 20);
            rowY += 12;   
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("describe") + " " + item.detail, rowX, rowY, 20);
        } else if (mode == MODE_GIFT) {
            // Gift mode shows only the name, price, game, gender, level and description.
            Font.defaultFont.drawString(MainCanvas.graphics,  Strings.get("nick1") + " "+ item.title, rowX, rowY, 20);
            rowY += 12;
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("price") + ": " + item.getPriceText(), rowX, rowY, 20);
            rowY += 12;               
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gameUsed") + " " + item.game, rowX, rowY, 20);
            rowY += 12;
            if(item.gender == 0)
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gender") + ": " + Strings.get("all"), rowX, rowY, 20);
            else if(item.gender == 1)
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gender") + ": " + Strings.get("nam"), rowX, rowY, 20);
            else if(item.gender == 2)
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("gender") + ": " + Strings.get("nu"), rowX, rowY, 20);
            rowY += 12; 
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("level") + " " +item.level, rowX, rowY, 20);
            rowY += 12;   
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("describe") + " " + item.detail, rowX, rowY, 20);
            
        }
    }

    /**
     * Runs the base refresh first, then in use mode offers the stop key while the item is in use
     * and the use key otherwise.
     */
    public final void refreshChildren() {
        super.refreshChildren();
        if (mode == MODE_USE) {
            if (item.inUse) {
                this.leftCommand = unusedButton;
            } else {
                this.leftCommand = useButton;
            }
        }
    }

    public static void setItem(Product item) {
        ItemDetailPanel.item = item;
    }

    /**
     * obj is an array whose first element is the pressed SoftKey. Each branch returns, so at most
     * one action runs per press.
     */
    public final void onAction(Object obj) {
        SoftKey button;
        // Buying sends the product id, while use, stop and delete send the owned slot.
        if ((button = (SoftKey) ((Object[]) obj)[0]) == this.buyButton) {
            Alerts.showMessage(Strings.get("buying") + item.title);
            Network.buyItems(new int[]{item.id});
            return;
        }
        if (button == this.useButton) {
            Alerts.showMessage(Strings.get("using1") + item.title);
            Network.useItems(new int[]{item.ownedSlot}, true);
            return;
        }
        if (button == this.unusedButton) {
            int[] ids = new int[]{item.ownedSlot};
            Alerts.showMessage(Strings.get("deleting") + item.title);
            Network.useItems(ids, false);
            return;
        }
        if (button==this.giftButton) {            
            // Sends the gift to the room, table and player held in ShopScreen, then leaves the
            // current screen if its id is "QUATANG".
            Network.sendGift(ShopScreen.giftRoomId, ShopScreen.giftTableId, ShopScreen.giftPlayerId, item.id);   
            ImageCache.getImage(item.id);
            if("QUATANG".equals(MainCanvas.getCurrentScreen().screenId))
                Screen.setCurrent(null);
            return;
        }
        if (button==this.okButton) {
            Alerts.dismiss();
            return;
        }
        if (button == this.deleteButton) {
            // The popup is dismissed before the delete request is sent.
            Alerts.dismiss();
            Network.deleteItem(item.ownedSlot);
        }
        
    }
}
