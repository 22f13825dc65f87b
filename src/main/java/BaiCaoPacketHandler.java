/*
 * Decodes server packets for the Bai Cao table game and turns each packet type into one call on a
 * BaiCaoEvents instance, or for type 101 straight onto BaiCaoTable and Alerts. handlePacket reads
 * each field through packet.getReader() and builds player lists, card lists and result rows before
 * dispatching. A single shared instance is exposed statically and owns one BaiCaoEvents.
 * handlesGame claims game id 11, and onChosen sets the board list mode and the title when that
 * game is picked.
 */
import java.util.Vector;

/**
 * Decodes table packets by type and forwards them to the handler. Fields are read in exact wire
 * order, so reordering any read misparses every later field.
 */
public final class BaiCaoPacketHandler implements GameListener {
    public static BaiCaoPacketHandler instance = new BaiCaoPacketHandler();

    private BaiCaoEvents handler = new BaiCaoEvents();

    public final void handlePacket(Packet packet) {
        // Any exception, such as a truncated packet, drops the packet silently. For these types
        // the handler is called only after every field has been read.
        try {
            switch (packet.type) {
                case 8: {
                    // Type 8 layout: room byte, table byte, owner int, stake int, then player
                    // entries until the data runs out.
                    byte roomId = packet.getReader().readByte();
                    byte tableId = packet.getReader().readByte();
                    int ownerId = packet.getReader().readInt();
                    int stake = packet.getReader().readInt();
                    Vector players = new Vector();

                    // Players are read until the packet is exhausted. An id of -1 marks an empty
                    // seat that carries no further fields.
                    while (packet.getReader().available() > 0) {
                        TablePlayer player;
                        (player = new TablePlayer()).id = packet.getReader().readInt();
                        if (player.id == -1) {
                            player.setName("");
                        } else {
                            player.setName(packet.getReader().readUTF());
                            // Money is a long on the wire, while the money change in type 14 is an
                            // int.
                            player.setMoney(packet.getReader().readLong());
                            player.level = packet.getReader().readShort();
                            player.setRank(packet.getReader().readInt());
                            player.ready = packet.getReader().readBoolean();
                            // The current user's own entry also refreshes the money and score held
                            // in currentPlayer.
                            if (player.id == Alerts.currentPlayer.id) {
                                Alerts.currentPlayer.setMoney(player.getMoney());
                                Alerts.currentPlayer.setRank(player.getRank());
                            }
                        }

                        // Empty seats are added too, so an entry's index in players follows its
                        // wire order.
                        players.addElement(player);
                    }

                    // Reached only once available() reports 0; a short read inside the loop throws
                    // and the table is never shown.
                    handler.onTableInfo(roomId, tableId, ownerId, stake, players);
                    return;
                }

                case 9: {
                    byte roomId = packet.getReader().readByte();
                    byte tableId = packet.getReader().readByte();
                    // The sender id precedes the text on the wire, while onChat takes the text
                    // first.
                    int senderId = packet.getReader().readInt();
                    String text = packet.getReader().readUTF();
                    handler.onChat(roomId, tableId, text, senderId);
                    return;
                }

                case 11: {
                    byte roomId = packet.getReader().readByte();
                    byte tableId = packet.getReader().readByte();
                    // Type 11 is a single player id leaving the given table.
                    int playerId = packet.getReader().readInt();
                    handler.onPlayerLeft(roomId, tableId, playerId);
                    return;
                }

                case 12: {
                    TablePlayer player = new TablePlayer();
                    // Type 12 starts with a slot byte and has no room or table ids; the rest
                    // mirrors a type 8 entry minus the ready flag, which is not on the wire.
                    byte slot = packet.getReader().readByte();
                    player.id = packet.getReader().readInt();
                    player.setName(packet.getReader().readUTF());
                    player.setMoney(packet.getReader().readLong());
                    player.level = packet.getReader().readShort();
                    player.setRank(packet.getReader().readInt());
                    // A player who has just joined always starts not ready.
                    player.ready = false;
                    handler.onPlayerJoined(slot, player);
                    return;
                }

                case 14: {
                    // Type 14: player id and money change, both ints, with no table ids.
                    int playerId = packet.getReader().readInt();
                    int amount = packet.getReader().readInt();
                    handler.onMoneyChanged(playerId, amount);
                    return;
                }

                case 16: {
                    int playerId = packet.getReader().readInt();
                    // Type 16 is one player id and the new ready flag.
                    boolean ready = packet.getReader().readBoolean();
                    handler.onReadyChanged(playerId, ready);
                    return;
                }

                case 20: {
                    byte roomId = packet.getReader().readByte();
                    byte tableId = packet.getReader().readByte();
                    // This third byte is handed to onCardsDealt as its countdown.
                    byte turn = packet.getReader().readByte();
                    Vector cards = new Vector();

                    // Every hand is exactly three cards.
                    for (int i = 0; i < 3; ++i) {
                        // Each byte becomes a face-up Card using Card's 0 to 51 encoding; three
                        // bytes are read whatever the packet length.
                        cards.addElement(new Card(packet.getReader().readByte(), true));
                    }

                    handler.onCardsDealt(roomId, tableId, turn, cards);
                    return;
                }

                case 21: {
                    byte roomId = packet.getReader().readByte();
                    byte tableId = packet.getReader().readByte();
                    int playerId = packet.getReader().readInt();
                    Vector cards = new Vector();
                    Card card = null;

                    // Type 21 reveals one player's three cards, read the same way as a deal.
                    for (int i = 0; i < 3; ++i) {
                        byte cardValue = packet.getReader().readByte();
                        card = new Card(cardValue, true);
                        cards.addElement(card);
                    }

                    handler.onCardsShown(roomId, tableId, playerId, cards);
                    return;
                }

                case 24: {
                    byte roomId = packet.getReader().readByte();
                    byte tableId = packet.getReader().readByte();
                    // Type 24: the player id, then the bet amount as an int.
                    int playerId = packet.getReader().readInt();
                    int amount = packet.getReader().readInt();
                    handler.onBet(roomId, tableId, playerId, amount);
                    return;
                }

                case 50: {
                    byte roomId = packet.getReader().readByte();
                    byte tableId = packet.getReader().readByte();
                    byte count = packet.getReader().readByte();
                    // count is a signed byte, so at most 127 rows. A negative count throws when
                    // the array is created and the packet is dropped by the catch.
                    int[][] results = new int[count][4];

                    for (int row = 0; row < count; ++row) {
                        // Each row is an int followed by three bytes, sign-extended into ints.
                        results[row][0] = packet.getReader().readInt();

                        for (int column = 1; column < 4; ++column) {
                            byte value = packet.getReader().readByte();
                            results[row][column] = value;
                        }
                    }

                    // The row count is passed along with the array, though the array length
                    // already equals it.
                    handler.onResults(roomId, tableId, count, results);
                    return;
                }

                case 52: {
                    byte roomId = packet.getReader().readByte();
                    byte tableId = packet.getReader().readByte();
                    int playerId = packet.getReader().readInt();
                    int amount = packet.getReader().readInt();
                    // Type 52 ends with a string after an int amount, both after the player id.
                    String text = packet.getReader().readUTF();
                    handler.onTableMessage(roomId, tableId, playerId, amount, text);
                    return;
                }

                case 62: {
                    byte roomId = packet.getReader().readByte();
                    byte tableId = packet.getReader().readByte();
                    // Type 62 is the type 50 layout with an extra round byte before the count, so
                    // the same negative-count rule applies.
                    byte round = packet.getReader().readByte();
                    byte count = packet.getReader().readByte();
                    int[][] results = new int[count][4];

                    for (int row = 0; row < count; ++row) {
                        results[row][0] = packet.getReader().readInt();

                        for (int column = 1; column < 4; ++column) {
                            byte value = packet.getReader().readByte();
                            results[row][column] = value;
                        }
                    }

                    handler.onRoundResults(roomId, tableId, round, count, results);
                    return;
                }

                case 80: {
                    byte roomId = packet.getReader().readByte();
                    byte tableId = packet.getReader().readByte();
                    int playerId = packet.getReader().readInt();
                    // Type 80: the player id comes before the new stake on the wire.
                    int stake = packet.getReader().readInt();
                    handler.onStakeChanged(roomId, tableId, playerId, stake);
                    return;
                }

                case 91: {
                    // Type 91 has no room or table ids, only the sender and the text.
                    int playerId = packet.getReader().readInt();
                    String text = packet.getReader().readUTF();
                    handler.onNotice(playerId, text);
                    return;
                }

                case 101: {
                    byte subType = packet.getReader().readByte();
                    // Status 0 carries three ints and status 1 a message string. Any other status
                    // is ignored.
                    if (subType == 0) {
                        int fromId = packet.getReader().readInt();
                        int toId = packet.getReader().readInt();
                        int imageId = packet.getReader().readInt();
                        // This sub-type bypasses the handler and calls the table screen directly,
                        // with no room or table check.
                        BaiCaoTable.getInstance().setAvatar(fromId, toId, imageId);
                        return;
                    }

                    if (subType == 1) {
                        // The message string is read only for status 1; other statuses leave any
                        // further bytes unread.
                        Alerts.showAlert(packet.getReader().readUTF());
                    }

                    return;
                }

                // Unknown packet types are ignored.
                default:
                    return;
            }
        } catch (Exception e) {
            return;
        }
    }

    public final boolean handlesGame(byte gameId) {
        // Key code 11 is reported as handled; every other code is left for others.
        if (gameId == 11) {
            return true;
        }

        return false;
    }

    public final void onChosen() {
        // Switches the board list to mode 1 and sets the game name.
        BoardListScreen.listMode = 1;
        Alerts.gameTitle = Strings.get("baicao");
    }
}
