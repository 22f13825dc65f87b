/*
 * Scrollable chat list that draws each ChatEntry as a name row followed by its wrapped lines.
 * setMessages keeps the caller's Vector, drops its oldest entry when it holds more than 10, moves
 * the scroll up by that entry's height, and then totals the content height. paint walks the same
 * layout inside a translate by the scroll offset.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageList extends ContainerWidget {

  private Vector messages;

  private TextFace otherNameFont;

  public MessageList(FriendListScreen screen) {
    super();
  }

  public final void setMessages(Vector list) {
    if (list == null) {
      return;
    }

    // Only one entry goes per call, so a list already well over 10 shrinks by one each time, and
    // the caller's Vector is changed in place.
    if (list.size() > 10) {
      scrollY -= ((ChatEntry) list.elementAt(0)).lines.length * Font.small.getHeight();
      scrollY -= Font.defaultFont.getHeight() + gap;
      if (scrollY <= 0) {
        scrollY = 0;
      }

      list.removeElementAt(0);
    }

    messages = list;

    int count = messages.size();
    contentSize.second = 0;
    // Each entry adds one default-font row plus its lines in the small font, with a gap between
    // entries but none after the last. Two entries with 1 and 2 lines give 2*H + 3*h + gap.
    for (int i = count; --i >= 0; ) {
      contentSize.second += Font.defaultFont.getHeight();
      contentSize.second += ((ChatEntry) messages.elementAt(i)).lines.length * Font.small.getHeight();

      if (i < count - 1) {
        contentSize.second += gap;
      }
    }

    if (autoScroll) {
      scrollToEnd();
    }
  }

  public final void paint() {
    MainCanvas.graphics.translate(-scrollX, -scrollY);

    int y = 0;

    int count = messages.size();
    for (int i = 0; i < count; i++) {
      ChatEntry entry = (ChatEntry) messages.elementAt(i);

      // Own messages use the default fonts. Other names use a green face, made once on first
      // need, and their lines use altFont.
      boolean isOwn = Alerts.currentPlayer.name.equals(entry.name);
      if (isOwn) {
        Font.defaultFont.drawString(MainCanvas.graphics, entry.name, 0, y, Graphics.TOP | Graphics.LEFT);
      } else {
        if (otherNameFont == null) {
          otherNameFont = new TextFace(Font.defaultFont, -1, 0xff00ff00);
        }

        otherNameFont.drawString(MainCanvas.graphics, entry.name, 0, y, Graphics.TOP | Graphics.LEFT);
      }

      y += Font.defaultFont.getHeight();

      for (int j = 0; j < entry.lines.length; j++) {
        if (isOwn) {
          Font.small.drawString(MainCanvas.graphics, entry.lines[j], 0, y, Graphics.TOP | Graphics.LEFT);
        } else {
          ImageCache.altFont.drawString(MainCanvas.graphics, entry.lines[j], 0, y, Graphics.TOP | Graphics.LEFT);
        }

        y += Font.small.getHeight();
      }
      y += gap;
    }

    MainCanvas.graphics.translate(scrollX, scrollY);

  }
}
