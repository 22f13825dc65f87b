import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageList extends Panel {

  private Vector messages;

  private Layout scrollBar;

  public MessageList(FriendListScreen fs) {
    super();
  }

  /**
   * Null keeps the current list.
   */
  public final void setMessages(Vector m) {
    if (m == null) {
      return;
    }

    // Above 10 entries the first one is dropped. The scroll offset shrinks by one entry's height
    // (name line, text lines and gap) so the visible rows stay put. It is clamped at 0.
    if (m.size() > 10) {
      scrollY -= ((MessageEntry) messages.elementAt(0)).lines.length * Font.small.height();
      scrollY -= Font.regular.height() + gap;
      if (scrollY <= 0) {
        scrollY = 0;
      }

      m.removeElementAt(0);
    }

    messages = m;

    int count = messages.size();
    // Each entry counts one regular-font name line plus its small-font lines, with a gap between
    // entries but none after the last. For example, two entries of 1 and 3 lines give 2 regular +
    // 4 small + 1 gap.
    content.height = 0;
    for (int i = count; --i >= 0; ) {
      content.height += Font.regular.height();
      content.height += ((MessageEntry) messages.elementAt(i)).lines.length * Font.small.height();

      if (i < count - 1) {
        content.height += gap;
      }
    }

    if (autoScroll) {
      scrollToEnd();
    }
  }

  public final void paint() {
    // Undone by the opposite translate at the end of paint.
    Display2.graphics.translate(-scrollX, -scrollY);

    int y = 0;

    int count = messages.size();
    for (int i = 0; i < count; i++) {
      boolean isOwn;
      MessageEntry entry = ((MessageEntry) messages.elementAt(i));

      // Own messages use the default fonts. Other names use a green Layout, made once on first
      // need, and their lines use altFont.
      if ((isOwn = Alerts.currentPlayer.name.equals(entry.name)) != false) {
        Font.regular.draw(Display2.graphics, entry.name, 0, y, Graphics.TOP | Graphics.LEFT);
      } else {
        if (scrollBar == null) {
          scrollBar = new Layout(Font.regular, -1, 0xff00ff00);
        }

        scrollBar.draw(Display2.graphics, entry.name, 0, y, Graphics.TOP | Graphics.LEFT);
      }

      y += Font.regular.height();

      for (int j = 0; j < entry.lines.length; j++) {
        if (isOwn) {
          Font.small.draw(Display2.graphics, entry.lines[j], 0, y, Graphics.TOP | Graphics.LEFT);
        } else {
          ImageCache.altFont.draw(Display2.graphics, entry.lines[j], 0, y, Graphics.TOP | Graphics.LEFT);
        }

        y += Font.small.height();
      }
      y += gap;
    }

    Display2.graphics.translate(scrollX, scrollY);

  }
}
