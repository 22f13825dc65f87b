/*
 * Paints an optional image at the left with the text after it, and on each frame moves a slide
 * toward its target and advances the marquee. When the text outruns the label, refreshChildren
 * shifts scrollX by 2 pixels per frame. At the far end it pauses, then asks the shared timer for a
 * reset after one second and a resume after two.
 */
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A line of text, an image, or both. Text wider than the label scrolls as a marquee, pausing at
 * each end. In mode 3 the label slides from where it is to targetX, targetY.
 */
public class ScrollLabel extends Component {

    /**
     * One timer, shared by every label, runs the pause tasks.
     */
    private static Timer timer = new Timer();

    public String text;
    public Image image;
    public TextFace normalFont = Font.defaultFont;
    /** The text anchor: 20 is left and top, 17 centred. */
    public int anchor = 20;
    public int mode;
    /** 1 restarts the marquee from the right edge instead of from the start. */
    public int marqueeMode;
    public int loopWidth;
    public int targetX, targetY;
    private boolean scrollPaused;

    public ScrollLabel(String text) {
        this(text, Font.defaultFont);
    }

    public ScrollLabel(String text, TextFace font) {
        normalFont = font;
        padding = 2;
        setText(text);
        height = font.getHeight() + 2 * padding;
    }

    public final void setText(String text) {
        this.text = text;
        this.loopWidth = normalFont.stringWidth(text);
        this.scrollX = 0;
    }

    public final void setImage(Image image) {
        this.image = image;
        if (image != null && width == 0) {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    public void drawChildren() {
        Graphics g = MainCanvas.graphics;
        int tx = padding;
        if (image != null) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            tx += image.getWidth();
        }
        if (text != null && text.length() > 0) {
            // Text is centred only while it fits; wider text is drawn shifted left by scrollX.
            if ((anchor & Graphics.HCENTER) != 0 && loopWidth <= width) {
                // Centres in the space right of the image: width 100, padding 2, image 20 gives tx
                // 22, then (100+22-2)>>1 = 60.
                tx = (width + tx - padding) >> 1;
            } else {
                tx -= scrollX;
            }
            normalFont.drawString(g, text, tx, (height - normalFont.getHeight()) >> 1, anchor);
        }
    }

    public void refreshChildren() {
        if (mode == 3) {
            int dx = targetX - x;
            int dy = targetY - y;
            // Each frame covers a quarter of the gap, but at least 1 pixel: a gap of 10 moves 2, a
            // gap of 3 moves 1.
            x += dx == 0 ? 0 : dx / 4 != 0 ? dx / 4 : dx > 0 ? 1 : -1;
            y += dy == 0 ? 0 : dy / 4 != 0 ? dy / 4 : dy > 0 ? 1 : -1;
            // The gap was measured before the move, so mode returns to 0 one frame after the
            // target is reached.
            if (dx == 0 && dy == 0) {
                mode = 0;
            }
        }
        // Setting scrollPaused before scheduling keeps later frames from scheduling the tasks
        // again.
        if (!scrollPaused && loopWidth > width - 2 * padding && width > 0) {
            scrollX += 2;
            // With loopWidth 150, width 100 and padding 2, the end is passed once scrollX exceeds
            // 54, which happens at 56.
            if (scrollX > loopWidth - width + 2 * padding) {
                scrollPaused = true;
                timer.schedule(new RestartScrollTask(this), 1000);
                timer.schedule(new ResumeScrollTask(this), 2000);
            }
        }
    }

    static void resumeScroll(ScrollLabel label, boolean resume) {
        label.scrollPaused = !resume;
    }

    static void resetScrollOffset(ScrollLabel label, int offset) {
        label.scrollX = offset;
    }
}
