/**
 * Listener that sends key code -5 to its screen with 1 as the first argument.
 */
final class FireKeyListener implements ActionListener
{
    private final Screen screen;

    FireKeyListener(Screen screen)
    {
        this.screen = screen;
    }

    public final void onAction(Object o)
    {
        screen.handleKey(1, -5);
    }
}
