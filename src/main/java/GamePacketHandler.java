import java.util.Vector;

/**
 * Reads within each case follow the wire order; reordering them misparses everything after.
 */
public final class GamePacketHandler implements InputListener {

	private RoomEvents room = new RoomEvents();

	public static GamePacketHandler instance = new GamePacketHandler();

	public final void onCommand(Packet packet) {
		// Any read failure, such as a short packet, is printed and the rest of the packet is
		// dropped.
		try {
			switch (packet.type) {
			case 8: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				int seat = packet.getReader().readInt();
				int extra = packet.getReader().readInt();
				Vector players = new Vector();

				// Roster entries run to the end of the packet. Seat -1 is an empty seat that
				// carries only the seat int.
				while (packet.getReader().available() > 0) {
					Player item;
					(item = new Player()).seat = packet.getReader().readInt();
					if (item.seat == -1) {
						item.name = "";
					} else {
						item.name = packet.getReader().readUTF();
						item.setMoney(packet.getReader().readLong());
						item.level = packet.getReader().readShort();
						item.setRank(packet.getReader().readInt());
						item.ready = packet.getReader().readBoolean();
						// The local player's score and money are taken from its own roster entry.
						if (item.seat == Alerts.selectedItem.seat) {
							Alerts.selectedItem.setRank(item.getRank());
							Alerts.selectedItem.setMoney(item.getMoney());
						}
					}

					players.addElement(item);
				}

				RoomEvents.updateRoster(major, minor, seat, extra, players);
				return;
			}

			case 9: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				int id = packet.getReader().readInt();
				String msg = packet.getReader().readUTF();

				// Packets for another table or game are still fully read, then ignored.
				if (OnlineGame.getInstance().tableId == major && OnlineGame.getInstance().gameId == minor) {
					OnlineGame.showChat(id, msg);
				}
				return;
			}

			case 11: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				int value = packet.getReader().readInt();

				if (OnlineGame.getInstance().tableId == major && OnlineGame.getInstance().gameId == minor) {
					OnlineGame.getInstance().setActiveSeat(value);
					OnlineGame.getInstance().startTurn(value);
				}
				return;
			}

			// A joining player is placed at the given index and always starts not ready.
			case 12: {
				Player item = new Player();
				byte index = packet.getReader().readByte();
				item.seat = packet.getReader().readInt();
				item.name = packet.getReader().readUTF();
				item.setMoney(packet.getReader().readLong());
				item.level = packet.getReader().readShort();
				item.setRank(packet.getReader().readInt());
				item.ready = false;

				OnlineGame.getInstance().addPlayer(index, item);
				return;
			}

			// Ends the game with no table check. The quit message is set only while a game is
			// being played.
			case 14: {
				int seat = packet.getReader().readInt();
				int totalWin = packet.getReader().readInt();
				if (OnlineGame.getInstance().playing) {
					OnlineGame.getInstance().setEndMessage(Strings.get("opponentQuit"));
				}
				OnlineGame.getInstance().setActiveSeat(seat);
				OnlineGame.getInstance().setResult(totalWin);
				OnlineGame.getInstance().endGame();
				return;
			}

			case 16: {
				int seat = packet.getReader().readInt();
				boolean ready = packet.getReader().readBoolean();

				// The local player's own ready change also closes its popup.
				if (seat == Alerts.selectedItem.seat) {
					((Screen) Display2.getCurrentScreen()).popScreen();
				}

				OnlineGame.getInstance().setReady(seat, ready);
				return;
			}

			case 19: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				int len = packet.getReader().readInt();

				if (OnlineGame.getInstance().tableId == major && OnlineGame.getInstance().gameId == minor) {
					OnlineGame.getInstance().updateClock(len);
				}
				return;
			}

			case 20: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				int count = packet.getReader().readInt();
				// Arguments are read left to right, so the three trailing ints follow count in the
				// packet.
				RoomEvents.updateTurn(minor, major, packet.getReader().readInt(), count, packet
						.getReader().readInt(), packet.getReader().readInt());
				return;
			}

			case 21: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				int seat = packet.getReader().readInt();
				byte moveType = packet.getReader().readByte();
				byte flags = packet.getReader().readByte();
				int remainingTime = packet.getReader().readInt();
				int clock = packet.getReader().readInt();
				// Hides the alert even when the move belongs to another table.
				Alerts.dismiss();
				if (OnlineGame.getInstance().gameId == minor && OnlineGame.getInstance().tableId == major) {
					Player item;
					if ((item = OnlineGame.getInstance().findPlayer(seat)) != null) {
						item.clock = clock;
					}
					OnlineGame.getInstance().applyMove(seat, moveType, flags, remainingTime);
				}
				return;
			}

			case 22: {
				// Table and game ids are read only to skip them; this case always ends the game.
				packet.getReader().readByte();
				packet.getReader().readByte();
				int playerSeat = packet.getReader().readInt();
				byte moveType = packet.getReader().readByte();
				byte flags = packet.getReader().readByte();
				byte remainingTime = -1;

				OnlineGame.getInstance().applyMove(playerSeat, moveType, flags, remainingTime);
				OnlineGame.getInstance().setEndMessage((String) null);
				OnlineGame.getInstance().endGame();
				return;
			}

			case 23: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				// The int is read only to advance the reader.
				packet.getReader().readInt();
				if (OnlineGame.getInstance().gameId == minor && OnlineGame.getInstance().tableId == major) {
					OnlineGame.getInstance().setEndMessage((String) null);
					OnlineGame.getInstance().endGame();
				}
				return;
			}

			case 24: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				if (OnlineGame.getInstance().gameId == minor && OnlineGame.getInstance().tableId == major) {
					OnlineGame.getInstance().onDrawOffer();
				}
				return;
			}

			case 25: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				if (OnlineGame.getInstance().gameId == minor && OnlineGame.getInstance().tableId == major) {
					OnlineGame.getInstance().setEndMessage(Strings.get("gameDraw"));
					OnlineGame.getInstance().endGame();
				}
				return;
			}

			case 26: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				if (OnlineGame.getInstance().gameId == minor && OnlineGame.getInstance().tableId == major) {
					OnlineGame.showNotice(Strings.get("oppNotAgree"));
				}
				return;
			}

			case 27: {
				byte major = packet.getReader().readByte();
				byte minor = packet.getReader().readByte();
				packet.getReader().readInt();
				if (OnlineGame.getInstance().gameId == minor && OnlineGame.getInstance().tableId == major) {
					OnlineGame.getInstance().setEndMessage((String) null);
					OnlineGame.getInstance().endGame();
				}
				// Uses break rather than return, so the trailing entry list below is parsed.
				break;
			}

			case 37:
				break;

			case 101: {
				byte len;
				// Sub-type 0 carries three stats ints and 1 an announcement; other values are
				// ignored.
				if ((len = packet.getReader().readByte()) == 0) {
					int lim = packet.getReader().readInt();
					int obj = packet.getReader().readInt();
					int ran = packet.getReader().readInt();
					OnlineGame.getInstance().updateStats(lim, obj, ran);
					return;
				}
				if (len == 1) {
					Alerts.showInfo(packet.getReader().readUTF());
				}
				return;
			}

			default:
				return;
			}

			// Cases 27 and 37 read the rest of the packet as a list of entries.
			Vector deltas = new Vector();
			// Each entry is 1 + 4 + 4 + 4 = 13 bytes. A partial trailing entry throws, and
			// updateResults is skipped.
			while (packet.getReader().available() > 0) {
				Delta delta;
				(delta = new Delta()).type = packet.getReader().readByte();
				delta.id = packet.getReader().readInt();
				delta.amount = packet.getReader().readInt();
				delta.total = packet.getReader().readInt();
				deltas.addElement(delta);
			}

			RoomEvents.updateResults(deltas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean onKey(byte key) {
		// Only key 5 is reported as handled.
		if (5 == key) {
			return true;
		}
		return false;
	}

	/**
	 * Makes this instance the packet dispatcher.
	 */
	public final void onUpdate() {
		Alerts.gameTitle = Strings.get("coTuong");
		PacketHandler.dispatcher = this;
		BoardListScreen.listMode = 0;
	}

}
