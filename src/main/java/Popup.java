import javax.microedition.lcdui.game.Sprite;

public class Popup extends ContainerWidget {

  public Component owner;

  public boolean closable = false;

  /** Whether an overlay panel is shown opened. */
  public boolean expanded = false;

  public Popup() {
    this(0, 0, 0, 0);
  }

  /**
   * Popups wrap around and use alignment 3.
   */
  public Popup(int x, int y, int w, int h) {
    super(x, y, w, h);

    wrapAround = true;
    this.alignment = 3;
  }

  /**
   * The argument is not used; this shows on the current screen.
   */
  public final void show(Popup owner) {
    ((Screen) Display2.getCurrentScreen()).show(this);
  }

  /**
   * With onTop and an open popup, all are dismissed first so this one shows alone.
   */
  public final void showDialog(boolean onTop) {
    if ((onTop) && (Screen.activeDialog != null)) {
      ((Screen) Display2.currentScreen).dismissAll();
    }

    ((Screen) Display2.currentScreen).show(this);
  }

  public final void close() {
    ((Screen) Display2.currentScreen).remove(this);
  }

  /**
   * Three nested round rectangles (dark, white, dark), then the four 5x5 quadrants of Font.corner
   * as the corners.
   */
  protected final void paintBorder() {
    super.paintBorder();

    int rw = width;
    int rh = height;

    int x = 0;
    int y = 0;
    // x and y are 0, so both translates change nothing.
    Display2.graphics.translate(x, y);
    Display2.graphics.setColor(0x2e4b59);
    Display2.graphics.drawRoundRect(0, 0, rw - 1, rh - 1, 12, 12);
    Display2.graphics.drawRoundRect(2, 2, rw - 5, rh - 5, 9, 9);

    Display2.graphics.setColor(0xffffff);
    Display2.graphics.drawRoundRect(1, 1, rw - 3, rh - 3, 9, 9);

    Display2.graphics.drawRegion(
      Font.corner, 0, 0, 5, 5, Sprite.TRANS_NONE, 0, 0, 0
    );
    Display2.graphics.drawRegion(
      Font.corner, 5, 0, 5, 5, Sprite.TRANS_NONE, rw - 5, 0, 0
    );
    Display2.graphics.drawRegion(
      Font.corner, 0, 5, 5, 5, Sprite.TRANS_NONE, 0, rh - 5, 0
    );
    Display2.graphics.drawRegion(
      Font.corner, 5, 5, 5, 5, Sprite.TRANS_NONE, rw - 5, rh - 5, 0
    );
    Display2.graphics.translate(x, y);
  }

  public void paintBackground() {
    Display2.graphics.setColor(0x250400);
    // Inset 3 pixels so the fill sits inside the drawn borders.
    Display2.graphics.fillRect(3, 3, width - 6, height - 6);
  }

  /**
   * Always returns true, so a key never passes to what lies under the popup.
   */
  public boolean handleKey(int keyCode, int type) {
    super.handleKey(keyCode, type);
    return true;
  }

  public static void confirm(String text, Command2 actionYes, Command2 actionNo, Command2 actionBack) {
    confirm(text, actionYes, actionNo, actionBack, false);
  }

  /**
   * Kind 0 builds a confirm dialog; alert uses kind 1.
   */
  public static void confirm(String text, Command2 actionYes, Command2 actionNo, Command2 actionBack, boolean onTop) {
    new MessageDialog(text, actionYes, actionNo, actionBack, 0).showDialog(onTop);
  }

  public static void alert(String text, Command2 actionYes, Command2 actionNo, Command2 actionBack, boolean onTop) {
    new MessageDialog(text, actionYes, actionNo, actionBack, 1).showDialog(onTop);
  }
}
