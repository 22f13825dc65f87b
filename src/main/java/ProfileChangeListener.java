/**
 * Listens to the profile's input fields: any change marks the profile as edited.
 */
final class ProfileChangeListener implements ActionListener {
    private final ProfileScreen screen;

    ProfileChangeListener(ProfileScreen screen) {
        this.screen = screen;
    }

    public final void onAction(Object event) {
        screen.dirty = true;
    }
}
