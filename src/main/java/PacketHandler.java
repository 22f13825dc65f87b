import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Turns each server packet into calls on the screens. Every case reads its fields in the exact
 * order the server writes them, so each read must stay even when its value is thrown away. Adding,
 * dropping or reordering a read shifts every field after it.
 */
public final class PacketHandler implements Processor
{
    /**
     * One handler per PacketHandler instance. The static calls below go to ServerMessageHandler
     * directly and do not use this field.
     */
    public ServerMessageHandler messageHandler = new ServerMessageHandler();
    /**
     * Optional receiver for packets not handled here. It may be null, so every use checks it
     * first.
     */
    public static InputListener dispatcher;
    private static PacketHandler instance;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static PacketHandler getInstance()
    {
        if (PacketHandler.instance == null)
        {
            PacketHandler.instance = new PacketHandler();
        }
        return PacketHandler.instance;
    }

    public final void refresh() {
        ServerMessageHandler.showMainMenu();
    }

    public final void reload()
    {
        ServerMessageHandler.onConnectFail();
    }

    public final void update()
    {
        messageHandler.onLostSignal();
    }

    /**
     * Every exception from reading or handling is caught at the bottom and dropped, so a short or
     * malformed packet just stops part way. Changes made before the failing read stay in place,
     * for example Alerts.selectedItem already replaced in type 3.
     */
    public final void handlePacket(Packet packet) {
        try {
            // Loops on available() > 0 take everything left in the body. An empty body gives an
            // empty Vector, which is still passed on.
            switch (packet.type) {
                case -36: {
                    Alerts.dismiss();
                    final byte readByte = packet.getReader().readByte();
                    // Only the value 1 goes back; every other value, including 0 and negatives, is
                    // treated as a failed connect.
                    if (readByte == 1) {
                        ServerMessageHandler.cancelOrBack();
                        return;
                    }
                    ServerMessageHandler.onConnectFail();
                    return;
                }
                case 3: {
                    // The new Player is published to Alerts.selectedItem before its fields are read. A
                    // read that fails leaves a partly filled player there. No name is read for
                    // this player.
                    final Player player = new Player();
                    Alerts.selectedItem = player;
                    player.seat = packet.getReader().readInt();
                    Alerts.selectedItem.setMoney(packet.getReader().readLong());
                    Alerts.selectedItem.avatarIndex = packet.getReader().readShort();
                    Alerts.selectedItem.setRank(packet.getReader().readInt());
                    ServerMessageHandler.loadSavedLogin();
                    return;
                }
                case 4: {
                    ServerMessageHandler.showErrorAndReset(packet.getReader().readUTF());
                    return;
                }
                case 5: {
                    final Announcement announcement = new Announcement();
                    announcement.id = packet.getReader().readInt();
                    announcement.title = packet.getReader().readUTF();
                    announcement.message = packet.getReader().readUTF();
                    messageHandler.applyListEntry(announcement);
                    return;
                }
                case 6: {
                    final Vector vector = new Vector();
                    // Each entry is exactly four bytes: category, level, x, y.
                    while (packet.getReader().available() > 0) {
                        final BoardInfo boardInfo = new BoardInfo();
                        boardInfo.category = packet.getReader().readByte();
                        boardInfo.level = packet.getReader().readByte();
                        boardInfo.x = packet.getReader().readByte();
                        boardInfo.y = packet.getReader().readByte();
                        vector.addElement(boardInfo);
                    }
                    ServerMessageHandler.handleListUpdate(vector);
                    return;
                }
                case 7: {
                    final Vector vector2 = new Vector();
                    // One header byte comes before the entries. It is read once and passed as the
                    // first argument.
                    final byte readByte2 = packet.getReader().readByte();
                    while (packet.getReader().available() > 0) {
                        final BoardEntry boardEntry = new BoardEntry();
                        boardEntry.category = packet.getReader().readByte();
                        boardEntry.level = packet.getReader().readByte();
                        boardEntry.enabled = packet.getReader().readBoolean();
                        boardEntry.value = packet.getReader().readInt();
                        vector2.addElement(boardEntry);
                    }
                    ServerMessageHandler.showBoardEntries(readByte2, vector2);
                    return;
                }
                case 10: {
                    final String utf = packet.getReader().readUTF();
                    ServerMessageHandler.showMessage(utf);
                    return;
                }
                case 17: {
                    // Alerts are cleared before the body is read, so they are cleared even if a
                    // read then fails.
                    Alerts.dismiss();
                    final long long1 = packet.getReader().readLong();
                    final String utf2 = packet.getReader().readUTF();
                    ServerMessageHandler.onScoreUpdate(long1, utf2);
                    return;
                }
                case 29: {
                    final Vector vector3 = new Vector();
                    while (packet.getReader().available() > 0) {
                        final Player player2 = new Player();
                        player2.seat = packet.getReader().readInt();
                        player2.setName(packet.getReader().readUTF());
                        player2.setMoney(packet.getReader().readLong());
                        player2.avatarIndex = packet.getReader().readShort();
                        // Any non-zero byte counts as ready. The lists in types 30, 31 and 78
                        // instead mark every player ready without reading a flag.
                        player2.ready = (packet.getReader().readByte() != 0);
                        player2.room = new RoomInfo();
                        player2.room.port = packet.getReader().readUTF();
                        vector3.addElement(player2);
                    }
                    ServerMessageHandler.showBoardList(vector3);
                    return;
                }
                case 30: {
                    final byte readByte3 = packet.getReader().readByte();
                    final byte readByte4 = packet.getReader().readByte();
                    final Vector vector4 = new Vector();
                    while (packet.getReader().available() > 0) {
                        final Player player3 = new Player();
                        player3.seat = packet.getReader().readInt();
                        player3.setName(packet.getReader().readUTF());
                        player3.setMoney(packet.getReader().readLong());
                        player3.avatarIndex = packet.getReader().readShort();
                        player3.setRank(packet.getReader().readInt());
                        player3.ready = true;
                        player3.room = new RoomInfo();
                        player3.room.port = packet.getReader().readUTF();
                        vector4.addElement(player3);
                    }
                    // The two header bytes are passed in reverse: the second byte read goes first,
                    // the first byte read goes second.
                    ServerMessageHandler.showSeatList(readByte4, readByte3, vector4);
                    return;
                }
                case 31: {
                    final byte readByte5 = packet.getReader().readByte();
                    final Vector vector5 = new Vector();
                    while (packet.getReader().available() > 0) {
                        final Player player4 = new Player();
                        player4.seat = packet.getReader().readInt();
                        player4.setName(packet.getReader().readUTF());
                        player4.setMoney(packet.getReader().readLong());
                        player4.avatarIndex = packet.getReader().readShort();
                        player4.setRank(packet.getReader().readInt());
                        player4.ready = true;
                        player4.room = new RoomInfo();
                        player4.room.port = packet.getReader().readUTF();
                        vector5.addElement(player4);
                    }
                    ServerMessageHandler.showPlayerList(readByte5, vector5);
                    return;
                }
                case 32: {
                    final byte readByte6 = packet.getReader().readByte();
                    ServerMessageHandler.onAddFriendResult(readByte6);
                    return;
                }
                case 33: {
                    final byte readByte7 = packet.getReader().readByte();
                    ServerMessageHandler.onDeleteFriendResult(readByte7);
                    return;
                }
                case 34: {
                    final int int1 = packet.getReader().readInt();
                    // An id of -1 means the profile cannot be shown, and nothing else is read.
                    if (int1 != -1) {
                        final String utf3 = packet.getReader().readUTF();
                        final long long2 = packet.getReader().readLong();
                        // This short is read only to keep the later fields aligned.
                        packet.getReader().readShort();
                        final int int2 = packet.getReader().readInt();
                        final int int3 = packet.getReader().readInt();
                        final int int4 = packet.getReader().readInt();
                        final int int5 = packet.getReader().readInt();
                        final int int6 = packet.getReader().readInt();
                        // This Player exists only so setRank can derive wins and losses from the
                        // rank. The rank value itself is not shown.
                        final Player player5 = new Player();
                        player5.setRank(int2);
                        Alerts.showPlayerInfo(int1, utf3, DateFormatter.format(long2), String.valueOf(player5.stats.first), String.valueOf(player5.stats.third), String.valueOf(int3), String.valueOf(int4), String.valueOf(int5), String.valueOf(int6));
                        return;
                    }
                    Alerts.showAlert(Strings.get("notViewInfo"));
                    return;
                }
                case 35: {
                    final String utf4 = packet.getReader().readUTF();
                    final boolean boolean1 = packet.getReader().readBoolean();
                    String s = packet.getReader().readUTF();
                    final String utf5 = packet.getReader().readUTF();
                    // When the app property "refcode" is present, it is appended after a space.
                    // For example, "abc" with refcode "X1" becomes "abc X1". When it is absent,
                    // the text is passed unchanged.
                    if (Display2.host.midlet.getAppProperty("refcode") != null) {
                        s = String.valueOf(s) + " " + Display2.host.midlet.getAppProperty("refcode");
                    }
                    messageHandler.onGameIdCheck(utf4, boolean1, s, utf5);
                    return;
                }
                case 36: {
                    final Vector vector6 = new Vector();
                    while (packet.getReader().available() > 0) {
                        final Player player6 = new Player();
                        player6.seat = packet.getReader().readInt();
                        player6.setName(packet.getReader().readUTF());
                        vector6.addElement(player6);
                    }
                    ServerMessageHandler.handleNickSearch(vector6);
                    return;
                }
                case 38: {
                    final ImageItem imageItem = new ImageItem();
                    imageItem.id = packet.getReader().readShort();
                    // The image length is a signed short, so 32767 bytes at most. A negative value
                    // throws when the array is made, and the catch below drops the packet.
                    final short short5 = packet.getReader().readShort();
                    final byte[] array6 = new byte[short5];
                    packet.getReader().read(array6);
                    imageItem.image = Image.createImage(array6, 0, array6.length);
                    ServerMessageHandler.addImage(imageItem);
                    return;
                }
                case 40: {
                    final RoomInfo info = new RoomInfo();
                    final byte readByte8 = packet.getReader().readByte();
                    // Sub-type 4 carries a full room record. Sub-types 2 and 5 follow. Any other
                    // sub-type returns without reading further.
                    if (readByte8 == 4) {
                        info.id = packet.getReader().readInt();
                        info.title = packet.getReader().readUTF();
                        info.timestamp = packet.getReader().readLong();
                        info.name = packet.getReader().readUTF();
                        info.status = packet.getReader().readByte();
                        info.level = packet.getReader().readShort();
                        info.host = packet.getReader().readUTF();
                        info.address = packet.getReader().readUTF();
                        info.port = packet.getReader().readUTF();
                        info.extra = packet.getReader().readUTF();
                        info.kind = packet.getReader().readByte();
                        // A kind of -1 means no label follows. Any other kind is followed by a
                        // label string.
                        if (info.kind != -1) {
                            final NameEntry nameEntry = new NameEntry();
                            nameEntry.code = info.kind;
                            // The label is read whether or not it is registered, so the stream
                            // stays aligned.
                            nameEntry.label = packet.getReader().readUTF();
                            // The entry is added only when nameOf returns just the code as text,
                            // for example code 7 giving "7". This stops a code that already yields
                            // some other name from being added again.
                            if (NameEntry.nameOf(nameEntry.code).equals(String.valueOf(nameEntry.code))) {
                                NameEntry.registry.addElement(nameEntry);
                            }
                        }
                        ServerMessageHandler.applyRoomState(info);
                        return;
                    }
                    if (readByte8 == 2) {
                        final Vector vector7 = new Vector();
                        while (packet.getReader().available() > 0) {
                            // Java evaluates arguments left to right, so the int is read before
                            // the string, matching the wire order.
                            final RankEntry rankEntry = new RankEntry(packet.getReader().readInt(), packet.getReader().readUTF());
                            rankEntry.detail = packet.getReader().readUTF();
                            rankEntry.score = packet.getReader().readInt();
                            vector7.addElement(rankEntry);
                        }
                        ServerMessageHandler.setPendingItems(vector7);
                        return;
                    }
                    if (readByte8 == 5) {
                        // A leading int is skipped.
                        packet.getReader().readInt();
                        final byte byte1 = packet.getReader().readByte();
                        final int int8 = packet.getReader().readInt();
                        final int int9 = packet.getReader().readInt();
                        final int int10 = packet.getReader().readInt();
                        final int int11 = packet.getReader().readInt();
                        final int int12 = packet.getReader().readInt();
                        final String[] array = new String[5];
                        // Only the experience line gets a ":" separator. The others join label and
                        // number directly, for example "exp:120" but "won5".
                        array[0] = String.valueOf(Strings.get("exp")) + ":" + int8;
                        array[1] = String.valueOf(Strings.get("won")) + String.valueOf(int9);
                        array[2] = String.valueOf(Strings.get("lose")) + String.valueOf(int10);
                        array[3] = String.valueOf(Strings.get("draw")) + String.valueOf(int11);
                        array[4] = String.valueOf(Strings.get("giveup")) + String.valueOf(int12);
                        Alerts.showProfileChoice(byte1, array);
                        return;
                    }
                    return;
                }
                case 41: {
                    ServerMessageHandler.showPasswordChanged();
                    return;
                }
                case 44: {
                    final Vector vector8 = new Vector();
                    while (packet.getReader().available() > 0) {
                        final byte byte2 = packet.getReader().readByte();
                        final PaymentOption notificationData = new PaymentOption(byte2);
                        // Only kinds 1, 2 and 4 carry the extra value byte. For other kinds the
                        // next field is already the title, so this list must match the server
                        // exactly.
                        if (byte2 == 1 || byte2 == 2 || byte2 == 4) {
                            notificationData.value = packet.getReader().readByte();
                        }
                        notificationData.title = packet.getReader().readUTF();
                        notificationData.code = packet.getReader().readUTF();
                        notificationData.target = packet.getReader().readUTF();
                        vector8.addElement(notificationData);
                    }
                    ServerMessageHandler.handleRankList(vector8);
                    return;
                }
                case 45: {
                    // Alerts are cleared before the sub-type is known, so even an unknown sub-type
                    // clears them.
                    Alerts.dismiss();
                    final byte readByte9 = packet.getReader().readByte();
                    // Unknown sub-types read nothing more and fall through to the return below.
                    switch (readByte9) {
                        case 0: {
                            final String utf6 = packet.getReader().readUTF();
                            ServerMessageHandler.showNotice(utf6);
                            break;
                        }
                        case 1: {
                            final String utf7 = packet.getReader().readUTF();
                            ServerMessageHandler.setCurrentRoom(utf7);
                            break;
                        }
                        case 2: {
                            final String utf8 = packet.getReader().readUTF();
                            final String utf9 = packet.getReader().readUTF();
                            messageHandler.downloadFile(utf8, utf9);
                            break;
                        }
                        case 3: {
                            final Vector vector9 = new Vector(1);
                            while (packet.getReader().available() > 0) {
                                final int int13 = packet.getReader().readInt();
                                final String utf10 = packet.getReader().readUTF();
                                vector9.addElement(new ServerEntry(int13, utf10));
                            }
                            break;
                        }
                        case 4: {
                            final String utf11 = packet.getReader().readUTF();
                            messageHandler.showPrompt(utf11);
                            return;
                        }
                    }
                    return;
                }
                case 46: {
                    final String utf12 = packet.getReader().readUTF();
                    // Same action as sub-type 1 of type 45, without the sub-type byte.
                    ServerMessageHandler.setCurrentRoom(utf12);
                    return;
                }
                case 48: {
                    final String utf13 = packet.getReader().readUTF();
                    final String utf14 = packet.getReader().readUTF();
                    messageHandler.downloadFile(utf13, utf14);
                    return;
                }
                case 55: {
                    // The count is a signed byte, so 127 names at most. A negative count throws,
                    // and the old names are kept.
                    final String[] names = new String[packet.getReader().readByte()];
                    for (int i = 0; i < names.length; ++i) {
                        names[i] = packet.getReader().readUTF();
                    }
                    // The whole name table is replaced, not merged.
                    BoardCategory.names = names;
                    return;
                }
                case 61: {
                    final byte readByte10 = packet.getReader().readByte();
                    ServerMessageHandler.updateRoomList(readByte10, true);
                    return;
                }
                case 72: {
                    byte readByte12;
                    // A first byte other than -1 is itself the command, and a text follows it.
                    // With -1, the command is in the next byte and the text stays null. For
                    // example, bytes -1, 3 give onServerCommand(3, null).
                    final byte readByte11 = readByte12 = packet.getReader().readByte();
                    String utf15 = null;
                    if (readByte11 != -1) {
                        utf15 = packet.getReader().readUTF();
                    }
                    else {
                        readByte12 = packet.getReader().readByte();
                    }
                    messageHandler.onServerCommand(readByte12, utf15);
                    return;
                }
                case 73: {
                    final byte readByte13 = packet.getReader().readByte();
                    final String utf16 = packet.getReader().readUTF();
                    final String utf17 = packet.getReader().readUTF();
                    messageHandler.onSmsCommand(readByte13, utf16, utf17);
                    return;
                }
                case 74: {
                    final byte readByte14 = packet.getReader().readByte();
                    final byte readByte15 = packet.getReader().readByte();
                    final byte readByte16 = packet.getReader().readByte();
                    final String utf18 = packet.getReader().readUTF();
                    final String utf19 = packet.getReader().readUTF();
                    messageHandler.confirmJoin(readByte14, readByte15, readByte16, utf18, utf19);
                    return;
                }
                case 76: {
                    ServerMessageHandler.clearStorage();
                    return;
                }
                case 78: {
                    final byte readByte17 = packet.getReader().readByte();
                    final Vector vector10 = new Vector();
                    // The sub-type chooses the record layout of the rest of the body. Unknown
                    // sub-types read nothing more.
                    if (readByte17 == 1) {
                        while (packet.getReader().available() > 0) {
                            final Object[] array2 = new Object[2];
                            // Each entry is stored as a two-element array: a Byte code first, then
                            // the text.
                            array2[0] = new Byte(packet.getReader().readByte());
                            array2[1] = packet.getReader().readUTF();
                            vector10.addElement(array2);
                        }
                        ServerMessageHandler.showDetailList(vector10);
                        return;
                    }
                    if (readByte17 == 2) {
                        final Vector vector11 = new Vector();
                        while (packet.getReader().available() > 0) {
                            final Player player7 = new Player();
                            player7.seat = packet.getReader().readInt();
                            player7.setName(packet.getReader().readUTF());
                            player7.setMoney(packet.getReader().readLong());
                            player7.avatarIndex = packet.getReader().readShort();
                            player7.setRank(packet.getReader().readInt());
                            player7.ready = true;
                            player7.room = new RoomInfo();
                            player7.room.port = packet.getReader().readUTF();
                            vector11.addElement(player7);
                        }
                        ServerMessageHandler.showAvatarList(vector11);
                        return;
                    }
                    if (readByte17 == 3) {
                        final Vector vector12 = new Vector();
                        while (packet.getReader().available() > 0) {
                            final NameEntry nameEntry2 = new NameEntry();
                            nameEntry2.code = packet.getReader().readByte();
                            nameEntry2.label = packet.getReader().readUTF();
                            vector12.addElement(nameEntry2);
                        }
                        ServerMessageHandler.setOnlineList(vector12);
                        return;
                    }
                    return;
                }
                case 79: {
                    final byte readByte18 = packet.getReader().readByte();
                    // Sub-types 1 and 4 carry an int id before the image. Sub-type 3 has no id. In
                    // each, a length of zero or less skips the image read and the screen call.
                    if (readByte18 == 1) {
                        final int int14 = packet.getReader().readInt();
                        final short short2 = packet.getReader().readShort();
                        final byte[] array3 = new byte[short2];
                        if (short2 > 0) {
                            packet.getReader().read(array3);
                            ServerMessageHandler.showImageScreen(int14, Image.createImage(array3, 0, array3.length));
                        }
                        return;
                    }
                    if (readByte18 == 4) {
                        final int int15 = packet.getReader().readInt();
                        final short short3 = packet.getReader().readShort();
                        final byte[] array4 = new byte[short3];
                        if (short3 > 0) {
                            packet.getReader().read(array4);
                            ServerMessageHandler.showIconScreen(int15, Image.createImage(array4, 0, array4.length));
                        }
                        return;
                    }
                    if (readByte18 == 3) {
                        final short short4 = packet.getReader().readShort();
                        final byte[] array5 = new byte[short4];
                        if (short4 > 0) {
                            packet.getReader().read(array5);
                            final Image image = Image.createImage(array5, 0, array5.length);
                            ServerMessageHandler.setBackground(image);
                            return;
                        }
                        return;
                    }
                    return;
                }
                case 81: {
                    final Vector vector13 = new Vector();
                    while (packet.getReader().available() > 0) {
                        // Each remaining byte is boxed as a Byte, one entry per byte.
                        vector13.addElement(new Byte(packet.getReader().readByte()));
                    }
                    ServerMessageHandler.showHistory(vector13);
                    return;
                }
                case 100: {
                    final byte readByte19 = packet.getReader().readByte();
                    // Only sub-type 2 is acted on. Other sub-types ignore the rest of the body.
                    if (readByte19 == 2) {
                        final String utf20 = packet.getReader().readUTF();
                        ServerMessageHandler.showStatus(utf20);
                        return;
                    }
                    return;
                }
                case 102: {
                    final byte readByte20 = packet.getReader().readByte();
                    if (readByte20 == 0) {
                        final Vector vector14 = new Vector();
                        while (packet.getReader().available() > 0) {
                            final ShopItem shopItem = new ShopItem();
                            packet.getReader().readInt();
                            shopItem.name = packet.getReader().readUTF();
                            shopItem.price = packet.getReader().readInt();
                            shopItem.level = packet.getReader().readByte();
                            packet.getReader().readByte();
                            shopItem.reward = packet.getReader().readInt();
                            shopItem.iconIndex = packet.getReader().readByte();
                            vector14.addElement(shopItem);
                        }
                        return;
                    }
                    if (readByte20 == 1) {
                        packet.getReader().readInt();
                        return;
                    }
                    if (readByte20 == 2) {
                        packet.getReader().readInt();
                        return;
                    }
                    return;
                }
                case 101: {
                    final byte readByte21 = packet.getReader().readByte();
                    // Sub-types are matched by value, not in numeric order. Unknown ones read
                    // nothing more.
                    switch (readByte21) {
                        case 7: {
                            if (PacketHandler.dispatcher != null) {
                                // The packet is handed on after its sub-type byte has already been
                                // read here.
                                PacketHandler.dispatcher.onCommand(packet);
                                break;
                            }
                            break;
                        }
                        case 12: {
                            // A leading int is skipped.
                            packet.getReader().readInt();
                            final byte readByte22 = packet.getReader().readByte();
                            final Vector vector15 = new Vector();
                            while (packet.getReader().available() > 0) {
                                final ProfileEntry profileEntry = new ProfileEntry();
                                profileEntry.id = packet.getReader().readInt();
                                profileEntry.level = packet.getReader().readInt();
                                vector15.addElement(profileEntry);
                            }
                            ServerMessageHandler.dispatchItems(vector15, readByte22);
                            return;
                        }
                        case 9: {
                            final Product item = new Product();
                            item.bestScore = packet.getReader().readInt();
                            item.index = packet.getReader().readInt();
                            item.title = packet.getReader().readUTF();
                            item.description = packet.getReader().readUTF();
                            item.align = packet.getReader().readByte();
                            item.featured = packet.getReader().readBoolean();
                            item.sortOrder = packet.getReader().readShort();
                            item.slot = packet.getReader().readShort();
                            item.minLevel = packet.getReader().readShort();
                            item.parentId = packet.getReader().readInt();
                            item.tier = packet.getReader().readShort();
                            // Records from sub-types 9 and 5 are marked selected before they are
                            // passed on.
                            item.selected = true;
                            ServerMessageHandler.dispatchResult(item);
                            return;
                        }
                        case 13: {
                            final Product item2 = new Product();
                            item2.bestScore = packet.getReader().readInt();
                            item2.index = packet.getReader().readInt();
                            item2.title = packet.getReader().readUTF();
                            item2.subtitle = packet.getReader().readUTF();
                            item2.width = packet.getReader().readShort();
                            item2.kind = packet.getReader().readByte();
                            item2.code = packet.getReader().readUTF();
                            item2.description = packet.getReader().readUTF();
                            item2.align = packet.getReader().readByte();
                            item2.featured = packet.getReader().readBoolean();
                            item2.sortOrder = packet.getReader().readShort();
                            // Sub-type 13 passes 1 as the second argument, while sub-type 4 passes
                            // 0 for a different field layout.
                            ServerMessageHandler.dispatchItem(item2, (byte) 1);
                            return;
                        }
                        case 4: {
                            final Product item3 = new Product();
                            item3.index = packet.getReader().readInt();
                            item3.title = packet.getReader().readUTF();
                            item3.cost = packet.getReader().readInt();
                            item3.subtitle = packet.getReader().readUTF();
                            item3.width = packet.getReader().readShort();
                            item3.height = packet.getReader().readShort();
                            // This int, like the boolean in sub-type 5, is read only to keep the
                            // following fields aligned.
                            packet.getReader().readInt();
                            item3.kind = packet.getReader().readByte();
                            item3.locked = packet.getReader().readBoolean();
                            item3.owned = packet.getReader().readBoolean();
                            item3.code = packet.getReader().readUTF();
                            ServerMessageHandler.dispatchItem(item3, (byte) 0);
                            return;
                        }
                        case 5: {
                            final Product item4 = new Product();
                            item4.index = packet.getReader().readInt();
                            item4.title = packet.getReader().readUTF();
                            item4.cost = packet.getReader().readInt();
                            item4.width = packet.getReader().readShort();
                            item4.height = packet.getReader().readShort();
                            packet.getReader().readInt();
                            item4.kind = packet.getReader().readByte();
                            packet.getReader().readBoolean();
                            item4.owned = packet.getReader().readBoolean();
                            item4.slot = packet.getReader().readShort();
                            item4.minLevel = packet.getReader().readShort();
                            item4.parentId = packet.getReader().readInt();
                            item4.tier = packet.getReader().readShort();
                            item4.selected = true;
                            ServerMessageHandler.dispatchItemToScreen(item4);
                            return;
                        }
                        case 10: {
                            // Text is sent only when the flag is 1. Otherwise an empty string, not
                            // null, is passed on.
                            String utf21 = "";
                            final int int18 = packet.getReader().readInt();
                            final byte byte3 = packet.getReader().readByte();
                            if (byte3 == 1) {
                                utf21 = packet.getReader().readUTF();
                            }
                            ServerMessageHandler.onSystemMessage(int18, byte3, utf21);
                            return;
                        }
                        case 6: {
                            final byte byte4 = packet.getReader().readByte();
                            int int19 = 0;
                            // Flag 0 carries an amount and flag 1 carries alert text. For any
                            // other flag the amount stays 0. onMoneyUpdate is called in every
                            // case.
                            if (byte4 == 0) {
                                int19 = packet.getReader().readInt();
                            }
                            else if (byte4 == 1) {
                                final String utf22 = packet.getReader().readUTF();
                                Alerts.showAlert(utf22);
                            }
                            ServerMessageHandler.onMoneyUpdate(byte4, int19);
                            return;
                        }
                        case 11: {
                            final byte byte5 = packet.getReader().readByte();
                            // Flag 0 shows the local success text and flag 1 shows text from the
                            // server. Other flags show nothing, but the result is still reported.
                            if (byte5 == 0) {
                                Alerts.showAlert(Strings.get("success"));
                            }
                            else if (byte5 == 1) {
                                final String utf23 = packet.getReader().readUTF();
                                Alerts.showAlert(utf23);
                            }
                            ServerMessageHandler.onShopResult(byte5);
                            return;
                        }
                        case 1: {
                            final Vector vector16 = new Vector();
                            while (packet.getReader().available() > 0) {
                                final OptionEntry optionEntry = new OptionEntry();
                                optionEntry.id = packet.getReader().readInt();
                                optionEntry.label = packet.getReader().readUTF();
                                optionEntry.value = packet.getReader().readInt();
                                vector16.addElement(optionEntry);
                            }
                            // Only the option list is sent, with null as the first argument.
                            ServerMessageHandler.handleSync(null, vector16);
                            break;
                        }
                        case 2: {
                            final Vector vector17 = new Vector();
                            final int int20 = packet.getReader().readInt();
                            final byte byte6 = packet.getReader().readByte();
                            // The header has an int, a byte and an int. They are passed as (list,
                            // first int, second int, byte), not in read order. Sub-type 3 does the
                            // same.
                            final int int21 = packet.getReader().readInt();
                            while (packet.getReader().available() > 0) {
                                final ProfileEntry profileEntry2 = new ProfileEntry();
                                profileEntry2.id = packet.getReader().readInt();
                                profileEntry2.name = packet.getReader().readUTF();
                                profileEntry2.level = packet.getReader().readInt();
                                profileEntry2.title = packet.getReader().readUTF();
                                profileEntry2.active = packet.getReader().readBoolean();
                                vector17.addElement(profileEntry2);
                            }
                            ServerMessageHandler.showTable(vector17, int20, int21, byte6);
                            break;
                        }
                        case 3: {
                            final Vector vector18 = new Vector();
                            final int int22 = packet.getReader().readInt();
                            final byte byte7 = packet.getReader().readByte();
                            final int int23 = packet.getReader().readInt();
                            while (packet.getReader().available() > 0) {
                                final ProfileEntry profileEntry3 = new ProfileEntry();
                                // Unlike sub-type 2, each entry here starts with an extra slot
                                // int.
                                profileEntry3.slot = packet.getReader().readInt();
                                profileEntry3.id = packet.getReader().readInt();
                                profileEntry3.name = packet.getReader().readUTF();
                                profileEntry3.level = packet.getReader().readInt();
                                profileEntry3.title = packet.getReader().readUTF();
                                profileEntry3.active = packet.getReader().readBoolean();
                                vector18.addElement(profileEntry3);
                            }
                            ServerMessageHandler.showTable(vector18, int22, int23, byte7);
                            break;
                        }
                    }
                    return;
                }
                default: {
                    // Packet types not listed above go to the dispatcher when one is set.
                    // Otherwise they are dropped without being read.
                    if (PacketHandler.dispatcher != null) {
                        PacketHandler.dispatcher.onCommand(packet);
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
}
