final class LayoutListener implements Listener {
    private final GameView view;

    LayoutListener(GameView view) {
        this.view = view;
    }

    public final void onEvent(Object event) {
        // The second array element is the Packet; the offset is its size plus 12.
        Packet packet = (Packet) ((Object[]) event)[1];
        Layout.topOffset = packet.size + 12;
        GameView.relayout(view);
    }
}
