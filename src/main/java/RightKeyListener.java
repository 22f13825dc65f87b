final class RightKeyListener implements CommandHandler
{
    private final GameScreen screen;

    RightKeyListener(GameScreen screen)
    {
        this.screen = screen;
    }

    public final void onAction(Object o)
    {
        // Forwards the command to the screen as a key event with code -5.
        screen.dispatchKey(1, -5);
    }
}
