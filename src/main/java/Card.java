import javax.microedition.lcdui.Graphics;

/**
 * A playing card. value is 0 to 51: the rank is value / 4 (ace first, king last) and the suit
 * value % 4; -1 is a card lying face down. x, y is its centre. Raised cards are drawn higher.
 */
public final class Card {

    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final String[] SUITS = {"\u2660", "\u2663", "\u2666", "\u2665"};

    public byte value;
    public int x, y;
    /** The meld the card belongs to; 0 is none. */
    public byte group;
    public boolean faceUp;

    public Card(byte value, boolean faceUp) {
        this.value = value;
        this.faceUp = faceUp;
    }

    public Card(int value, boolean faceUp) {
        this((byte) value, faceUp);
    }

    public void draw() {
        draw(false);
    }

    /** The full-size card, raised when selected. */
    public void draw(boolean selected) {
        paint(TablePlayer.margin, TablePlayer.itemHeight, TablePlayer.margin, selected);
    }

    public void drawSmall() {
        drawSmall(false);
    }

    public void drawSmall(boolean selected) {
        paint(TablePlayer.margin >> 1, TablePlayer.itemHeight >> 1, TablePlayer.margin >> 1, selected);
    }

    /** The left part of a full-size card, width pixels wide, as in a fanned hand. */
    public void drawPartial(int width) {
        drawPartial(width, false);
    }

    public void drawPartial(int width, boolean selected) {
        paint(TablePlayer.margin, TablePlayer.itemHeight, Math.min(width, TablePlayer.margin), selected);
    }

    private void paint(int w, int h, int shown, boolean selected) {
        Graphics g = MainCanvas.graphics;
        int left = x - (w >> 1);
        int top = y - (h >> 1) - (selected ? h / 6 : 0);
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(left, top, shown, h);
        if (value < 0 || !faceUp) {
            g.setColor(0x1f4fa0);
            g.fillRoundRect(left, top, w, h, 6, 6);
            g.setColor(0xffffff);
            g.drawRoundRect(left, top, w - 1, h - 1, 6, 6);
        } else {
            g.setColor(0xffffff);
            g.fillRoundRect(left, top, w, h, 6, 6);
            g.setColor(0x333333);
            g.drawRoundRect(left, top, w - 1, h - 1, 6, 6);
            int suit = value % 4;
            g.setColor(suit >= 2 ? 0xd00000 : 0x000000);
            g.setFont(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                    javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL));
            g.drawString(RANKS[value / 4], left + 2, top + 1, Graphics.LEFT | Graphics.TOP);
            g.drawString(SUITS[suit], left + 2, top + 1 + g.getFont().getHeight(), Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(cx, cy, cw, ch);
    }
}
