/**
 * A row of the recharge list: one way to recharge.
 */
public final class OptionItem extends ToggleItem {
    public PaymentOption data;
    public int color;

    public OptionItem(PaymentOption data, int x, int y, int width, int height) {
        super(data.title);
        this.data = data;
        setBounds(x, y, width, height);
    }
}
