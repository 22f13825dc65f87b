/*
 * Runs one Bai Cao table screen. It keeps the table's player list, maps those players onto four
 * on-screen seats, drives the soft-key commands for the host and the other players, and paints
 * hands, stakes, avatars and a deal animation. Server callbacks such as setTable, startRound,
 * loadHands, loadSettledHands and the bet, ready and chat setters feed state in. onAction and
 * onPointerPressed turn key and touch input into requests through Network and RequestSender. Each
 * frame, update ticks the countdown and chooses the commands from inBetting, roundOver,
 * showingCards and the host id, and paint then draws from the same state. The seat mapping in
 * seatOrder must be built by setTable or setPlayerAt before anything indexes players through it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * An empty slot is a player whose id is -1. Most loops reach players through seatOrder for seats 0
 * to 3, so they rely on the list holding at least four slots.
 */
public final class BaiCaoTable extends Screen implements ActionListener {
	/**
	 * True from startRound or loadHands until resetRound or stopBetting clears it; it switches the
	 * screen between the lobby layout (avatars, ready icons) and the in-round layout (cards,
	 * countdown).
	 */
	private boolean inBetting; // Dang choi van
	/**
	 * Set only by loadSettledHands; while inBetting is also set, update offers the continue
	 * command, which resets the round.
	 */
	private boolean roundOver; // Ket thuc van
	public Vector players; // Danh sach nguoi choi
	/**
	 * The current player's real cards from startRound; turnUpCard and turnUpAll copy them over the
	 * face-down placeholders one index at a time.
	 */
	private Vector dealtCards; // Bai da chia
	public byte roomId, tableId; // id ban choi
	/**
	 * Entry k is the index into players drawn at screen seat k: 0 bottom, 1 right, 2 top, 3 left,
	 * as paint places them.
	 */
	private byte[] seatOrder = new byte[4]; // Thu tu ghe, bat dau tu minh
	/**
	 * Seconds left in the round, decremented by update about once a second and drawn in the table
	 * centre while inBetting.
	 */
	private int countdown;
	/**
	 * Id of the table owner; the owner gets the start command and the options menu, and the
	 * owner's stake is replaced by the host icon when drawn.
	 */
	private int hostId;
	/**
	 * Position of the current player in players, set by setTable; toggleReady reads the slot at
	 * this index, so it relies on setTable having run.
	 */
	private int myIndex = -1;
	/**
	 * Frames left after becoming ready during which update hides the unready command; toggleReady
	 * sets it to 100.
	 */
	private int delayFrames;
	public boolean pendingRefresh;
	private SoftKey infoButton, turnUpAllButton, setBetButton, turnUpButton, mainMenuButton;
	private SoftKey continueButton, waitButton, startButton, readyButton, menuButton;
	private SoftKey messageButton, optionButton, setPlayersButton, setPassButton;
	private SoftKey exitBoardButton, kickButton, yesButton, kickedOkButton;
	private SoftKey fourPlayersButton, threePlayersButton, soloButton, betOkButton, passOkButton;
	/**
	 * Card spacing and the top and bottom card rows, chosen once from the screen height in the
	 * static block.
	 */
	private static int seatSpacingX, seatSpacingY, topY, bottomY;
	private int cardsPerPlayer = 3;
	/**
	 * Time of the last countdown step; while it is zero update does not tick the countdown.
	 */
	private long lastTickMillis;
	/**
	 * Number of cards in animCards that have reached their seat; the card at this index is the one
	 * currently moving.
	 */
	private int movedCount = 0;
	/**
	 * Cards to deal in the animation, three per occupied slot.
	 */
	private int totalCards = 0;
	/**
	 * While true, paint skips the real hands and draws the deal animation instead.
	 */
	private boolean animating = false;
	/**
	 * Set by loadHands; while true, update shows only the wait command and leaves the other
	 * commands as they were.
	 */
	private boolean showingCards = false;
	private Vector animCards;
	/**
	 * Counts finished card moves and, taken modulo seatMap.length, picks the seat the next card
	 * goes to.
	 */
	private int animStep;
	/**
	 * Screen seat indices (0 to 3) of the occupied slots, in seat order, built by initAnimation.
	 */
	private int[] seatMap;
	/**
	 * Pixels a dealt card moves per painted frame.
	 */
	private int moveStep = 40;
	private SoftKey giftButton;
	private SoftKey invitePlayerButton;

	/**
	 * One animated image widget per screen seat, used by setAvatar to fly an image from one seat
	 * to another.
	 */
	private ScrollLabel[] playerAvatars = new ScrollLabel[4];
	/**
	 * False while setAvatar waits for its image; update then calls setAvatar again with the
	 * pending values once ImageCache returns something other than its placeholder.
	 */
	private boolean avatarDone = true;
	private int pendingPlayerId;
	private int pendingSlot;
	private int pendingImageId;

	/**
	 * Reuses the screen held in Alerts.currentTable when it is already a BaiCaoTable; otherwise
	 * builds a new one and stores it there, replacing whatever table screen was held.
	 */
	public static BaiCaoTable getInstance() {
		if (Alerts.currentTable instanceof BaiCaoTable) {
			return (BaiCaoTable) Alerts.currentTable;
		}
		Alerts.currentTable = new BaiCaoTable();
		return (BaiCaoTable) Alerts.currentTable;
	}

	/**
	 * Builds every soft key up front with this screen as listener, so onAction can tell them apart
	 * by identity. On screens narrower than 176 pixels the turn-up-all and bet keys get shorter
	 * labels.
	 */
	public BaiCaoTable() {
		super(true);
		titleVisible = false;
		title = "BAICAO"; // Tieu de
		ImageCache.init(); // Tai anh
		turnUpButton = new SoftKey(Strings.get("turnUp"), this);
		continueButton = new SoftKey(Strings.get("continue"), this);
		menuButton = new SoftKey(Strings.get("menu"), this);
		waitButton = new SoftKey(Strings.get("pleaseWait"), this);
		messageButton = new SoftKey(Strings.get("message"), this);
		optionButton = new SoftKey(Strings.get("option"), this);
		setPlayersButton = new SoftKey(Strings.get("setNumPlayers"), this);
		setPassButton = new SoftKey(Strings.get("setPass"), this);
		passOkButton = new SoftKey(Strings.get("OK"), this);
		exitBoardButton = new SoftKey(Strings.get("exitBoard"), this);
		mainMenuButton = new SoftKey(Strings.get("menu"), this);
		infoButton = new SoftKey(Strings.get("info"), this);
		readyButton = new SoftKey(Strings.get("ready"), this);
		startButton = new SoftKey(Strings.get("start"), this);
		leftCommand = mainMenuButton;
		turnUpAllButton = new SoftKey(MainCanvas.width >= 176 ? Strings.get("turnUpAll") : Strings.get("turnUp"), this);
		setBetButton = new SoftKey(
				MainCanvas.width >= 176 ? Strings.get("setCuoc") : Strings.get("cuoc"), this);
		betOkButton = new SoftKey(Strings.get("OK"), this);
		kickButton = new SoftKey(Strings.get("kick"), this);
		fourPlayersButton = new SoftKey(Strings.get("player_4"), this);
		threePlayersButton = new SoftKey(Strings.get("player_3"), this);
		soloButton = new SoftKey(Strings.get("solo"), this);
		yesButton = new SoftKey(Strings.get("yes"), this);
		giftButton = new SoftKey(Strings.get("gift"), this);
		invitePlayerButton = new SoftKey(Strings.get("invitePlayer"), this);

		// All four avatar widgets exist from the start, so setAvatar and removePlayer can use any
		// seat index from 0 to 3.
		for (int i = 0; i < playerAvatars.length; i++) {
			playerAvatars[i] = new ScrollLabel("");
		}

		showChatLine(true); // Tam dung man hinh
		// Clears alerts and floating texts that the shared static lists still hold from an earlier
		// screen.
		Alert.alerts.removeAllElements();
		FloatingText.floats.removeAllElements();
	}

	static {
		// Taller screens above 220 pixels get wider card spacing, with positions relative to
		// TablePlayer.rowOffset.
		if (MainCanvas.height > 220) {
			topY = TablePlayer.rowOffset >> 1;
			bottomY = MainCanvas.height - Theme.marginMedium - 36;
			seatSpacingX = 55;
			seatSpacingY = 36;
		} else {
			// Small screens pack the cards closer, 26 pixels apart across and 32 down, against 55
			// and 36 on taller screens.
			topY = 16;
			bottomY = MainCanvas.height - Theme.marginMedium - 16;
			seatSpacingX = 26;
			seatSpacingY = 32;
		}
	}

	/**
	 * Installs a new player list. The owner is marked ready first, then the current player's slot
	 * is found by id, given the stake argument and recorded in myIndex, and seatOrder is rebuilt.
	 */
	public final void setTable(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
		this.roomId = roomId;
		this.tableId = tableId;
		this.players = players; // Gan mang
		setHostId(ownerId);

		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(i)).id == Alerts.currentPlayer.id) {
				// stake holds a player's bet amount throughout this class.
				player.stake = stake;
				myIndex = i;
				break;
			}
		}
		updateSeatOrder();
	}

	/**
	 * Leaves the round state: both round flags drop so update returns to the lobby commands, and
	 * the four seated players lose their hands and result labels.
	 */
	private void resetRound() {
		inBetting = false;
		roundOver = false;
		for (int i = 0; i < seatOrder.length; i++) {
			((TablePlayer) players.elementAt(seatOrder[i])).hand = null;
			((TablePlayer) players.elementAt(seatOrder[i])).displayName = "";
		}

		Alert.alerts.removeAllElements();
	}

	/**
	 * Rotates the player list so the current player is seat 0 and the others follow in list order,
	 * wrapping at the end. With four slots and the current player at index 2, seatOrder becomes 2,
	 * 3, 0, 1. If the current player is not found, seat 0 keeps its old value.
	 */
	private void updateSeatOrder() {
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(i)).id == Alerts.currentPlayer.id) {
				seatOrder[0] = (byte) i;
			}
		}

		// The wrap can repeat indices: with two slots and the current player at index 1, the order
		// is 1, 0, 1, 0.
		int i = seatOrder[0] + 1;
		for (int slot = 1; slot < seatOrder.length; slot++) {
			if (i >= players.size()) {
				i = 0; // Quay lai dau danh sach
			}
			seatOrder[slot] = (byte) i++;
		}
	}

	/**
	 * Records the owner's id and marks that player ready; only the first slot with that id is
	 * changed, and startGame and update count the readiness of the other players only.
	 */
	public final void setHostId(int id) {
		hostId = id;
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(i)).id == hostId) {
				player.ready = true;
				break;
			}
		}
	}

	/**
	 * Clears the round locally and shows a progress dialog, then asks the server to leave and
	 * requests the room's table list, in that order.
	 */
	private void leaveTable() {
		resetRound();
		Alerts.showProgress(Strings.get("waitExitBoard"), true);
		Network.leaveTable(roomId, tableId);
		Network.requestTables(roomId);
	}

	/**
	 * Empties the slot of the player whose id equals the argument. The avatar widget at that
	 * player's screen seat is detached from root, and the id becomes -1, which the loops treat as
	 * an empty seat. The slot object stays in players, so seat positions do not shift.
	 */
	public final void removePlayer(int seat) {
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(i)).id == seat) {
				root.removeChild(playerAvatars[findSeat(seat)]);
				player.id = -1;
				player.setName("");
				player.setBet(0);
				player.ready = false;
				break;
			}
		}
	}

	/**
	 * Clears every slot's ready flag, the host's included.
	 */
	public final void clearReady() {
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			(player = (TablePlayer) players.elementAt(i)).ready = false;
		}
	}

	/**
	 * Matches by player id, not by seat position; an unknown id changes nothing.
	 */
	public final void setPlayerReady(int seat, boolean ready) {
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(i)).id == seat) {
				player.ready = ready;
				break;
			}
		}
	}

	/**
	 * Looks up the player with the given id among the four screen seats and stores the amount as
	 * that player's stake, the same effect as setPlayerBet.
	 */
	public final void setBetAmount(int amount, int seat) {
		for (int i = 0; i < 4; i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(seatOrder[i])) != null
					&& player.id == seat) {
				player.stake = amount;
				break;
			}
		}
	}

	public final void setPlayerAt(int index, TablePlayer player) {
		players.setElementAt(player, index);
		updateSeatOrder();
	}

	/**
	 * Only clears inBetting; hands and roundOver are left for resetRound to clear.
	 */
	public final void stopBetting(boolean auto) {
		inBetting = false;
	}

	/**
	 * Blank or whitespace-only messages are dropped; otherwise the message is shown over the
	 * current player's own seat before it is sent to the table.
	 */
	public final void sendChat(String message) {
		if (message.trim().equals("")) {
			return;
		}

		showChat(Alerts.currentPlayer.id, message);
		Network.sendTableChat(roomId, tableId, message);
	}

	/**
	 * Finds the screen seat of the player with the given id, scanning from seat 3 down; if none
	 * matches, the alert is shown with seat -1.
	 */
	public final void showChat(int seat, String message) {
		int seatIndex = -1;

		for (int i = 4; --i >= 0;) {
			if (((TablePlayer) players.elementAt(seatOrder[i])).id == seat) {
				seatIndex = i;
				break;
			}
		}
		Alert alert;
		(alert = new Alert()).setText(message);
		alert.show(80, seatIndex);
	}

	/**
	 * Lists each other occupied slot by name, each key opening that player's profile through
	 * TableProfileAction.
	 */
	private void showInfoMenu() {
		Vector options = new Vector();
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(i)).id != Alerts.currentPlayer.id
					&& player.id != -1) {
				options.addElement(new SoftKey(player.name, new TableProfileAction(this, player)));
			}
		}
		showMenu(options, 0);
	}

	/**
	 * Returns without a menu when the list holds a single slot; otherwise offers each other
	 * occupied slot for kicking.
	 */
	private void showKickMenu() {
		Vector options = new Vector();
		if (players.size() == 1) {
			return; // Khong lam gi
		}
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(i)).id != Alerts.currentPlayer.id
					&& player.id != -1) {
				options.addElement(new SoftKey(player.name, new KickAction(this, player)));
			}
		}
		showMenu(options, 0);
	}

	/**
	 * Asks the server to flip the current player's ready flag; the local flag is not changed here,
	 * and the round is reset before the request. Becoming ready needs money at least equal to the
	 * player's own stake and starts the 100-frame delay; becoming unready has no check.
	 */
	private void toggleReady() {
		boolean ready;
		if (ready = !((TablePlayer) players.elementAt(myIndex)).ready) {
			if (Alerts.currentPlayer.getMoney() < ((TablePlayer) players.elementAt(myIndex)).stake) {
				Alerts.showAlert(Strings.get("koDuTienCuoc"));
				return;
			}
			delayFrames = 100;
		}

		resetRound();
		Alerts.showProgress(Strings.get("readyWait"), true);
		Network.sendReady(roomId, tableId, ready);
	}

	/**
	 * Starts the game for the host. Every other occupied slot must be ready and there must be at
	 * least one; an empty table or any waiting player returns silently. The host must also cover
	 * the other players' stakes: with stakes 500 and 300 and 700 in money, the host sees the
	 * not-enough-money alert and nothing is sent.
	 */
	private void startGame() {
		int readyCount = 0;
		int notReadyCount = 0;
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(i)).id != Alerts.currentPlayer.id
					&& player.id != -1) {
				if (player.ready) {
					readyCount++;
				} else {
					notReadyCount++;
				}
			}
		}

		// Chi bat dau khi co nguoi va tat ca da san sang
		if (readyCount == 0 || notReadyCount > 0) {
			return;
		}
		// The current player's own stake is left out of the total.
		long totalBets = 0L;
		for (int i = 0; i < 4; i++) {
			TablePlayer player;
			if ((player = (TablePlayer) this.players.elementAt(this.seatOrder[i])) != null
					&& player.id != Alerts.currentPlayer.id) {
				totalBets += player.stake;
			}
		}

		if (totalBets > Alerts.currentPlayer.getMoney()) {
			// Tong tien cuoc lon hon tien chu ban
			Alerts.showAlert(Strings.get("koDuTienCuoc"));
			return;
		}
		Alerts.showProgress(Strings.get("StartWait"), true);
		Network.startGame(roomId, tableId);
	}

	/**
	 * Begins a round. Each of the first four list slots gets three face-down placeholder cards at
	 * the table centre, and the deal animation is prepared for the occupied slots. dealtCards
	 * keeps the current player's real cards for turning up later. Slots are indexed by list
	 * position here, not through seatOrder, and lastTickMillis is set last so the countdown starts
	 * from this moment.
	 */
	public final void startRound(Vector dealtCards, byte countdownTime) {
		showingCards = false;
		this.cardsPerPlayer = 3;
		int playerCount = 0;
		for (int i = 0; i < this.seatOrder.length; i++) {
			Vector hand = new Vector();
			for (int j = 0; j < 3; j++) {
				Card card;
				(card = new Card((byte) -1, true)).x = MainCanvas.centerX;
				card.y = MainCanvas.centerY - Theme.marginMedium;
				hand.addElement(card);
			}
			TablePlayer player;
			(player = (TablePlayer) this.players.elementAt(i)).hand = hand;
			if (player.id != -1) {
				playerCount++;
			}
		}
		// Three occupied slots give 9 cards to animate.
		this.totalCards = playerCount * this.cardsPerPlayer;
		this.inBetting = true;
		this.roundOver = false;
		this.animating = true;
		this.initAnimation(playerCount);
		this.dealtCards = dealtCards;
		this.countdown = countdownTime;
		lastTickMillis = System.currentTimeMillis();
	}

	/**
	 * Replaces each face-down card of seat 0 with the card at the same index in dealtCards,
	 * keeping its screen position, then sends the whole hand. When nothing is left face down, the
	 * centre and right commands are cleared; update sets them again on the next frame.
	 */
	private void turnUpAll() {
		TablePlayer player = (TablePlayer) players.elementAt(seatOrder[0]);
		for (int i = 0; i < 3; i++) {
			Card dealtCard = (Card) dealtCards.elementAt(i);
			Card card;
			if ((card = (Card) player.hand.elementAt(i)).value == -1) {
				int posX = card.x;
				int posY = card.y;
				player.hand.setElementAt(dealtCard, i);
				Card finalCard;
				(finalCard = (Card) player.hand.elementAt(i)).x = posX;
				finalCard.y = posY;
			}
		}
		RequestSender.getInstance();
		RequestSender.sendHand(roomId, tableId, player.hand);
		if (isHandComplete()) {
			centerCommand = null;
			rightCommand = null;
		}
	}

	/**
	 * Turns up one card by index; a card already face up returns before anything is sent. Each
	 * successful call sends the full hand, not just the new card.
	 */
	private void turnUpCard(int cardIndex) {
		TablePlayer player = (TablePlayer) players.elementAt(seatOrder[0]);
		Card dealtCard = (Card) dealtCards.elementAt(cardIndex);
		Card card;
		if ((card = (Card) player.hand.elementAt(cardIndex)).value != -1) {
			return;
		}
		int posX = card.x;
		int posY = card.y;
		player.hand.setElementAt(dealtCard, cardIndex);
		Card finalCard;
		(finalCard = (Card) player.hand.elementAt(cardIndex)).x = posX;
		finalCard.y = posY;
		RequestSender.getInstance();
		RequestSender.sendHand(roomId, tableId, player.hand);
		if (isHandComplete()) {
			centerCommand = null;
			rightCommand = null;
		}
	}

	/**
	 * Sets the label drawn beside the seat of the player with this id; resetRound clears it.
	 */
	public final void setDisplayName(int seat, String displayName) {
		for (int i = 0; i < 4; i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(seatOrder[i])) != null
					&& player.id == seat) {
				player.displayName = displayName;
				return;
			}
		}
	}

	/**
	 * Each handData row is a player id followed by three card values, and each row replaces that
	 * player's hand outright. Only the first handCount rows are read, and showingCards then holds
	 * update on the wait command.
	 */
	public final void loadHands(int countdown, int handCount, int[][] handData) {
		this.countdown = countdown;
		inBetting = true;
		for (int i = 0; i < handCount; i++) {
			Vector hand = new Vector();
			for (int j = 1; j < 4; j++) {
				hand.addElement(new Card((byte) handData[i][j], true));
			}
			assignHand(handData[i][0], hand);
		}
		showingCards = true;
	}

	public final void setPlayerBet(int seat, int amount) {
		for (int i = 0; i < 4; i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(seatOrder[i])) != null
					&& player.id == seat) {
				player.stake = amount;
				break;
			}
		}
	}

	/**
	 * Loads the final hands: the countdown stops, roundOver makes update offer continue, and
	 * showingCards is cleared so that command can appear.
	 */
	public final void loadSettledHands(int handCount, int[][] handData) {
		countdown = 0;
		this.roundOver = true;
		this.showingCards = false;
		for (int i = 0; i < handCount; i++) {
			Vector hand = new Vector();
			for (int j = 1; j < 4; j++) {
				hand.addElement(new Card((byte) handData[i][j], true));
			}
			assignHand(handData[i][0], hand); // seat, hand
		}
	}

	/**
	 * Every screen seat whose player has this id gets the hand, so a player shown at two seats
	 * gets it at both.
	 */
	private void assignHand(int seat, Vector vector) {
		for (int i = 0; i < 4; i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players
					.elementAt(seatOrder[i])) != null
					&& player.id == seat) {
				player.hand = null;
				player.hand = vector;
			}
		}
	}

	/**
	 * True when seat 0 has no hand, or when none of its first three cards still has the face-down
	 * value -1.
	 */
	private boolean isHandComplete() {
		TablePlayer myPlayer;
		if ((myPlayer = (TablePlayer) players.elementAt(seatOrder[0])).hand != null) {
			for (int i = 0; i < 3; i++) {
				Card card;
				if ((card = (Card) myPlayer.hand.elementAt(i)).value == -1) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Touches on an open overlay or dialog, or inside the soft-key bar, go to Screen. During a
	 * round, a touch in the band 80 pixels above the bottom margin can turn up one of the current
	 * player's cards; a touch inside the board area toggles the overlay.
	 */
	public final void onPointerPressed(int pixelX, int pixelY) {
		if ((overlay != null && overlay.expanded) || activeDialog != null
				|| pixelY > MainCanvas.height - softKeyBar.getHeight()) {
			super.onPointerPressed(pixelX, pixelY);
			return;
		}
		if (pixelY > MainCanvas.height - Theme.marginMedium - 80) {
			if (inBetting) {
				Vector hand;
				if ((hand = ((TablePlayer) players.elementAt(seatOrder[0])).hand) != null) {
					// Cards are hit-tested from last to first, opposite to the drawing order, so
					// the card drawn on top wins where two overlap. Each hit box is 55 by 73
					// pixels around the card's x and y: a card at (120, 280) answers x 93 to 147
					// and y 245 to 316.
					for (int i = hand.size(); --i >= 0;) {
						Card card = (Card) hand.elementAt(i);
						if (pixelX >= card.x - 27 && pixelX < card.x - 27 + 55
								&& pixelY > card.y - 36
								&& pixelY < card.y - 36 + 73) {
							turnUpCard(i);
							return; // Lua bai
						}
					}
				}
			}
		} else if (pixelY > MainCanvas.boardTop && pixelY < MainCanvas.areaBottom && pixelX > MainCanvas.areaLeft
				&& pixelX < MainCanvas.areaRight && overlay != null) {
			overlay.expanded = !overlay.expanded;
		}
	}

	/**
	 * Per-frame logic: ticks the countdown, counts down delayFrames, picks the soft keys from the
	 * round state, advances alerts and floating texts, and retries a pending avatar move.
	 */
	public final void update() {
		super.update();

		// The countdown drops by one only after more than a second has passed since the last step,
		// and only once startRound has set lastTickMillis.
		if (countdown > 0) {
			if (System.currentTimeMillis() - lastTickMillis > 1000L
					&& lastTickMillis != 0L) {
				lastTickMillis = System.currentTimeMillis();
				countdown--; // Giam dem
			}
		} else {
			countdown = 0;
		}

		if (delayFrames > 0) {
			delayFrames--;
		}

		// Menu lua chon
		if (showingCards) {
			// Returning here also skips the alert, floating-text and avatar updates below, so
			// those pause while hands are being shown.
			centerCommand = waitButton;
			return;
		}

		if (inBetting) {
			leftCommand = mainMenuButton;

			if (roundOver) {
				centerCommand = continueButton;
				rightCommand = null;
			} else {

				if (!isHandComplete()) {
					rightCommand = turnUpAllButton;
					centerCommand = turnUpButton;
				} else {
					rightCommand = null;
					centerCommand = waitButton;
				}
			}
		} else {
			leftCommand = menuButton;
			rightCommand = null;

			if (hostId == Alerts.currentPlayer.id) { // Neu la chu ban
				centerCommand = startButton;
				startButton.label = Strings.get("start"); // Bat dau lai
				// allReady turns false if any slot is empty or any other player is not ready; when
				// all are ready, the start label blinks, blank on frames whose count ends in 8 or
				// 9.
				boolean allReady = true;
				for (int i = 0; i < players.size(); i++) {
					TablePlayer player;
					if ((player = (TablePlayer) players.elementAt(i)).id == -1) {
						allReady = false;
					} else if (player.id != Alerts.currentPlayer.id
							&& !player.ready) {
						allReady = false;
					}
				}

				if (allReady && MainCanvas.frameCount % 10 > 7) { // Nhap nhay
					startButton.label = "";
				}
			} else { //khong phai chu ban
				centerCommand = readyButton;
				readyButton.label = Strings.get("ready");
				// For a player who is not ready, the bet key is offered and the ready label
				// blinks. Once the player is ready, the label reads unready and the key stays
				// hidden until delayFrames reaches zero.
				for (int i = 0; i < players.size(); i++) {
					TablePlayer player;
					if ((player = (TablePlayer) players.elementAt(i)).id == Alerts.currentPlayer.id) {
						if (!player.ready) {
							rightCommand = setBetButton;
							if (MainCanvas.frameCount % 10 > 7) { // Nhap nhay
								readyButton.label = "";
							}
						} else {
							rightCommand = null;
							readyButton.label = Strings.get("noReady");
							if (delayFrames == 0) {
								centerCommand = readyButton;
							} else {
								centerCommand = null;
							}
						}
					}
				}
			}
		}

		for (int i = 0; i < Alert.alerts.size(); i++) {
			((Alert) Alert.alerts.elementAt(i)).update();
		}

		if (!FloatingText.floats.isEmpty()) {
			FloatingText.updateAll();
		}

		// Cho anh tai xong moi hien
		if (!avatarDone && ImageCache.getImage(pendingImageId) != ImageCache.placeholderImage) {
			setAvatar(pendingPlayerId, pendingSlot, pendingImageId);
			avatarDone = true;
		}
	}

	/**
	 * Stores another player's hand, found by id among the first four list slots; the current
	 * player's own id is ignored, and seat 0 is filled through dealtCards instead.
	 */
	public final void setPlayerHand(int seat, Vector hand) {
		int seatIndex = 0;
		if (seat != Alerts.currentPlayer.id) {
			for (; seatIndex < 4; seatIndex++) {
				TablePlayer player;
				if ((player = (TablePlayer) players.elementAt(seatIndex)) != null
						&& player.id == seat) {
					player.hand = hand;
					break;
				}
			}
		}
	}

	/**
	 * Spawns floating text near the seat of the player with this id. The current player always
	 * maps to seat 0, and an id not found at any seat leaves the index at 4, which falls to the
	 * centred default.
	 */
	public final void showSeatText(int seat, String text) {
		int seatIndex = 0;
		if (seat != Alerts.currentPlayer.id) {
			for (; seatIndex < 4; seatIndex++) {
				if (((TablePlayer) players.elementAt(seatOrder[seatIndex])).id == seat) {
					break;
				}
			}
		}

		int x;
		int y;
		int dir;

		switch (seatIndex) {
			case 0: // Player - doc
				// The offsets move with the frame count, y by 0 to 15 pixels and x by 0 to 50, so
				// successive texts spawn at slightly different spots.
				y = MainCanvas.height - 100 + 5 * (MainCanvas.frameCount % 4); // Rung
				x = MainCanvas.centerX - 30 + 10 * (MainCanvas.frameCount % 6); // Rung
				dir = -1;
				break;
			case 1: // Right - ngang
				dir = -1;
				y = MainCanvas.centerY - 50 + 5 * (MainCanvas.frameCount % 4);
				x = MainCanvas.width - 30;
				break;
			case 2: // Opponent - doc
				dir = 1;
				y = 20 + 5 * (MainCanvas.frameCount % 4);
				x = MainCanvas.centerX;
				break;
			case 3: // Left - ngang
				dir = -1;
				y = MainCanvas.centerY - 50 + 5 * (MainCanvas.frameCount % 4);
				x = 30;
				break;
			default:
				dir = 0;
				y = MainCanvas.centerY - 60;
				x = MainCanvas.centerX;
				break;
		}
		FloatingText.spawn(text, x, y, dir);
	}

	/**
	 * Draws text on a filled, outlined box centred on x and y, 4 pixels wider and 2 taller than
	 * the text in labelFont.
	 */
	private static void drawLabel(String text,
	                              int x, int y) {
		int height = Font.labelFont.getHeight();
		int width = Font.labelFont.stringWidth(text);
		MainCanvas.graphics.setColor(16776365);
		MainCanvas.graphics.fillRect(x - (width >> 1) - 2,
				y - (height >> 1) - 2, width + 4, height + 2);
		MainCanvas.graphics.setColor(332544);
		MainCanvas.graphics.drawRect(x - (width >> 1) - 2,
				y - (height >> 1) - 2, width + 4, height + 2);
		Font.labelFont.drawString(MainCanvas.graphics, text, x, y - height + 6, 17);
	}

	/**
	 * Resets the deal animation. seatMap collects the screen seats of occupied slots in order, and
	 * totalCards face-down cards start at the screen centre, so it needs totalCards set first, as
	 * startRound does.
	 */
	private void initAnimation(int playerCount) {
		movedCount = 0;
		animStep = 0;
		animCards = new Vector();
		seatMap = new int[playerCount];
		int seatIndex = 0;
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(seatOrder[i])).id != -1) {
				seatMap[seatIndex] = i;
				seatIndex++;
			}
		}
		for (int i = 0; i < totalCards; i++) {
			Card card;
			(card = new Card((byte) -1, true)).x = MainCanvas.centerX;
			card.y = MainCanvas.centerY;
			animCards.addElement(card);
		}
	}

	private void animateDeal() {
		if (movedCount >= totalCards) {
			animating = false;
			return;
		}
		for (int i = 0; i < totalCards; i++) {
			Card card = (Card) animCards.elementAt(i);
			if (i == movedCount) {
				// Cards go round the occupied seats in turn: with seats 0 and 2 occupied, seatMap
				// is 0, 2 and six cards go bottom, top, bottom, top, bottom, top. Each card moves
				// 40 pixels a frame and is clamped to its target on the frame after it gets there.
				switch (seatMap[animStep % seatMap.length]) {
					case 0:
						if (card.y < bottomY) {
							card.y += moveStep;
						} else {
							movedCount++;
							animStep++;
							card.y = bottomY;
						}
						break;
					case 1:
						if (card.x < MainCanvas.width - (TablePlayer.margin >> 1)) {
							card.x += moveStep;
						} else {
							movedCount++;
							animStep++;
							card.x = MainCanvas.width - (TablePlayer.margin >> 1);
						}
						break;
					case 2:
						if (card.y > topY) {
							card.y -= moveStep;
						} else {
							movedCount++;
							animStep++;
							card.y = topY;
						}
						break;
					case 3:
						if (card.x > TablePlayer.margin >> 1) {
							card.x -= moveStep;
						} else {
							movedCount++;
							animStep++;
							card.x = TablePlayer.margin >> 1;
						}
				}
			}
			// Every card is drawn each frame, moved or not, at full size on screens taller than
			// 220 pixels and small otherwise.
			if (MainCanvas.height > 220) {
				card.draw(false);
			} else {
				card.drawSmall(false);
			}
		}
	}

	public final void drawBackground() {
		MainCanvas.graphics.setColor(2425856); // bg
		MainCanvas.graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
	}

	/**
	 * Seats are painted from 3 down to 0. During a round, once the deal animation is over, hands
	 * are laid out and drawn: seat 0 in a row at the bottom, seat 2 in a row at the top, seats 1
	 * and 3 in columns at the right and left edges. The deal animation, Screen content, alerts and
	 * floating texts are drawn after all seats, in that order.
	 */
	public final void paint() {
		for (int seatIndex = seatOrder.length - 1; seatIndex >= 0; seatIndex--) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(seatOrder[seatIndex])) != null) {
				if (inBetting && !animating) {
					Vector hand = player.hand;
					if (seatIndex == 3 && player != null && player.id != -1
							&& hand != null && !hand.isEmpty()) {
						for (int i = hand.size() - 1; i >= 0; i--) {
							Card card;
							(card = (Card) hand.elementAt(i)).x = TablePlayer.margin >> 1;
							// Columns step (i - 1) spacings up from the centre, less half the
							// medium margin, so card 0 is lowest and card 2 highest.
							card.y = MainCanvas.centerY - (i - 1) * seatSpacingY
									- (Theme.marginMedium >> 1);
							if (MainCanvas.height > 220) {
								card.draw(false);
							} else {
								card.drawSmall(false);
							}
						}
					}
					if (seatIndex == 0) {
						if (hand != null && !hand.isEmpty()) {
							// Across a row, card i sits (i - 1) spacings from the centre, so with
							// spacing 55 the three cards land at centerX - 55, centerX and centerX
							// + 55.
							for (int i = 0; i < hand.size(); i++) {
								Card card;
								(card = (Card) hand.elementAt(i)).x = MainCanvas.centerX
										+ (i - 1) * seatSpacingX;
								card.y = bottomY;
								if (MainCanvas.height > 220) {
									card.draw(false);
								} else {
									card.drawSmall(false);
								}
							}
						}
					}
					if (seatIndex == 1 && player != null && player.id != -1
							&& hand != null && !hand.isEmpty()) {
						for (int i = hand.size() - 1; i >= 0; i--) {
							Card card;
							(card = (Card) hand.elementAt(i)).x = MainCanvas.width
									- (TablePlayer.margin >> 1);
							card.y = MainCanvas.centerY - (i - 1) * seatSpacingY
									- (Theme.marginMedium >> 1);
							if (MainCanvas.height > 220) {
								card.draw(false);
							} else {
								card.drawSmall(false);
							}
						}
					}
					if (seatIndex == 2 && player != null && player.id != -1
							&& hand != null && !hand.isEmpty()) {
						for (int i = hand.size() - 1; i >= 0; i--) {
							Card card;
							(card = (Card) hand.elementAt(i)).x = MainCanvas.centerX
									+ (i - 1) * seatSpacingX;
							card.y = topY;
							if (MainCanvas.height > 220) {
								card.draw(false);
							} else {
								card.drawSmall(false);
							}
						}
					}
				}
				TablePlayer rec = player;
				int idx = seatIndex;
				if (inBetting) {
					String countdownText = "" + this.countdown;
					if (this.countdown > 0 && MainCanvas.frameCount % 4 <= 3) { // Timer dem nguoc
						if (MainCanvas.width >= 240) {
							Font.defaultFont.drawString(MainCanvas.graphics, countdownText + "", MainCanvas.centerX,
									MainCanvas.centerY - 30, 17);
						} else {
							Font.defaultFont.drawString(MainCanvas.graphics, countdownText + "", MainCanvas.centerX,
									MainCanvas.centerY - 12, 17);
						}
					}
				}
				if (idx == 0 && !rec.displayName.equals("")) {
					drawLabel(rec.displayName, MainCanvas.centerX,
							MainCanvas.height - Theme.marginMedium - Font.labelFont.getHeight() + 4);
				}
				// Seat 0's avatar, name, money and host or ready icon appear only outside a round.
				// Its stake is drawn for everyone but the host, whose place shows the host icon
				// during a round instead.
				if (idx == 0) {
					Image image;
					if (!this.inBetting) {
						// Anchor 33 is the lcdui horizontal-centre and bottom anchor, so the
						// avatar stands on the bottom margin.
						if ((image = ImageCache.getAvatar(rec.avatarIndex)) != null) {
							MainCanvas.graphics.drawImage(image,
									MainCanvas.centerX,
									MainCanvas.height - Theme.marginMedium, 33);
						}
						if (MainCanvas.width >= 240) {
							Font.boldFont.drawString(MainCanvas.graphics, rec.moneyText,
									MainCanvas.centerX + 20,
									MainCanvas.height - Theme.marginMedium - Font.nameFont.getHeight()
											- 12,
									20);
						} else {
							Font.small.drawString(MainCanvas.graphics, rec.moneyText,
									MainCanvas.centerX + 20,
									MainCanvas.height - Theme.marginMedium - Font.nameFont.getHeight()
											- 1,
									20);
						} // So tien
						Font.nameFont.drawString(MainCanvas.graphics, rec.shortName, MainCanvas.centerX + 20,
								MainCanvas.height - Theme.marginMedium - 40, 20); // Ten nguoi choi
						if (rec.id == this.hostId) {
							MainCanvas.graphics.drawImage(ImageCache.hostIcon,
									MainCanvas.centerX,
									MainCanvas.height - Theme.marginLarge - 40, 33); // Biểu tượng
						} else if (rec.ready) {
							MainCanvas.graphics.drawImage(ImageCache.readyIcon,
									MainCanvas.centerX,
									MainCanvas.height - Theme.marginLarge - 40, 33);
						}
					}
					if (rec.id != this.hostId) {
						// Stakes use nameFont when the screen is at least 240 pixels wide or the
						// stake is above 100000, and the small font otherwise.
						if (MainCanvas.width >= 240) {
							Font.nameFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									MainCanvas.centerX,
									MainCanvas.height - TablePlayer.rowOffset - (Theme.marginMedium << 1),
									17);
						} else if (rec.stake > 100000L) {
							Font.nameFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									MainCanvas.centerX,
									MainCanvas.height - TablePlayer.rowOffset - (Theme.marginMedium << 1),
									17);
						} else {
							Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									MainCanvas.centerX,
									MainCanvas.height - TablePlayer.rowOffset - (Theme.marginMedium << 1),
									17); // Tien cuoc
						}
					} else if (this.inBetting) {
						MainCanvas.graphics.drawImage(ImageCache.hostIcon,
								MainCanvas.centerX,
								MainCanvas.height - TablePlayer.rowOffset - (Theme.marginMedium << 1),
								33);
					}
				}

				// Left seat: the avatar is anchored top-left (20) at the board top, with name,
				// icon and money stacked below it and the stake at the vertical centre.
				if (idx == 3 && rec != null && rec.id != -1) { // Left
					if (!rec.displayName.equals("")) {
						drawLabel(rec.displayName, 27, MainCanvas.centerY - Theme.marginMedium); //label - left
					}
					Image image;
					if (!this.inBetting) {
						if ((image = ImageCache.getAvatar(rec.avatarIndex)) != null) {
							MainCanvas.graphics.drawImage(image, 0, MainCanvas.boardTop, 20);
						}
						Font.nameFont.drawString(MainCanvas.graphics, rec.shortName,
								0,
								MainCanvas.boardTop + 40, 20);
						if (rec.id == this.hostId) {
							MainCanvas.graphics.drawImage(ImageCache.hostIcon, 1,
									MainCanvas.boardTop + 40 + (Font.nameFont.getHeight() << 1),
									20);
						} else if (rec.ready) {
							MainCanvas.graphics.drawImage(ImageCache.readyIcon, 1,
									MainCanvas.boardTop + 40 + (Font.nameFont.getHeight() << 1),
									20);
						}
						if (MainCanvas.width >= 240) {
							Font.boldFont.drawString(MainCanvas.graphics, rec.moneyText, 1,
									MainCanvas.boardTop + 40 + Font.nameFont.getHeight(), 20);
						} else {
							Font.small.drawString(MainCanvas.graphics, rec.moneyText, 1,
									MainCanvas.boardTop + 40 + Font.nameFont.getHeight(), 20);
						}
					}
					if (rec.id != this.hostId) {
						if (MainCanvas.width >= 240) {
							Font.nameFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									TablePlayer.margin,
									MainCanvas.centerY, 20);
						} else if (rec.stake > 100000L) {
							Font.nameFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									TablePlayer.margin,
									MainCanvas.centerY, 20);
						} else {
							Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									TablePlayer.margin,
									MainCanvas.centerY, 20);
						}
					} else if (this.inBetting) {
						MainCanvas.graphics.drawImage(ImageCache.hostIcon,
								TablePlayer.margin, MainCanvas.centerY, 20);
					}
				}

				// Top seat: the avatar is centred on its top edge (anchor 17), with the name and
				// money to its right and the stake at TablePlayer.rowOffset.
				if (idx == 2 && rec != null && rec.id != -1) { // Top
					if (!rec.displayName.equals("")) {
						drawLabel(rec.displayName, MainCanvas.centerX, 27); //label - top
					}
					Image image;
					if (!this.inBetting) {
						if ((image = ImageCache.getAvatar(rec.avatarIndex)) != null) {
							MainCanvas.graphics.drawImage(image, MainCanvas.centerX, 1, 17);
						}
						Font.nameFont.drawString(MainCanvas.graphics, rec.shortName,
								MainCanvas.centerX + 20 + 1,
								Theme.borderWidth, 20); //Ten
						if (rec.id == this.hostId) { //Icon
							MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.centerX, 40, 17);
						} else if (rec.ready) {
							MainCanvas.graphics.drawImage(ImageCache.readyIcon, MainCanvas.centerX, 40, 17);
						}
						if (MainCanvas.width >= 240) {
							Font.boldFont.drawString(MainCanvas.graphics, rec.moneyText,
									MainCanvas.centerX + 20,
									Theme.borderWidth + Font.nameFont.getHeight() + 1,
									20);
						} else {
							Font.small.drawString(MainCanvas.graphics, rec.moneyText,
									MainCanvas.centerX + 20,
									Theme.borderWidth + Font.nameFont.getHeight() + 1,
									20);
						}
					}
					if (rec.id != this.hostId) {
						if (MainCanvas.width >= 240) {
							Font.nameFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									MainCanvas.centerX,
									TablePlayer.rowOffset,
									17);
						} else if (rec.stake > 100000L) {
							Font.nameFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									MainCanvas.centerX,
									TablePlayer.rowOffset,
									17);
						} else {
							Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									MainCanvas.centerX,
									TablePlayer.rowOffset,
									17);
						}
					} else if (this.inBetting) {
						MainCanvas.graphics.drawImage(ImageCache.hostIcon,
								MainCanvas.centerX,
								TablePlayer.rowOffset, 17);
					}
				}

				// Right seat: elements are anchored top-right (24) against the screen edge,
				// mirroring the left seat.
				if (idx == 1 && rec != null && rec.id != -1) { //Right
					if (!rec.displayName.equals("")) {
						drawLabel(rec.displayName, MainCanvas.width - (TablePlayer.margin >> 1),
								MainCanvas.centerY - Theme.marginMedium); //label
					}
					Image image;
					if (!this.inBetting) {
						if ((image = ImageCache.getAvatar(rec.avatarIndex)) != null) {
							MainCanvas.graphics.drawImage(image,
									MainCanvas.width + 1,
									MainCanvas.boardTop, 24);
						}
						Font.nameFont.drawString(MainCanvas.graphics, rec.shortName,
								MainCanvas.width - 1,
								MainCanvas.boardTop + 40, 24);
						if (rec.id == this.hostId) {
							MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.width,
									MainCanvas.boardTop + 40 + (Font.nameFont.getHeight() << 1),
									24);
						} else if (rec.ready) {
							MainCanvas.graphics.drawImage(ImageCache.readyIcon, MainCanvas.width,
									MainCanvas.boardTop + 40 + (Font.nameFont.getHeight() << 1),
									24);
						}
						if (MainCanvas.width >= 240) {
							Font.boldFont.drawString(MainCanvas.graphics, rec.moneyText,
									MainCanvas.width - 1,
									MainCanvas.boardTop + 40 + Font.nameFont.getHeight(),
									24);
						} else {
							Font.small.drawString(MainCanvas.graphics, rec.moneyText,
									MainCanvas.width - 1,
									MainCanvas.boardTop + 40 + Font.nameFont.getHeight(),
									24);
						}
					}
					if (rec.id != this.hostId) {
						if (MainCanvas.width >= 240) { //Tiền cuoc
							Font.nameFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									MainCanvas.width - TablePlayer.margin,
									MainCanvas.centerY, 24);
						} else if (rec.stake > 100000L) {
							Font.nameFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									MainCanvas.width - TablePlayer.margin,
									MainCanvas.centerY, 24);
						} else {
							Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(rec.stake),
									MainCanvas.width - TablePlayer.margin,
									MainCanvas.centerY, 24);
						}
					} else if (this.inBetting) {
						MainCanvas.graphics.drawImage(ImageCache.hostIcon,
								MainCanvas.width - TablePlayer.margin,
								MainCanvas.centerY, 24);
					}
				}
			}
		}

		// The animation is drawn after the seats, so moving cards appear over the table.
		if (animating) {
			animateDeal();
		}
		super.paint();
		for (int i = 0; i < Alert.alerts.size(); i++) {
			((Alert) Alert.alerts.elementAt(i)).paint();
		}

		if (!FloatingText.floats.isEmpty()) {
			FloatingText.drawAll();
		}
	}

	/**
	 * Always shows at index 0, whatever index is passed.
	 */
	public final void show(int index, boolean paused) {
		super.show(0, paused);
	}

	/**
	 * Table images are loaded on each show and released again in onExit.
	 */
	public final void onShow() {
		super.onShow();
		ImageCache.loadTableImages();
	}

	public final void onExit(int mode) {
		ImageCache.releaseTableImages();
	}

	/**
	 * Dispatches on the identity of the soft key in element 0 of the data array; keys not created
	 * here go to Screen.onAction.
	 */
	public final void onAction(Object data) {
		SoftKey command;
		if ((command = (SoftKey) ((Object[]) data)[0]) == turnUpButton) { // Lat bai
			TablePlayer player = (TablePlayer) this.players.elementAt(this.seatOrder[0]);
			int cardIndexToFlip = -1;
			// Turn up flips the last face-down card, scanning from index 2 down, so repeated
			// presses go from the right card to the left.
			for (int cardIdx = 2; cardIdx >= 0; cardIdx--) {
				Card card;
				if ((card = (Card) player.hand.elementAt(cardIdx)).value == -1) {
					cardIndexToFlip = cardIdx;
					break;
				}
			}

			if (cardIndexToFlip != -1) {
				this.turnUpCard(cardIndexToFlip); //Lat bai
			}
		} else if (command == continueButton) { // Choi lai
			resetRound();
		} else if (command == menuButton) { // Menu
			// The lobby menu grows with the table: gift, kick, info and emotions need another
			// occupied slot, and option and kick are offered to the host only.
			Vector menuOptions = new Vector();
			int playerCount = 0;
			for (int i = 0; i < this.players.size(); i++) {
				if (((TablePlayer) this.players.elementAt(i)).id != -1) {
					playerCount++;
				}
			}
			if (playerCount > 1) {
				menuOptions.addElement(this.giftButton); // Tang qua
			}
			if (this.hostId == Alerts.currentPlayer.id) {
				menuOptions.addElement(this.optionButton); // Tuy chon
				if (playerCount > 1) {
					menuOptions.addElement(this.kickButton); // Cam
				}
			}
			if (playerCount > 1) {
				menuOptions.addElement(this.infoButton); // Xem
				menuOptions.addElement(Alerts.emotionCmd); // Bieu cam
			}
			menuOptions.addElement(this.messageButton); // Tin nhan
			menuOptions.addElement(this.invitePlayerButton); // Moi
			menuOptions.addElement(Alerts.cancelCmd);
			menuOptions.addElement(this.exitBoardButton); // Thoat
			this.showMenu(menuOptions, 0);
		} else if (command == turnUpAllButton) { // Lat het
			turnUpAll();
		} else if (command == infoButton) { // Thong tin ban
			showInfoMenu();
		} else if (command == readyButton) { // San sang
			toggleReady();
		} else if (command == startButton) { // Bat dau
			startGame();
		} else if (command == setBetButton) { // Dat cuoc
			Alerts.showInputDialog(Strings.get("numTienCuoc"), betOkButton, Alerts.cancelCmd, 1);
		} else if (command == messageButton) { // Tin nhan
			Alerts.showMessageList();
		} else if (command == mainMenuButton) { // Menu
			// The in-round menu is shorter and has no host options.
			Vector menuOptions = new Vector();
			int playerCount = 0;
			for (int i = 0; i < players.size(); i++) {
				if (((TablePlayer) players.elementAt(i)).id != -1) {
					playerCount++;
				}
			}
			if (playerCount > 1) {
				menuOptions.addElement(giftButton); // Tang qua
			}
			menuOptions.addElement(infoButton); // Xem
			menuOptions.addElement(Alerts.emotionCmd); // Bieu cam
			menuOptions.addElement(messageButton); // Tin nhan
			menuOptions.addElement(exitBoardButton); // Thoat
			showMenu(menuOptions, 0);
		} else if (command == optionButton) { // Tuy chon
			Vector optionsMenu;
			(optionsMenu = new Vector()).addElement(setPlayersButton); // Loai ban
			optionsMenu.addElement(setPassButton); // Dat pass
			showMenu(optionsMenu, 0);
		} else if (command == exitBoardButton) { // Thoat ban
			Popup.confirm(Strings.get("doYouWantExit"), yesButton, null, Alerts.cancelCmd);
		} else if (command == kickButton) { // Cam
			showKickMenu();
		} else if (command == setPassButton) { // Dat pas
			Alerts.showInputDialog(Strings.get("setPass"), passOkButton, Alerts.cancelCmd, 3);
		} else if (command == setPlayersButton) { // Loai ban
			Vector optionsMenu;
			(optionsMenu = new Vector()).addElement(this.fourPlayersButton); // 4 nguoi
			optionsMenu.addElement(this.threePlayersButton); // 3 nguoi
			optionsMenu.addElement(this.soloButton); // 2 nguoi
			this.showMenu(optionsMenu, 0);
		} else if (command == fourPlayersButton) { // 4 nguoi
			RequestSender.getInstance();
			RequestSender.setNumPlayers(roomId, tableId, 4);
		} else if (command == threePlayersButton) { // 3 nguoi
			RequestSender.getInstance();
			RequestSender.setNumPlayers(roomId, tableId, 3);
		} else if (command == soloButton) { // 2 nguoi
			RequestSender.getInstance();
			RequestSender.setNumPlayers(roomId, tableId, 2);
		} else if (command == yesButton) { //Thoat ban
			leaveTable();
		} else if (command == betOkButton) { //Dat cuoc
			// A negative amount keeps the dialog open and sends nothing, and text that is not a
			// number throws and is swallowed with the same result. An amount above the player's
			// money closes the dialog and shows an alert instead of sending.
			InputDialog alertScreen = (InputDialog) Screen.activeDialog;

			try {
				int betAmount;
				if ((betAmount = Integer.parseInt(alertScreen.field.getText())) < 0) {
					return;
				}
				MainCanvas.getCurrentScreen().closeDialog();
				if (betAmount <= Alerts.currentPlayer.getMoney()) {
					RequestSender.getInstance();
					// Packet 24 carries room id and table id as bytes, then the amount as an int;
					// a write failure is ignored and the packet is still sent.
					Packet packet = new Packet(24); //Gui tiền cuoc
					try {
						packet.getWriter().writeByte(roomId);
						packet.getWriter().writeByte(tableId);
						packet.getWriter().writeInt(betAmount);
					} catch (Exception localException) {
					}
					Network.session.sendPacket(packet);
					packet.close();
				} else {
					Alerts.showAlert(Strings.get("banChiCo")
							+ Alerts.currentPlayer.winText + Strings.get("setMaxMoney"),
							true); // So tien cuoc lon
				}
			} catch (Exception ex) {
			}
		} else if (command == passOkButton) { //Mat khau ban choi
			// The password text is sent as typed, and the confirmation alert shows without waiting
			// for a reply.
			InputDialog alertScreen = (InputDialog) Screen.activeDialog;
			Network.setTablePassword(roomId, tableId, alertScreen.field.getText());
			Alerts.showAlert(Strings.get("setPassed"), true);
		} else if (command == kickedOkButton) {
			// Screen.setCurrent(null) runs first only when this table is not the current screen;
			// the progress dialog and table list request follow in both cases.
			if (!MainCanvas.isCurrent(this)) {
				Screen.setCurrent(null);
			}
			Alerts.showProgress(Strings.get("gettingBoardList"), true);
			Network.requestTables(roomId);
		} else if (command == giftButton) { // Tang qua
			showGiftMenu();
		} else if (command == invitePlayerButton) { // Moi
			Vector menu;
			(menu = new Vector()).addElement(Alerts.inviteFriendCmd);
			menu.addElement(Alerts.friendListCmd);
			menu.addElement(Alerts.inviteOtherCmd);
			showMenu(menu, 0);
		} else {
			super.onAction(data);
		}
	}

	/**
	 * A fresh OK key is made on each call so onAction can match it; the kicked popup appears only
	 * when the id is the current player's.
	 */
	public final void onKicked(int seat) {
		kickedOkButton = new SoftKey(Strings.get("OK"), this);
		if (seat == Alerts.currentPlayer.id) { // Bi duoi khoi ban
			Popup.confirm(Strings.get("youAreKicked"), null, kickedOkButton, null);
		}
	}

	/**
	 * Moves a half-size copy of an image from the sender's seat to the receiver's seat. The widget
	 * at toId's seat gets the image and a target position, and when both ids have seats it starts
	 * at the sender's position and is added to root. The pending fields keep the arguments so
	 * update can repeat the call once the image has loaded.
	 */
	public final void setAvatar(int fromId, int toId, int imageId) {
		avatarDone = false;
		pendingPlayerId = fromId;
		pendingSlot = toId;
		pendingImageId = imageId;
		// The scaled copy is half the cached image's width and height: 80 by 60 becomes 40 by 30.
		int imageWidth = ImageCache.getImage(pendingImageId).getWidth();
		int imageHeight = ImageCache.getImage(pendingImageId).getHeight();
		Image image = ImageUtil.scale(ImageCache.getImage(pendingImageId), imageWidth / 2, imageHeight / 2);
		int toIndex = findSeat(toId);
		if (toIndex != -1) {
			root.removeChild(playerAvatars[toIndex]);
			playerAvatars[toIndex].setImage(image);
			playerAvatars[toIndex].mode = 3;
			if (toIndex == 0) {
				playerAvatars[toIndex].targetX = MainCanvas.centerX - 35;
				playerAvatars[toIndex].targetY = MainCanvas.height - Theme.marginMedium - 7;
			} else if (toIndex == 2) {
				playerAvatars[toIndex].targetX = MainCanvas.centerX - 35;
				playerAvatars[toIndex].targetY = 15;
			} else if (toIndex == 1) {
				playerAvatars[toIndex].targetX = MainCanvas.width - 40;
				playerAvatars[toIndex].targetY = MainCanvas.boardTop;
			} else if (toIndex == 3) {
				playerAvatars[toIndex].targetX = 35;
				playerAvatars[toIndex].targetY = MainCanvas.boardTop;
			}
		}
		int fromIndex = findSeat(fromId);
		if (fromIndex != -1 && toIndex != -1) {
			if (fromIndex == 0) {
				playerAvatars[toIndex].x = MainCanvas.centerX - 35;
				playerAvatars[toIndex].y = MainCanvas.height - Theme.marginMedium - 7;
			} else if (fromIndex == 2) {
				playerAvatars[toIndex].x = MainCanvas.centerX - 35;
				playerAvatars[toIndex].y = 15;
			} else if (fromIndex == 1) {
				playerAvatars[toIndex].x = MainCanvas.width - 40;
				playerAvatars[toIndex].y = MainCanvas.boardTop;
			} else if (fromIndex == 3) {
				playerAvatars[toIndex].x = 35;
				playerAvatars[toIndex].y = MainCanvas.boardTop;
			}
			ContainerWidget container = root;
			ScrollLabel avatar = playerAvatars[toIndex];
			ContainerWidget copy = container;
			container.addChild(avatar, false);
		}
	}

	/**
	 * Works like the kick menu: nothing when the list holds a single slot, otherwise one
	 * GiftAction key per other occupied slot.
	 */
	private void showGiftMenu() {
		Vector options = new Vector();
		if (players.size() == 1) {
			return;
		}
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(i)).id != Alerts.currentPlayer.id
					&& player.id != -1) {
				options.addElement(new SoftKey(player.name, new GiftAction(this, player)));
			}
		}
		showMenu(options, 0);
	}

	/**
	 * Returns the screen seat holding the player with this id, or -1 when no seat matches. The
	 * first match wins, so a player repeated in seatOrder maps to the lowest seat.
	 */
	private int findSeat(int seat) {
		for (int i = 0; i < players.size(); i++) {
			TablePlayer player;
			if ((player = (TablePlayer) players.elementAt(seatOrder[i])).id == seat) {
				return i;
			}
		}
		return -1;
	}
}
