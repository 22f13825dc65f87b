final class ChatOpenListener implements ActionListener {

    private final ItemList friend;

    ChatOpenListener(ListScreen listscreen, ItemList friend) {
        this.friend = friend;
    }

    /**
     * Requests details for this friend and keeps its avatar for the info screen.
     */
    public final void onAction(Object evt) {
        Alerts.dismiss();
        NetManager.sendSub40Value(friend.id);
        PlayerInfoScreen.avatarId = friend.avatarIndex;
    }

}
