/**
 * Opens the gift shop with one player of the Phom table as the receiver.
 */
final class GiftTarget implements ActionListener {
    private final GiftAction gift;

    GiftTarget(PhomGame game, Player player) {
        gift = new GiftAction(game.roomId, game.tableId, player);
    }

    public final void onAction(Object event) {
        gift.onAction(event);
    }
}
