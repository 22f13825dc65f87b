/**
 * Listener that sends key code -6 to its screen with 1 as the first argument.
 */
final class LeftKeyListener implements ActionListener
{
    private final Screen screen;

    LeftKeyListener(Screen screen)
    {
        this.screen = screen;
    }

    public final void onAction(Object o)
    {
        screen.handleKey(1, -6);
    }
}
