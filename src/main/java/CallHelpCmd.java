/**
 * Listens to the profile's input fields: any change marks the profile as edited.
 */
final class CallHelpCmd implements ActionListener {
    private final ProfileScreen screen;

    CallHelpCmd(ProfileScreen screen) {
        this.screen = screen;
    }

    public final void onAction(Object event) {
        screen.dirty = true;
    }
}
