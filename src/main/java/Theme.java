/**
 * Colours are packed 0xRRGGBB ints. The fields are not final, and screens read them while building
 * their layouts, so a change reaches only screens built afterwards.
 */
public final class Theme {

    public static int colorBlack = 0x222222;

    public static int colorRed = 0xff0000;

    public static int colorDarkRed = 0xa40408;

    public static int colorMaroon = 0x6c1b1d;

    public static int colorOrange = 0xff9000;

    public static int colorAmber = 0xfac200;

    public static int colorShadow = 0x202025;

    public static int colorHighlight = 0xc323232;

    public static int colorDim = 0x444444;

    public static int colorGray = 0xaaaaaa;

    public static int colorWhite = 0xffffff;

    public static int colorFaint = 0x666666;

    public static int colorPanel = 0x253035;

    public static int colorSurface = 0x606060;

    public static int colorBlue = 0x1f4fa0;

    public static int marginLarge = 20;

    /**
     * Also used as the row height for labels, sliders and the chat input bar.
     */
    public static int marginMedium = 20;

    /** The soft-key bar's height. */
    public static int bottomBarHeight = 20;

    /**
     * A table's top seat: the line of its name and money beside its avatar, and the result strips'
     * offset from the screen's edge.
     */
    public static int topBarHeight = 7;

    public static int paddingSmall = 8;

    public static int borderWidth = 3;

    public static int lineSpacing = 6;

    public static int itemSpacing = 8;
}
