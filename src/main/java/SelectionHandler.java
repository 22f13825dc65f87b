/**
 * Follows the friend list's tabs: a chat tab gets the input line, the friends tab loses it.
 */
final class SelectionHandler implements ActionListener {
    private final FriendListScreen screen;

    SelectionHandler(FriendListScreen screen, ContainerWidget friends) {
        this.screen = screen;
    }

    public final void onAction(Object event) {
        TabView tabs = (TabView) ((Object[]) event)[1];
        if (tabs.selectedSection() > 0) {
            screen.showInputBar();
        } else if (screen.inputBar != null && screen.inputBar.parent != null) {
            screen.inputBar.parent.removeChild(screen.inputBar);
            screen.inputBar = null;
        }
    }
}
