/**
 * Action for one friend row: dismisses any alert, requests that friend's profile and records their
 * avatar index for the info screen.
 */
final class FriendInfoListener implements ActionListener {

    private final Player friend;

    FriendInfoListener(FriendListScreen listscreen, Player friend) {
        this.friend = friend;
    }

    public final void onAction(Object evt) {
        Alerts.dismiss();
        Network.requestProfile(friend.id);
        PlayerInfoScreen.avatarId = friend.avatarIndex;
    }

}
