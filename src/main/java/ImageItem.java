import javax.microedition.lcdui.Image;

/**
 * An image the server sent, with its id.
 */
public final class ImageItem {
    public int id;
    public Image image;
}
