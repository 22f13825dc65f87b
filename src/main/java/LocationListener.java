/**
 * One location of the profile's location picker: choosing it sets the profile's location.
 */
final class LocationListener implements ActionListener {
    private final ProfileScreen screen;
    private final String label;
    private final byte code;

    LocationListener(ProfileScreen screen, String label, byte code) {
        this.screen = screen;
        this.label = label;
        this.code = code;
    }

    public final void onAction(Object event) {
        ProfileScreen.getProfile(screen).location = code;
        ProfileScreen.getLocationRow(screen).setText(Strings.get("lo") + ": " + label);
        screen.dirty = true;
    }
}
