/*
 * Decodes packets from the server and turns each one into a call on the user interface layer.
 * handlePacket switches on the packet's type code and reads that type's fields in a fixed order
 * from the packet's reader. It builds model objects such as players, rooms, tables, shop items and
 * images, then passes them to static ServerMessageHandler methods, to the messageHandler instance,
 * or to Alerts. Some packets are handed on whole to the static gameListener. getInstance supplies
 * one shared handler, and the connection callbacks pass straight through to ServerMessageHandler.
 * Any exception ends the handling of the current packet quietly.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PacketHandler implements Processor
{
    /**
     * Receives the calls that go through an instance rather than a static method: connection loss,
     * announcements, registration results, downloads, prompts, server commands, help answers and
     * invitations.
     */
    public ServerMessageHandler messageHandler = new ServerMessageHandler();
    /**
     * Set from outside this class. While it is null, packets meant for it are read no further and
     * dropped. That covers shop subtype 7 of type 101 as well as unlisted types.
     */
    public static GameListener gameListener;
    /**
     * Created lazily by getInstance and then kept in this static field.
     */
    private static PacketHandler instance;

    /**
     * Builds the handler on the first call and returns that same object on every later call.
     */
    public static PacketHandler getInstance()
    {
        if (PacketHandler.instance == null)
        {
            PacketHandler.instance = new PacketHandler();
        }
        return PacketHandler.instance;
    }

    /**
     * Only shows the main menu; no packet data is involved.
     */
    public final void refresh() {
        ServerMessageHandler.showMainMenu();
    }

    public final void onConnectFailed()
    {
        // Uses the same static handler that type -36 calls when its result byte is not 1.
        ServerMessageHandler.onConnectFail();
    }

    public final void onConnectionLost()
    {
        // Unlike a connect failure, connection loss goes through the messageHandler instance.
        messageHandler.onConnectionLost();
    }

    /**
     * Every exception from reading or handling is caught at the bottom and dropped, so a short or
     * malformed packet just stops part way. Changes made before the failing read stay in place,
     * for example Alerts.currentPlayer already replaced in type 3.
     */
    public final void handlePacket(Packet packet) {
        // Every listed case returns or falls out of the switch after its own reads, so each packet
        // triggers at most one handler call path.
        try {
            switch (packet.type) {
                // Any result byte other than 1, including 0 or a negative value, is treated as a
                // failed connect.
                case -36: {
                    // The alert is dismissed before the read, so it is gone even when the result
                    // byte is missing and the read throws.
                    Alerts.dismiss();
                    final byte result = packet.getReader().readByte();
                    if (result == 1) {
                        ServerMessageHandler.onConnected();
                        return;
                    }
                    ServerMessageHandler.onConnectFail();
                    return;
                }
                case 3: {
                    // The new Player is published to Alerts.currentPlayer before its fields are read. A
                    // read that fails leaves a partly filled player there. No name is read for
                    // this player.
                    final Player player = new Player();
                    Alerts.currentPlayer = player;
                    player.id = packet.getReader().readInt();
                    Alerts.currentPlayer.setMoney(packet.getReader().readLong());
                    Alerts.currentPlayer.avatarIndex = packet.getReader().readShort();
                    Alerts.currentPlayer.setRank(packet.getReader().readInt());
                    // onLoggedIn runs only after the id, money, avatar and rank reads have all
                    // succeeded.
                    ServerMessageHandler.onLoggedIn();
                    return;
                }
                case 4: {
                    // The error text is this packet's only field.
                    ServerMessageHandler.showErrorAndReset(packet.getReader().readUTF());
                    return;
                }
                case 5: {
                    final InboxMessage announcement = new InboxMessage();
                    announcement.senderId = packet.getReader().readInt();
                    announcement.senderName = packet.getReader().readUTF();
                    announcement.text = packet.getReader().readUTF();
                    // The sender id, sender name and text are read in that order before the
                    // message goes to the instance handler.
                    messageHandler.onMessage(announcement);
                    return;
                }
                case 6: {
                    final Vector rooms = new Vector();
                    // Each room record is four bytes: id, level, x and y. The loop runs until the
                    // reader reports nothing left. If the tail holds fewer than four bytes, a read
                    // throws and showRooms is never called, so no list is shown at all.
                    while (packet.getReader().available() > 0) {
                        final BoardInfo room = new BoardInfo();
                        room.id = packet.getReader().readByte();
                        room.level = packet.getReader().readByte();
                        room.x = packet.getReader().readByte();
                        room.y = packet.getReader().readByte();
                        rooms.addElement(room);
                    }
                    ServerMessageHandler.showRooms(rooms);
                    return;
                }
                case 7: {
                    final Vector tables = new Vector();
                    // The room id appears once, ahead of the table records, and is passed
                    // alongside the whole list.
                    final byte roomId = packet.getReader().readByte();
                    while (packet.getReader().available() > 0) {
                        // Each table record is a byte id, a byte player count, a one-byte boolean
                        // password flag and a four-byte int stake, seven bytes in all.
                        final BoardEntry table = new BoardEntry();
                        table.id = packet.getReader().readByte();
                        table.playerCount = packet.getReader().readByte();
                        table.hasPassword = packet.getReader().readBoolean();
                        table.stake = packet.getReader().readInt();
                        tables.addElement(table);
                    }
                    ServerMessageHandler.showTables(roomId, tables);
                    return;
                }
                case 10: {
                    final String text = packet.getReader().readUTF();
                    ServerMessageHandler.showMessage(text);
                    return;
                }
                case 17: {
                    // As with type -36, the alert is dismissed before any field is read.
                    Alerts.dismiss();
                    final long money = packet.getReader().readLong();
                    final String text = packet.getReader().readUTF();
                    ServerMessageHandler.onTransferResult(money, text);
                    return;
                }
                case 29: {
                    final Vector friends = new Vector();
                    while (packet.getReader().available() > 0) {
                        final Player friend = new Player();
                        friend.id = packet.getReader().readInt();
                        friend.setName(packet.getReader().readUTF());
                        friend.setMoney(packet.getReader().readLong());
                        friend.avatarIndex = packet.getReader().readShort();
                        // Any non-zero byte counts as ready, so both 1 and -1 give true.
                        friend.ready = (packet.getReader().readByte() != 0);
                        // A new ProfileInfo is made for each friend. Only its status text is read
                        // here.
                        friend.profile = new ProfileInfo();
                        friend.profile.statusText = packet.getReader().readUTF();
                        friends.addElement(friend);
                    }
                    ServerMessageHandler.showFriends(friends);
                    return;
                }
                case 30: {
                    // Page is read before status, but showStrongest takes them in the opposite
                    // order, status first.
                    final byte page = packet.getReader().readByte();
                    final byte status = packet.getReader().readByte();
                    final Vector players = new Vector();
                    while (packet.getReader().available() > 0) {
                        // The record layout is int id, UTF name, long money, short avatar, int
                        // rank and UTF status. Type 31 and subtype 2 of type 78 read the same
                        // layout.
                        final Player player = new Player();
                        player.id = packet.getReader().readInt();
                        player.setName(packet.getReader().readUTF());
                        player.setMoney(packet.getReader().readLong());
                        player.avatarIndex = packet.getReader().readShort();
                        player.setRank(packet.getReader().readInt());
                        // No ready byte exists in this layout, so every listed player is marked
                        // ready.
                        player.ready = true;
                        player.profile = new ProfileInfo();
                        player.profile.statusText = packet.getReader().readUTF();
                        players.addElement(player);
                    }
                    ServerMessageHandler.showStrongest(status, page, players);
                    return;
                }
                case 31: {
                    // Only a page byte comes before the records; unlike type 30, there is no
                    // status byte.
                    final byte page = packet.getReader().readByte();
                    final Vector players = new Vector();
                    while (packet.getReader().available() > 0) {
                        final Player player = new Player();
                        player.id = packet.getReader().readInt();
                        player.setName(packet.getReader().readUTF());
                        player.setMoney(packet.getReader().readLong());
                        player.avatarIndex = packet.getReader().readShort();
                        player.setRank(packet.getReader().readInt());
                        player.ready = true;
                        player.profile = new ProfileInfo();
                        player.profile.statusText = packet.getReader().readUTF();
                        players.addElement(player);
                    }
                    ServerMessageHandler.showRichest(page, players);
                    return;
                }
                case 32: {
                    final byte result = packet.getReader().readByte();
                    // The raw result byte is passed on without being checked here.
                    ServerMessageHandler.onAddFriendResult(result);
                    return;
                }
                case 33: {
                    final byte result = packet.getReader().readByte();
                    ServerMessageHandler.onDeleteFriendResult(result);
                    return;
                }
                case 34: {
                    final int id = packet.getReader().readInt();
                    // An id of -1 reads nothing further and shows the notViewInfo alert instead of
                    // the info dialog.
                    if (id != -1) {
                        final String nick = packet.getReader().readUTF();
                        final long money = packet.getReader().readLong();
                        // The avatar index is read only to move past it; the info dialog does not
                        // use it.
                        packet.getReader().readShort();
                        final int rank = packet.getReader().readInt();
                        final int won = packet.getReader().readInt();
                        final int lost = packet.getReader().readInt();
                        final int drawn = packet.getReader().readInt();
                        final int gaveUp = packet.getReader().readInt();
                        // A temporary Player is made only so that setRank can run on it. The
                        // dialog then takes its values from the player's stats.first and
                        // stats.third.
                        final Player levels = new Player();
                        levels.setRank(rank);
                        // Money is formatted through MoneyFormat, while the four counters are
                        // shown as plain decimal text, so a won count of 12 becomes "12".
                        Alerts.showPlayerInfo(id, nick, MoneyFormat.format(money), String.valueOf(levels.stats.first), String.valueOf(levels.stats.third), String.valueOf(won), String.valueOf(lost), String.valueOf(drawn), String.valueOf(gaveUp));
                        return;
                    }
                    Alerts.showAlert(Strings.get("notViewInfo"));
                    return;
                }
                case 35: {
                    final String message = packet.getReader().readUTF();
                    final boolean ok = packet.getReader().readBoolean();
                    String smsText = packet.getReader().readUTF();
                    final String smsNumber = packet.getReader().readUTF();
                    // When the application descriptor has a refcode property, it is appended after
                    // one space. An SMS text "REG" with refcode "R7" therefore becomes "REG R7".
                    // Without the property, the text is passed on as read.
                    if (MainCanvas.instance.midlet.getAppProperty("refcode") != null) {
                        smsText = smsText + " " + MainCanvas.instance.midlet.getAppProperty("refcode");
                    }
                    messageHandler.onRegisterResult(message, ok, smsText, smsNumber);
                    return;
                }
                case 36: {
                    final Vector found = new Vector();
                    // Search results carry only an id and a name for each player; money, rank and
                    // profile are left unset.
                    while (packet.getReader().available() > 0) {
                        final Player player = new Player();
                        player.id = packet.getReader().readInt();
                        player.setName(packet.getReader().readUTF());
                        found.addElement(player);
                    }
                    ServerMessageHandler.handleNickSearch(found);
                    return;
                }
                case 38: {
                    final ImageItem imageItem = new ImageItem();
                    imageItem.id = packet.getReader().readShort();
                    // The length is a signed short, so an image holds at most 32767 bytes. A
                    // negative length makes the array allocation throw, and the packet is dropped
                    // before addImage is called.
                    final short length = packet.getReader().readShort();
                    final byte[] data = new byte[length];
                    packet.getReader().read(data);
                    // If the bytes cannot be decoded as an image, createImage throws, and the
                    // exception is swallowed by the catch at the end.
                    imageItem.image = Image.createImage(data, 0, data.length);
                    ServerMessageHandler.addImage(imageItem);
                    return;
                }
                case 40: {
                    final ProfileInfo info = new ProfileInfo();
                    // Only subtypes 4, 2 and 5 are handled. Any other subtype reads nothing more
                    // and returns.
                    final byte subType = packet.getReader().readByte();
                    if (subType == 4) {
                        info.id = packet.getReader().readInt();
                        info.nick = packet.getReader().readUTF();
                        info.money = packet.getReader().readLong();
                        info.fullName = packet.getReader().readUTF();
                        info.gender = packet.getReader().readByte();
                        info.birthYear = packet.getReader().readShort();
                        info.address = packet.getReader().readUTF();
                        info.idNumber = packet.getReader().readUTF();
                        info.statusText = packet.getReader().readUTF();
                        info.phone = packet.getReader().readUTF();
                        // A location of -1 means no label is read; any other code is followed by
                        // its UTF label.
                        info.location = packet.getReader().readByte();
                        if (info.location != -1) {
                            final NameEntry nameEntry = new NameEntry();
                            nameEntry.code = info.location;
                            nameEntry.label = packet.getReader().readUTF();
                            // The entry is added only when nameOf returns the code's own decimal
                            // text. For code 7, nameOf returning "7" adds the entry; any other
                            // result leaves the registry unchanged.
                            if (NameEntry.nameOf(nameEntry.code).equals(String.valueOf(nameEntry.code))) {
                                NameEntry.registry.addElement(nameEntry);
                            }
                        }
                        ServerMessageHandler.showProfile(info);
                        return;
                    }
                    if (subType == 2) {
                        final Vector stats = new Vector();
                        while (packet.getReader().available() > 0) {
                            // Java evaluates constructor arguments left to right, so the int is
                            // read before the UTF string; detail and score follow.
                            final StatEntry rankEntry = new StatEntry(packet.getReader().readInt(), packet.getReader().readUTF());
                            rankEntry.detail = packet.getReader().readUTF();
                            rankEntry.score = packet.getReader().readInt();
                            stats.addElement(rankEntry);
                        }
                        ServerMessageHandler.showProfileStats(stats);
                        return;
                    }
                    if (subType == 5) {
                        // The leading int is skipped; only the game type and the five counters are
                        // used.
                        packet.getReader().readInt();
                        final byte gameType = packet.getReader().readByte();
                        final int exp = packet.getReader().readInt();
                        final int won = packet.getReader().readInt();
                        final int lost = packet.getReader().readInt();
                        final int drawn = packet.getReader().readInt();
                        final int gaveUp = packet.getReader().readInt();
                        // Experience gets a colon between its label and value, so an exp of 150
                        // shows as the exp string followed by ":150". The other four counts are
                        // appended straight after their labels.
                        final String[] lines = new String[5];
                        lines[0] = Strings.get("exp") + ":" + exp;
                        lines[1] = Strings.get("won") + won;
                        lines[2] = Strings.get("lose") + lost;
                        lines[3] = Strings.get("draw") + drawn;
                        lines[4] = Strings.get("giveup") + gaveUp;
                        Alerts.showGameStats(gameType, lines);
                        return;
                    }
                    return;
                }
                case 41: {
                    ServerMessageHandler.showPasswordChanged();
                    return;
                }
                case 44: {
                    final Vector options = new Vector();
                    while (packet.getReader().available() > 0) {
                        final byte kind = packet.getReader().readByte();
                        final PaymentOption option = new PaymentOption(kind);
                        // Kinds 1, 2 and 4 carry an extra value byte before the title. Other kinds
                        // start directly with the title, so a kind byte of 3 is followed at once
                        // by title, code and target.
                        if (kind == 1 || kind == 2 || kind == 4) {
                            option.value = packet.getReader().readByte();
                        }
                        option.title = packet.getReader().readUTF();
                        option.code = packet.getReader().readUTF();
                        option.target = packet.getReader().readUTF();
                        options.addElement(option);
                    }
                    ServerMessageHandler.showRechargeOptions(options);
                    return;
                }
                case 45: {
                    // The alert is dismissed before the subtype is read, so this happens for every
                    // subtype, including unknown ones.
                    Alerts.dismiss();
                    final byte subType = packet.getReader().readByte();
                    // Subtypes 1 and 2 read the same fields as types 46 and 48 and make the same
                    // calls. An unknown subtype reads nothing more.
                    switch (subType) {
                        case 0: {
                            final String text = packet.getReader().readUTF();
                            ServerMessageHandler.showNotice(text);
                            break;
                        }
                        case 1: {
                            final String room = packet.getReader().readUTF();
                            ServerMessageHandler.setCurrentRoom(room);
                            break;
                        }
                        case 2: {
                            final String text = packet.getReader().readUTF();
                            final String url = packet.getReader().readUTF();
                            messageHandler.downloadFile(text, url);
                            break;
                        }
                        case 3: {
                            final Vector entries = new Vector(1);
                            while (packet.getReader().available() > 0) {
                                final int id = packet.getReader().readInt();
                                final String name = packet.getReader().readUTF();
                                entries.addElement(new GameType(id, name));
                            }
                            break;
                        }
                        case 4: {
                            final String text = packet.getReader().readUTF();
                            messageHandler.showPrompt(text);
                            return;
                        }
                    }
                    return;
                }
                case 46: {
                    final String room = packet.getReader().readUTF();
                    ServerMessageHandler.setCurrentRoom(room);
                    return;
                }
                case 48: {
                    final String text = packet.getReader().readUTF();
                    final String url = packet.getReader().readUTF();
                    messageHandler.downloadFile(text, url);
                    return;
                }
                case 55: {
                    // The count is a signed byte, so the list holds up to 127 names, and a
                    // negative count throws when the array is created. BoardCategory.names is
                    // replaced only after every name has been read, so a short packet leaves the
                    // old names in place.
                    final String[] names = new String[packet.getReader().readByte()];
                    for (int i = 0; i < names.length; ++i) {
                        names[i] = packet.getReader().readUTF();
                    }
                    BoardCategory.names = names;
                    return;
                }
                case 61: {
                    final byte gameId = packet.getReader().readByte();
                    // This packet type always passes true as the second argument.
                    ServerMessageHandler.enterGame(gameId, true);
                    return;
                }
                case 72: {
                    byte command;
                    // A first byte of -1 is an escape: the real command is in the next byte, and
                    // text stays null. Otherwise the first byte is the command itself, and a UTF
                    // text follows it. For example, the bytes -1 and 5 give command 5 with null
                    // text.
                    final byte first = command = packet.getReader().readByte();
                    String text = null;
                    if (first != -1) {
                        text = packet.getReader().readUTF();
                    }
                    else {
                        command = packet.getReader().readByte();
                    }
                    messageHandler.onServerCommand(command, text);
                    return;
                }
                case 73: {
                    final byte kind = packet.getReader().readByte();
                    final String text = packet.getReader().readUTF();
                    final String target = packet.getReader().readUTF();
                    messageHandler.onHelpAnswer(kind, text, target);
                    return;
                }
                case 74: {
                    // Three bytes give the game, room and table ids; the inviter name and the
                    // table password follow as UTF strings.
                    final byte gameId = packet.getReader().readByte();
                    final byte roomId = packet.getReader().readByte();
                    final byte tableId = packet.getReader().readByte();
                    final String from = packet.getReader().readUTF();
                    final String password = packet.getReader().readUTF();
                    messageHandler.onInvitation(gameId, roomId, tableId, from, password);
                    return;
                }
                case 76: {
                    // This packet has no fields; its arrival alone triggers clearStorage.
                    ServerMessageHandler.clearStorage();
                    return;
                }
                case 78: {
                    final byte subType = packet.getReader().readByte();
                    final Vector categories = new Vector();
                    // Each category is a two-element Object array holding a Byte id and a String
                    // label, the shape showRankingCategories receives.
                    if (subType == 1) {
                        while (packet.getReader().available() > 0) {
                            final Object[] category = new Object[2];
                            category[0] = new Byte(packet.getReader().readByte());
                            category[1] = packet.getReader().readUTF();
                            categories.addElement(category);
                        }
                        ServerMessageHandler.showRankingCategories(categories);
                        return;
                    }
                    if (subType == 2) {
                        // Uses the same player record as type 30, handed to showWaitingList.
                        final Vector players = new Vector();
                        while (packet.getReader().available() > 0) {
                            final Player player = new Player();
                            player.id = packet.getReader().readInt();
                            player.setName(packet.getReader().readUTF());
                            player.setMoney(packet.getReader().readLong());
                            player.avatarIndex = packet.getReader().readShort();
                            player.setRank(packet.getReader().readInt());
                            player.ready = true;
                            player.profile = new ProfileInfo();
                            player.profile.statusText = packet.getReader().readUTF();
                            players.addElement(player);
                        }
                        ServerMessageHandler.showWaitingList(players);
                        return;
                    }
                    if (subType == 3) {
                        final Vector locations = new Vector();
                        // Each location is a byte code plus a UTF label, the same pair that
                        // subtype 4 of type 40 may add to NameEntry.registry.
                        while (packet.getReader().available() > 0) {
                            final NameEntry location = new NameEntry();
                            location.code = packet.getReader().readByte();
                            location.label = packet.getReader().readUTF();
                            locations.addElement(location);
                        }
                        ServerMessageHandler.showLocations(locations);
                        return;
                    }
                    return;
                }
                case 79: {
                    final byte subType = packet.getReader().readByte();
                    // Subtypes 1 and 4 read the same fields and differ only in the target:
                    // putImage for subtype 1, putIcon for subtype 4.
                    if (subType == 1) {
                        final int id = packet.getReader().readInt();
                        final short length = packet.getReader().readShort();
                        final byte[] data = new byte[length];
                        // A length of zero reads no image bytes and makes no putImage call, though
                        // the id has already been consumed.
                        if (length > 0) {
                            packet.getReader().read(data);
                            ServerMessageHandler.putImage(id, Image.createImage(data, 0, data.length));
                        }
                        return;
                    }
                    if (subType == 4) {
                        final int id = packet.getReader().readInt();
                        final short length = packet.getReader().readShort();
                        final byte[] data = new byte[length];
                        if (length > 0) {
                            packet.getReader().read(data);
                            ServerMessageHandler.putIcon(id, Image.createImage(data, 0, data.length));
                        }
                        return;
                    }
                    if (subType == 3) {
                        // The background has no id, only a length and the image bytes.
                        final short length = packet.getReader().readShort();
                        final byte[] data = new byte[length];
                        if (length > 0) {
                            packet.getReader().read(data);
                            final Image image = Image.createImage(data, 0, data.length);
                            ServerMessageHandler.setBackground(image);
                            return;
                        }
                        return;
                    }
                    return;
                }
                case 81: {
                    final Vector games = new Vector();
                    while (packet.getReader().available() > 0) {
                        // Each remaining byte is one game id, boxed as a Byte because Vector holds
                        // objects. An empty body gives an empty list.
                        games.addElement(new Byte(packet.getReader().readByte()));
                    }
                    ServerMessageHandler.showGameList(games);
                    return;
                }
                case 100: {
                    final byte subType = packet.getReader().readByte();
                    // Only subtype 2 is acted on; it carries one status text.
                    if (subType == 2) {
                        final String text = packet.getReader().readUTF();
                        ServerMessageHandler.showStatus(text);
                        return;
                    }
                    return;
                }
                case 102: {
                    final byte subType = packet.getReader().readByte();
                    if (subType == 0) {
                        final Vector items = new Vector();
                        while (packet.getReader().available() > 0) {
                            final ShopItem item = new ShopItem();
                            packet.getReader().readInt();
                            item.name = packet.getReader().readUTF();
                            item.price = packet.getReader().readInt();
                            item.level = packet.getReader().readByte();
                            packet.getReader().readByte();
                            item.reward = packet.getReader().readInt();
                            item.iconIndex = packet.getReader().readByte();
                            items.addElement(item);
                        }
                        return;
                    }
                    if (subType == 1) {
                        packet.getReader().readInt();
                        return;
                    }
                    if (subType == 2) {
                        packet.getReader().readInt();
                        return;
                    }
                    return;
                }
                case 101: {
                    final byte subType = packet.getReader().readByte();
                    switch (subType) {
                        case 7: {
                            // The listener receives the packet with the subtype byte already read,
                            // so its reads start at the byte after it.
                            if (PacketHandler.gameListener != null) {
                                PacketHandler.gameListener.handlePacket(packet);
                                break;
                            }
                            break;
                        }
                        case 12: {
                            // The first int is skipped. The mode byte comes next, then pairs of
                            // int id and int level until the body ends.
                            packet.getReader().readInt();
                            final byte mode = packet.getReader().readByte();
                            final Vector parts = new Vector();
                            while (packet.getReader().available() > 0) {
                                final ItemEntry part = new ItemEntry();
                                part.id = packet.getReader().readInt();
                                part.level = packet.getReader().readInt();
                                parts.addElement(part);
                            }
                            ServerMessageHandler.showAvatarParts(parts, mode);
                            return;
                        }
                        case 9: {
                            // This record starts with the owned slot and ends with offsets, part
                            // type and layer. selected is always set to true for it.
                            final Product item = new Product();
                            item.ownedSlot = packet.getReader().readInt();
                            item.id = packet.getReader().readInt();
                            item.title = packet.getReader().readUTF();
                            item.usage = packet.getReader().readUTF();
                            item.source = packet.getReader().readByte();
                            item.inUse = packet.getReader().readBoolean();
                            item.daysLeft = packet.getReader().readShort();
                            item.offsetX = packet.getReader().readShort();
                            item.offsetY = packet.getReader().readShort();
                            item.partType = packet.getReader().readInt();
                            item.layer = packet.getReader().readShort();
                            item.selected = true;
                            ServerMessageHandler.showSlotDetail(item);
                            return;
                        }
                        case 13: {
                            // Like subtype 9, this record starts with the owned slot, but it
                            // carries game, days, gender and detail instead of placement fields.
                            // It is shown with mode 1.
                            final Product item = new Product();
                            item.ownedSlot = packet.getReader().readInt();
                            item.id = packet.getReader().readInt();
                            item.title = packet.getReader().readUTF();
                            item.game = packet.getReader().readUTF();
                            item.days = packet.getReader().readShort();
                            item.gender = packet.getReader().readByte();
                            item.detail = packet.getReader().readUTF();
                            item.usage = packet.getReader().readUTF();
                            item.source = packet.getReader().readByte();
                            item.inUse = packet.getReader().readBoolean();
                            item.daysLeft = packet.getReader().readShort();
                            ServerMessageHandler.showItemDetail(item, (byte) 1);
                            return;
                        }
                        case 4: {
                            // This record has no slot but has a cost and buyable and giftable
                            // flags; the int after level is skipped. Subtypes 4 and 13 both use
                            // showItemDetail and differ only by the mode byte, 0 here.
                            final Product item = new Product();
                            item.id = packet.getReader().readInt();
                            item.title = packet.getReader().readUTF();
                            item.cost = packet.getReader().readInt();
                            item.game = packet.getReader().readUTF();
                            item.days = packet.getReader().readShort();
                            item.level = packet.getReader().readShort();
                            packet.getReader().readInt();
                            item.gender = packet.getReader().readByte();
                            item.buyable = packet.getReader().readBoolean();
                            item.giftable = packet.getReader().readBoolean();
                            item.detail = packet.getReader().readUTF();
                            ServerMessageHandler.showItemDetail(item, (byte) 0);
                            return;
                        }
                        case 5: {
                            // The opening fields match subtype 4 but without the game string. The
                            // buyable flag is read and dropped, and the placement fields follow in
                            // the same order as in subtype 9.
                            final Product item = new Product();
                            item.id = packet.getReader().readInt();
                            item.title = packet.getReader().readUTF();
                            item.cost = packet.getReader().readInt();
                            item.days = packet.getReader().readShort();
                            item.level = packet.getReader().readShort();
                            packet.getReader().readInt();
                            item.gender = packet.getReader().readByte();
                            packet.getReader().readBoolean();
                            item.giftable = packet.getReader().readBoolean();
                            item.offsetX = packet.getReader().readShort();
                            item.offsetY = packet.getReader().readShort();
                            item.partType = packet.getReader().readInt();
                            item.layer = packet.getReader().readShort();
                            item.selected = true;
                            ServerMessageHandler.showAvatarPart(item);
                            return;
                        }
                        case 10: {
                            // The text stays empty unless kind is 1, the only kind that reads a
                            // message.
                            String text = "";
                            final int itemId = packet.getReader().readInt();
                            final byte kind = packet.getReader().readByte();
                            if (kind == 1) {
                                text = packet.getReader().readUTF();
                            }
                            ServerMessageHandler.onDeleteResult(itemId, kind, text);
                            return;
                        }
                        case 6: {
                            final byte flag = packet.getReader().readByte();
                            // Flag 0 reads the money as an int, and flag 1 reads an alert text and
                            // leaves money at 0. Any other flag reads nothing more. onBuyResult is
                            // called in every case.
                            int money = 0;
                            if (flag == 0) {
                                money = packet.getReader().readInt();
                            }
                            else if (flag == 1) {
                                final String text = packet.getReader().readUTF();
                                Alerts.showAlert(text);
                            }
                            ServerMessageHandler.onBuyResult(flag, money);
                            return;
                        }
                        case 11: {
                            final byte flag = packet.getReader().readByte();
                            // Flag 0 shows the localized success alert without reading more, and
                            // flag 1 shows the server's text. onUseResult follows for every flag.
                            if (flag == 0) {
                                Alerts.showAlert(Strings.get("success"));
                            }
                            else if (flag == 1) {
                                final String text = packet.getReader().readUTF();
                                Alerts.showAlert(text);
                            }
                            ServerMessageHandler.onUseResult(flag);
                            return;
                        }
                        case 1: {
                            final Vector categories = new Vector();
                            while (packet.getReader().available() > 0) {
                                final ShopCategory category = new ShopCategory();
                                category.id = packet.getReader().readInt();
                                category.label = packet.getReader().readUTF();
                                category.value = packet.getReader().readInt();
                                categories.addElement(category);
                            }
                            // The first argument is always null for this list.
                            ServerMessageHandler.showShopCategories(null, categories);
                            break;
                        }
                        case 2: {
                            // Subtypes 2 and 3 share a header of item id, mode and slot. Only
                            // subtype 3 records begin with their own slot int.
                            final Vector items = new Vector();
                            final int itemId = packet.getReader().readInt();
                            final byte mode = packet.getReader().readByte();
                            final int slot = packet.getReader().readInt();
                            while (packet.getReader().available() > 0) {
                                final ItemEntry entry = new ItemEntry();
                                entry.id = packet.getReader().readInt();
                                entry.name = packet.getReader().readUTF();
                                entry.level = packet.getReader().readInt();
                                entry.title = packet.getReader().readUTF();
                                entry.active = packet.getReader().readBoolean();
                                items.addElement(entry);
                            }
                            ServerMessageHandler.showShopItems(items, itemId, slot, mode);
                            break;
                        }
                        case 3: {
                            final Vector items = new Vector();
                            final int itemId = packet.getReader().readInt();
                            final byte mode = packet.getReader().readByte();
                            final int slot = packet.getReader().readInt();
                            while (packet.getReader().available() > 0) {
                                final ItemEntry entry = new ItemEntry();
                                entry.slot = packet.getReader().readInt();
                                entry.id = packet.getReader().readInt();
                                entry.name = packet.getReader().readUTF();
                                entry.level = packet.getReader().readInt();
                                entry.title = packet.getReader().readUTF();
                                entry.active = packet.getReader().readBoolean();
                                items.addElement(entry);
                            }
                            ServerMessageHandler.showShopItems(items, itemId, slot, mode);
                            break;
                        }
                    }
                    // Unknown subtypes of type 101 are ignored without any further reads.
                    return;
                }
                default: {
                    // Packet types not listed above go to the game listener when one is set.
                    // Otherwise they are dropped without being read.
                    if (PacketHandler.gameListener != null) {
                        PacketHandler.gameListener.handlePacket(packet);
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
}
