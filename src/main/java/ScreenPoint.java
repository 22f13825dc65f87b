/**
 * A point on the screen with the anchor to draw at it.
 */
public final class ScreenPoint {
    public int x, y, anchor;

    public ScreenPoint() {
    }

    public ScreenPoint(int x, int y, int anchor) {
        this.x = x;
        this.y = y;
        this.anchor = anchor;
    }
}
