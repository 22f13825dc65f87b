import javax.microedition.lcdui.Image;

/**
 * The text faces of the program, and the small art that dialogs and popups share.
 */
public final class Font {

    public static TextFace defaultFont = new TextFace(javax.microedition.lcdui.Font.SIZE_SMALL,
            javax.microedition.lcdui.Font.STYLE_PLAIN, 0xffffff);
    public static TextFace small = new TextFace(javax.microedition.lcdui.Font.SIZE_SMALL,
            javax.microedition.lcdui.Font.STYLE_PLAIN, 0xdddddd);
    public static TextFace boldFont = new TextFace(javax.microedition.lcdui.Font.SIZE_MEDIUM,
            javax.microedition.lcdui.Font.STYLE_BOLD, 0xfac200);
    /** Player names at the tables. */
    public static TextFace nameFont = new TextFace(javax.microedition.lcdui.Font.SIZE_SMALL,
            javax.microedition.lcdui.Font.STYLE_BOLD, 0xffffff);
    /** Money and other amounts. */
    public static TextFace labelFont = new TextFace(javax.microedition.lcdui.Font.SIZE_SMALL,
            javax.microedition.lcdui.Font.STYLE_PLAIN, 0xfac200);

    /** The four 5x5 popup corners in one 10x10 image. */
    public static Image corner = ImageCache.load(ImageCache.CORNER);
    /** The waiting spinner: six frames. */
    public static FrameAnimation spinner = new FrameAnimation(ImageCache.load(ImageCache.SPINNER), 6);
}
