import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A speech bubble or toast that shows for a number of frames. show places it by the seat it
 * belongs to: 0 at the bottom, 1 on the right, 2 at the top and 3 on the left; other values
 * centre it.
 */
public final class Alert {

    /** The bubbles on screen; each screen's frame updates and paints them. */
    public static Vector alerts = new Vector();

    private String[] lines = new String[0];
    private int frames;
    private int x, y, anchor = Graphics.HCENTER | Graphics.TOP;

    public void setText(String text) {
        lines = Font.defaultFont.wrap(text, MainCanvas.width * 2 / 3);
    }

    public void show(int frames, int seat) {
        int h = lines.length * Font.defaultFont.getHeight();
        int w = MainCanvas.width;
        int hh = MainCanvas.height;
        switch (seat) {
        case 0:
            place(frames, MainCanvas.centerX, hh - 2 * Theme.marginMedium - h - 30, seat, Graphics.HCENTER | Graphics.TOP, 0);
            break;
        case 1:
            place(frames, w - 4, MainCanvas.centerY - h, seat, Graphics.RIGHT | Graphics.TOP, 0);
            break;
        case 2:
            place(frames, MainCanvas.centerX, 2 * Theme.marginMedium + 30, seat, Graphics.HCENTER | Graphics.TOP, 0);
            break;
        case 3:
            place(frames, 4, MainCanvas.centerY - h, seat, Graphics.LEFT | Graphics.TOP, 0);
            break;
        default:
            place(frames, MainCanvas.centerX, MainCanvas.centerY - (h >> 1), seat, Graphics.HCENTER | Graphics.TOP, 0);
        }
    }

    /** Shows the bubble for frames frames with its anchor point at x, y. */
    public void place(int frames, int x, int y, int seat, int anchor, int tail) {
        this.frames = frames;
        this.x = x;
        this.y = y;
        this.anchor = (anchor & Graphics.BOTTOM) != 0 ? (anchor & ~Graphics.BOTTOM) | Graphics.TOP : anchor;
        if ((anchor & Graphics.BOTTOM) != 0) {
            this.y -= lines.length * Font.defaultFont.getHeight();
        }
        if (!alerts.contains(this)) {
            alerts.addElement(this);
        }
    }

    public void update() {
        if (--frames <= 0) {
            alerts.removeElement(this);
        }
    }

    public void paint() {
        Graphics g = MainCanvas.graphics;
        int lh = Font.defaultFont.getHeight();
        int w = 0;
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, Font.defaultFont.stringWidth(lines[i]));
        }
        int left = (anchor & Graphics.HCENTER) != 0 ? x - (w >> 1) : (anchor & Graphics.RIGHT) != 0 ? x - w : x;
        g.setColor(Theme.colorWhite);
        g.fillRoundRect(left - 4, y - 2, w + 8, lines.length * lh + 4, 8, 8);
        g.setColor(Theme.colorBlack);
        g.drawRoundRect(left - 4, y - 2, w + 8, lines.length * lh + 4, 8, 8);
        TextFace dark = new TextFace(Font.defaultFont, Theme.colorWhite, Theme.colorBlack);
        for (int i = 0; i < lines.length; i++) {
            dark.drawString(g, lines[i], left, y + i * lh, Graphics.LEFT | Graphics.TOP);
        }
    }

    /** A toast in the middle of the screen for two seconds. */
    public static void showMessage(String text) {
        Alert alert = new Alert();
        alert.setText(text);
        alert.show(40, -1);
    }
}
