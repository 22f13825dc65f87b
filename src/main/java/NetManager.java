import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NetManager {
	public static Session session;
	public static Vector servers = new Vector();

	public static String helpUrl = "http://servers.example/help.txt";
	public static String legalUrl = "http://servers.example/legal.txt";

	private static String serverListUrl = "http://servers.example/svr.txt";
	public static byte clientKind = 0;

	private static byte mode = 0;

	public static int currentServer = -1;

	/** Names this device in the payment SMS. */
	public static String deviceId = System.getProperty("microedition.platform");

	public static ActionListener onFailure;
	public static ActionListener onSuccess;

	public static boolean isConnected() {
		return session != null && session.connected;
	}

	public static void connectToCurrentServer() {
		if (session != null) {
			session.handler = null;
			session.close();
			session = null;
		}

		session = new Session();
		session.handler = PacketHandler.getInstance();
		if (servers.isEmpty()) {
			// The list was cleared by an update: it is fetched first, and a failure is told.
			fetchServerList(null, onFailure);
			if (servers.isEmpty()) {
				return;
			}
		}
		if (currentServer < 0 || currentServer > servers.size() - 1) {
			currentServer = 0;
		}
		NamedEntry svr = (NamedEntry) servers.elementAt(currentServer);
		session.connect(svr.name, svr.id);
	}

	private static void sendCommand(int cmd) {
		Packet p = new Packet(cmd);
		session.sendPacket(p);
		p.close();
	}

	public static void postAsync(String protocol, String parameterAsString, ActionListener onSuccess, ActionListener onFailure) {
		new Thread(new PostTask(parameterAsString, protocol, onSuccess, onFailure)).start();
	}

	public static boolean chargeMoney(String url, String pw, int amount, String loi) {
		HttpConnection connection = null;
		try {
			Alerts.showWaiting();
			connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
			connection.setRequestMethod(HttpConnection.POST);
			DataOutputStream dos = connection.openDataOutputStream();
			dos.writeUTF(pw);
			dos.writeInt(amount);
			dos.flush();

			int respondCode = connection.getResponseCode();
			switch (respondCode) {
			case HttpConnection.HTTP_OK: {
				String str = connection.getResponseMessage();
				Alerts.showInfo(Strings.get("chargeMoneySuccess") + '\n' + str);
				sendType57(url, pw + "=" + amount);
			}
				break;
			case HttpConnection.HTTP_UNAUTHORIZED:
				Alerts.showAlert(Strings.get("notEnoughMoney"), true);
				break;
			default:
				Alerts.showInfo(Strings.get("error") + respondCode + ": " + loi);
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
			if (Display2.host.midlet.platformRequest("sms:" + number + "?body=" + body)) {
				Alerts.shutdown();
			}
			sent.onAction(null);
		} catch (Exception e) {
			failed.onAction(null);
		}
	}

	/** Packet 24: the stake of the table. */
	public static void sendBet(byte k, byte subk, int value) {
		Packet p = new Packet(24);
		p.writeByte2(k);
		p.writeByte2(subk);
		p.writeInt2(value);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType6() {
		sendCommand(6);
	}

	public static void sendType28() {
		sendCommand(28);
	}

	public static void sendPlayerText(byte k, byte subk, String text) {
		Packet p = new Packet(9);
		p.writeByte2(k);
		p.writeByte2(subk);
		p.writeString(text);
		session.sendPacket(p);
		p.close();
	}

	public static void sendTeamText(byte k, byte subk, String text) {
		Packet p = new Packet(8);
		p.writeByte2(k);
		p.writeByte2(subk);
		p.writeString(text);
		session.sendPacket(p);
		p.close();
	}

	public static void sendPlayerFlag(byte k, byte subk) {
		Packet p = new Packet(15);
		p.writeByte2(k);
		p.writeByte2(subk);
		session.sendPacket(p);
		p.close();
	}

	public static void sendPlayerToggle(byte k, byte subk, boolean toggle) {
		Packet p = new Packet(16);
		p.writeByte2(k);
		p.writeByte2(subk);
		p.writeBoolean2(toggle);
		session.sendPacket(p);
		p.close();
	}

	public static void sendPlayerValue(byte k, byte subk, int value) {
		Packet p = new Packet(19);
		p.writeByte2(k);
		p.writeByte2(subk);
		p.writeInt2(value);
		session.sendPacket(p);
		p.close();
	}

	public static void sendPlayerName(byte k, byte subk, String name) {
		Packet p = new Packet(18);
		p.writeByte2(k);
		p.writeByte2(subk);
		p.writeString(name);
		session.sendPacket(p);
		p.close();
	}

	public static void sendTeamValue(byte k, byte subk, int value) {
		Packet p = new Packet(11);
		p.writeByte2(k);
		p.writeByte2(subk);
		p.writeInt2(value);
		session.sendPacket(p);
		p.close();
	}

	public static void sendTeamFlag(byte k, byte subk) {
		Packet p = new Packet(20);
		p.writeByte2(k);
		p.writeByte2(subk);
		session.sendPacket(p);
		p.close();
	}

	public static void sendTeamBytes(byte k, byte subk, byte b) {
		Packet p = new Packet(20);
		p.writeByte2(k);
		p.writeByte2(subk);
		p.writeByte2(b);
		session.sendPacket(p);
		p.close();
	}

	public static void sendLanguage() {
		Packet p = new Packet(100);
		p.writeByte2(1);
		String s = RecordStoreUtil.readRawString("lang");
		if (s != null)
			s = s.substring(2).toLowerCase();
		p.writeString(s == null ? "vi" : s);
		session.sendPacket(p);
	}

	public static void sendClientInfo() {
		Packet p = new Packet(-36);
		p.writeByte2(0);
		p.writeByte2(clientKind);
		p.writeString(Alerts.getAppVersion());
		StringBuffer key = new StringBuffer();
		key.append(System.getProperty("microedition.platform")).append(';');
		key.append(System.getProperty("microedition.configuration")).append(';');
		key.append(System.getProperty("microedition.profiles")).append(';');
		key.append(System.getProperty("microedition.hostname"));
		p.writeString(key.toString());
		p.writeInt2(Display2.width);
		p.writeInt2(Display2.height);
		String s = RecordStoreUtil.readRawString("lang");
		if (s != null)
			s = s.substring(2).toLowerCase();
		p.writeString(s == null ? "vi" : s);
		p.writeByte2(0);
		session.sendPacket(p);
	}

	public static void sendTripleText(String t1, String t2, String t3) {
		Packet p = new Packet(1);
		p.writeString(t1);
		p.writeString(t2);
		p.writeString(t3);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType61(int arg) {
		Packet p = new Packet(61);
		p.writeByte2(arg);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType7(byte arg) {
		Packet p = new Packet(7);
		p.writeByte2(arg);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType31(int arg) {
		Packet p = new Packet(31);
		p.writeByte2(arg);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType30(int arg1, byte arg2) {
		Packet p = new Packet(30);
		p.writeByte2(arg2);
		p.writeByte2(arg1);
		session.sendPacket(p);
		p.close();
	}

	public static void sendPairText(String name, String password) {
		Packet p = new Packet(35);
		p.writeString(name);
		p.writeString(password);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType29() {
		sendCommand(29);
	}

	public static void sendType36(String name) {
		Packet p = new Packet(36);
		p.writeString(name);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType32(int arg) {
		Packet p = new Packet(32);
		p.writeInt2(arg);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType33(int arg) {
		Packet p = new Packet(33);
		p.writeInt2(arg);
		session.sendPacket(p);
		p.close();
	}

	public static void sendPause(int pause) {
		sendSub79Four(pause);
	}

	public static void sendType5(int arg, String who) {
		Packet p = new Packet(5);
		p.writeInt2(arg);
		p.writeString(who);
		session.sendPacket(p);
		p.close();
	}

	public static void sendSub40Value(int text) {
		sendSub40Four(text);
	}

	public static void sendSub40Two() {
		Packet p = new Packet(40);
		p.writeByte2(2);
		session.sendPacket(p);
		p.close();
	}

	public static void sendSub40Four(int text) {
		Packet p = new Packet(40);
		p.writeByte2(4);
		p.writeInt2(text);
		session.sendPacket(p);
		p.close();
	}

	public static void sendSub40Five(int index, byte count) {
		Packet p = new Packet(40);
		p.writeByte2(5);
		p.writeByte2(count);
		p.writeInt2(index);
		session.sendPacket(p);
		p.close();
	}

	public static void sendPlayerInfo(RoomInfo pi) {
		Packet p = new Packet(41);
		p.writeString(pi.name);
		p.writeByte2(pi.status);
		p.writeInt2(pi.level);
		p.writeString(pi.host);
		p.writeString(pi.address);
		p.writeString(pi.port);
		p.writeString(pi.extra);
		p.writeByte2(pi.kind);
		if (pi.active) {
			p.writeString(pi.message);
			p.writeString(pi.detail);
		}
		session.sendPacket(p);
		p.close();
	}

	public static void sendType44() {
		sendCommand(44);
	}

	public static void sendType57(String address, String pass) {
		Packet p = new Packet(57);
		p.writeString(address);
		p.writeString(pass);
		session.sendPacket(p);
	}

	public static void sendType17(String name, int pass) {
		Packet p = new Packet(17);
		p.writeString(name);
		p.writeInt2(pass);
		session.sendPacket(p);
	}

	public static void sendType72(int arg) {
		Packet p = new Packet(72);
		p.writeByte2(arg);
		session.sendPacket(p);
	}

	public static void sendOrder(PaymentOption s, String num, String retail) {
		Packet p = new Packet(71);
		p.writeString(s.code);
		p.writeString(s.title);
		p.writeString(num);
		if (retail != null)
			p.writeString(retail);
		session.sendPacket(p);
	}

	public static void sendType73(int npcId) {
		Packet p = new Packet(73);
		p.writeByte2(1);
		session.sendPacket(p);
	}

	public static void sendType78() {
		Packet p = new Packet(78);
		p.writeByte2(2);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType74(int code) {
		Packet p = new Packet(74);
		p.writeInt2(code);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType78Value(int value) {
		Packet p = new Packet(78);
		p.writeByte2(value);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType79() {
		Packet p = new Packet(79);
		p.writeByte2(3);
		session.sendPacket(p);
		p.close();
	}

	// Entry format: name|host:port
	private static NamedEntry parseServerEntry(String svrInfo) {
		String p1 = svrInfo.substring(0, svrInfo.indexOf("|"));
		svrInfo = svrInfo.substring(svrInfo.indexOf("|") + 1);
		String p2 = svrInfo.substring(0, svrInfo.indexOf(":"));
		svrInfo = svrInfo.substring(svrInfo.indexOf(":") + 1);

		NamedEntry svr = new NamedEntry(p2, Integer.parseInt(svrInfo.trim()), p1);
		return svr;
	}

	public static void loadServerList(ActionListener onSuccess, ActionListener onFailure) {
		String str = RecordStoreUtil.readUtfString("server_list");
		if (str == null) {
			Alerts.showProgress(Strings.get("updateList") + " " + Strings.get("server"), true);
			fetchServerList(onSuccess, onFailure);
		} else {
			servers = parseServerList(str);
			if (onSuccess != null) {
				onSuccess.onAction(new Object[] { null, servers });
			}
		}
	}

	public static void fetchServerList(ActionListener onSuccess, ActionListener onFailure) {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(serverListUrl);
			connection.setRequestMethod(HttpConnection.GET);
			connection.setRequestProperty("Content-Type", "//text plain");
			connection.setRequestProperty("Connection", "close");

			int rc = connection.getResponseCode();
			if (rc == HttpConnection.HTTP_OK) {
				String result = "";
				InputStream iis = connection.openInputStream();

				int bLen = (int) connection.getLength();
				if (bLen != -1) {
					byte b[] = new byte[bLen];
					new DataInputStream(iis).readFully(b);
					result = new String(b);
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
		Alerts.closeProgressDialog();
		(onFailure != null ? onFailure : new ConnectFailCallback(session)).onAction(null);
	}

	// Entries are separated by ';'
	public static Vector parseServerList(String dsach) {
		Vector svr = new Vector();
		if (dsach.indexOf(";") == -1 && dsach.length() > 0) {
			svr.addElement(parseServerEntry(dsach));
			return svr;
		}
		while (dsach.indexOf(";") != -1) {
			String s = dsach.substring(0, dsach.indexOf(";"));
			svr.addElement(parseServerEntry(s));
			dsach = dsach.substring(dsach.indexOf(";") + 1);
			if (dsach.indexOf(";") == -1 && dsach.length() > 0) {
				svr.addElement(parseServerEntry(dsach));
			}
		}
		return svr;
	}

	public static void fetchText(String url, ActionListener onSuccess, ActionListener onFailure) {
		HttpConnection connection = null;
		InputStream iis = null;
		int bLen;

		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			connection.setRequestProperty("Content-Type", "//text plain");
			connection.setRequestProperty("Connection", "close");

			int rc = connection.getResponseCode();
			if (rc == HttpConnection.HTTP_OK) {
				iis = connection.openInputStream();

				bLen = (int) connection.getLength();
				if (bLen != -1) {
					byte b[] = new byte[bLen];
					new DataInputStream(iis).readFully(b);
					String result = new String(b, "UTF-8");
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

	public static void sendType102() {
		Packet p = new Packet(102);
		p.writeByte2(0);
		session.sendPacket(p);
		p.close();
	}

	public static void sendType2() {
		sendCommand(2);
	}

	public static void sendMapUpdate1(int mapId, byte x, byte y) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(1);
			p.getWriter().writeInt(mapId);
			p.getWriter().writeByte(x);
			p.getWriter().writeByte(y);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendMapUpdate2(int mapId, byte x, byte y, byte f) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(2);
			p.getWriter().writeInt(mapId);
			p.getWriter().writeByte(x);
			p.getWriter().writeByte(y);
			p.getWriter().writeByte(f);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendMapUpdate3(int mapId, byte x, byte y) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(3);
			p.getWriter().writeInt(mapId);
			p.getWriter().writeByte(x);
			p.getWriter().writeByte(y);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendMapUpdate4(int mapId) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(4);
			p.getWriter().writeInt(mapId);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendMapUpdate9(int mapId) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(9);
			p.getWriter().writeInt(mapId);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendMapUpdate5(int mapId) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(5);
			p.getWriter().writeInt(mapId);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendMapUpdate6(int[] mapIds) {
		int c = 0;
		for (int i = 0; i < mapIds.length; i++) {
			if (mapIds[i] != -1)
				c++;
		}
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(6);
			p.getWriter().writeInt(c);
			for (int i = 0; i < mapIds.length; i++) {
				if (mapIds[i] != -1) {
					p.getWriter().writeInt(mapIds[i]);
				}
			}
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendMapUpdate7(byte order, byte b, int from, int to) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(7);
			p.getWriter().writeByte(order);
			p.getWriter().writeByte(b);
			p.getWriter().writeInt(from);
			p.getWriter().writeInt(to);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendMapUpdate10(int npcId) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(10);
			p.getWriter().writeInt(npcId);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendMapUpdate11(int[] npcIds, boolean order) {
		int c = 0;
		for (int i = 0; i < npcIds.length; i++) {
			if (npcIds[i] != -1)
				c++;
		}
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(11);
			p.getWriter().writeInt(c);
			for (int i = 0; i < npcIds.length; i++) {
				if (npcIds[i] != -1) {
					p.getWriter().writeInt(npcIds[i]);
				}
			}
			p.getWriter().writeBoolean(order);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendMapUpdate12(int arg1, byte arg2) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(12);
			p.getWriter().writeInt(arg1);
			p.getWriter().writeByte(arg2);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendSub79Four(int duration) {
		Packet p = new Packet(79);
		try {
			p.getWriter().writeByte(4);
			p.getWriter().writeInt(duration);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
		p.close();
	}

	public static void sendMapUpdate13(int npcId) {
		Packet p = new Packet(101);
		try {
			p.getWriter().writeByte(13);
			p.getWriter().writeInt(npcId);
		} catch (IOException ioe) {
		}
		session.sendPacket(p);
	}

	public static void sendType81() {
		Packet p = new Packet(81);
		session.sendPacket(p);
	}
}
