/**
 * The Xi Zach dealer settles with every player: packet 21 with move 3.
 */
final class SetEndAction implements ActionListener {
    private final TableScreen screen;

    SetEndAction(TableScreen screen) {
        this.screen = screen;
    }

    public final void onAction(Object event) {
        Packet packet = new Packet(21);
        packet.writeByte(screen.roomId);
        packet.writeByte(screen.tableId);
        packet.writeByte(3);
        Network.session.sendPacket(packet);
        packet.close();
    }
}
