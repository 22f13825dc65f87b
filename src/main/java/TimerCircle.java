final class TimerCircle extends IconItem {

  /**
   * Wide enough for two digits plus a border on each side.
   */
  private int diameter = Font.regular.stringWidth("99") + (Theme.borderWidth << 1);

  TimerCircle(int id, String t, Command2 command) {
    super(1, t, command);
  }

  public final void paint() {
    super.paint();
    if (Alerts.timerLeft > 0) {
      Display2.graphics.setColor(Theme.colorBlue);
      Display2.graphics.fillArc(
        width - iconX - (diameter >> 1), iconX - (diameter >> 1), diameter, diameter, 0, 360
      );
      Display2.graphics.setColor(Theme.colorWhite);
      Display2.graphics.drawArc(
        width - iconX - (diameter >> 1), iconX - (diameter >> 1), diameter, diameter, 0, 360
      );
      // Blinks the text: it shows when frame % 20 is 6 to 19 and hides on 0 to 5.
      if ((Display2.frameCount % 20) > 5) {
        Font.regular.drawString(
          Display2.graphics, Alerts.timerText, width - iconX, iconX - (Font.regular.getHeight() >> 1), 17
        );
      }
    }
  }
}
