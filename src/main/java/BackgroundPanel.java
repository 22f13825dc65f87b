/**
 * Scrolling label whose background is a red rectangle over its whole width and height.
 */
final class BackgroundPanel extends ScrollLabel
{
    BackgroundPanel(Screen screen, String text)
    {
        super(text);
    }

    public final void paintBackground()
    {
        MainCanvas.graphics.setColor(Theme.colorRed);
        MainCanvas.graphics.fillRect(0, 0, width, height);
    }
}
