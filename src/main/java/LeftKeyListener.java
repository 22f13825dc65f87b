final class LeftKeyListener implements CommandHandler
{
    private final GameScreen screen;

    LeftKeyListener(GameScreen screen)
    {
        this.screen = screen;
    }

    public final void onAction(Object o)
    {
        // Forwards the command to the screen as a key event with code -6.
        screen.dispatchKey(1, -6);
    }
}
