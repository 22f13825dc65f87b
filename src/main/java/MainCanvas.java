import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The one canvas of the program. It holds the screen geometry, the Graphics of the frame being
 * painted and the current Screen, runs the frame loop and hands keys and pointer events to the
 * current screen.
 */
public final class MainCanvas extends Canvas implements Runnable {

    public static MainCanvas instance;
    public static Screen currentScreen;
    public static Graphics graphics;

    /** The screen size and its middle. */
    public static int width = 240, height = 320;
    public static int centerX = 120, centerY = 160;
    /** The play area of a table: below its top seat and above the soft-key bar. */
    public static int areaLeft, areaTop, areaRight, areaBottom;
    /** The top of a board game's board, below the title bar. */
    public static int boardTop;
    /** The middle of a Tetris table's player panels: the avatar there, its texts to its right. */
    public static int infoX;
    /**
     * The bottom of a Tetris table's free room, above the soft-key bar and its own player's panel
     * (the name 40 pixels above the bar, the ready mark centred 45 above it), where its stake line
     * stands.
     */
    public static int infoBottom;

    /** Frames painted since the start, about 20 a second. */
    public static int frameCount;
    public static boolean active, paused, modalOpen;
    /** The shortest time in milliseconds between two repeats of a held key. */
    public static int scrollSpeed = 200;
    private long lastRepeat;
    /**
     * A key went down on the canvas since it was last hidden: a release whose press went to an
     * editor is not a key here.
     */
    private boolean keyDown;

    public MIDlet midlet;

    private MainCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public static MainCanvas attach(MIDlet midlet) {
        instance = new MainCanvas(midlet);
        return instance;
    }

    /** Shows the canvas, takes its size and starts the frame loop. */
    public void setup() {
        Display.getDisplay(midlet).setCurrent(this);
        measure(getWidth(), getHeight());
        active = true;
        new Thread(this).start();
    }

    private static void measure(int w, int h) {
        width = w;
        height = h;
        centerX = w >> 1;
        centerY = h >> 1;
        areaLeft = 0;
        areaRight = w;
        boardTop = Theme.marginMedium;
        areaTop = Theme.marginMedium << 1; // the side seats of a Phom table stand below the top seat's line
        areaBottom = h - Theme.marginMedium;
        infoBottom = areaBottom - 56;
        infoX = w >> 1;
    }

    /** After a pause: the canvas is shown again. */
    public void resume() {
        Display.getDisplay(midlet).setCurrent(this);
        update();
    }

    /**
     * Once the frame loop runs it alone repaints: a repaint asked from another thread as well can
     * meet the host's paint being taken off its queue, and the host then throws.
     */
    public void update() {
        if (!active) {
            repaint();
        }
    }

    public static Screen getCurrentScreen() {
        return currentScreen;
    }

    public static boolean isCurrent(Screen screen) {
        return currentScreen == screen;
    }

    public void run() {
        while (active) {
            long start = System.currentTimeMillis();
            if (!paused && !modalOpen && currentScreen != null) {
                try {
                    frameCount++;
                    currentScreen.update();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                repaint();
                serviceRepaints();
            }
            long rest = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        graphics = g;
        if (currentScreen == null) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            return;
        }
        try {
            currentScreen.paintFrame();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    protected void sizeChanged(int w, int h) {
        measure(w, h);
    }

    protected void keyPressed(int keyCode) {
        keyDown = true;
        key(0, keyCode);
    }

    protected void hideNotify() {
        keyDown = false;
    }

    protected void keyRepeated(int keyCode) {
        long now = System.currentTimeMillis();
        if (now - lastRepeat >= scrollSpeed) {
            lastRepeat = now;
            key(0, keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        if (keyDown) {
            key(1, keyCode);
        }
    }

    private void key(int type, int keyCode) {
        if (currentScreen != null) {
            try {
                currentScreen.handleKey(type, keyCode);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            repaint();
        }
    }

    protected void pointerPressed(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerPressed(x, y);
            repaint();
        }
    }

    protected void pointerDragged(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerDragged(x, y);
            repaint();
        }
    }

    protected void pointerReleased(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerReleased(x, y);
            repaint();
        }
    }
}
