/**
 * An item of the shop or of a player's depot, or one part of an avatar.
 */
public final class Product {
    public int id, ownedSlot, cost, partType;
    public String title, game, usage, detail;
    public byte source, gender;
    public boolean inUse, buyable, giftable, selected;
    public int daysLeft, offsetX, offsetY, layer, days, level;
    /** Where the part sits on the avatar. */
    public int x, y;

    /** The price with the money sign, or an empty text for a free item. */
    public String getPriceText() {
        return cost > 0 ? MoneyFormat.format(cost) + Strings.get("moneySign") : "";
    }
}
