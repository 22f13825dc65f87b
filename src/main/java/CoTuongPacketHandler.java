/*
 * Reads the packets of Co Tuong and hands each one to the open Co Tuong table or to CoTuongEvents.
 * Most table packets begin with a room and a table id and are applied only when they match the
 * table that CoTuongTable.getInstance() holds; the join, money, ready and final-move packets carry
 * no such check. The table packet builds the seat list and opens the table, and the result packets
 * build a list of money changes for the result screen. onChosen registers this instance as
 * PacketHandler.gameListener.
 */
import java.util.Vector;

public final class CoTuongPacketHandler implements GameListener {

	private CoTuongEvents room = new CoTuongEvents();

	/**
	 * The one shared instance; onChosen installs it as the game listener.
	 */
	public static CoTuongPacketHandler instance = new CoTuongPacketHandler();

	public final void handlePacket(Packet packet) {
		try {
			switch (packet.type) {
			case 8: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				int ownerId = packet.getReader().readInt();
				int stake = packet.getReader().readInt();
				Vector players = new Vector();

				// Seats follow until the packet is used up. An id of -1 marks an empty seat, which
				// carries no more fields and gets an empty name; a taken seat carries its name,
				// money as a long, level, rank and ready flag.
				while (packet.getReader().available() > 0) {
					Player player;
					(player = new Player()).id = packet.getReader().readInt();
					if (player.id == -1) {
						player.name = "";
					} else {
						player.name = packet.getReader().readUTF();
						player.setMoney(packet.getReader().readLong());
						player.level = packet.getReader().readShort();
						player.setRank(packet.getReader().readInt());
						player.ready = packet.getReader().readBoolean();
						// The local player's own seat also refreshes the rank and money kept for
						// the signed-in player.
						if (player.id == Alerts.currentPlayer.id) {
							Alerts.currentPlayer.setRank(player.getRank());
							Alerts.currentPlayer.setMoney(player.getMoney());
						}
					}

					players.addElement(player);
				}

				CoTuongEvents.updateRoster(roomId, tableId, ownerId, stake, players);
				return;
			}

			case 9: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				int id = packet.getReader().readInt();
				String msg = packet.getReader().readUTF();

				// Chat for another room or table is read and dropped.
				if (CoTuongTable.getInstance().roomId == roomId && CoTuongTable.getInstance().tableId == tableId) {
					CoTuongTable.showChat(id, msg);
				}
				return;
			}

			case 11: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				int playerId = packet.getReader().readInt();

				if (CoTuongTable.getInstance().roomId == roomId && CoTuongTable.getInstance().tableId == tableId) {
					// The active seat is set before the turn of that player starts.
					CoTuongTable.getInstance().setActiveSeat(playerId);
					CoTuongTable.getInstance().startTurn(playerId);
				}
				return;
			}

			case 12: {
				Player player = new Player();
				byte slot = packet.getReader().readByte();
				player.id = packet.getReader().readInt();
				player.name = packet.getReader().readUTF();
				player.setMoney(packet.getReader().readLong());
				player.level = packet.getReader().readShort();
				player.setRank(packet.getReader().readInt());
				player.ready = false;

				CoTuongTable.getInstance().addPlayer(slot, player);
				return;
			}

			case 14: {
				int playerId = packet.getReader().readInt();
				int totalWin = packet.getReader().readInt();
				// While a game is on, the end message is the opponent-quit text; in either case
				// the seat, the total win and the end of the game follow.
				if (CoTuongTable.getInstance().playing) {
					CoTuongTable.getInstance().setEndMessage(Strings.get("opponentQuit"));
				}
				CoTuongTable.getInstance().setActiveSeat(playerId);
				CoTuongTable.getInstance().setResult(totalWin);
				CoTuongTable.getInstance().endGame();
				return;
			}

			case 16: {
				int playerId = packet.getReader().readInt();
				boolean ready = packet.getReader().readBoolean();

				// When the flag is the local player's own, the dialog on the current screen is
				// closed before the flag is set.
				if (playerId == Alerts.currentPlayer.id) {
					MainCanvas.getCurrentScreen().closeDialog();
				}

				CoTuongTable.getInstance().setReady(playerId, ready);
				return;
			}

			case 19: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				int seconds = packet.getReader().readInt();

				if (CoTuongTable.getInstance().roomId == roomId && CoTuongTable.getInstance().tableId == tableId) {
					CoTuongTable.getInstance().updateClock(seconds);
				}
				return;
			}

			case 20: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				// Java evaluates arguments left to right, so the fields are read in packet order:
				// count, first seat, clock, limit; note that updateTurn takes the table id before
				// the room id.
				int count = packet.getReader().readInt();
				CoTuongEvents.updateTurn(tableId, roomId, packet.getReader().readInt(), count, packet
						.getReader().readInt(), packet.getReader().readInt());
				return;
			}

			case 21: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				int playerId = packet.getReader().readInt();
				byte moveType = packet.getReader().readByte();
				byte flags = packet.getReader().readByte();
				int remainingTime = packet.getReader().readInt();
				int clock = packet.getReader().readInt();
				// The open alert is dismissed even when the move belongs to another table.
				Alerts.dismiss();
				if (CoTuongTable.getInstance().tableId == tableId && CoTuongTable.getInstance().roomId == roomId) {
					Player player;
					if ((player = CoTuongTable.getInstance().findPlayer(playerId)) != null) {
						// The mover's clock is stored before the move is applied.
						player.clock = clock;
					}
					CoTuongTable.getInstance().applyMove(playerId, moveType, flags, remainingTime);
				}
				return;
			}

			case 22: {
				// Room and table ids are skipped, so this final move goes to whichever table is
				// open, with a remaining time of -1, and the game then ends with no end message.
				packet.getReader().readByte();
				packet.getReader().readByte();
				int playerId = packet.getReader().readInt();
				byte moveType = packet.getReader().readByte();
				byte flags = packet.getReader().readByte();
				byte remainingTime = -1;

				CoTuongTable.getInstance().applyMove(playerId, moveType, flags, remainingTime);
				CoTuongTable.getInstance().setEndMessage((String) null);
				CoTuongTable.getInstance().endGame();
				return;
			}

			case 23: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				packet.getReader().readInt();
				if (CoTuongTable.getInstance().tableId == tableId && CoTuongTable.getInstance().roomId == roomId) {
					CoTuongTable.getInstance().setEndMessage((String) null);
					CoTuongTable.getInstance().endGame();
				}
				return;
			}

			case 24: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				if (CoTuongTable.getInstance().tableId == tableId && CoTuongTable.getInstance().roomId == roomId) {
					// The opponent offers a draw.
					CoTuongTable.getInstance().onDrawOffer();
				}
				return;
			}

			case 25: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				if (CoTuongTable.getInstance().tableId == tableId && CoTuongTable.getInstance().roomId == roomId) {
					// An agreed draw ends the game with the draw text.
					CoTuongTable.getInstance().setEndMessage(Strings.get("gameDraw"));
					CoTuongTable.getInstance().endGame();
				}
				return;
			}

			case 26: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				if (CoTuongTable.getInstance().tableId == tableId && CoTuongTable.getInstance().roomId == roomId) {
					// The opponent turned down the offer; only a notice is shown.
					CoTuongTable.showNotice(Strings.get("oppNotAgree"));
				}
				return;
			}

			case 27: {
				byte roomId = packet.getReader().readByte();
				byte tableId = packet.getReader().readByte();
				packet.getReader().readInt();
				// Like type 23 this ends the game with no message, but break rather than return
				// goes on to read the result entries.
				if (CoTuongTable.getInstance().tableId == tableId && CoTuongTable.getInstance().roomId == roomId) {
					CoTuongTable.getInstance().setEndMessage((String) null);
					CoTuongTable.getInstance().endGame();
				}
				break;
			}

			// Type 37 reads nothing of its own and goes straight to the entries.
			case 37:
				break;

			case 101: {
				byte seconds;
				// Sub-type 0 carries the sender, the receiver and an image id; 1 carries a text
				// shown as info; any other value is ignored.
				if ((seconds = packet.getReader().readByte()) == 0) {
					int fromId = packet.getReader().readInt();
					int toId = packet.getReader().readInt();
					int imageId = packet.getReader().readInt();
					CoTuongTable.getInstance().updateStats(fromId, toId, imageId);
					return;
				}
				if (seconds == 1) {
					Alerts.showInfo(packet.getReader().readUTF());
				}
				return;
			}

			default:
				return;
			}

			// Cases 27 and 37 read the rest of the packet as a list of entries.
			Vector deltas = new Vector();
			// Each entry is a type byte and three ints, 13 bytes in all.
			while (packet.getReader().available() > 0) {
				Delta delta;
				(delta = new Delta()).type = packet.getReader().readByte();
				delta.id = packet.getReader().readInt();
				delta.amount = packet.getReader().readInt();
				delta.total = packet.getReader().readInt();
				deltas.addElement(delta);
			}

			CoTuongEvents.updateResults(deltas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean handlesGame(byte gameId) {
		// Co Tuong is game 5 in the game ids this handler is asked about.
		if (5 == gameId) {
			return true;
		}
		return false;
	}

	/**
	 * Makes this instance the game listener.
	 */
	public final void onChosen() {
		// Sets the title, makes this instance the game listener and resets the table list mode to
		// 0.
		Alerts.gameTitle = Strings.get("coTuong");
		PacketHandler.gameListener = this;
		BoardListScreen.listMode = 0;
	}

}
