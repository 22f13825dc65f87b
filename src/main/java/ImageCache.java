import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The program's art, read from the pack /img.pak through ResourceLoader, and the images the server
 * sends, kept by id. Every picture in the pack is a blank placeholder of the size the screens
 * expect.
 */
public final class ImageCache {

    public static final String PACK = "/img.pak";
    /** The prefix of the string tables: /lang13.txt is English, /lang14.txt Vietnamese. */
    public static String languageKey = "/lang";

    static final int CORNER = 0, SPINNER = 1, SLIDER = 2, THUMB = 3, HOST = 4, READY = 5, MARK = 6,
            TURN = 7, RESULT_EN = 8, RESULT_VI = 9, PLACEHOLDER = 10, AVATAR = 11, PANEL = 12,
            ZOOM = 13, ICON = 14, SYMBOL = 15, MARKER = 16, LANGUAGE = 17, MENU_ICONS = 18,
            GAME_ICONS = 19, BOARD_TWO = 20, BOARD_FOUR = 21;

    public static Image sliderImage, thumbImage, hostIcon, readyIcon, markImage, turnArrow;
    public static Image resultEn, resultVi, placeholderImage, defaultAvatar, panelImage, zoomIcon;
    /** Player states, two ready marks among them. */
    public static Image[] icons;
    /** The pieces of the board games, two a set. */
    public static Image[] symbolImages;
    public static Image[] markers;
    public static Image[] languageIcons;
    /** The icon strips of the menus: each holds ten square icons stacked from the top. */
    public static Image iconImage, normalIcon, mainIconImage, mainNormalIcon, selectedIconImage, selectedNormalIcon;
    /** The board pictures of the board list, by board image index. */
    public static FrameAnimation[] twoPlayerBoardFrames, fourPlayerBoardFrames;
    /** The avatar drawn from the profile's item layers. */
    public static Image avatarCanvas;
    /** The frame of an input field and the ground of a chosen recharge row, under white text. */
    public static int fieldColor = 0x1f4fa0;
    /** The face of the lines of a chat partner's messages. */
    public static TextFace altFont = new TextFace(Font.small, 0xdddddd, 0x7fff7f);

    /** Images the server sent, by id. */
    private static Hashtable received = new Hashtable();
    private static boolean tableImagesLoaded;

    static Image load(int id) {
        return ResourceLoader.loadImage(PACK, id);
    }

    private static Image[] loadAll(int id, int count) {
        Image strip = load(id);
        Image[] parts = new Image[count];
        int h = strip.getHeight() / count;
        for (int i = 0; i < count; i++) {
            parts[i] = Image.createImage(strip, 0, i * h, strip.getWidth(), h, 0);
        }
        return parts;
    }

    /** Loads the art every screen uses. Later calls do nothing. */
    public static void init() {
        if (sliderImage != null) {
            return;
        }
        sliderImage = load(SLIDER);
        thumbImage = load(THUMB);
        placeholderImage = load(PLACEHOLDER);
        defaultAvatar = load(AVATAR);
        panelImage = load(PANEL);
        zoomIcon = load(ZOOM);
        markers = loadAll(MARKER, 4);
        languageIcons = loadAll(LANGUAGE, 2);
        mainIconImage = load(MENU_ICONS);
        mainNormalIcon = mainIconImage;
        selectedIconImage = load(GAME_ICONS);
        selectedNormalIcon = selectedIconImage;
        iconImage = mainIconImage;
        normalIcon = mainNormalIcon;
        twoPlayerBoardFrames = new FrameAnimation[] {new FrameAnimation(load(BOARD_TWO), 2)};
        fourPlayerBoardFrames = new FrameAnimation[] {new FrameAnimation(load(BOARD_FOUR), 2)};
        loadTableImages();
    }

    /** Loads the art of the game tables. */
    public static void loadTableImages() {
        if (tableImagesLoaded) {
            return;
        }
        hostIcon = load(HOST);
        readyIcon = load(READY);
        markImage = load(MARK);
        turnArrow = load(TURN);
        resultEn = load(RESULT_EN);
        resultVi = load(RESULT_VI);
        icons = loadAll(ICON, 4);
        symbolImages = loadAll(SYMBOL, 7); // the cursor, then three pairs of pieces
        tableImagesLoaded = true;
    }

    /** Drops the table art and the received images, so their memory can be reclaimed. */
    public static void releaseTableImages() {
        tableImagesLoaded = false;
        received.clear();
    }

    /** The image the server sent under id, or the placeholder until it has come. */
    public static Image getImage(int id) {
        Image image = (Image) received.get(new Integer(id));
        return image != null ? image : placeholderImage;
    }

    public static Image getAvatar(int id) {
        Image image = (Image) received.get(new Integer(id));
        return image != null ? image : defaultAvatar;
    }

    public static void putImage(int id, Image image) {
        received.put(new Integer(id), image);
    }
}
