import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class TablePlayer extends Player {

	public long stake;

	public String displayName = "";

	static {
		// These statics are inherited, so the values apply wherever margin and itemHeight are
		// read.
		if (MainCanvas.height > 220) {
			margin = 55;
			itemHeight = 73;
		} else {
			margin = 26;
			itemHeight = 32;
		}
		// The card size is read under these names too.
		cardWidth = margin;
		cardHeight = rowOffset = itemHeight;
	}

	/**
	 * The seats of a table packet, to its end: an id, then for a taken seat the name, money,
	 * level, experience and whether the player is ready. An id of -1 is an empty seat.
	 */
	static Vector readSeats(DataInputStream in) throws IOException {
		Vector seats = new Vector();
		while (in.available() > 0) {
			TablePlayer seat = new TablePlayer();
			seat.id = in.readInt();
			if (seat.id == -1) {
				seat.setName("");
			} else {
				seat.setName(in.readUTF());
				seat.setMoney(in.readLong());
				seat.level = in.readShort();
				seat.setRank(in.readInt());
				seat.ready = in.readBoolean();
				if (seat.id == Alerts.currentPlayer.id) {
					Alerts.currentPlayer.setMoney(seat.getMoney());
				}
			}
			seats.addElement(seat);
		}
		return seats;
	}

	/** The player who joined, as packet 12 gives it after the slot: id, name, money, level, rank. */
	static TablePlayer readJoined(DataInputStream in) throws IOException {
		TablePlayer player = new TablePlayer();
		player.id = in.readInt();
		player.setName(in.readUTF());
		player.setMoney(in.readLong());
		player.level = in.readShort();
		player.setRank(in.readInt());
		return player;
	}

	/** A count, then that many cards. */
	static Vector readCards(DataInputStream in) throws IOException {
		Vector cards = new Vector();
		for (int n = in.readByte(); n > 0; n--) {
			cards.addElement(new Card(in.readByte(), true));
		}
		return cards;
	}

	/** A player's money changed by amount (packet 14): the seat shows it, and so does one's own. */
	static void addMoney(Vector seats, int id, int amount) {
		for (int i = 0; i < seats.size(); i++) {
			Player player = (Player) seats.elementAt(i);
			if (player != null && player.id == id) {
				player.addMoney(amount);
			}
		}
		if (id == Alerts.currentPlayer.id) {
			Alerts.currentPlayer.addMoney(amount);
		}
	}
}
