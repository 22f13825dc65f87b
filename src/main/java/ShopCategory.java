/**
 * A category of the shop: its id, its label and a value; kind tells which shop it opens.
 */
public final class ShopCategory {
    public int id, kind, value;
    public String label;
}
