import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageList extends ContainerWidget {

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
      scrollY -= ((ChatEntry) m.elementAt(0)).lines.length * Font.small.getHeight();
      scrollY -= Font.regular.getHeight() + gap;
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
    contentSize.second = 0;
    for (int i = count; --i >= 0; ) {
      contentSize.second += Font.regular.getHeight();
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
    // Undone by the opposite translate at the end of paint.
    Display2.graphics.translate(-scrollX, -scrollY);

    int y = 0;

    int count = messages.size();
    for (int i = 0; i < count; i++) {
      boolean isOwn;
      ChatEntry entry = ((ChatEntry) messages.elementAt(i));

      // Own messages use the default fonts. Other names use a green Layout, made once on first
      // need, and their lines use altFont.
      if ((isOwn = Alerts.selectedItem.name.equals(entry.name)) != false) {
        Font.regular.drawString(Display2.graphics, entry.name, 0, y, Graphics.TOP | Graphics.LEFT);
      } else {
        if (scrollBar == null) {
          scrollBar = new Layout(Font.regular, -1, 0xff00ff00);
        }

        scrollBar.drawString(Display2.graphics, entry.name, 0, y, Graphics.TOP | Graphics.LEFT);
      }

      y += Font.regular.getHeight();

      for (int j = 0; j < entry.lines.length; j++) {
        if (isOwn) {
          Font.small.drawString(Display2.graphics, entry.lines[j], 0, y, Graphics.TOP | Graphics.LEFT);
        } else {
          ImageCache.altFont.drawString(Display2.graphics, entry.lines[j], 0, y, Graphics.TOP | Graphics.LEFT);
        }

        y += Font.small.getHeight();
      }
      y += gap;
    }

    Display2.graphics.translate(scrollX, scrollY);

  }
}
