import javax.microedition.lcdui.Image;

/**
 * The text faces of the program, and the small art that dialogs and popups share.
 */
public final class Font {

    public static Layout defaultFont = new Layout(javax.microedition.lcdui.Font.SIZE_SMALL,
            javax.microedition.lcdui.Font.STYLE_PLAIN, 0xffffff);
    public static Layout small = new Layout(javax.microedition.lcdui.Font.SIZE_SMALL,
            javax.microedition.lcdui.Font.STYLE_PLAIN, 0xdddddd);
    public static Layout boldFont = new Layout(javax.microedition.lcdui.Font.SIZE_MEDIUM,
            javax.microedition.lcdui.Font.STYLE_BOLD, 0xfac200);
    /** Player names at the tables. */
    public static Layout nameFont = new Layout(javax.microedition.lcdui.Font.SIZE_SMALL,
            javax.microedition.lcdui.Font.STYLE_BOLD, 0xffffff);
    /** Money and other amounts. */
    public static Layout labelFont = new Layout(javax.microedition.lcdui.Font.SIZE_SMALL,
            javax.microedition.lcdui.Font.STYLE_PLAIN, 0xfac200);
    public static Layout regular = defaultFont, textFont = defaultFont, bodyFont = defaultFont,
            inputFont = defaultFont, renderer = defaultFont, normal = defaultFont, mainFont = defaultFont;

    /** The four 5x5 popup corners in one 10x10 image. */
    public static Image corner = ImageCache.load(ImageCache.CORNER);
    /** The waiting spinner: six frames. */
    public static FrameAnimation spinner = new FrameAnimation(ImageCache.load(ImageCache.SPINNER), 6);
}
