/**
 * On each action, sets the shared TextFace top offset to the packet size plus 12, then relays out
 * the held field.
 */
final class LayoutListener implements ActionListener {
    private final InputField view;

    LayoutListener(InputField view) {
        this.view = view;
    }

    public final void onAction(Object event) {
        Packet packet = (Packet) ((Object[]) event)[1];
        TextFace.topOffset = packet.size + 12;
        InputField.relayout(view);
    }
}
