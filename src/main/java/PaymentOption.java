/**
 * A way to recharge. type 0 sends an SMS, 1 asks for one input, 2 for a form, 3 posts over HTTP
 * and 4 calls; value is what the server adds to it.
 */
public final class PaymentOption {
    public int type;
    public byte value;
    public String code, target, title;

    public PaymentOption(byte type) {
        this.type = type;
    }
}
