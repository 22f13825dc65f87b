/*
 * Base for dialog-style overlays: a wrapping container drawn with a dark fill, a rounded double
 * border and corner pieces taken from Font.corner. The static confirm and alert build a
 * MessageDialog of kind 0 or 1 and show it on the current screen, first dismissing open dialogs
 * when onTop is set. close removes the popup from that screen.
 */
import javax.microedition.lcdui.game.Sprite;

public class Popup extends ContainerWidget {

  public Component owner;

  public boolean closable = false;

  /** Whether an overlay panel is shown opened. */
  public boolean expanded = false;

  public Popup() {
    this(0, 0, 0, 0);
  }

  public Popup(int x, int y, int w, int h) {
    super(x, y, w, h);

    wrapAround = true;
    this.alignment = 3;
  }

  public final void show(Popup owner) {
    MainCanvas.getCurrentScreen().show(this);
  }

  public final void showDialog(boolean onTop) {
    if ((onTop) && (Screen.activeDialog != null)) {
      MainCanvas.currentScreen.dismissAll();
    }

    MainCanvas.currentScreen.show(this);
  }

  public final void close() {
    MainCanvas.currentScreen.remove(this);
  }

  /**
   * Two dark rounded rectangles enclose a white one at inset 1. The corner images, 5-pixel
   * quarters of a 10 by 10 region of Font.corner, then cover each corner.
   */
  protected final void paintBorder() {
    super.paintBorder();

    int rw = width;
    int rh = height;

    MainCanvas.graphics.setColor(0x2e4b59);
    MainCanvas.graphics.drawRoundRect(0, 0, rw - 1, rh - 1, 12, 12);
    MainCanvas.graphics.drawRoundRect(2, 2, rw - 5, rh - 5, 9, 9);

    MainCanvas.graphics.setColor(0xffffff);
    MainCanvas.graphics.drawRoundRect(1, 1, rw - 3, rh - 3, 9, 9);

    MainCanvas.graphics.drawRegion(
      Font.corner, 0, 0, 5, 5, Sprite.TRANS_NONE, 0, 0, 0
    );
    MainCanvas.graphics.drawRegion(
      Font.corner, 5, 0, 5, 5, Sprite.TRANS_NONE, rw - 5, 0, 0
    );
    MainCanvas.graphics.drawRegion(
      Font.corner, 0, 5, 5, 5, Sprite.TRANS_NONE, 0, rh - 5, 0
    );
    MainCanvas.graphics.drawRegion(
      Font.corner, 5, 5, 5, 5, Sprite.TRANS_NONE, rw - 5, rh - 5, 0
    );
  }

  public void paintBackground() {
    MainCanvas.graphics.setColor(0x250400);
    // The fill is inset 3 on each side so it stays inside the border rings.
    MainCanvas.graphics.fillRect(3, 3, width - 6, height - 6);
  }

  /**
   * Always returns true, whatever the container did with the key.
   */
  public boolean handleKey(int type, int keyCode) {
    super.handleKey(type, keyCode);
    return true;
  }

  public static void confirm(String text, SoftKey actionYes, SoftKey actionNo, SoftKey actionBack) {
    confirm(text, actionYes, actionNo, actionBack, false);
  }

  public static void confirm(String text, SoftKey actionYes, SoftKey actionNo, SoftKey actionBack, boolean onTop) {
    new MessageDialog(text, actionYes, actionNo, actionBack, 0).showDialog(onTop);
  }

  public static void alert(String text, SoftKey actionYes, SoftKey actionNo, SoftKey actionBack, boolean onTop) {
    new MessageDialog(text, actionYes, actionNo, actionBack, 1).showDialog(onTop);
  }
}
