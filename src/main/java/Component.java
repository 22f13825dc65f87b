import javax.microedition.lcdui.Graphics;

/**
 * The base of every widget. Bounds are relative to the parent container. paint translates to the
 * component's position and clips to its bounds, then draws the background, the content
 * (drawChildren) and the border, so subclasses draw from 0,0.
 */
public class Component {

    public int x, y, width, height;
    public int top, left;
    public int baseX, baseY;
    public int offsetX, offsetY;
    public int marginX, marginY;
    public int padding, gap, border, inset;
    public int scrollX, scrollY;
    public int contentX, contentY, centerY;
    public int alignment;

    /** The size of what a container holds: first is the width, second the height. */
    public IntPair contentSize = new IntPair();

    public boolean visible = true;
    public boolean focusable = false;
    /** Set on the one child of each container that holds the focus. */
    public boolean focused = false;
    public boolean active = false;
    /** Set on the section a TabView shows. */
    public boolean selectable = false;
    public boolean locked = false;
    public boolean scrollable = false;
    public boolean fillWidth = false;
    public boolean fillHeight = false;

    public ContainerWidget parent;
    public Object contents;

    /** The soft keys this component offers while it holds the focus; null leaves the screen's. */
    public SoftKey leftCommand, centerCommand, rightCommand;
    /** Fired by the fire key while this component holds the focus. */
    public SoftKey selectCommand;
    /** An empty soft key: it shows no label and does nothing. */
    public static SoftKey emptyCommand = new SoftKey("", null);

    public Component() {
    }

    public Component(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.left = x;
        this.top = y;
    }

    public int getHeight() {
        return height;
    }

    public void layout() {
    }

    public void relayout() {
        layout();
        if (parent != null) {
            parent.layout();
        }
    }

    /** Draws the component with its own top left corner at the origin. */
    public void paint() {
        paintBackground();
        drawChildren();
        paintBorder();
    }

    /** Paints the component at its position, clipped to its bounds. */
    public static void paintAt(Component c) {
        Graphics g = MainCanvas.graphics;
        int tx = g.getTranslateX(), ty = g.getTranslateY();
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.translate(c.x, c.y);
        g.clipRect(0, 0, c.width, c.height);
        c.paint();
        g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
        g.setClip(cx, cy, cw, ch);
    }

    public void paintBackground() {
        if (focused && focusable && !(this instanceof ContainerWidget)) {
            MainCanvas.graphics.setColor(Theme.colorSurface);
            MainCanvas.graphics.fillRect(0, 0, width, height);
        }
    }

    public void drawChildren() {
    }

    protected void paintBorder() {
        if (border > 0) {
            MainCanvas.graphics.setColor(Theme.colorGray);
            MainCanvas.graphics.drawRect(0, 0, width - 1, height - 1);
        }
    }

    /** Called every frame for animation. */
    public void refreshChildren() {
    }

    /** eventType 0 is a press and 1 a release; true when the key was used. */
    public boolean handleKey(int eventType, int keyCode) {
        return false;
    }

    /** A pointer tap at x, y in this component's coordinates: it takes the focus. */
    public boolean dispatchTap(int x, int y) {
        if (focusable) {
            activate();
            return true;
        }
        return false;
    }

    public boolean onPointerPressed(int x, int y) {
        return false;
    }

    public boolean onPointerDragged(int x, int y) {
        return false;
    }

    public boolean onPointerReleased(int x, int y) {
        return false;
    }

    public boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public final int getScreenX() {
        int sx = x;
        for (ContainerWidget p = parent; p != null; p = p.parent) {
            sx += p.x - p.offsetX;
        }
        return sx;
    }

    public final int getScreenY() {
        int sy = y;
        for (ContainerWidget p = parent; p != null; p = p.parent) {
            sy += p.y - p.offsetY;
        }
        return sy;
    }

    public void setSelected(boolean selected) {
        focused = selected;
    }

    /**
     * Takes the focus: the sibling that held it loses it, and each parent up the chain becomes
     * the selected child of its own parent. The parent scrolls so this stays in view. A container
     * hands the focus on to its selected child.
     */
    public void activate() {
        if (this instanceof ContainerWidget) {
            Component inner = ((ContainerWidget) this).getDeepSelected();
            if (inner != this) {
                inner.activate();
                return;
            }
        }
        Component child = this;
        for (ContainerWidget p = parent; p != null; child = p, p = p.parent) {
            for (int i = 0; i < p.getChildCount(); i++) {
                Component c = p.getChild(i);
                if (c != child && c.focused) {
                    c.setSelected(false);
                }
            }
            child.setSelected(true);
            p.selectedChild = child;
            p.scrollTo(child.x, child.y, child.width, child.height);
        }
        setSelected(true);
    }

    /** Moves the content offset of a scrollable component so the given area is visible. */
    public void scrollTo(int ax, int ay, int aw, int ah) {
        if (!scrollable) {
            return;
        }
        if (ay + ah - offsetY > height) {
            offsetY = ay + ah - height;
        }
        if (ay - offsetY < 0) {
            offsetY = ay;
        }
        if (ax + aw - offsetX > width) {
            offsetX = ax + aw - width;
        }
        if (ax - offsetX < 0) {
            offsetX = ax;
        }
    }
}
