/*
 * Short-lived text labels are kept in one shared static Vector. A caller adds one with spawn, then
 * each frame updateAll ages and moves every label and drawAll paints the rest. The private mode
 * field starts at -1 and nothing in the class changes it. So only the age test removes a label,
 * and every label is drawn in bold text at its current position.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FloatingText extends Component {
    /**
     * Shared by all labels; spawn and remove are synchronized on the class, while updateAll and
     * drawAll read it unsynchronized.
     */
    public static Vector floats = new Vector();

    private String text;

    private int mode = -1;

    private int age;

    private int speed;

    private FloatingText(int x, int y, String text, int speed) {
        this.speed = speed;
        this.x = x;
        this.baseX = x;
        this.y = y;
        this.baseY = y;
        this.text = text;
        this.age = 0;
    }

    /**
     * With mode at -1 only the age test applies: age passes 30 on the 31st call, so a label is
     * shown for about 30 frames. The position still moves once after removal, which has no effect
     * because the label is no longer in the list.
     */
    public final void update() {
        ++this.age;
        if (this.mode > 0 && this.y >= MainCanvas.height || this.mode < 0 && this.age > 30) {
            remove(this);
        }

        // A positive speed moves the label down the screen each frame, a negative one up, and zero
        // keeps it in place.
        this.y += this.speed;
    }

    public final void paint() {
        Graphics graphics = MainCanvas.graphics;
        if (this.mode < 0) {
            Font.boldFont.drawString(graphics, this.text, this.x, this.y, 17);
        }
    }

    public static void updateAll() {
        int index = floats.size();

        // iterate backwards because update() may remove the element
        while (--index >= 0) {
            FloatingText ft;
            (ft = (FloatingText) floats.elementAt(index)).update();
        }
    }

    public static void drawAll() {
        int size = floats.size();

        // The size is read once, which holds because paint never removes a label.
        for (int index = 0; index < size; ++index) {
            FloatingText ft;
            (ft = (FloatingText) floats.elementAt(index)).paint();
        }

    }

    public static synchronized void spawn(String text, int x, int y, int speed) {
        floats.addElement(new FloatingText(x, y, text, speed));
    }

    private static synchronized void remove(FloatingText ft) {
        floats.removeElement(ft);
    }
}
