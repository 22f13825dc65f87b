/**
 * An item of the shop or of a player's depot, or one part of an avatar.
 */
public final class Product {
    public int index, bestScore, cost, parentId;
    public String title, subtitle, description, code;
    public byte align, kind;
    public boolean featured, locked, owned, selected;
    public int sortOrder, slot, minLevel, tier, width, height;
    /** Where the part sits on the avatar. */
    public int x, y;

    /** The price with the money sign, or an empty text for a free item. */
    public String getPriceText() {
        return cost > 0 ? MoneyFormat.format(cost) + Strings.get("moneySign") : "";
    }
}
