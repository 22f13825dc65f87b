/*
 * Client-side network layer held in static state: the single Session, the server list and the URLs
 * for the HTTP side channels. Most request methods turn one game action into an outgoing Packet.
 * They create the Packet with a command number, write its fields in a fixed order and send it
 * through session, so session must be set, as connectToCurrentServer does, before any of them run.
 * The server list comes from the record store or an HTTP fetch and is parsed into ServerEntry
 * objects in servers; currentServer picks the one that connectToCurrentServer dials. Payment, text
 * download and posting use their own HttpConnections outside the session.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class Network {
	/**
	 * Current connection, replaced by a fresh Session on each connectToCurrentServer call; the
	 * packet senders dereference it without a null check.
	 */
	public static Session session;
	/**
	 * Holds ServerEntry objects; the code here replaces the whole Vector on each parse rather than
	 * editing it in place.
	 */
	public static Vector servers = new Vector();

	public static String helpUrl = "http://servers.example/help.txt";
	public static String legalUrl = "http://servers.example/legal.txt";

	/**
	 * Fetched by fetchServerList; the body it returns is also cached in the record store under
	 * "server_list".
	 */
	private static String serverListUrl = "http://servers.example/svr.txt";
	/**
	 * Written as the second byte of the client info packet.
	 */
	public static byte clientKind = 0;

	private static byte mode = 0;

	/**
	 * Index into servers; -1 or any other out-of-range value is reset to 0 when connecting.
	 */
	public static int currentServer = -1;

	/** Names this device in the payment SMS. */
	public static String deviceId = System.getProperty("microedition.platform");

	/**
	 * Failure listener passed on when connectToCurrentServer has to fetch the server list itself.
	 */
	public static ActionListener onFailure;
	public static ActionListener onSuccess;

	/**
	 * Returns false before the first connect instead of throwing, because a null session is
	 * checked first.
	 */
	public static boolean isConnected() {
		return session != null && session.connected;
	}

	public static void connectToCurrentServer() {
		if (session != null) {
			// The handler is detached before close so the old session's reader, which calls
			// onConnectionLost only on a non-null handler, does not report this deliberate close.
			session.handler = null;
			session.close();
			session = null;
		}

		session = new Session();
		session.handler = PacketHandler.getInstance();
		if (servers.isEmpty()) {
			// The list was cleared by an update: it is fetched first, and a failure is told.
			fetchServerList(null, onFailure);
			// If the list is still empty after the fetch, the new session is left unconnected.
			if (servers.isEmpty()) {
				return;
			}
		}
		// With 3 servers, an index of 5 or -1 becomes 0, so the first entry is the fallback.
		if (currentServer < 0 || currentServer > servers.size() - 1) {
			currentServer = 0;
		}
		ServerEntry svr = (ServerEntry) servers.elementAt(currentServer);
		session.connect(svr.host, svr.port);
	}

	/**
	 * Sends a packet holding only the command number, for requests that have no body.
	 */
	private static void sendCommand(int cmd) {
		Packet p = new Packet(cmd);
		session.sendPacket(p);
		p.close();
	}

	/**
	 * Runs the request in a PostTask on a new thread so the caller does not wait on the network.
	 */
	public static void postAsync(String url, String body, ActionListener onSuccess, ActionListener onFailure) {
		new Thread(new PostTask(body, url, onSuccess, onFailure)).start();
	}

	/**
	 * Posts the password as a UTF string, then the amount as an int. It returns true whenever a
	 * response code was read, whatever its value, and false only on an IOException; the response
	 * code picks the alert shown. The connection is closed in finally, and close errors are
	 * ignored.
	 */
	public static boolean chargeMoney(String url, String pw, int amount, String errorText) {
		HttpConnection connection = null;
		try {
			Alerts.showWaiting();
			// The third argument asks the connection to raise timeout exceptions.
			connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
			connection.setRequestMethod(HttpConnection.POST);
			DataOutputStream dos = connection.openDataOutputStream();
			dos.writeUTF(pw);
			dos.writeInt(amount);
			dos.flush();

			int responseCode = connection.getResponseCode();
			switch (responseCode) {
			case HttpConnection.HTTP_OK: {
				String message = connection.getResponseMessage();
				Alerts.showInfo(Strings.get("chargeMoneySuccess") + '\n' + message);
				// Reports the payment over the session as the URL and "password=amount"; for
				// example, pw "abc" and amount 5000 give "abc=5000".
				reportPayment(url, pw + "=" + amount);
			}
				break;
			case HttpConnection.HTTP_UNAUTHORIZED:
				// HTTP 401 is shown as the not-enough-money alert.
				Alerts.showAlert(Strings.get("notEnoughMoney"), true);
				break;
			default:
				Alerts.showInfo(Strings.get("error") + responseCode + ": " + errorText);
				break;
			}
			return true;
		} catch (IOException ioe) {
			Alerts.showAlert(Strings.get("errorNetwork"), true);
			return false;
		} finally {
			try {
				if (connection != null)
					connection.close();
			} catch (IOException ioe) {
			}
		}
	}

	/**
	 * Hands the SMS to the device through the MIDlet's platformRequest; the device sends it. The
	 * sent listener is told when the device took it, the failed one when it could not.
	 */
	public static void sendSms(String body, String url, ActionListener sent, ActionListener failed) {
		Alerts.closeProgressDialog();
		try {
			String number = url.startsWith("sms://") ? url.substring(6) : url;
			// platformRequest returns true when the MIDlet must exit before the device can handle
			// the request, so Alerts.shutdown is called in that case.
			if (MainCanvas.instance.midlet.platformRequest("sms:" + number + "?body=" + body)) {
				Alerts.shutdown();
			}
			sent.onAction(null);
		} catch (Exception e) {
			failed.onAction(null);
		}
	}

	/** Packet 24: the stake of the table. */
	public static void sendBet(byte roomId, byte tableId, int value) {
		Packet p = new Packet(24);
		p.writeByte(roomId);
		p.writeByte(tableId);
		p.writeInt(value);
		session.sendPacket(p);
		p.close();
	}

	public static void requestRooms() {
		sendCommand(6);
	}

	public static void requestAutoJoin() {
		sendCommand(28);
	}

	public static void sendTableChat(byte roomId, byte tableId, String text) {
		Packet p = new Packet(9);
		p.writeByte(roomId);
		p.writeByte(tableId);
		p.writeString(text);
		session.sendPacket(p);
		p.close();
	}

	/**
	 * Layout: room byte, table byte, password string; this is the same shape as setTablePassword
	 * but under command 8.
	 */
	public static void joinTable(byte roomId, byte tableId, String password) {
		Packet p = new Packet(8);
		p.writeByte(roomId);
		p.writeByte(tableId);
		p.writeString(password);
		session.sendPacket(p);
		p.close();
	}

	public static void leaveTable(byte roomId, byte tableId) {
		Packet p = new Packet(15);
		p.writeByte(roomId);
		p.writeByte(tableId);
		session.sendPacket(p);
		p.close();
	}

	public static void sendReady(byte roomId, byte tableId, boolean ready) {
		Packet p = new Packet(16);
		p.writeByte(roomId);
		p.writeByte(tableId);
		p.writeBoolean(ready);
		session.sendPacket(p);
		p.close();
	}

	public static void setTableStake(byte roomId, byte tableId, int stake) {
		Packet p = new Packet(19);
		p.writeByte(roomId);
		p.writeByte(tableId);
		p.writeInt(stake);
		session.sendPacket(p);
		p.close();
	}

	public static void setTablePassword(byte roomId, byte tableId, String password) {
		Packet p = new Packet(18);
		p.writeByte(roomId);
		p.writeByte(tableId);
		p.writeString(password);
		session.sendPacket(p);
		p.close();
	}

	public static void kickPlayer(byte roomId, byte tableId, int playerId) {
		Packet p = new Packet(11);
		p.writeByte(roomId);
		p.writeByte(tableId);
		p.writeInt(playerId);
		session.sendPacket(p);
		p.close();
	}

	public static void startGame(byte roomId, byte tableId) {
		Packet p = new Packet(20);
		p.writeByte(roomId);
		p.writeByte(tableId);
		session.sendPacket(p);
		p.close();
	}

	/**
	 * Same command 20 as the two-byte startGame, with a mode byte appended.
	 */
	public static void startGame(byte roomId, byte tableId, byte mode) {
		Packet p = new Packet(20);
		p.writeByte(roomId);
		p.writeByte(tableId);
		p.writeByte(mode);
		session.sendPacket(p);
		p.close();
	}

	/**
	 * Writes subcode byte 1, then the language from the "lang" record with its first two
	 * characters dropped and the rest lowercased; for example, a stored "xxEN" is sent as "en".
	 * "vi" is sent when the read returns null.
	 */
	public static void sendLanguage() {
		Packet p = new Packet(100);
		p.writeByte(1);
		String s = RecordStoreUtil.readRawString("lang");
		if (s != null)
			s = s.substring(2).toLowerCase();
		p.writeString(s == null ? "vi" : s);
		session.sendPacket(p);
	}

	/**
	 * Field order: byte 0, clientKind, app version, a ';'-joined string of four platform
	 * properties, screen width and height as ints, the language worked out as in sendLanguage, and
	 * a final byte 0.
	 */
	public static void sendClientInfo() {
		Packet p = new Packet(-36);
		p.writeByte(0);
		p.writeByte(clientKind);
		p.writeString(Alerts.getAppVersion());
		StringBuffer key = new StringBuffer();
		key.append(System.getProperty("microedition.platform")).append(';');
		key.append(System.getProperty("microedition.configuration")).append(';');
		key.append(System.getProperty("microedition.profiles")).append(';');
		// StringBuffer.append writes "null" for a missing property, so the key always has four
		// parts.
		key.append(System.getProperty("microedition.hostname"));
		p.writeString(key.toString());
		p.writeInt(MainCanvas.width);
		p.writeInt(MainCanvas.height);
		String s = RecordStoreUtil.readRawString("lang");
		if (s != null)
			s = s.substring(2).toLowerCase();
		p.writeString(s == null ? "vi" : s);
		p.writeByte(0);
		session.sendPacket(p);
	}

	/**
	 * Strings are written in the order nick, password, version.
	 */
	public static void login(String nick, String password, String version) {
		Packet p = new Packet(1);
		p.writeString(nick);
		p.writeString(password);
		p.writeString(version);
		session.sendPacket(p);
		p.close();
	}

	public static void selectGame(int gameId) {
		Packet p = new Packet(61);
		p.writeByte(gameId);
		session.sendPacket(p);
		p.close();
	}

	public static void requestTables(byte roomId) {
		Packet p = new Packet(7);
		p.writeByte(roomId);
		session.sendPacket(p);
		p.close();
	}

	public static void requestRichest(int page) {
		Packet p = new Packet(31);
		p.writeByte(page);
		session.sendPacket(p);
		p.close();
	}

	/**
	 * The status byte goes before the page byte, the reverse of the parameter order.
	 */
	public static void requestStrongest(int page, byte status) {
		Packet p = new Packet(30);
		p.writeByte(status);
		p.writeByte(page);
		session.sendPacket(p);
		p.close();
	}

	public static void register(String name, String password) {
		Packet p = new Packet(35);
		p.writeString(name);
		p.writeString(password);
		session.sendPacket(p);
		p.close();
	}

	public static void requestFriends() {
		sendCommand(29);
	}

	public static void searchNick(String nick) {
		Packet p = new Packet(36);
		p.writeString(nick);
		session.sendPacket(p);
		p.close();
	}

	public static void addFriend(int playerId) {
		Packet p = new Packet(32);
		p.writeInt(playerId);
		session.sendPacket(p);
		p.close();
	}

	public static void deleteFriend(int playerId) {
		Packet p = new Packet(33);
		p.writeInt(playerId);
		session.sendPacket(p);
		p.close();
	}

	/**
	 * Sends the same command 79, subcode 4 packet as requestIcon, with the given id.
	 */
	public static void sendPause(int id) {
		requestIcon(id);
	}

	public static void sendMessage(int to, String text) {
		Packet p = new Packet(5);
		p.writeInt(to);
		p.writeString(text);
		session.sendPacket(p);
		p.close();
	}

	/**
	 * Command 40 carries a subcode byte: 2 here, 4 in requestProfile followed by a player id, and
	 * 5 in requestGameStats followed by game type and then player id.
	 */
	public static void requestProfileStats() {
		Packet p = new Packet(40);
		p.writeByte(2);
		session.sendPacket(p);
		p.close();
	}

	public static void requestProfile(int playerId) {
		Packet p = new Packet(40);
		p.writeByte(4);
		p.writeInt(playerId);
		session.sendPacket(p);
		p.close();
	}

	public static void requestGameStats(int playerId, byte gameType) {
		Packet p = new Packet(40);
		p.writeByte(5);
		p.writeByte(gameType);
		p.writeInt(playerId);
		session.sendPacket(p);
		p.close();
	}

	/**
	 * Fields go in a fixed order ending with the location byte; the old and new password strings
	 * are appended only when changesPassword is set.
	 */
	public static void saveProfile(ProfileInfo profile) {
		Packet p = new Packet(41);
		p.writeString(profile.fullName);
		p.writeByte(profile.gender);
		p.writeInt(profile.birthYear);
		p.writeString(profile.address);
		p.writeString(profile.idNumber);
		p.writeString(profile.statusText);
		p.writeString(profile.phone);
		p.writeByte(profile.location);
		if (profile.changesPassword) {
			p.writeString(profile.oldPassword);
			p.writeString(profile.newPassword);
		}
		session.sendPacket(p);
		p.close();
	}

	public static void requestRechargeOptions() {
		sendCommand(44);
	}

	/**
	 * Writes two strings in parameter order; chargeMoney passes the URL first and
	 * "password=amount" second.
	 */
	public static void reportPayment(String text, String number) {
		Packet p = new Packet(57);
		p.writeString(text);
		p.writeString(number);
		session.sendPacket(p);
	}

	public static void transferMoney(String nick, int amount) {
		Packet p = new Packet(17);
		p.writeString(nick);
		p.writeInt(amount);
		session.sendPacket(p);
	}

	public static void sendMenuCommand(int command) {
		Packet p = new Packet(72);
		p.writeByte(command);
		session.sendPacket(p);
	}

	/**
	 * The extra string is written only when non-null, so the packet carries three or four strings.
	 */
	public static void sendOrder(PaymentOption option, String number, String extra) {
		Packet p = new Packet(71);
		p.writeString(option.code);
		p.writeString(option.title);
		p.writeString(number);
		if (extra != null)
			p.writeString(extra);
		session.sendPacket(p);
	}

	public static void requestHelp(int unused) {
		Packet p = new Packet(73);
		p.writeByte(1);
		session.sendPacket(p);
	}

	/**
	 * Sends the same bytes as requestList(2).
	 */
	public static void requestWaitingList() {
		Packet p = new Packet(78);
		p.writeByte(2);
		session.sendPacket(p);
		p.close();
	}

	public static void invitePlayer(int playerId) {
		Packet p = new Packet(74);
		p.writeInt(playerId);
		session.sendPacket(p);
		p.close();
	}

	public static void requestList(int kind) {
		Packet p = new Packet(78);
		p.writeByte(kind);
		session.sendPacket(p);
		p.close();
	}

	/**
	 * Command 79 with subcode 3; requestIcon uses subcode 4 of the same command.
	 */
	public static void requestBackground() {
		Packet p = new Packet(79);
		p.writeByte(3);
		session.sendPacket(p);
		p.close();
	}

	// Entry format: name|host:port
	private static ServerEntry parseServerEntry(String entry) {
		// Example: "Alpha|host1:5000" gives description "Alpha", host "host1" and port 5000. An
		// entry lacking '|' or ':' makes substring throw, and a non-numeric port throws
		// NumberFormatException.
		String description = entry.substring(0, entry.indexOf("|"));
		entry = entry.substring(entry.indexOf("|") + 1);
		String host = entry.substring(0, entry.indexOf(":"));
		entry = entry.substring(entry.indexOf(":") + 1);

		// trim lets the port carry trailing spaces or a line break.
		ServerEntry server = new ServerEntry(host, Integer.parseInt(entry.trim()), description);
		return server;
	}

	/**
	 * A list cached in the record store is used before the network; only when none is stored is a
	 * progress dialog shown and the list fetched. Success listeners receive Object[]{null,
	 * servers}.
	 */
	public static void loadServerList(ActionListener onSuccess, ActionListener onFailure) {
		String list = RecordStoreUtil.readUtfString("server_list");
		if (list == null) {
			Alerts.showProgress(Strings.get("updateList") + " " + Strings.get("server"), true);
			fetchServerList(onSuccess, onFailure);
		} else {
			servers = parseServerList(list);
			if (onSuccess != null) {
				onSuccess.onAction(new Object[] { null, servers });
			}
		}
	}

	/**
	 * Blocking GET of the server list. On HTTP 200 the body is parsed into servers, cached under
	 * "server_list", the progress dialog is closed and onSuccess is told. Any other code or an
	 * IOException falls through to the failure path.
	 */
	public static void fetchServerList(ActionListener onSuccess, ActionListener onFailure) {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(serverListUrl);
			connection.setRequestMethod(HttpConnection.GET);
			connection.setRequestProperty("Content-Type", "//text plain");
			connection.setRequestProperty("Connection", "close");

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpConnection.HTTP_OK) {
				String result = "";
				InputStream in = connection.openInputStream();

				// Only a known Content-Length is read; with -1 the result stays "", which parses
				// to an empty list and is still cached.
				int length = (int) connection.getLength();
				if (length != -1) {
					byte data[] = new byte[length];
					new DataInputStream(in).readFully(data);
					// Decoded with the platform default encoding, unlike fetchText, which uses
					// UTF-8.
					result = new String(data);
				}

				servers = parseServerList(result);
				RecordStoreUtil.writeUtfString("server_list", result);
				Alerts.closeProgressDialog();
				if (onSuccess != null) {
					onSuccess.onAction(new Object[] { null, servers });
				}

				return;
			}
		} catch (IOException ioe) {
		}
		// Without a failure listener, a ConnectFailCallback built on the current session handles
		// the failure.
		Alerts.closeProgressDialog();
		(onFailure != null ? onFailure : new ConnectFailCallback(session)).onAction(null);
	}

	// Entries are separated by ';'
	public static Vector parseServerList(String list) {
		// Example: "A|h1:1;B|h2:2" parses "A|h1:1" in the loop; the remainder "B|h2:2" has no ';'
		// and is parsed too, giving 2 entries. A trailing ';' leaves an empty remainder that is
		// skipped, and "" gives an empty Vector.
		Vector servers = new Vector();
		// A single entry with no separator is handled here because the loop below never runs for
		// it.
		if (list.indexOf(";") == -1 && list.length() > 0) {
			servers.addElement(parseServerEntry(list));
			return servers;
		}
		while (list.indexOf(";") != -1) {
			String s = list.substring(0, list.indexOf(";"));
			servers.addElement(parseServerEntry(s));
			list = list.substring(list.indexOf(";") + 1);
			if (list.indexOf(";") == -1 && list.length() > 0) {
				servers.addElement(parseServerEntry(list));
			}
		}
		return servers;
	}

	/**
	 * Downloads a text body as UTF-8 and hands the String to onSuccess. Every other outcome ends
	 * in onFailure.onAction(null): a non-200 code, an unknown length, an IOException or a null
	 * onSuccess. The return inside try still runs finally, so the connection is closed on every
	 * path.
	 */
	public static void fetchText(String url, ActionListener onSuccess, ActionListener onFailure) {
		HttpConnection connection = null;
		InputStream in = null;
		int length;

		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			connection.setRequestProperty("Content-Type", "//text plain");
			connection.setRequestProperty("Connection", "close");

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpConnection.HTTP_OK) {
				in = connection.openInputStream();

				length = (int) connection.getLength();
				if (length != -1) {
					byte data[] = new byte[length];
					new DataInputStream(in).readFully(data);
					String result = new String(data, "UTF-8");
					if (onSuccess != null) {
						onSuccess.onAction(result);
						return;
					}
				}
			}
		} catch (IOException ioe) {
		} finally {
			try {
				if (connection != null)
					connection.close();
			} catch (IOException ioe) {
			}
		}
		onFailure.onAction(null);
	}

	public static void requestItemList() {
		Packet p = new Packet(102);
		p.writeByte(0);
		session.sendPacket(p);
		p.close();
	}

	public static void requestTellFriendText() {
		sendCommand(2);
	}

	/**
	 * Command 101 selects a shop action by its leading subcode: 1 open shop, 2 shop page, 3 depot
	 * page, 4 item detail, 5 avatar part, 6 buy, 7 gift, 9 slot detail, 10 delete, 11 use, 12
	 * avatar, 13 owned item detail.
	 */
	public static void openShop(int category, byte sortMode, byte storeType) {
		Packet p = new Packet(101);
		try {
			// An IOException from the writer is ignored, and the packet is sent with whatever was
			// written before it.
			p.getWriter().writeByte(1);
			p.getWriter().writeInt(category);
			p.getWriter().writeByte(sortMode);
			p.getWriter().writeByte(storeType);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void requestShopPage(int category, byte page, byte sortMode, byte storeType) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(2);
			p.getWriter().writeInt(category);
			p.getWriter().writeByte(page);
			p.getWriter().writeByte(sortMode);
			p.getWriter().writeByte(storeType);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void requestDepotPage(int category, byte page, byte sortMode) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(3);
			p.getWriter().writeInt(category);
			p.getWriter().writeByte(page);
			p.getWriter().writeByte(sortMode);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void requestItemDetail(int itemId) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(4);
			p.getWriter().writeInt(itemId);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void requestSlotDetail(int slot) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(9);
			p.getWriter().writeInt(slot);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void requestAvatarPart(int partId) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(5);
			p.getWriter().writeInt(partId);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	/**
	 * Entries equal to -1 are skipped and counted first, so the int count prefix matches the ids
	 * written; for example, {5, -1, 9} sends count 2, then 5 and 9.
	 */
	public static void buyItems(int[] itemIds) {
		int count = 0;
		for (int i = 0; i < itemIds.length; i++) {
			if (itemIds[i] != -1)
				count++;
		}
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(6);
			p.getWriter().writeInt(count);
			for (int i = 0; i < itemIds.length; i++) {
				if (itemIds[i] != -1) {
					p.getWriter().writeInt(itemIds[i]);
				}
			}
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendGift(byte category, byte subtype, int toPlayerId, int itemId) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(7);
			p.getWriter().writeByte(category);
			p.getWriter().writeByte(subtype);
			p.getWriter().writeInt(toPlayerId);
			p.getWriter().writeInt(itemId);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void deleteItem(int slot) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(10);
			p.getWriter().writeInt(slot);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	/**
	 * Same -1 filtering and count prefix as buyItems, followed by the use flag as a boolean.
	 */
	public static void useItems(int[] slots, boolean use) {
		int count = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != -1)
				count++;
		}
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(11);
			p.getWriter().writeInt(count);
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] != -1) {
					p.getWriter().writeInt(slots[i]);
				}
			}
			p.getWriter().writeBoolean(use);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void requestAvatar(int playerId, byte mode) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(12);
			p.getWriter().writeInt(playerId);
			p.getWriter().writeByte(mode);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void requestIcon(int id) {
		Packet p = new Packet(79);
		try {
			p.getWriter().writeByte(4);
			p.getWriter().writeInt(id);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
		p.close();
	}

	public static void requestOwnedItemDetail(int slot) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(13);
			p.getWriter().writeInt(slot);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	/**
	 * Command 81 with no body.
	 */
	public static void requestGameList() {
		Packet p = new Packet(81);
		session.sendPacket(p);
	}
}
