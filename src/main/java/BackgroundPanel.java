final class BackgroundPanel extends ScrollLabel
{
    BackgroundPanel(GameScreen screen, String text)
    {
        super(text);
    }

    /**
     * Fills the whole panel with Theme.colorRed as its background.
     */
    public final void paintBackground()
    {
        GameView.graphics.setColor(Theme.colorRed);
        GameView.graphics.fillRect(0, 0, width, height);
    }
}
