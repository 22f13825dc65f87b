/**
 * The Xi Zach dealer checks one player's hand: packet 21 with move 2 and the player's id.
 */
final class SetCardAction implements ActionListener {
    private final TableScreen screen;
    private final TablePlayer player;

    SetCardAction(TableScreen screen, TablePlayer player) {
        this.screen = screen;
        this.player = player;
    }

    public final void onAction(Object event) {
        Packet packet = new Packet(21);
        packet.writeByte(screen.roomId);
        packet.writeByte(screen.tableId);
        packet.writeByte(2);
        packet.writeInt(player.id);
        Network.session.sendPacket(packet);
        packet.close();
    }
}
