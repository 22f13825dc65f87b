import javax.microedition.lcdui.Image;

/**
 * A soft key or menu command. perform hands the listener an Object[] of the command and its
 * source.
 */
public class SoftKey {
    public int id;
    public String label;
    public Image icon;
    public ActionListener listener;

    public SoftKey(String label, ActionListener listener) {
        this(0, label, null, listener);
    }

    public SoftKey(int id, String label, ActionListener listener) {
        this(id, label, null, listener);
    }

    public SoftKey(int id, String label, Image icon, ActionListener listener) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.listener = listener;
    }

    public void perform(Object[] args) {
        if (listener != null) {
            listener.onAction(args);
        }
    }
}
