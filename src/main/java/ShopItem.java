/**
 * An entry of the reward list: its name, price, reward, level and icon.
 */
public final class ShopItem {
    public String name;
    public int price, reward;
    public byte level, iconIndex;
}
