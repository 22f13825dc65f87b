/**
 * Icon item that overlays an unread badge while Alerts.unreadCount is positive: a blue filled
 * circle with a white ring, sized to fit "99" plus two border widths and centered at (width -
 * iconX, iconX). The count text blinks; it is drawn only while frameCount % 20 exceeds 5.
 */
final class MessageIconItem extends IconItem {

  private int diameter = Font.defaultFont.stringWidth("99") + (Theme.borderWidth << 1);

  MessageIconItem(int icon, String label, SoftKey command) {
    super(1, label, command);
  }

  public final void paint() {
    super.paint();
    if (Alerts.unreadCount > 0) {
      MainCanvas.graphics.setColor(Theme.colorBlue);
      MainCanvas.graphics.fillArc(
        width - iconX - (diameter >> 1), iconX - (diameter >> 1), diameter, diameter, 0, 360
      );
      MainCanvas.graphics.setColor(Theme.colorWhite);
      MainCanvas.graphics.drawArc(
        width - iconX - (diameter >> 1), iconX - (diameter >> 1), diameter, diameter, 0, 360
      );
      if ((MainCanvas.frameCount % 20) > 5) {
        Font.defaultFont.drawString(
          MainCanvas.graphics, Alerts.unreadText, width - iconX, iconX - (Font.defaultFont.getHeight() >> 1), 17
        );
      }
    }
  }
}
