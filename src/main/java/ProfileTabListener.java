/**
 * Runs on ProfileScreen tab changes: in mode 0, on the assets tab with no avatar loaded, it
 * requests profile stats; on tab 0 with a profile id other than -1, it resets the avatar using
 * that id and gender.
 */
final class ProfileTabListener implements ActionListener {

    private final ProfileScreen owner;

    ProfileTabListener(ProfileScreen profilescreen) {
        owner = profilescreen;
    }

    public final void onAction(Object evt) {
        if (ProfileScreen.currentMode == 0 && ProfileScreen.getTabs(owner).selectedSection() == owner.assetsTab && !ProfileScreen.isAvatarLoaded(owner)) {
            Alerts.dismiss();
            Network.requestProfileStats();
        }
        if (ProfileScreen.getTabs(owner).selectedSection() == 0 && ProfileScreen.getProfile(owner).id != -1) {
            owner.resetAvatar(ProfileScreen.getProfile(owner).id, ProfileScreen.getProfile(owner).gender);
        }
    }
}
