/*
 * Runs the client side of a four-seat Phom card table, from the waiting room through dealing,
 * turns and the result screen. The local hand is kept in ten Card slots, and each seat index has
 * rows of fired, eaten, laid and shown cards. Each row is drawn at a layout position chosen so the
 * local player always sits at the bottom. Keys and pointer input move a cursor over the hand, mark
 * cards or carry one to a new slot, and the fire, eat, draw, lay-down and phom-change requests go
 * out through RequestSender. Public methods such as startGame, onSeatActed, onEatResult,
 * placeDrawnCard and setMeldResult take table events in, update those arrays and start card
 * flights that update() advances each frame and paint() draws. The pendingSend and busy flags hold
 * back input while a request waits for its answer.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PhomGame extends Screen implements ActionListener {
	/**
	 * True from startGame or restoreGame until the result screen's continue key clears it; update,
	 * paint and handleKey all branch on it.
	 */
	private boolean playing;
	public Vector players;
	public byte roomId;
	public byte tableId;
	/**
	 * Stake per game; startMatch, setBet and the ready key all require the local player to hold at
	 * least five times this amount.
	 */
	public int bet;
	/**
	 * Player id of the table host, who gets the start key and the option and kick menus.
	 */
	private int ownerId;
	/**
	 * Index of the local player in players, set by setTable. Unlike currentSeat, actionSeat and
	 * markedSeat, which hold player ids, it indexes the per-seat arrays directly.
	 */
	private int mySeat;
	private int elapsedTime;
	private long turnStartTime;
	/**
	 * Seconds allowed per turn; with turnStartTime it gives the countdown that paint shows and
	 * that update acts on when it runs out.
	 */
	private int turnTimeout;
	/**
	 * Set by restoreGame for a game joined in progress; it blocks hand keys and the ready key
	 * until resetState or endRound clears it.
	 */
	private boolean viewOnly;
	/**
	 * Horizontal step between hand cards, recomputed from the screen in resetState.
	 */
	private int slotWidth = MainCanvas.width / 12;
	private int slotHeight = slotWidth + 4;
	/**
	 * Maps a seat index to a layout position: 0 top, 1 left, 2 bottom, 3 right, the order used by
	 * the render-info arrays below.
	 */
	private int[] seatLayout = new int[4];
	private int[] firedCounts = new int[4];
	/**
	 * Up to four fired cards per seat index, -1 for empty; the fireSlots entry given with each
	 * fire chooses where the new card lands.
	 */
	private int[][] firedCards = new int[4][4];
	private ScreenPoint tableCenter;
	private ScreenPoint animPos;
	/**
	 * All ScreenPoint arrays below are indexed by layout position, not by seat index, so lookups
	 * go through seatLayout first.
	 */
	private ScreenPoint[] seatRenderInfo;
	private ScreenPoint[] playerNameRenderInfo;
	private ScreenPoint[] moneyRenderInfo;
	private ScreenPoint[] statusIconRenderInfo;
	private ScreenPoint[] nameRenderInfo;
	private ScreenPoint[] highlightPoints;
	private ScreenPoint[] firedRenderInfo;
	private ScreenPoint[] meldRenderInfo;
	private ScreenPoint boardTopLeft;
	private int current;
	// 0 marks a selected (raised) card, -1 an unselected one
	private int[] hasList = new int[10];
	private boolean firingCard;
	private Card tempCard;
	/**
	 * The local hand. Empty slots hold a Card of value -1 rather than null. Group 0 marks a free
	 * card, 1 to 3 an eaten meld and 4 upward a meld found by groupPhoms.
	 */
	private Card[] swapSlots = new Card[10];
	private Card[] savedHand = new Card[10];
	/**
	 * Cards the local player has eaten, filled in order. Each carries the group id of the meld it
	 * belongs to, so the first entry with group 0 ends the list.
	 */
	private Card[] eatenCards = new Card[3];
	/**
	 * Laid cards per seat index, up to twelve, with each meld ended by a -1 and the next meld
	 * starting after it.
	 */
	private int[][] laidRows = new int[4][12];
	private int[][] unusedRows = new int[4][10];
	private int[][] eatenBySeat = new int[4][3];
	private int[] eatenCounts = new int[4];
	private int[] laidCounts = new int[4];
	private int[] spareCounts = new int[4];
	/**
	 * Hands revealed at the end of a round, as given to setScores, up to eleven per seat and ended
	 * by -1.
	 */
	private int[][] shownHands = new int[4][11];
	private byte[] shownCounts = new byte[4];
	/**
	 * Per seat index, the fired-row position given with the latest fire or eat event.
	 */
	private byte[] fireSlots = new byte[4];
	/**
	 * Melds the local player has eaten this game. Each eat raises it before use as the new group
	 * id, so eaten groups are 1, 2 and 3.
	 */
	private int roundCount;
	/**
	 * Found melds are numbered from 4: groupPhoms starts this at 3 and raises it before each use,
	 * and clearGroups lowers it once per group it clears.
	 */
	private int nextGroupId;
	private int counter;
	/**
	 * Player id of the seat on turn, compared with Alerts.currentPlayer.id to decide whether the
	 * local player may act.
	 */
	private int currentSeat;
	/**
	 * Player id of the seat that fired last; the eaten card and a special win's firer label are
	 * taken from it.
	 */
	private int actionSeat;
	/**
	 * Value of the last fired card, the one an eat request combines with the marked hand cards.
	 */
	private int currentCard;
	/**
	 * Player id whose name gets the arrow in paint.
	 */
	private int markedSeat;
	/**
	 * Card carried by key or drag, value -1 when none. While it is held, its slot in swapSlots
	 * moves with the cursor as an empty gap.
	 */
	private Card record;
	/**
	 * Slot the carried card was lifted from; dropHeldCard and the undo paths return it there.
	 */
	private int selectedSlot;
	private boolean showResult;
	/**
	 * Seat index of the round's winner, read by drawSlotHighlights.
	 */
	private int winnerIndex;
	private int firerIndex;
	private boolean specialWin;
	/**
	 * Once true, each drawn card is tried against the local laid melds instead of regrouping the
	 * hand.
	 */
	private boolean hasLaid;
	private int[] scores = new int[4];
	/**
	 * Key selection level for the cursor card: 0 carrying it, 1 neutral, 2 marked; resetState
	 * starts it at 1.
	 */
	private int flag;
	/**
	 * Set while a phom change sent by regroupPhom waits for onCardAction; hand keys are passed
	 * straight to the Screen meanwhile.
	 */
	private boolean busy;
	private boolean drawingCard;
	private boolean eatingCard;
	private ScreenPoint drawPos;
	private Card drawnCard;
	private Card eatenCard;
	private int markColor1 = 473848;
	private int markColor2 = 517368;
	private int markColor3 = 522270;
	private int dragStartX;
	private SoftKey profileButton;
	private SoftKey messageButton;
	private SoftKey optionButton;
	private SoftKey numPlayersButton;
	private SoftKey passButton;
	private SoftKey exitBoardButton;
	private SoftKey kickButton;
	private SoftKey betButton;
	private SoftKey fourPlayersButton;
	private SoftKey threePlayersButton;
	private SoftKey playSoloButton;
	private SoftKey kickedOkButton;
	private SoftKey notifyButton;
	private SoftKey newPassButton;
	private SoftKey confirmYesButton;
	/**
	 * True from sending a fire, eat, draw or lay-down request until its result comes back; pointer
	 * input and the code -2 key are held back meanwhile.
	 */
	private boolean pendingSend = false;
	/**
	 * True on screens wider than 176 px, which get full-size cards and the wider layout tables.
	 */
	private boolean canSeeCard;
	private SoftKey buyButton;
	private SoftKey callButton;
	private ScrollLabel[] playerProfileImages = new ScrollLabel[4];
	/**
	 * False while a gift waits for its image; update calls showGift again once the cache has it.
	 */
	private boolean imageLoaded = true;
	private int giftSenderId;
	private int giftReceiverId;
	private int giftImageId;
	private SoftKey continueButton;
	private SoftKey resumeButton;
	private SoftKey startButton;
	private SoftKey readyButton;
	private SoftKey menuButton;
	private SoftKey fireButton;
	private SoftKey eatButton;
	private SoftKey getButton;
	private SoftKey haPhomButton;
	private SoftKey waitButton;
	/**
	 * -2 when no phom change is pending, -1 when the carried card is leaving an eaten meld, or
	 * else the card's former group while it joins one; onCardAction reads it to keep or undo the
	 * move.
	 */
	private int savedGroup = -2;
	/**
	 * The up to five marked hand values sent with an eat request; onEatResult regroups the hand by
	 * them.
	 */
	private int[] selectedCards = new int[5];
	private int drawSlot = 0;
	/**
	 * Update frames left before a non-host sees the ready key again after pressing it.
	 */
	private int readyCooldown;
	/**
	 * lastDragX is where the cursor last stepped during a drag, and dragOriginX is where the press
	 * began.
	 */
	private int lastDragX = -1;
	private int dragOriginX = -1;

	/**
	 * One game screen is kept in Alerts.currentScreen; a new one is made only when it holds another
	 * kind of screen or none.
	 */
	public static PhomGame getInstance() {
		if (Alerts.currentTable instanceof PhomGame) {
			return (PhomGame) Alerts.currentTable;
		}
		return (PhomGame) (Alerts.currentTable = new PhomGame());
	}

	/**
	 * Also clears the alert bubbles, which resetState leaves alone.
	 */
	private void resetAll() {
		Alert.alerts.removeAllElements();
		resetState();
	}

	/**
	 * Returns the table to its state before a deal while keeping players, mySeat, bet and the
	 * host; startGame and restoreGame both start with it.
	 */
	private void resetState() {
		// Example: a 240 px wide screen gives 20, and widths from 336 px up are capped at 27.
		// Landscape screens then use a slot 2 px shorter than it is wide, portrait ones 4 px
		// taller.
		slotWidth = MainCanvas.width / 12;

		if (slotWidth > 27)
			slotWidth = 27;

		if (MainCanvas.width > MainCanvas.height) {
			slotHeight = slotWidth - 2;
		} else {
			slotHeight = slotWidth + 4;
		}

		playing = false;
		turnStartTime = 0L;
		elapsedTime = 0;
		for (int n = 0; n < 10; n++) {
			// Empty slots hold value -1 cards rather than null, so .value can be read on any slot.
			swapSlots[n] = new Card((byte) -1, true);
			savedHand[n] = new Card((byte) -1, true);
			hasList[n] = -1;
			if (n < 3) {
				eatenCards[n] = new Card((byte) -1, true);
			}
		}
		current = 0;
		currentCard = -1;
		// Needs mySeat, so layout follows whichever seat setTable last found.
		setSeatOrder();

		// Starts at tableCenter, which the constructor sets before its first call here.
		animPos = new ScreenPoint();
		animPos.x = tableCenter.x;
		animPos.y = tableCenter.y;
		firingCard = false;
		for (int n = 0; n < 4; n++) {
			for (int k = 0; k < 4; k++) {
				firedCards[n][k] = -1;
				if (k < 3)
					eatenBySeat[n][k] = -1;
			}
			for (int k = 0; k < 12; k++) {
				laidRows[n][k] = -1;
				if (k < 11)
					shownHands[n][k] = -1;
			}
			for (int k = 0; k < 10; k++) {
				unusedRows[n][k] = -1;
			}
			// -1 means no result yet; drawSlotHighlights skips such seats.
			scores[n] = -1;
			firedCounts[n] = 0;
			eatenCounts[n] = 0;
			laidCounts[n] = 0;
			shownCounts[n] = 0;
			spareCounts[n] = 0;
			fireSlots[n] = 0;
		}
		roundCount = 0;
		// groupPhoms raises this before use, so the first found meld is group 4.
		nextGroupId = 3;
		counter = 0;
		record = new Card((byte) -1, true);
		selectedSlot = -1;
		flag = 1;
		showResult = false;
		winnerIndex = -1;
		specialWin = false;
		hasLaid = false;
		savedGroup = -2;
		busy = false;
		firerIndex = -1;
		markedSeat = -1;
		drawingCard = false;
		eatingCard = false;
		// Drawn cards fly from the screen centre; the start point is reset here and after each
		// landing.
		drawPos = new ScreenPoint(MainCanvas.centerX, MainCanvas.centerY, 3);
		drawnCard = new Card((byte) -1, true);
		eatenCard = new Card((byte) -1, true);
		viewOnly = false;
		dragStartX = 0;
	}

	/**
	 * Builds the layout tables once from the screen size. resetState reads tableCenter, so it runs
	 * only after that is set.
	 */
	public PhomGame() {
		super(true);
		titleVisible = false;
		title = "PHOM";
		ImageCache.loadTableImages();
		tableCenter = new ScreenPoint();
		// Wide screens also get full-size cards in drawTable and paint.
		if (MainCanvas.width > 176) {
			canSeeCard = true;
		} else {
			canSeeCard = false;
		}
		// tableCenter.y is the baseline of the local hand: at the bottom on wide screens, above
		// the bottom bar on small ones.
		if (canSeeCard) {
			tableCenter.x = MainCanvas.areaLeft;
			tableCenter.y = MainCanvas.height - slotHeight;
		} else {
			tableCenter.y = MainCanvas.height - Theme.bottomBarHeight - 16;
			tableCenter.x = MainCanvas.centerX;
		}
		boardTopLeft = new ScreenPoint();
		boardTopLeft.x = tableCenter.x - 24;
		boardTopLeft.y = tableCenter.y - 47;
		// Avatar spots per layout position; flying cards also start or end here.
		seatRenderInfo = new ScreenPoint[] {
				new ScreenPoint(MainCanvas.centerX, 2, 17), // top
				new ScreenPoint(2, MainCanvas.areaTop, 6), // left
				new ScreenPoint(MainCanvas.centerX, MainCanvas.height - 28, 33), // bottom
				new ScreenPoint(MainCanvas.width - 2, MainCanvas.areaTop, 10) // right
		};
		playerNameRenderInfo = new ScreenPoint[] {
				new ScreenPoint(MainCanvas.centerX + 20, Theme.topBarHeight, 20),
				new ScreenPoint(5, MainCanvas.areaTop + 20, 20),
				new ScreenPoint(MainCanvas.centerX + 20, MainCanvas.height - Theme.bottomBarHeight - 40, 20),
				new ScreenPoint(MainCanvas.width - 5, MainCanvas.areaTop + 20, 24) };
		if (canSeeCard) {
			nameRenderInfo = new ScreenPoint[] {
					new ScreenPoint(MainCanvas.centerX, 36 + slotHeight, 17), // top
					new ScreenPoint(55 + slotWidth, MainCanvas.centerY, 20), // left
					new ScreenPoint(MainCanvas.centerX, MainCanvas.height - 73 - (slotHeight << 1), 17), // bottom
					new ScreenPoint(MainCanvas.width - 55, MainCanvas.centerY, 24) }; // right
		} else {
			nameRenderInfo = new ScreenPoint[] {
					new ScreenPoint(MainCanvas.centerX, 64, 17), // top
					new ScreenPoint(26 + slotWidth, MainCanvas.centerY - slotHeight, 20), // left
					new ScreenPoint(MainCanvas.centerX, MainCanvas.height - Theme.bottomBarHeight - 32 - (slotHeight << 1), 17), // bottom
					new ScreenPoint(MainCanvas.width - 26, MainCanvas.centerY - slotHeight, 24) }; // right
		}
		moneyRenderInfo = new ScreenPoint[] {
				new ScreenPoint(MainCanvas.centerX - 20, Theme.topBarHeight, 24), // top
				new ScreenPoint(50, MainCanvas.areaTop + 40 - 4, 24), // left
				new ScreenPoint(MainCanvas.centerX - 20, MainCanvas.height - Theme.bottomBarHeight - 40, 24), // bottom
				new ScreenPoint(MainCanvas.width - 5, MainCanvas.areaTop + 40 - 4, 24) }; // right

		statusIconRenderInfo = new ScreenPoint[] {
				new ScreenPoint(MainCanvas.centerX, 30, 17),
				new ScreenPoint(2, MainCanvas.centerY, 20),
				new ScreenPoint(MainCanvas.centerX, MainCanvas.height - Theme.bottomBarHeight - 41, 33),
				new ScreenPoint(MainCanvas.width - 2, MainCanvas.centerY, 24) };

		highlightPoints = new ScreenPoint[] {
				new ScreenPoint(MainCanvas.centerX, 1, 17), // top
				new ScreenPoint(1, MainCanvas.areaTop, 20), // left
				new ScreenPoint(MainCanvas.centerX, MainCanvas.height - Theme.bottomBarHeight - Theme.topBarHeight, 33), // bottom
				new ScreenPoint(MainCanvas.width - 1, MainCanvas.areaTop, 24) // right
		};

		// The fired-row anchors are reused for the hands shown after a round.
		if (canSeeCard) {
			firedRenderInfo = new ScreenPoint[] {
					new ScreenPoint(MainCanvas.centerX, slotHeight, 3),
					new ScreenPoint(27 + slotWidth, MainCanvas.centerY - 18, 3),
					new ScreenPoint(MainCanvas.centerX, MainCanvas.height - slotHeight * 3, 3),
					new ScreenPoint(MainCanvas.width - 27, MainCanvas.centerY - 18, 3) };
			meldRenderInfo = new ScreenPoint[] {
					new ScreenPoint(MainCanvas.centerX, -6, 3),
					new ScreenPoint(27, MainCanvas.centerY - 18, 3),
					new ScreenPoint(MainCanvas.centerX, MainCanvas.height - (slotHeight << 1), 3),
					new ScreenPoint(MainCanvas.width - 27 + slotWidth, MainCanvas.centerY - 18, 3) };
		} else {
			firedRenderInfo = new ScreenPoint[] {
					new ScreenPoint(MainCanvas.centerX, 48, 3),
					new ScreenPoint(13 + slotWidth, MainCanvas.centerY - 32, 0),
					new ScreenPoint(MainCanvas.centerX, MainCanvas.height - Theme.bottomBarHeight - 48, 0),
					new ScreenPoint(MainCanvas.width - 13, MainCanvas.centerY - 32, 3) };
			meldRenderInfo = new ScreenPoint[] {
					new ScreenPoint(MainCanvas.centerX, 16, 3),
					new ScreenPoint(13, MainCanvas.centerY - 32, 3),
					new ScreenPoint(MainCanvas.centerX, MainCanvas.height - Theme.bottomBarHeight - 32, 3),
					new ScreenPoint(MainCanvas.width, MainCanvas.centerY - 32, 3) };
		}
		// Runs after the layout tables because it places animPos at tableCenter.
		resetState();

		continueButton = new SoftKey(Strings.get("continue"), this);
		menuButton = new SoftKey(Strings.get("menu"), this);
		profileButton = new SoftKey(Strings.get("profile"), this);
		readyButton = new SoftKey(Strings.get("ready"), this);
		startButton = new SoftKey(Strings.get("start"), this);
		fireButton = new SoftKey(Strings.get("fire"), this);
		eatButton = new SoftKey(Strings.get("eat"), this);
		getButton = new SoftKey(Strings.get("get"), this);
		haPhomButton = new SoftKey(Strings.get("haPhom"), this);
		resumeButton = new SoftKey(Strings.get("continue"), this);
		waitButton = new SoftKey(Strings.get("pleaseWait"), this);
		messageButton = new SoftKey(Strings.get("message"), this);
		optionButton = new SoftKey(Strings.get("option"), this);
		numPlayersButton = new SoftKey(Strings.get("setNumPlayers"), this);
		passButton = new SoftKey(Strings.get("setPass"), this);
		exitBoardButton = new SoftKey(Strings.get("exitBoard"), this);
		// Screens under 176 px get the shorter bet label.
		betButton = new SoftKey((MainCanvas.width >= 176) ? Strings.get("setCuoc") : Strings.get("cuoc"), this);
		kickButton = new SoftKey(Strings.get("kick"), this);
		leftCommand = menuButton;
		fourPlayersButton = new SoftKey(Strings.get("player_4"), this);
		threePlayersButton = new SoftKey(Strings.get("player_3"), this);
		playSoloButton = new SoftKey(Strings.get("solo"), this);
		confirmYesButton = new SoftKey(Strings.get("yes"), this);
		notifyButton = new SoftKey(Strings.get("OK"), this);
		newPassButton = new SoftKey(Strings.get("OK"), this);
		buyButton = new SoftKey(Strings.get("gift"), this);
		callButton = new SoftKey(Strings.get("invitePlayer"), this);
		for (int i = 0; i < playerProfileImages.length; i++) {
			playerProfileImages[i] = new ScrollLabel("");
		}

		// The chat line is turned on from the start.
		showChatLine(true);
		Alert.alerts.removeAllElements();
		FloatingText.floats.removeAllElements();
	}

	/**
	 * The two choices at the start of a turn; update's timeout checks for exactly this pair to
	 * draw a card by itself.
	 */
	private void setEatButtons() {
		centerCommand = eatButton;
		rightCommand = getButton;
	}

	private void setFireButton() {
		centerCommand = fireButton;
		rightCommand = null;
	}

	private void clearButtons() {
		centerCommand = null;
		rightCommand = null;
	}

	private void setHaPhomButton() {
		centerCommand = haPhomButton;
		rightCommand = null;
	}

	/**
	 * Shown while a request waits for its answer; the timeout branches in update match none of its
	 * keys.
	 */
	private void setPleaseWaitButton() {
		centerCommand = waitButton;
		rightCommand = null;
	}

	// puts the held card back into the slot it was taken from
	private void dropHeldCard() {
		// While a card is held the gap travels with the cursor. Closing it at current before
		// opening one at selectedSlot keeps the other cards in their order.
		if (selectedSlot != -1 && record.value != -1) {
			if (MainCanvas.instance.hasPointerEvents()) {
				removeSlot(current);
				insertSlot(selectedSlot);
				swapSlots[selectedSlot] = record;
				record = new Card((byte) -1, true);
			} else {
				removeSlot(current);
				insertSlot(selectedSlot);
				swapSlots[selectedSlot] = record;
				record = new Card((byte) -1, true);
			}
		}
	}

	private void clearSlot(int slot) {
		swapSlots[slot] = new Card((byte) -1, true);
	}

	/**
	 * Whole seconds since the epoch, so elapsedTime in update counts whole seconds of the current
	 * turn.
	 */
	private void recordStartTime() {
		turnStartTime = System.currentTimeMillis() / 1000L;
	}

	// the local player is always drawn at the bottom (layout 2)
	private void setSeatOrder() {
		seatLayout[mySeat] = 2;

		// The seat index after mySeat goes right, the one after that to the top and the last to
		// the left. Example: mySeat 1 puts seats 2, 3 and 0 at layouts 3, 0 and 1.
		switch (mySeat) {
			case 0:
				seatLayout[1] = 3;
				seatLayout[2] = 0;
				seatLayout[3] = 1;
				break;
			case 1:
				seatLayout[0] = 1;
				seatLayout[2] = 3;
				seatLayout[3] = 0;
				break;
			case 2:
				seatLayout[0] = 0;
				seatLayout[1] = 1;
				seatLayout[3] = 3;
				break;
			case 3:
				seatLayout[0] = 3;
				seatLayout[1] = 0;
				seatLayout[2] = 1;
				break;
			default:
				break;
		}
	}

	/**
	 * With key 0, codes -1 and -2 step flag up and down to mark, unmark, lift or place the cursor
	 * card, and -3 and -4 move the cursor; every key is also passed on to the Screen afterwards.
	 */
	public final boolean handleKey(int key, int code) {
		// While a menu or a dialog is open, the keys go to it alone.
		if (activePopup != null || activeDialog != null)
			return super.handleKey(key, code);
		// A request in flight, a watcher seat or the waiting room leaves the hand untouched.
		if (busy || viewOnly || !playing)
			return super.handleKey(key, code);

		// Cards of an eaten meld cannot be raised; false is returned before flag changes.
		if (key == 0 && code == -1) {
			for (int n = 0; n < 3; n++) {
				if (eatenCards[n].value == swapSlots[current].value && eatenCards[n].value != -1)
					return false;
			}
			// Example from flag 1: one press reaches 2 and marks the card; from 0 with a card
			// carried it reaches 1 and places that card.
			if (flag < 2)
				++flag;
			if (flag > 0 && record.value != -1) {
				playSelectedCard();
			}
			if (flag == 2) {
				hasList[current] = 0;
			}
		} else if (key == 0 && code == -2) {
			// Lifting is blocked while a request waits for its answer.
			if (pendingSend)
				return super.handleKey(key, code);
			if (flag > 0)
				--flag;

			if (flag < 2)
				hasList[current] = -1;

			// At level 0 the cursor card moves into record and its slot is left empty, unless it
			// is an eaten card, which stays put.
			if (flag == 0 && record.value == -1) {
				for (int n = 0; n < 3; n++) {
					if (eatenCards[n].value == swapSlots[current].value) {
						return false;
					}
				}
				record = swapSlots[current];
				clearSlot(current);

				selectedSlot = current;
			}
		} else if (key == 0 && code == -3) {
			// last is the final occupied slot, or 9 with all ten filled; the cursor wraps to it
			// from slot 0.
			int last;
			if ((last = firstEmptySlot()) == -1)
				last = 9;
			else
				--last;

			// A carried card's gap follows the cursor: the left neighbour moves into the current
			// slot. Wrapping from slot 0 closes the gap there instead.
			if (record.value != -1) {
				if (current > 0) {
					swapSlots[current] = swapSlots[current - 1];
					clearSlot(current - 1);
				} else {
					removeSlot(0);
				}
			}

			if (current > 0)
				--current;
			else
				current = last;
		} else if (key == 0 && code == -4) {
			int last;
			if ((last = firstEmptySlot()) == -1)
				last = 9;
			else
				--last;

			// Moving right pulls the right neighbour into the gap; wrapping past the last card
			// opens a new gap at slot 0.
			if (record.value != -1) {
				if (current < last) {
					swapSlots[current] = swapSlots[current + 1];
					clearSlot(current + 1);
				} else {
					insertSlot(0);
				}
			}

			if (current < last)
				++current;
			else
				current = 0;
		}
		return super.handleKey(key, code);
	}

	/**
	 * Each frame it moves the fire, draw and eat flights half the remaining way, acts for the
	 * player when the turn timer runs out, and chooses the centre key between games.
	 */
	public final void update() {
		super.update();

		if (readyCooldown > 0)
			--readyCooldown;

		if (playing) {
			int seatIndex;
			// Example of halving toward a target at 20 from 100: 60, 40, 30, 25, 23, 22, 21, then
			// the within-1 test ends the flight.
			if (firingCard && (seatIndex = seatIndexOf(actionSeat)) != -1) {
				int layout = seatLayout[seatIndex];
				int destX = firedRenderInfo[layout].x;
				int destY = firedRenderInfo[layout].y;
				animPos.x += (destX - animPos.x) / 2;
				animPos.y += (destY - animPos.y) / 2;

				// On arrival the card goes into the firer's row at the fireSlots position and
				// leaves our hand if we fired it.
				if (Math.abs(destX - animPos.x) <= 1 && Math.abs(destY - animPos.y) <= 1) {
					int firerSeat = seatIndexOf(actionSeat);
					// The firer's row takes the card at the position given with the fire, not
					// simply after the last card.
					firedCards[firerSeat][fireSlots[firerSeat]] = currentCard;
					if (actionSeat == Alerts.currentPlayer.id) {
						for (int n = 0; n < 10; n++) {
							if (swapSlots[n].value == currentCard) {
								removeSlot(n);
								break;
							}
						}
					}
					firingCard = false;
					// pendingSend is cleared only when the card has landed, so pointer input
					// returns after the animation.
					clearSelection();
					pendingSend = false;
				}
			}

			if (drawingCard) {
				// The test halves the gap again, so the card lands once it is within about 3 px of
				// the slot.
				int destX = tableCenter.x + drawSlot * slotWidth;
				int destY = tableCenter.y;
				drawPos.x += (destX - drawPos.x) / 2;
				drawPos.y += (destY - drawPos.y) / 2;

				if (Math.abs((destX - drawPos.x) / 2) <= 1 && Math.abs((destY - drawPos.y) / 2) <= 1) {
					// placeDrawnCard already shifted later cards right, so this fills the opened
					// slot.
					swapSlots[drawSlot] = drawnCard;
					// With three cards already in the local fired row, laying down is offered
					// instead of firing.
					if (indexOfEmpty(firedCards[mySeat]) == 3) {
						if (Alerts.currentPlayer.id == currentSeat) {
							setHaPhomButton();
						}
					} else if (Alerts.currentPlayer.id == currentSeat) {
						setFireButton();
					}

					// Before laying down the hand is regrouped. Afterwards, each laid meld in
					// laidRows, ended by a -1, is checked when its -1 is reached.
					if (!hasLaid) {
						clearGroups();
						groupPhoms();
					} else {
						// cards takes up to five meld cards plus the drawn card at index 5; count
						// restarts at each -1 that ends a meld.
						int[] cards = new int[6];
						for (int n = 0; n < 5; n++) {
							cards[n] = -1;
						}
						int count = 0;
						for (int n = 0; n < 12; n++) {
							if (laidRows[mySeat][n] != -1) {
								cards[count] = laidRows[mySeat][n];
								count++;
							} else {
								count = 0;
								cards[5] = drawnCard.value;
								sortCards(cards);

								if (isRun(cards) || isSet(cards)) {
									// Only the first laid meld that accepts the drawn card is
									// sent.
									RequestSender.getInstance().sendAttachCards(roomId, tableId, cards);
									break;
								}

								for (int k = 0; k < 6; k++) {
									cards[k] = -1;
								}
							}
						}
					}
					drawSlot = 0;
					drawingCard = false;
					drawPos = new ScreenPoint(MainCanvas.centerX, MainCanvas.centerY, 3);
					pendingSend = false;
				}
			}

			if (eatingCard) {
				int eaterIndex = seatIndexOf(currentSeat);
				int stepX = seatRenderInfo[seatLayout[eaterIndex]].x - eatenCard.x >> 1;
				int stepY = seatRenderInfo[seatLayout[eaterIndex]].y - eatenCard.y >> 1;
				eatenCard.x += stepX;
				eatenCard.y += stepY;
				if (Math.abs(stepX) <= 1 && Math.abs(stepY) <= 1) {
					eatingCard = false;
				}
			}

			elapsedTime = (int) (System.currentTimeMillis() / 1000L - turnStartTime);
			// Once the countdown passes zero, the action depends on which keys are showing: draw,
			// fire or lay down.
			if (turnTimeout - elapsedTime < 0) {
				if (centerCommand == eatButton && rightCommand == getButton) {
					drawFromDeck();
					clearButtons();
				} else if (centerCommand == fireButton) {
					// time is up: fire the highest ungrouped card
					dropHeldCard();
					int highest = 0;
					for (int n = 1; n < 10; n++) {
						if (swapSlots[n].group == 0 && swapSlots[n].value > swapSlots[highest].value)
							highest = n;
					}
					// The wait key also stops this branch from firing again on the next frames.
					setPleaseWaitButton();
					RequestSender.getInstance().sendFire(roomId, tableId, swapSlots[highest].value);
				} else if (centerCommand == haPhomButton) {
					dropHeldCard();
					// Triggers the lay-down key as if pressed, with the Object array whose first
					// entry onAction reads as the key.
					haPhomButton.perform(new Object[] { haPhomButton, this });
				}
			}
		} else if (Alerts.currentPlayer.id == ownerId) {
			centerCommand = startButton;
		} else if (readyCooldown == 0) {
			centerCommand = readyButton;
			if (!Alerts.currentPlayer.ready) {
				if (MainCanvas.frameCount % 10 > 3)
					centerCommand.label = "";
				else
					centerCommand.label = Strings.get("ready");
			} else {
				centerCommand.label = Strings.get("noReady");
			}
		} else {
			centerCommand = null;
		}
		for (int n = 0; n < Alert.alerts.size(); n++)
			((Alert) Alert.alerts.elementAt(n)).update();

		if (!FloatingText.floats.isEmpty())
			FloatingText.updateAll();

		// showGift clears imageLoaded; it is called again once the cache returns something other
		// than the placeholder, so the gift is shown with the real image.
		if (!imageLoaded && ImageCache.getImage(giftImageId) != ImageCache.placeholderImage) {
			showGift(giftSenderId, giftReceiverId, giftImageId);
			imageLoaded = true;
		}
	}

	/**
	 * Drops the carried card at the cursor and settles its group. A card from an eaten meld must
	 * pass canRemove. A card still beside its own group keeps it. Leaving an eaten meld, or
	 * joining one beside it, sends a phom change through regroupPhom. Any other drop regroups the
	 * hand.
	 */
	private void playSelectedCard() {
		byte oldCard = -1;
		for (int n = 0; n < 3; n++) {
			if (record.group == eatenCards[n].group) {
				oldCard = eatenCards[n].value;
			}
		}
		swapSlots[current] = record;
		if (oldCard != -1) {
			// If the eaten meld would break, the card goes back to selectedSlot.
			if (!canRemove(current)) {
				record = swapSlots[current];
				clearSlot(current);
				dropHeldCard();
				return;
			}
			clearSlot(current);
		}
		// The bounds checks keep slots 0 and 9 from reading past the hand.
		if (record.group != 0 && ((current > 0 && swapSlots[current - 1].group == record.group) ||
				(current < 9 && swapSlots[current + 1].group == record.group))) {
			swapSlots[current] = record;
			record = new Card((byte) -1, true);
			return;
		}
		// savedGroup -1 tells onCardAction that the card left an eaten meld; a card put back where
		// it came from sends nothing.
		if (oldCard != -1 && record.group != 0) {
			if (oldCard != -1) {
				savedGroup = -1;
				if (selectedSlot != current) {
					regroupPhom(record, oldCard);
				}
			}
			return;
		}
		// A card dropped just left of an eaten meld must still form a run or set with that meld.
		// roundNums keeps each meld card at its own slot index and puts this card in the first
		// non-meld place before sorting.
		if (current < 9) {
			for (int n = 0; n < 3; n++) {
				if (eatenCards[n].group != 0 && swapSlots[current + 1].group == eatenCards[n].group) {
					int[] roundNums = new int[10];
					int foundEmpty = 0;
					for (int k = 0; k < 10; k++) {
						if (swapSlots[k].group == eatenCards[n].group) {
							roundNums[k] = swapSlots[k].value;
						} else {
							roundNums[k] = -1;
							if (foundEmpty == 0) {
								foundEmpty = 1;
								roundNums[k] = record.value;
							}
						}
					}
					int[] sorted = sortCards(roundNums);
					if (!isSet(sorted) && !isRun(sorted)) {
						dropHeldCard();
						return;
					}
					// The former group is kept so a refused change can restore it.
					savedGroup = record.group;
					record.group = eatenCards[n].group;
					swapSlots[current] = record;
					if (selectedSlot != current) {
						regroupPhom(eatenCards[n], eatenCards[n].value);
					}
					return;
				}
			}
		}
		// Plain drop: the card loses its group, and unless it returned to its own slot the whole
		// hand is regrouped.
		swapSlots[current] = record;
		record = new Card((byte) -1, true);
		if (selectedSlot != current) {
			swapSlots[current].group = 0;
			clearGroups();
			groupPhoms();
		}
	}

	/**
	 * Sends the meld that now holds an eaten card and sets busy until onCardAction answers. A
	 * group of six is split into its lower or upper three by sorted value, whichever holds
	 * eatenValue. Those three move to the end of the hand and the other three become free.
	 */
	private void regroupPhom(Card card, int eatenValue) {
		busy = true;
		int[] meldcards = new int[5];
		for (int n = 0; n < 5; n++) {
			meldcards[n] = -1;
		}
		int[] groupCards = new int[6];
		for (int n = 0; n < 6; n++) {
			groupCards[n] = -1;
		}
		int count = 0;
		for (int n = 0; n < 10; n++) {
			if (swapSlots[n].group == card.group) {
				groupCards[count] = swapSlots[n].value;
				count++;
			}
		}
		// Example: sorted 8, 12, 16, 20, 24, 28 with eatenValue 12 at index 1 keeps 8, 12 and 16
		// as the meld and frees 20, 24 and 28.
		if (groupCards[5] != -1) {
			sortCards(groupCards);

			int selectedIndex = 0;
			for (int n = 0; n < groupCards.length; n++) {
				if (groupCards[n] == eatenValue) {
					selectedIndex = n;
				}
			}
			int count2 = 0;

			if (selectedIndex < 3) {
				for (int n = 0; n < groupCards.length; n++) {
					if (n > 2) {
						for (int k = 0; k < 10; k++) {
							if (groupCards[n] == swapSlots[k].value)
								swapSlots[k].group = 0;
						}
					} else {
						meldcards[count2] = groupCards[n];
						count2++;
						for (int k = 0; k < 10; k++) {
							if (groupCards[n] == swapSlots[k].value) {
								Card moved = swapSlots[k];
								removeSlot(k);
								// removeSlot closes the card's slot, then the card goes into the
								// first empty slot, which puts it behind the other cards.
								swapSlots[firstEmptySlot()] = moved;
							}
						}
					}
				}
			} else {
				for (int n = 0; n < groupCards.length; n++) {
					if (n < 3) {
						for (int k = 0; k < 10; k++) {
							if (groupCards[n] == swapSlots[k].value)
								swapSlots[k].group = 0;
						}
					} else {
						meldcards[count2] = groupCards[n];
						count2++;
						for (int k = 0; k < 10; k++) {
							if (groupCards[n] == swapSlots[k].value) {
								Card moved = swapSlots[k];
								removeSlot(k);
								swapSlots[firstEmptySlot()] = moved;
							}
						}
					}
				}
			}
		} else {
			// With fewer than six cards the whole group is the meld.
			int count2 = 0;
			for (int n = 0; n < 10; n++) {
				if (swapSlots[n].group == card.group) {
					meldcards[count2] = swapSlots[n].value;
					count2++;
				}
			}
		}

		sortCards(meldcards);
		RequestSender.getInstance().sendPhomChange(roomId, tableId, meldcards, eatenValue);
	}

	/**
	 * Answer to a phom change. Result 0 keeps the new placement and regroups the free cards. Any
	 * other result puts the carried card back in selectedSlot and, for a card that had joined a
	 * meld, restores its former group. savedGroup is back at -2 in every case.
	 */
	public final void onCardAction(byte result) {
		busy = false;

		if (result == 0) {
			if (savedGroup == -1) {
				// The card that left the eaten meld now sits at current with no group.
				swapSlots[current] = record;
				swapSlots[current].group = 0;
				record = new Card((byte) -1, true);
				if (selectedSlot != current) {
					clearGroups();
					groupPhoms();
				}
				selectedSlot = -1;
			} else if (savedGroup >= 0) {
				// The joining card is already in its slot from playSelectedCard, so only the
				// carried reference is dropped.
				record = new Card((byte) -1, true);

				if (selectedSlot != current) {
					swapSlots[current].group = 0;
					clearGroups();
					groupPhoms();
				}
			}
		} else {
			// Undo: the current slot is emptied before dropHeldCard reopens a gap at selectedSlot.
			if (savedGroup == -1) {
				clearSlot(current);
				dropHeldCard();
			} else if (savedGroup >= 0) {
				clearSlot(current);
				dropHeldCard();
				swapSlots[selectedSlot].group = (byte) savedGroup;
			}
		}

		savedGroup = -2;
	}

	/**
	 * Whatever was in slot 9 is overwritten by the shift.
	 */
	private void insertSlot(int slot) {
		for (int n = 9; n > slot; n--) {
			swapSlots[n] = swapSlots[n - 1];
		}
		clearSlot(slot);
	}

	/**
	 * Only hasList at slot is reset; the marks of the shifted cards stay at their old indexes.
	 */
	private void removeSlot(int slot) {
		for (int n = slot; n < 9; n++) {
			swapSlots[n] = swapSlots[n + 1];
		}
		clearSlot(9);
		hasList[slot] = -1;
	}

	/**
	 * Draws end-of-round labels over the seats. Each label is a 68 by 18 region of the result
	 * image, chosen by its y offset. The English image is used only when the stored language is
	 * L_EN.
	 */
	private void drawSlotHighlights() {
		if (!showResult)
			return;

		String lang = RecordStoreUtil.readRawString("lang");
		int langIndex;
		if (!"L_VI".equals(lang) && "L_EN".equals(lang)) {
			langIndex = 1;
		} else {
			langIndex = 0;
		}
		// A special win labels only the seat on turn and, when known, the firer's seat.
		if (specialWin) {
			int seatIndex;
			if ((seatIndex = seatIndexOf(currentSeat)) == -1) {
				return;
			}
			MainCanvas.graphics.drawRegion(
					(langIndex == 0) ? ImageCache.resultVi : ImageCache.resultEn, 0, 72, 68, 18,
					0,
					highlightPoints[seatLayout[seatIndex]].x,
					highlightPoints[seatLayout[seatIndex]].y,
					highlightPoints[seatLayout[seatIndex]].anchor);

			if (firerIndex != -1) {
				MainCanvas.graphics.drawRegion(
						(langIndex == 0) ? ImageCache.resultVi : ImageCache.resultEn,
						0, 90, 68, 18,
						0,
						highlightPoints[seatLayout[firerIndex]].x,
						highlightPoints[seatLayout[firerIndex]].y,
						highlightPoints[seatLayout[firerIndex]].anchor);
			}
			return;
		}
		// Seats still at -1 get nothing; the winner, a -2 score and every other score each get
		// their own region.
		for (int n = 0; n < 4; n++) {
			Player player;
			if ((player = (Player) players.elementAt(n)) != null && player.id != -1 && scores[n] != -1) {
				if (n == winnerIndex) {
					MainCanvas.graphics.drawRegion(
							(langIndex == 0) ? ImageCache.resultVi : ImageCache.resultEn,
							0, 18, 68, 18,
							0,
							highlightPoints[seatLayout[n]].x,
							highlightPoints[seatLayout[n]].y,
							highlightPoints[seatLayout[n]].anchor);
				} else if (scores[n] == -2) {
					MainCanvas.graphics.drawRegion(
							(langIndex == 0) ? ImageCache.resultVi : ImageCache.resultEn,
							0, 54, 68, 18,
							0,
							highlightPoints[seatLayout[n]].x,
							highlightPoints[seatLayout[n]].y,
							highlightPoints[seatLayout[n]].anchor);
				} else {
					MainCanvas.graphics.drawRegion(
							(langIndex == 0) ? ImageCache.resultVi : ImageCache.resultEn,
							0, 36, 68, 18,
							0,
							highlightPoints[seatLayout[n]].x,
							highlightPoints[seatLayout[n]].y,
							highlightPoints[seatLayout[n]].anchor);
				}
			}
		}
	}

	/**
	 * Draws in layers: background, then the stake or the table, flying cards, the turn arrow,
	 * players, result labels, bubbles and floating money texts, each over the one before.
	 */
	public final void paint() {
		super.paint();
		MainCanvas.graphics.setColor(2425856);
		MainCanvas.graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);

		// Before a game only the stake is shown; small screens drop the label and use the money
		// sign.
		if (!viewOnly && !playing) {
			if (canSeeCard) {
				Font.defaultFont.drawString(MainCanvas.graphics,
						new StringBuffer().append(Strings.get("cuoc"))
								.append(MoneyFormat.format((long) bet)).append(" ").append(Strings.get("win"))
								.toString(),
						MainCanvas.centerX, MainCanvas.centerY, 17);
			} else {
				Font.small.drawString(MainCanvas.graphics,
						new StringBuffer()
								.append(MoneyFormat.format((long) bet))
								.append(Strings.get("moneySign")).toString(),
						MainCanvas.centerX, MainCanvas.centerY, 17);
			}
		}
		if (playing) {
			drawTable();
			if (drawingCard) {
				drawnCard.x = drawPos.x;
				drawnCard.y = drawPos.y;

				if (canSeeCard) {
					drawnCard.draw();
				} else {
					drawnCard.drawSmall();
				}
			}

			if (eatingCard) {
				if (canSeeCard) {
					eatenCard.draw();
				} else {
					eatenCard.drawSmall();
				}
			}

			// The card in flight is rebuilt each frame from currentCard at animPos.
			if (firingCard) {
				Card fired = new Card((byte) currentCard, true);
				fired.x = animPos.x;
				fired.y = animPos.y;

				if (MainCanvas.width > 176) {
					fired.draw();
				} else {
					fired.drawSmall();
				}
			}
			int markedIndex;
			// The arrow sits one font height above the marked seat's name and follows that name's
			// right alignment when it has one.
			if (!showResult && (markedIndex = seatIndexOf(markedSeat)) != -1) {
				MainCanvas.graphics.drawImage(ImageCache.turnArrow,
						nameRenderInfo[seatLayout[markedIndex]].x,
						nameRenderInfo[seatLayout[markedIndex]].y - Font.defaultFont.getHeight(),
						nameRenderInfo[seatLayout[markedIndex]].anchor == 24 ? 24 : 20);
			}
		}
		drawPlayers();
		drawSlotHighlights();

		for (int n = 0; n < Alert.alerts.size(); n++)
			((Alert) Alert.alerts.elementAt(n)).paint();

		if (!FloatingText.floats.isEmpty())
			FloatingText.drawAll();
	}

	/**
	 * Before play it draws each occupied seat's avatar, name, money and host or ready icon. During
	 * play it draws names at the table spots, then the turn countdown.
	 */
	private void drawPlayers() {
		for (int mainPlayer = 0; mainPlayer < 4; mainPlayer++) {
			Player player;
			// Entries with id -1 are empty seats.
			if ((player = (Player) players.elementAt(mainPlayer)).id != -1) {
				Image image = ImageCache.getAvatar(player.avatarIndex);
				if (!playing) {
					if (image != null) {
						MainCanvas.graphics.drawImage(image,
								seatRenderInfo[seatLayout[mainPlayer]].x,
								seatRenderInfo[seatLayout[mainPlayer]].y,
								seatRenderInfo[seatLayout[mainPlayer]].anchor);
					}

					Font.defaultFont.drawString(
							MainCanvas.graphics,
							player.shortName,
							playerNameRenderInfo[seatLayout[mainPlayer]].x,
							playerNameRenderInfo[seatLayout[mainPlayer]].y,
							playerNameRenderInfo[seatLayout[mainPlayer]].anchor);

					if (MainCanvas.width >= 240) {
						Font.defaultFont.drawString(MainCanvas.graphics, player.moneyText,
								moneyRenderInfo[seatLayout[mainPlayer]].x,
								moneyRenderInfo[seatLayout[mainPlayer]].y,
								moneyRenderInfo[seatLayout[mainPlayer]].anchor);
					} else {
						Font.small.drawString(MainCanvas.graphics, player.moneyText,
								moneyRenderInfo[seatLayout[mainPlayer]].x,
								moneyRenderInfo[seatLayout[mainPlayer]].y,
								moneyRenderInfo[seatLayout[mainPlayer]].anchor);
					}
					// The host icon takes the place of the ready icon.
					if (player.id == ownerId) {
						MainCanvas.graphics.drawImage(ImageCache.hostIcon,
								statusIconRenderInfo[seatLayout[mainPlayer]].x,
								statusIconRenderInfo[seatLayout[mainPlayer]].y,
								statusIconRenderInfo[seatLayout[mainPlayer]].anchor);
					} else if (player.ready) {
						MainCanvas.graphics.drawImage(ImageCache.readyIcon,
								statusIconRenderInfo[seatLayout[mainPlayer]].x,
								statusIconRenderInfo[seatLayout[mainPlayer]].y,
								statusIconRenderInfo[seatLayout[mainPlayer]].anchor);
					}
				} else {
					Card centerCard = new Card((byte) -1, true);
					centerCard.x = MainCanvas.centerX;
					centerCard.y = MainCanvas.centerY;

					if (canSeeCard) {
						centerCard.y -= 16;
					} else if (MainCanvas.width > 128) {
						centerCard.y += 16;
						centerCard.x += 13;
					}

					// During play an avatar is drawn only for another player with no fired or
					// eaten cards yet, since those rows cover the spot.
					if (image != null && player.id != Alerts.currentPlayer.id && firedCards[mainPlayer][0] == -1
							&& eatenBySeat[mainPlayer][0] == -1) {
						MainCanvas.graphics.drawImage(image,
								seatRenderInfo[seatLayout[mainPlayer]].x,
								seatRenderInfo[seatLayout[mainPlayer]].y,
								seatRenderInfo[seatLayout[mainPlayer]].anchor);
					}

					// the name of the player on turn blinks
					int holdIndex = seatIndexOf(currentSeat);
					// The name of the seat on turn shows only when frameCount % 20 is above 5,
					// fourteen frames in twenty; on the result screen every name shows steadily.
					if (mainPlayer != holdIndex || MainCanvas.frameCount % 20 > 5 && mainPlayer == holdIndex || showResult) {
						MainCanvas.graphics.setColor(65280);
						Font.defaultFont.drawString(
								MainCanvas.graphics,
								player.shortName,
								nameRenderInfo[seatLayout[mainPlayer]].x,
								nameRenderInfo[seatLayout[mainPlayer]].y,
								nameRenderInfo[seatLayout[mainPlayer]].anchor);

						MainCanvas.graphics.setColor(Theme.colorWhite);
					}
				}
			}
		}
		// The countdown shows only while positive; screens 128 px wide or less get none.
		if (playing && !showResult) {
			int deltaTime;
			if ((deltaTime = turnTimeout - elapsedTime) > 0) {
				if (canSeeCard) {
					Font.boldFont.drawString(MainCanvas.graphics, new StringBuffer()
							.append(deltaTime).append("").toString(), MainCanvas.centerX, MainCanvas.centerY - 30, 17);
					return;
				}
				if (MainCanvas.width > 128) {
					Font.boldFont.drawString(MainCanvas.graphics, new StringBuffer()
							.append(deltaTime).append("").toString(), MainCanvas.centerX, MainCanvas.centerY - 12, 17);
				}
			}
		}
	}

	/**
	 * Layers follow a fixed order, seat by seat and kind by kind, ending with the local hand, the
	 * carried card and the hands shown after a round, so later layers overlap earlier ones.
	 */
	private void drawTable() {
		tempCard = new Card((byte) -1, true);

		for (int n = 0; n < 4; n++) {
			Player player;
			if ((player = (Player) players.elementAt(n)) != null && player.id != -1
					&& eatenBySeat[n][0] != -1 && n != mySeat) {
				// Side seats stack cards down a column at meldRenderInfo: each card is one
				// slotHeight lower, and the column is lifted by half its count times slotWidth so
				// it stays roughly centred.
				if (seatLayout[n] == 1) {
					for (int i = 0; i < 3 && eatenBySeat[n][i] != -1; i++) {
						Card eaten = new Card((byte) eatenBySeat[n][i], true);
						eaten.x = meldRenderInfo[seatLayout[n]].x;
						eaten.y = meldRenderInfo[seatLayout[n]].y + i * slotHeight - eatenCounts[n] * (slotWidth >> 1) + 10;
						eaten.group = 1;

						if (canSeeCard) {
							eaten.draw();
						} else {
							eaten.drawSmall();
						}
						drawCardMark(1, eaten.x + 2, eaten.y + 2, seatLayout[n]);
					}
				} else if (seatLayout[n] != 3) {
					for (int i = 0; i < 3; i++) {
						if (eatenBySeat[n][i] != -1) {
							Card eaten = new Card((byte) eatenBySeat[n][i], true);
							eaten.y = meldRenderInfo[seatLayout[n]].y;
							eaten.x = meldRenderInfo[seatLayout[n]].x + i * slotWidth - eatenCounts[n] * slotWidth / 2;
							eaten.group = 1;
							if (seatLayout[n] == 2) {
								if (canSeeCard) {
									eaten.draw();
								} else {
									eaten.drawSmall(false);
								}
								drawCardMark(1, eaten.x, eaten.y, seatLayout[n]);
							}
						}
					}
				}
			}
		}

		for (int n = 0; n < 4; n++) {
			Player player;
			if ((player = (Player) players.elementAt(n)) != null && player.id != -1 && seatLayout[n] == 1) {
				for (int k = 0; k < 12 && laidRows[n][0] != -1; k++) {
					if (laidRows[n][k] != -1) {
						// Once a seat has laid cards, its first eaten entries are cleared as the
						// laid row is drawn, so those cards are not drawn twice.
						if (k < 3)
							eatenBySeat[n][k] = -1;
						tempCard = new Card((byte) laidRows[n][k], true);
						tempCard.x = meldRenderInfo[seatLayout[n]].x;
						tempCard.y = meldRenderInfo[seatLayout[n]].y + (k << 4)
								- laidCounts[n] * slotWidth / 2 + 10;
						if (canSeeCard) {
							tempCard.draw();
						} else {
							tempCard.drawSmall(false);
						}
					}
				}
			}
		}

		// Side seats show fired cards as columns, the top and bottom seats as rows.
		for (int n = 0; n < 4; n++) {
			Player player;
			if ((player = (Player) players.elementAt(n)) != null && player.id != -1) {
				if (seatLayout[n] != 0 && seatLayout[n] != 2) {
					for (int k = 0; k < 4 && firedCards[n][k] != -1; k++) {
						tempCard = new Card((byte) firedCards[n][k], true);
						tempCard.x = firedRenderInfo[seatLayout[n]].x;
						tempCard.y = firedRenderInfo[seatLayout[n]].y + k * slotHeight
								- (firedCounts[n] + 1) * slotHeight / 2 + 10;
						if (MainCanvas.width > 176) {
							tempCard.draw();
						} else {
							tempCard.drawSmall();
						}
					}
				} else {
					for (int k = 0; k < 4 && firedCards[n][k] != -1; k++) {
						tempCard = new Card((byte) firedCards[n][k], true);
						tempCard.x = firedRenderInfo[seatLayout[n]].x + k * slotWidth - firedCounts[n] * slotWidth / 2;
						tempCard.y = firedRenderInfo[seatLayout[n]].y;
						if (seatLayout[n] == 2) {
							if (MainCanvas.width > 176) {
								// On the bottom row each card with another after it is drawn
								// partially, and the last one whole.
								if (k < 3 && firedCards[n][k + 1] != -1) {
									tempCard.drawPartial(slotWidth, false);
								} else {
									tempCard.draw();
								}
							} else {
								tempCard.drawSmall();
							}
						} else if (MainCanvas.width > 176) {
							// The top row runs right to left, mirroring the bottom row.
							tempCard.x = firedRenderInfo[seatLayout[n]].x - k * slotWidth + firedCounts[n] * slotWidth / 2;
							tempCard.draw();
						} else {
							tempCard.drawSmall();
						}
					}
				}
			}
		}

		for (int n = 0; n < 4; n++) {
			if (seatLayout[n] == 2) {
				for (int k = 0; k < 12 && laidRows[n][0] != -1; k++) {
					if (laidRows[n][k] != -1) {
						if (k < 3)
							eatenBySeat[n][k] = -1;
						tempCard = new Card((byte) laidRows[n][k], true);
						tempCard.x = meldRenderInfo[seatLayout[n]].x + k * slotWidth - laidCounts[n] * slotWidth / 2;
						tempCard.y = meldRenderInfo[seatLayout[n]].y;
						if (MainCanvas.width > 176) {
							if (k < 11 && laidRows[n][k + 1] != -1) {
								tempCard.drawPartial(slotWidth);
							} else {
								tempCard.draw();
							}
						} else {
							tempCard.drawSmall();
						}
					}
				}
			}
		}

		for (int n = 0; n < 4; n++) {
			Player player;
			if ((player = (Player) players.elementAt(n)) != null && player.id != -1 && seatLayout[n] == 0) {
				if (canSeeCard) {
					for (int k = 0; k < 3 && eatenBySeat[n][k] != -1; k++) {
						Card eaten = new Card((byte) eatenBySeat[n][k], true);
						eaten.y = meldRenderInfo[seatLayout[n]].y;
						eaten.x = meldRenderInfo[seatLayout[n]].x - k * slotWidth + eatenCounts[n] * (slotWidth >> 1);
						eaten.group = 1;
						eaten.draw();
						drawCardMark(1, eaten.x, eaten.y - 4, 0);
					}
				} else {
					for (int k = 2; k >= 0; k--) {
						if (eatenBySeat[n][k] != -1) {
							Card eaten = new Card((byte) eatenBySeat[n][k], true);
							eaten.y = meldRenderInfo[seatLayout[n]].y;
							eaten.x = meldRenderInfo[seatLayout[n]].x - k * slotWidth + eatenCounts[n] * (slotWidth >> 1);
							eaten.group = 1;
							eaten.drawSmall();
							drawCardMark(1, eaten.x + 1, eaten.y - 2, 0);
						}
					}
				}
			}
		}

		for (int n = 0; n < 4; n++) {
			if (seatLayout[n] == 0) {
				// Only one seat has layout 0, so leaving the loop here skips no other seat.
				if (laidRows[n][0] == -1)
					break;
				// Its eaten cards stand in its laid row now, as at the other seats.
				for (int k = 0; k < 3; k++)
					eatenBySeat[n][k] = -1;
				if (MainCanvas.width > 176) {
					for (int k = 0; k < 12; k++) {
						if (laidRows[n][k] != -1) {
							tempCard = new Card((byte) laidRows[n][k], true);
							tempCard.x = meldRenderInfo[seatLayout[n]].x - k * slotWidth + laidCounts[n] * slotWidth / 2;
							tempCard.y = meldRenderInfo[seatLayout[n]].y;
							tempCard.draw();
						}
					}
				} else {
					// Small cards are drawn from the highest index down, so lower indexes, further
					// right, end up on top.
					for (int k = 11; k >= 0; k--) {
						if (laidRows[n][k] != -1) {
							tempCard = new Card((byte) laidRows[n][k], true);
							tempCard.x = meldRenderInfo[seatLayout[n]].x - k * slotWidth + laidCounts[n] * slotWidth / 2;
							tempCard.y = meldRenderInfo[seatLayout[n]].y;
							tempCard.drawSmall();
						}
					}
				}
			}
		}

		for (int n = 0; n < 4; n++) {
			Player player;
			if ((player = (Player) players.elementAt(n)) != null && player.id != -1 && seatLayout[n] == 3) {
				for (int i = 0; i < 3 && eatenBySeat[n][i] != -1; i++) {
					Card eaten;
					(eaten = new Card((byte) eatenBySeat[n][i], true)).group = 1;
					eaten.x = meldRenderInfo[seatLayout[n]].x;
					eaten.y = meldRenderInfo[seatLayout[n]].y + i * slotHeight - eatenCounts[n] * (slotWidth >> 1) + 10;
					if (canSeeCard) {
						eaten.draw();
					} else {
						eaten.drawSmall();
					}
					drawCardMark(1, eaten.x + 2, eaten.y + 2, seatLayout[n]);
				}
			}
		}

		for (int n = 0; n < 4; n++) {
			Player player;
			if ((player = (Player) players.elementAt(n)) != null && player.id != -1 && seatLayout[n] == 3) {
				for (int k = 0; k < 12 && laidRows[n][0] != -1; k++) {
					if (laidRows[n][k] != -1) {
						if (k < 3)
							eatenBySeat[n][k] = -1;
						tempCard = new Card((byte) laidRows[n][k], true);
						tempCard.y = meldRenderInfo[seatLayout[n]].y
								+ (k << 4) - laidCounts[n] * slotWidth / 2 + 10;
						tempCard.x = meldRenderInfo[seatLayout[n]].x;
						if (MainCanvas.width > 176) {
							tempCard.draw();
						} else {
							tempCard.drawSmall();
						}
					}
				}
			}
		}

		// The hand is centred using countCards, which includes the carried card, so the gap keeps
		// its width. Example: 240 px wide, slotWidth 20 and ten cards give (240 - 180) >> 1 = 30,
		// so slot 0 sits at x 30 and slot 9 at 210.
		byte cardAmount = countCards();
		for (int n = 0; n < 10; n++) {
			int deltaPos = 0;
			if (swapSlots[n] != null && swapSlots[n].value != -1) {
				// Marked cards are raised 10 px and the cursor card 1 px more.
				if (hasList[n] == 0)
					deltaPos = 10;

				swapSlots[n].x = (MainCanvas.width - slotWidth * (cardAmount - 1) >> 1) + n * slotWidth;

				swapSlots[n].y = tableCenter.y - deltaPos;
				if (n == current) {
					swapSlots[n].y--;
				}

				if (canSeeCard) {
					// A card is drawn partially when another card follows it and it is neither
					// raised nor under the cursor.
					if (deltaPos == 0 && n < 9 && swapSlots[n + 1].value != -1 && n != current) {
						swapSlots[n].drawPartial(slotWidth, n == current);
						if (swapSlots[n].group != 0) {
							drawCardMark(swapSlots[n].group, swapSlots[n].x + 2, swapSlots[n].y + 2, 2);
						}
					} else {
						swapSlots[n].draw(n == current);
						if (swapSlots[n].group != 0) {
							drawCardMark(swapSlots[n].group, swapSlots[n].x + 2, swapSlots[n].y + 2, 2);
						}
					}
				} else {
					swapSlots[n].drawSmall(n == current);
					if (swapSlots[n].group != 0) {
						drawCardMark(swapSlots[n].group, swapSlots[n].x, swapSlots[n].y, 2);
					}
				}
			}

			if (n == current) {
				// The carried card is drawn 10 px below its gap; it is drawn partially only
				// without pointer events and with a card after the gap.
				if (record.value != -1) {
					byte cardCount = countCards();
					record.x = (MainCanvas.width - slotWidth * (cardCount - 1) >> 1) + current * slotWidth;
					record.y = tableCenter.y + 10;

					if (MainCanvas.width > 176) {
						if (current < 9) {
							if (swapSlots[current + 1].value != -1
									&& !MainCanvas.instance.hasPointerEvents()) {
								record.drawPartial(slotWidth);
							} else {
								record.draw();
							}
						} else {
							record.draw();
						}
					} else {
						record.drawSmall();
					}
				}
			}
		}

		// Shown hands use the fired-row anchors: side seats as columns, the top seat as a row. The
		// bottom seat's shown hand is not drawn here.
		for (int n = 0; n < 4; n++) {
			Player player;
			if ((player = (Player) players.elementAt(n)) != null && player.id != -1) {
				if (seatLayout[n] == 1 || seatLayout[n] == 3) {
					for (int k = 0; k < 11 && shownHands[n][k] != -1; k++) {
						tempCard = new Card((byte) shownHands[n][k], true);
						tempCard.x = firedRenderInfo[seatLayout[n]].x;
						tempCard.y = firedRenderInfo[seatLayout[n]].y + k * slotHeight
								- shownCounts[n] * slotWidth / 2;
						if (MainCanvas.width > 176) {
							tempCard.draw();
						} else {
							tempCard.drawSmall();
						}
					}
				}

				if (seatLayout[n] == 0) {
					for (int k = 0; k < 11 && shownHands[n][k] != -1; k++) {
						tempCard = new Card((byte) shownHands[n][k], true);
						tempCard.x = firedRenderInfo[seatLayout[n]].x
								- k * slotHeight + shownCounts[n] * slotWidth / 2;
						tempCard.y = firedRenderInfo[seatLayout[n]].y;
						if (MainCanvas.width > 176) {
							tempCard.draw();
						} else {
							tempCard.x = firedRenderInfo[seatLayout[n]].x
									+ k * slotHeight - shownCounts[n] * slotWidth / 2;
							tempCard.drawSmall();
						}
					}
				}
			}
		}
	}

	/**
	 * Draws a small coloured bar at a card as a meld marker. Group ids g and g + 3 share a colour,
	 * so eaten meld 1 and found meld 4 look alike; group 0 and ids above 6 use colour value 0.
	 */
	private void drawCardMark(int group, int x, int y, int position) {
		int colorType = 0;
		switch (group) {
			case 1:
			case 4:
				colorType = markColor1;
				break;
			case 2:
			case 5:
				colorType = markColor2;
				break;
			case 3:
			case 6:
				colorType = markColor3;
				break;
			default:
				break;
		}
		MainCanvas.graphics.setColor(colorType);
		// The top seat's bar is drawn at a fixed y on wide screens.
		if (position == 0) {
			if (canSeeCard) {
				MainCanvas.graphics.fillRect(x + 27 - 8, 6, 7, 2);
			} else {
				MainCanvas.graphics.fillRect(x - 13, y - 16 + 22, 7, 2);
			}
		} else {
			if (canSeeCard) {
				MainCanvas.graphics.fillRect(x - 27, y - 36 + 18, 7, 2);
			} else {
				MainCanvas.graphics.fillRect(x - 13 + 1, y - 16 + 19, 7, 2);
			}
		}
	}

	// marks runs and sets of three in the hand with new group ids, then attaches loose cards
	private void groupPhoms() {
		nextGroupId = 3;
		// The first pass looks at windows of three neighbouring slots from slot 0. It stops for
		// good at an eaten meld or at any already grouped card, and a window that forms a run or
		// set takes the next id, after which the scan jumps past it.
		scan:
		for (int n = 0; n < 8 && !isEatenGroup(swapSlots[n].group); n++) {
			int[] roundNums = new int[6];
			for (int k = 0; k < 6; k++) {
				roundNums[k] = -1;
			}
			for (int k = 0; k < 3; k++) {
				if (swapSlots[n + k].group != 0) {
					break scan;
				}
				roundNums[k] = swapSlots[n + k].value;
			}
			// Example: slots holding 8, 12 and 16 (ranks 2, 3 and 4 of one suit) become group 4,
			// and the scan resumes at the fourth slot.
			if (isRun(roundNums) || isSet(roundNums)) {
				nextGroupId++;
				for (int k = 0; k < 3; k++) {
					swapSlots[n + k].group = (byte) nextGroupId;
				}
				n += 2;
			}
		}
		// Each loose card then joins its left or right neighbour's group if that group plus the
		// card still forms a run or set. Each side scores the sum of rank + 1 over its group's
		// cards, the higher score wins, and a tie above zero goes left.
		for (int n = 0; n < 10; n++) {
			if (!isEatenGroup(swapSlots[n].group) && swapSlots[n].group == 0 && swapSlots[n].value != -1) {
				if (swapSlots[n].group == 0 && swapSlots[n].value != -1) {
					int leftScore = 0;
					int rightScore = 0;

					if (n > 0 && swapSlots[n - 1].group != 0 && swapSlots[n - 1].value != -1) {
						int[] elements = new int[10];
						for (int k = 0; k < 10; k++) {
							if (swapSlots[k].group == swapSlots[n - 1].group) {
								elements[k] = swapSlots[k].value;
								// Example: a left group 8, 12, 16 scores 3 + 4 + 5 = 12.
								leftScore += elements[k] / 4 + 1;
							} else {
								elements[k] = -1;
							}
						}
						int[] sorted;
						(sorted = sortCards(elements))[9] = swapSlots[n].value;
						int[] resorted = sortCards(sorted);
						if (!isRun(resorted) && !isSet(resorted)) {
							leftScore = 0;
						}
					}
					// The right neighbour is scored only when its group differs from the left
					// neighbour's.
					if (n < 9 && (n == 0 || n != 0 && swapSlots[n + 1].group != swapSlots[n - 1].group)
							&& swapSlots[n + 1].group != 0 && swapSlots[n + 1].value != -1) {
						int[] elements = new int[10];
						for (int k = 0; k < 10; k++) {
							if (swapSlots[k].group == swapSlots[n + 1].group) {
								elements[k] = swapSlots[k].value;
								rightScore += elements[k] / 4 + 1;
							} else {
								elements[k] = -1;
							}
						}
						int[] sorted;
						(sorted = sortCards(elements))[9] = swapSlots[n].value;
						int[] resorted = sortCards(sorted);
						if (!isRun(resorted) && !isSet(resorted)) {
							rightScore = 0;
						}
					}
					if (leftScore < rightScore) {
						swapSlots[n].group = swapSlots[n + 1].group;
					} else if (leftScore > 0) {
						swapSlots[n].group = swapSlots[n - 1].group;
					}
				}
			}
		}

		// Three melds in all offer laying down, with eaten ones counted by roundCount and found
		// ones by nextGroupId - 3. For example, one eaten and two found give 1 + (5 - 3) = 3.
		if (roundCount + (nextGroupId - 3) == 3)
			centerCommand = haPhomButton;
	}

	/**
	 * Clears group ids only up to the first eaten-meld card and lowers nextGroupId once per group
	 * passed. This relies on eaten melds sitting after all free cards, as onEatResult and
	 * placeDrawnCard arrange.
	 */
	private void clearGroups() {
		byte group = 0;
		for (int n = 0; n < 10; n++) {
			if (isEatenGroup(swapSlots[n].group))
				return;
			// Example: groups 4, 4, 4, 5, 5, 5 lower nextGroupId by two.
			if (swapSlots[n].group != 0 && group != swapSlots[n].group) {
				group = swapSlots[n].group;
				nextGroupId--;
			}
			swapSlots[n].group = 0;
		}
	}

	/**
	 * eatenCards fills in order, so the first entry with group 0 ends the search; group 0 itself
	 * therefore never counts as eaten.
	 */
	private boolean isEatenGroup(int group) {
		for (int n = 0; n < 3; n++) {
			if (eatenCards[n].group == 0)
				return false;
			if (eatenCards[n].group == group)
				return true;
		}
		return false;
	}

	/**
	 * Deals a new hand. It stores the turn data, copies each dealt value into a new Card, sorts
	 * the hand ascending and marks its melds; if the local player is on turn, the eat and draw
	 * keys appear.
	 */
	public final void startGame(byte timeout, Vector cards, int turnSeat, int marked) {
		resetState();
		recordStartTime();
		currentSeat = turnSeat;
		actionSeat = currentSeat;
		turnTimeout = timeout;
		markedSeat = marked;
		playing = true;

		// The hand has ten slots, so cards must hold at most ten entries.
		for (int n = 0; n < cards.size(); n++) {
			Card dealt = (Card) cards.elementAt(n);
			swapSlots[n] = new Card(dealt.value, true);
		}
		sortHand(swapSlots);
		groupPhoms();
		if (currentSeat == Alerts.currentPlayer.id) {
			setEatButtons();
			return;
		}
		clearButtons();
	}

	/**
	 * Fires the one marked card. No mark or more than one only shows an alert, and a grouped card
	 * must pass canRemove, which may ungroup its meld as it checks.
	 */
	private void fireSelected() {
		dropHeldCard();
		int selectedCount = 0;
		int selectedIndex = -1;
		for (int n = 0; n < 10; n++) {
			if (hasList[n] == 0) {
				++selectedCount;
				selectedIndex = n;
			}
		}
		if (selectedCount > 1) {
			Alerts.showAlert(Strings.get("canYouOnceOnly"));
			return;
		}
		if (selectedIndex == -1) {
			Alerts.showAlert(Strings.get("yetSellectCard"));
			return;
		}

		boolean allowed;
		if (swapSlots[selectedIndex].group != 0 && !canRemove(selectedIndex)) {
			Alerts.showAlert(Strings.get("ifFireBreakPhom"));
			allowed = false;
		} else {
			allowed = true;
		}
		if (!allowed) {
			return;
		}

		clearButtons();
		setPleaseWaitButton();
		RequestSender.getInstance().sendFire(roomId, tableId, swapSlots[selectedIndex].value);
		pendingSend = true;
	}

	/**
	 * A seat has fired card into its row at slot, and nextSeat is now on turn. The flight starts
	 * at the firer's avatar, or at the local hand slot when the local player fired, and the card
	 * lands in update.
	 */
	public final void onSeatActed(int nextSeat, int firerSeat, int card, byte slot) {
		dropHeldCard();
		clearButtons();
		recordStartTime();

		int seatIndex;
		if ((seatIndex = seatIndexOf(firerSeat)) == -1)
			return;

		animPos.x = seatRenderInfo[seatLayout[seatIndex]].x;

		// A card the local player was carrying goes back into the hand before the flight starts.
		if (firerSeat == Alerts.currentPlayer.id) {
			if (record.value != -1) {
				swapSlots[current] = record;
				record = new Card((byte) -1, true);
			}
			animPos.x = tableCenter.x + current * slotWidth;
		}
		if (nextSeat == Alerts.currentPlayer.id) {
			// The eat and draw keys come only while the local fired row still has a free place.
			if (indexOfEmpty(firedCards[mySeat]) != -1 && indexOfEmpty(firedCards[mySeat]) <= 3) {
				setEatButtons();
			}

			clearGroups();
			groupPhoms();
		}
		animPos.y = seatRenderInfo[seatLayout[seatIndex]].y;
		this.currentCard = card;
		this.currentSeat = nextSeat;
		this.actionSeat = firerSeat;
		// firedCounts grows at once; firedCards is filled only when the flight lands.
		fireSlots[seatIndex] = slot;

		firingCard = true;
		firedCounts[seatIndex]++;
	}

	/**
	 * The turn passes without a fire; unknown player ids are ignored.
	 */
	public final void onNextTurn(int turnSeat, int marked) {
		if (seatIndexOf(turnSeat) == -1) {
			return;
		}
		currentSeat = turnSeat;
		markedSeat = marked;

		if (turnSeat == Alerts.currentPlayer.id) {
			setEatButtons();
		}
		recordStartTime();
	}

	/**
	 * Sends the whole hand array for laying down, and only on the local player's own turn.
	 */
	private void layDown() {
		if (Alerts.currentPlayer.id != currentSeat) {
			Alerts.showAlert(Strings.get("waitToCurrent"));
			return;
		}

		dropHeldCard();
		clearButtons();
		setPleaseWaitButton();
		RequestSender.getInstance().sendLayDown(roomId, tableId, swapSlots);
		pendingSend = true;
	}

	private void clearSelection() {
		for (int n = 0; n < hasList.length; n++) {
			hasList[n] = -1;
		}
	}

	/**
	 * Applies a laid meld for seat. A refused meld only alerts the player who laid it. Accepted
	 * cards are appended to that seat's laid row after a -1 separator; for the local player they
	 * are also taken out of the hand, which is then resorted.
	 */
	public final void setMeldResult(boolean accepted, int[] laidCards, boolean finished, int seat) {
		int seatIndex = seatIndexOf(seat);
		if (!accepted) {
			if (Alerts.currentPlayer.id == seat) {
				Alerts.showInfo(Strings.get("notSamePhom"), true);
			}
			return;
		}
		clearSelection();
		specialWin = finished;

		// start finds where the new meld goes: an empty row gives 0, and a row 5, 6, 7, -1, ...
		// gives 4, one past the -1 after the last meld.
		int start = 1;
		for (int n = 0; n < laidRows[seatIndex].length; n++) {
			if (laidRows[seatIndex][n] == -1) {
				if (start == 1) {
					start = n;
					break;
				}
				start = 1;
			} else {
				start = 0;
			}
		}
		if (laidCards != null) {
			for (int n = start; n < start + laidCards.length; n++) {
				// -1 entries in laidCards leave their places empty.
				if (laidCards[n - start] != -1) {
					laidRows[seatIndex][n] = laidCards[n - start];
				}
			}
		}
		if (Alerts.currentPlayer.id == seat) {
			hasLaid = true;
			savedHand = swapSlots;
			for (int n = 0; n < 10; n++) {
				if (laidCards != null) {
					for (int k = 0; k < laidCards.length; k++) {
						if (swapSlots[n].value == laidCards[k]) {
							clearSlot(n);
							break;
						}
					}
				}
			}
			setFireButton();
			// sortHand moves the emptied slots to the end; a cursor left on an empty slot moves to
			// the last card.
			swapSlots = sortHand(swapSlots);
			if (swapSlots[current].value == -1) {
				current = firstEmptySlot() - 1;
			}
		}
		// A finishing lay-down goes straight to the result view.
		if (specialWin) {
			endRound();
		}
		// laidCounts is recounted from the row, so gaps are not counted.
		laidCounts[seatIndex] = 0;
		for (int n = 0; n < laidRows[seatIndex].length; n++) {
			if (laidRows[seatIndex][n] != -1)
				laidCounts[seatIndex]++;
		}

		pendingSend = false;
	}

	/**
	 * Switches to the result view with the continue key and marks every player not ready, so the
	 * next game needs new ready presses.
	 */
	private void endRound() {
		showResult = true;
		viewOnly = false;
		pendingSend = false;
		centerCommand = resumeButton;
		rightCommand = null;
		viewOnly = false;
		for (int n = 0; n < 4; n++) {
			Player player;
			if ((player = (Player) players.elementAt(n)) != null) {
				player.ready = false;
			}
		}
		Alerts.currentPlayer.ready = false;
	}

	/**
	 * The lowest non-negative result wins, with ties going to the lower index. Negative results
	 * never win, and -2 gets its own label. shownCounts is the length of each shown hand up to its
	 * first -1, or -1 when there is none.
	 */
	public final void setScores(int[] results, int[][] hands) {
		int best = 1000;
		// Example: results 5, -2, 3, 3 make index 2 the winner with 3, and index 1 gets the -2
		// label.
		for (int n = 0; n < 4; n++) {
			if (results[n] >= 0 && results[n] < best) {
				best = results[n];
				winnerIndex = n;
			}
			scores[n] = results[n];
		}
		// The hands array is kept as is, not copied, and drawTable reads it as the shown hands.
		shownHands = hands;

		for (int n = 0; n < 4; n++) {
			shownCounts[n] = (byte) indexOfEmpty(hands[n]);
		}
		endRound();
	}

	/**
	 * playing is forced true so paint keeps the table under the result labels.
	 */
	public final void showMyWin() {
		winnerIndex = mySeat;
		playing = true;
		endRound();
	}

	/**
	 * winner is stored as given, while firerIndex comes from actionSeat; for a special win
	 * drawSlotHighlights labels currentSeat and firerIndex.
	 */
	public final void onSpecialWin(int winner) {
		winnerIndex = winner;
		specialWin = true;
		firerIndex = seatIndexOf(actionSeat);
		endRound();
	}

	// checks whether the card in the slot can leave its group without breaking a phom
	private boolean canRemove(int slot) {
		// Cards outside eaten melds always return true, and their whole group is dissolved when
		// the other unmarked members no longer form a meld. Cards marked in hasList count as
		// leaving too.
		int eatenIndex = -1;
		for (int n = 0; n < 3; n++) {
			if (eatenCards[n].group != 0 && eatenCards[n].group == swapSlots[slot].group) {
				eatenIndex = n;
				break;
			}
		}

		if (eatenIndex == -1) {
			if (swapSlots[slot].group != 0) {
				int[] temp = new int[10];
				for (int k = 0; k < 10; k++) {
					if (swapSlots[k].group == swapSlots[slot].group && hasList[k] == -1 && k != slot) {
						temp[k] = swapSlots[k].value;
					} else {
						temp[k] = -1;
					}
				}
				int[] sorted = sortCards(temp);
				if (!isRun(sorted) && !isSet(sorted)) {
					for (int k = 0; k < 10; k++) {
						if (k != slot && swapSlots[k].group == swapSlots[slot].group) {
							swapSlots[k].group = 0;
						}
					}
					swapSlots[slot].group = 0;
				}
			}
			return true;
		}

		// For an eaten meld, the other unmarked members are sorted, and runEnd becomes the end of
		// the leading stretch where each card has the same rank as the one before or the next rank
		// in the same suit.
		int[] temp = new int[10];
		for (int k = 0; k < 10; k++) {
			if (swapSlots[k].group == eatenCards[eatenIndex].group && hasList[k] == -1 && k != slot) {
				temp[k] = swapSlots[k].value;
			} else {
				temp[k] = -1;
			}
		}
		int[] sorted = sortCards(temp);

		int eatenPos = -1;
		int runEnd = 0;
		for (int n = 0; n < 10; n++) {
			if (sorted[n] == eatenCards[eatenIndex].value) {
				eatenPos = n;
			}
		}
		for (int n = 0; n < 9 && sorted[n + 1] != -1 && (sorted[n + 1] / 4 == sorted[n] / 4
				|| sorted[n + 1] / 4 - sorted[n] / 4 == 1 && sorted[n] % 4 == sorted[n + 1] % 4); n++) {
			runEnd = n + 1;
		}
		// If that stretch holds three or more cards and the eaten card lies past it, the card
		// cannot leave.
		if (eatenPos > runEnd && runEnd > 1) {
			return false;
		}
		// A stretch of three or more stays the meld, and the cards after it are ungrouped.
		if (runEnd > 1) {
			for (int n = runEnd + 1; n < 10; n++) {
				for (int k = 0; k < 10; k++) {
					if (sorted[n] == swapSlots[k].value)
						swapSlots[k].group = 0;
				}
			}
			return true;
		}

		// Otherwise the one or two leading cards are set aside and the rest must still form a run
		// or set; the set-aside cards are then ungrouped.
		int[] heldCards = new int[3];
		for (int n = 0; n < 3; n++) {
			heldCards[n] = -1;
		}
		for (int n = 0; n <= runEnd; n++) {
			heldCards[n] = sorted[n];
			sorted[n] = -1;
		}
		int[] rest = sortCards(sorted);
		if (!isRun(rest) && !isSet(rest)) {
			return false;
		}
		for (int n = 0; n < 3; n++) {
			for (int k = 0; k < 10; k++) {
				if (heldCards[n] == swapSlots[k].value)
					swapSlots[k].group = 0;
			}
		}
		return true;
	}

	/**
	 * Tries to eat the last fired card with two to five marked hand cards. Together they must form
	 * a run or set, and each must be able to leave its group; then the marked values and the meld
	 * kind, 1 for a run and 0 for a set, are sent.
	 */
	private void eatSelected() {
		dropHeldCard();
		for (int n = 0; n < selectedCards.length; n++) {
			selectedCards[n] = -1;
		}
		int count = 0;
		for (int n = 0; n < 10; n++) {
			if (hasList[n] == 0) {
				// A sixth marked card stops the attempt with an alert.
				if (count == 5) {
					Alerts.showAlert(Strings.get("youSelect"));
					return;
				}
				selectedCards[count] = swapSlots[n].value;
				count++;
			}
		}
		if (count < 2) {
			Alerts.showAlert(Strings.get("selectMin2Cards"));
			return;
		}

		int[] temp = new int[6];
		for (int n = 0; n < 5; n++) {
			if (selectedCards[n] != -1) {
				temp[n] = selectedCards[n];
			} else {
				temp[n] = -1;
			}
		}
		// temp holds the five marked places and then currentCard at index 5; isRun and isSet sort
		// it in place.
		temp[5] = currentCard;
		int phomType = -1;
		if (isRun(temp))
			phomType = 1;
		if (isSet(temp))
			phomType = 0;
		if (phomType == -1) {
			Alerts.showAlert(Strings.get("notPhom"));
			return;
		}

		for (int n = 0; n < temp.length; n++) {
			if (temp[n] != -1) {
				for (int k = 0; k < 10; k++) {
					if (temp[n] == swapSlots[k].value) {
						// canRemove can ungroup cards as it checks, even when a later card fails.
						if (!canRemove(k)) {
							Alerts.showAlert(Strings.get("notPhom"));
							return;
						}
						break;
					}
				}
			}
		}

		clearButtons();
		setPleaseWaitButton();
		RequestSender.getInstance().sendEat(roomId, tableId, selectedCards, (byte) phomType);
		pendingSend = true;
	}

	/**
	 * currentSeat is the eater and actionSeat the firer. The eaten card is taken out of the
	 * firer's fired row. When the marked seat is another seat, its card at its own fireSlots
	 * position moves into that gap.
	 */
	public final void onEatResult(boolean accepted, int cardCount, int marked, byte slot) {
		int seatIndex;
		if ((seatIndex = seatIndexOf(currentSeat)) == -1)
			return;
		if (accepted) {
			eatingCard = true;
			// The eaten card flies from the firer's avatar to the eater's.
			eatenCard = new Card((byte) currentCard, true);
			int source = seatIndexOf(actionSeat);
			eatenCard.x = seatRenderInfo[seatLayout[source]].x;
			eatenCard.y = seatRenderInfo[seatLayout[source]].y;

			int firer = seatIndexOf(actionSeat);
			firedCards[firer][fireSlots[firer]] = -1;
			if (firer != -1) {
				int markedIndex = seatIndexOf(markedSeat);

				if (firer != markedIndex) {
					firedCards[firer][fireSlots[firer]] = firedCards[markedIndex][fireSlots[markedIndex]];
				}
				firedCards[markedIndex][fireSlots[markedIndex]] = -1;

				markedSeat = marked;

				fireSlots[markedIndex] = slot;

				firedCounts[seatIndex] = fireSlots[seatIndex];
				firedCounts[markedIndex] = fireSlots[markedIndex];
			}

			eatenCounts[seatIndex]++;

			if (currentSeat == Alerts.currentPlayer.id) {
				// roundCount rises before use, so the first eat gives group 1, the second 2 and
				// the third 3.
				roundCount++;

				if (indexOfEmpty(firedCards[mySeat]) == 3) {
					setHaPhomButton();
				} else {
					setFireButton();
				}
				// Marked cards get the new group and move behind the others. The eaten card is
				// then appended with the same group and recorded in eatenCards, which keeps eaten
				// melds at the end of the hand as clearGroups expects.
				for (int n = cardCount - 1; n >= 0; n--) {
					for (int k = 0; k < 10; k++) {
						if (swapSlots[k].value == selectedCards[n]) {
							swapSlots[k].group = (byte) roundCount;
							swapSlots[firstEmptySlot()] = swapSlots[k];
							removeSlot(k);
						}
					}
				}
				int emptySlot = firstEmptySlot();
				swapSlots[emptySlot] = new Card((byte) currentCard, true);
				swapSlots[emptySlot].group = (byte) roundCount;
				for (int n = 0; n < 3; n++) {
					if (eatenCards[n].value == -1) {
						eatenCards[n] = swapSlots[emptySlot];
						break;
					}
				}

				clearGroups();
				groupPhoms();
			}
			// Every seat's eaten row records the card, not only the local one.
			eatenBySeat[seatIndex][indexOfEmpty(eatenBySeat[seatIndex])] = currentCard;

			clearSelection();
			pendingSend = false;
			return;
		}
		pendingSend = false;
		// A refused eat alerts the eater and offers eating or drawing again.
		if (currentSeat == Alerts.currentPlayer.id) {
			Alerts.showAlert(Strings.get("notPhom"));
			setEatButtons();
		}
	}

	/**
	 * Sends the draw request and holds pointer input back with pendingSend.
	 */
	private void drawFromDeck() {
		dropHeldCard();
		clearButtons();
		setPleaseWaitButton();
		RequestSender.getInstance().sendDraw(roomId, tableId);
		pendingSend = true;
	}

	/**
	 * The carried card counts too, so the hand keeps its width while a card is carried.
	 */
	private byte countCards() {
		byte cardCount = 0;
		for (int n = 0; n < 10; n++) {
			if (swapSlots[n] != null && swapSlots[n].value != -1) {
				cardCount++;
			}
		}
		if (record.value != -1)
			cardCount++;
		return cardCount;
	}

	/**
	 * Picks the slot for a drawn card and starts its flight from the centre: the first empty slot,
	 * the first card of higher value or the first card of an eaten meld, whichever comes first,
	 * shifting later cards right in the last two cases. Example: hand 3, 10, 22 with 15 drawn
	 * gives slot 2 and moves 22 to slot 3.
	 */
	public final void placeDrawnCard(int card) {
		int dest = -1;
		for (int n = 0; n < 10; n++) {
			if (swapSlots[n].value == -1) {
				dest = n;
				break;
			}
			if (swapSlots[n].value > card) {
				for (int k = 9; k > n; k--) {
					swapSlots[k] = swapSlots[k - 1];
				}
				dest = n;
				break;
			}
			if (!isEatenGroup(swapSlots[n].group))
				continue;
			for (int k = 9; k > n; k--) {
				swapSlots[k] = swapSlots[k - 1];
			}
			dest = n;
			break;
		}

		// Until the card lands, drawSlot still holds the shifted card's reference; update replaces
		// it.
		drawSlot = dest;
		drawingCard = true;
		drawnCard = new Card((byte) card, true);
	}

	/**
	 * Applies a card attached to a laid meld of the seat on turn. The local player loses it from
	 * the hand, and the card goes in just before the -1 that ends the first meld it completes,
	 * with later entries moving right by one.
	 */
	public final void onAttachResult(boolean accepted, byte card) {
		int seatIndex;
		if ((seatIndex = seatIndexOf(currentSeat)) == -1)
			return;
		if (accepted) {
			if (Alerts.currentPlayer.id == currentSeat) {
				for (int n = 0; n < 10 && swapSlots[n].value != -1; n++) {
					if (card == swapSlots[n].value) {
						clearSlot(n);
						break;
					}
				}
			}

			int count = 0;
			int[] cards = new int[6];
			for (int k = 0; k < 6; k++) {
				cards[k] = -1;
			}
			// Example: row 8, 12, 16, -1 with card 20 becomes 8, 12, 16, 20 and the -1 moves to
			// index 4.
			for (int k = 0; k < laidRows[seatIndex].length; k++) {
				if (laidRows[seatIndex][k] == -1) {
					count = 0;

					cards[5] = card;
					sortCards(cards);
					if (isRun(cards) || isSet(cards)) {
						for (int m = 11; m > k; m--) {
							if (m - 1 >= 0) {
								laidRows[seatIndex][m] = laidRows[seatIndex][m - 1];
							}
						}
						laidRows[seatIndex][k] = card;
					}

					for (int m = 0; m < 6; m++) {
						cards[m] = -1;
					}
				} else {
					cards[count] = laidRows[seatIndex][k];
					count++;
				}
			}
		}
	}

	/**
	 * While a card is carried, the empty current slot is its gap and is skipped; -1 means all ten
	 * are filled.
	 */
	private int firstEmptySlot() {
		for (int n = 0; n < 10; n++) {
			if ((record.value == -1 || n != current) && swapSlots[n].value == -1) {
				return n;
			}
		}
		return -1;
	}

	/**
	 * A full four-card fired row gives -1, which callers read as no free place.
	 */
	private static int indexOfEmpty(int[] list) {
		for (int i = 0; i < list.length; i++) {
			if (list[i] == -1)
				return i;
		}
		return -1;
	}

	/**
	 * The host may start with at least five times the bet, at least one other seated player and
	 * every other seated player ready; then the start request is sent.
	 */
	private void startMatch() {
		int readyCount = 0, notReadyCount = 0;
		// The long multiply keeps bet * 5 from overflowing int.
		if (Alerts.currentPlayer.getMoney() < bet * 5L) {
			Alerts.showAlert(Strings.get("money5"));
			return;
		}
		for (int n = 0; n < players.size(); n++) {
			Player player = (Player) players.elementAt(n);
			if (player.id != Alerts.currentPlayer.id && player.id != -1) {
				if (player.ready)
					++readyCount;
				else
					++notReadyCount;
			}
		}
		// Empty seats and the local player are left out of both counts.
		if (readyCount == 0 || notReadyCount > 0) {
			Alerts.showAlert(Strings.get("notReady"));
			return;
		}
		if (bet > Alerts.currentPlayer.getMoney()) {
			Alerts.showAlert(Strings.get("koDuTienCuoc"));
			return;
		}
		setPleaseWaitButton();
		Network.startGame(roomId, tableId);
	}

	/**
	 * One entry for each other seated player, each wrapping that player in a ProfileTarget.
	 */
	private void showProfileMenu() {
		Vector items = new Vector();
		for (int n = 0; n < players.size(); n++) {
			Player player = (Player) players.elementAt(n);
			if (player.id != Alerts.currentPlayer.id && player.id != -1) {
				items.addElement(new SoftKey(player.name, new ProfileTarget(this, player)));
			}
		}
		showMenu(items, 0);
	}

	/**
	 * Local state is cleared first, then the table is left and the room's table list is requested.
	 */
	private void exitBoard() {
		resetAll();
		Alerts.showProgress(Strings.get("waitExitBoard"), true);
		Network.leaveTable(roomId, tableId);
		Network.requestTables(roomId);
	}

	/**
	 * Built like the profile menu, with KickTarget entries.
	 */
	private void showKickMenu() {
		Vector items = new Vector();
		for (int n = 0; n < players.size(); n++) {
			Player player = (Player) players.elementAt(n);
			if (player.id != Alerts.currentPlayer.id && player.id != -1) {
				items.addElement(new SoftKey(player.name, new KickTarget(this, player)));
			}
		}
		showMenu(items, 0);
	}

	/**
	 * The local bubble is shown before sending.
	 */
	public final void sendChat(String text) {
		showPlayerMessage(Alerts.currentPlayer.id, text);
		Network.sendTableChat(roomId, tableId, text);
	}

	/**
	 * Bubble direction code per layout position: top 2, left 3, bottom 0, right 1; unknown player
	 * ids show nothing.
	 */
	public final void showPlayerMessage(int seatId, String message) {
		int seatIndex;
		if ((seatIndex = seatIndexOf(seatId)) == -1) {
			return;
		}
		int direction = 0;
		switch (seatLayout[seatIndex]) {
			case 0:
				direction = 2;
				break;
			case 1:
				direction = 3;
				break;
			case 2:
				direction = 0;
				break;
			case 3:
				direction = 1;
				break;
			default:
				break;
		}
		Alert bubble = new Alert();
		bubble.setText(message);
		bubble.show(40, direction);
	}

	/**
	 * The Player object stays in its place with id -1, so the other players keep their seat
	 * indexes, and that seat's fired, eaten, laid and shown cards are cleared.
	 */
	public final void onPlayerLeft(int seat) {
		for (int k = 0; k < players.size(); k++) {
			Player player = (Player) players.elementAt(k);
			if (player.id == seat) {
				player.id = -1;
				player.setName("");
				player.setRank(0);
				player.ready = false;
				for (int k2 = 0; k2 < 4; k2++) {
					firedCards[k][k2] = -1;
				}
				for (int k2 = 0; k2 < 3; k2++) {
					eatenBySeat[k][k2] = -1;
				}
				for (int k2 = 0; k2 < laidRows[k].length; k2++) {
					laidRows[k][k2] = -1;
				}
				for (int k2 = 0; k2 < shownHands[k].length; k2++) {
					shownHands[k][k2] = -1;
				}
			}
		}
	}

	/**
	 * mySeat is the local player's index in players, and seatLayout is rebuilt from it; if the
	 * local player is absent, both stay as before.
	 */
	public final void setTable(byte roomId, byte tableId, int owner, int bet, Vector players) {
		this.roomId = roomId;
		this.tableId = tableId;
		this.bet = bet;
		this.players = players;
		setOwner(owner);
		for (int n = 0; n < players.size(); n++) {
			if (((Player) players.elementAt(n)).id == Alerts.currentPlayer.id) {
				mySeat = n;
				setSeatOrder();
				break;
			}
		}
		Alerts.currentPlayer.ready = false;
		readyCooldown = 0;
	}

	/**
	 * The host is always counted as ready, which startMatch and the icons rely on.
	 */
	public final void setOwner(int owner) {
		ownerId = owner;
		for (int n = 0; n < players.size(); n++) {
			Player player = (Player) players.elementAt(n);
			if (player.id == ownerId) {
				player.ready = true;
			}
		}
	}

	/**
	 * The local player's own flag in Alerts.currentPlayer is kept in step.
	 */
	public final void setPlayerReady(int seat, boolean ready) {
		for (int k = 0; k < players.size(); k++) {
			Player player = (Player) players.elementAt(k);
			if (player.id == seat) {
				player.ready = ready;
				((Player) players.elementAt(k)).ready = ready;
				if (seat == Alerts.currentPlayer.id) {
					Alerts.currentPlayer.ready = ready;
				}
			}
		}
	}

	/**
	 * A new stake clears everyone's ready flag so all must confirm again; it is refused when the
	 * local player holds less than five times it.
	 */
	public final void setBet(int stake) {
		if (Alerts.currentPlayer.getMoney() < stake * 5L) {
			Alerts.showAlert(Strings.get("money5"));
			return;
		}
		bet = stake;
		for (int k = 0; k < players.size(); k++) {
			((Player) players.elementAt(k)).ready = false;
		}
		Alerts.currentPlayer.ready = false;
	}

	/**
	 * Maps a player id to its index in players, or -1. It reads entries 0 to 3, so players must
	 * hold four entries, with id -1 for empty seats.
	 */
	private int seatIndexOf(int seatId) {
		for (int k = 0; k < 4; k++) {
			Player player = (Player) players.elementAt(k);
			if (player.id == seatId)
				return k;
		}
		return -1;
	}

	// sorts ascending in place, -1 entries go to the end
	private static int[] sortCards(int[] cards) {
		// Example: 7, -1, 3 becomes 3, 7, -1. The array is changed and also returned, so callers
		// may use either.
		for (int i = 0; i < cards.length - 1; i++) {
			for (int k = i + 1; k < cards.length; k++) {
				int tmp;
				if (cards[k] != -1 && ((tmp = cards[i]) > cards[k] || tmp == -1)) {
					cards[i] = cards[k];
					cards[k] = tmp;
				}
			}
		}
		return cards;
	}

	/**
	 * Same ordering for Cards by value, with value -1 cards moved to the end.
	 */
	private static Card[] sortHand(Card[] list) {
		for (int i = 0; i < list.length - 1; i++) {
			for (int k = i + 1; k < list.length; k++) {
				Card tmp;
				if (list[k].value != -1 && ((tmp = list[i]).value > list[k].value || tmp.value == -1)) {
					list[i] = list[k];
					list[k] = tmp;
				}
			}
		}
		return list;
	}

	// a card is rank * 4 + suit; a run is three or more consecutive ranks of one suit
	private boolean isRun(int[] cards) {
		int[] sorted = sortCards(cards);
		int count = 0;
		// Each neighbouring pair must differ by exactly one rank in the same suit, and two pairs,
		// three cards, are needed. Example: 8, 12, 16 is ranks 2, 3, 4 of suit 0, a run; 8, 13, 16
		// fails on suit. The input is sorted in place.
		for (int k = 0; k < sorted.length - 1 && sorted[k + 1] != -1; k++) {
			if (sorted[k] - sorted[k + 1] == 0
					|| sorted[k + 1] / 4 - sorted[k] / 4 != 1
					|| sorted[k] % 4 - sorted[k + 1] % 4 != 0) {
				return false;
			}
			++count;
		}
		if (count > 1)
			return true;
		return false;
	}

	// a set is three or more cards of the same rank
	private boolean isSet(int[] cards) {
		int[] sorted = sortCards(cards);
		int count = 0;
		// Every pair must share a rank and differ in value. Example: 8, 9, 10 are all rank 2, a
		// set; 8, 8, 9 fails as a duplicate.
		for (int n = 0; n < sorted.length - 1 && sorted[n + 1] != -1; n++) {
			if (sorted[n] / 4 - sorted[n + 1] / 4 != 0 || sorted[n] - sorted[n + 1] == 0) {
				return false;
			}
			++count;
		}
		if (count > 1)
			return true;
		return false;
	}

	/**
	 * Joins a game in progress as a watcher: the given fired and eaten rows replace this table's
	 * own, and the local seat's rows are emptied. viewOnly then blocks keys and the ready key
	 * until endRound clears it.
	 */
	public final void restoreGame(int timeout, int turnSeat, int firerSeat, int[][] fired, int[][] eaten, int marked) {
		resetState();
		viewOnly = true;
		recordStartTime();
		// The arrays are kept, not copied, so clearing the local rows below also changes the
		// caller's arrays.
		firedCards = fired;
		eatenBySeat = eaten;
		turnTimeout = timeout;
		currentSeat = turnSeat;
		actionSeat = firerSeat;
		markedSeat = marked;
		playing = true;
		for (int i = 0; i < 4; i++) {
			firedCards[mySeat][i] = -1;
		}
		for (int i = 0; i < 3; i++) {
			eatenBySeat[mySeat][i] = -1;
		}
		for (int i = 0; i < laidRows[mySeat].length; i++) {
			laidRows[mySeat][i] = -1;
		}
		for (int i = 0; i < shownHands[mySeat].length; i++) {
			shownHands[mySeat][i] = -1;
		}
	}

	/**
	 * Adds delta to the matching player's money, floats a signed amount near that seat and shows
	 * message as a bubble; a zero delta shows only the bubble.
	 */
	public final void onMoneyChanged(int seat, int delta, String message) {
		for (int n = 0; n < players.size(); n++) {
			Player player;
			if ((player = (Player) players.elementAt(n)) != null && player.id != -1 && player.id == seat) {
				player.addMoney(delta);
				if (delta != 0) {
					String sign = "";
					if (delta > 0) {
						// Negative deltas already print their minus sign, so only positive ones
						// get a plus.
						sign = new StringBuffer().append(sign).append("+").toString();
					}
					String text = new StringBuffer().append(sign).append(delta).toString();
					int seatIndex = seatIndexOf(player.id);
					int y;
					int x;
					int direction;
					switch (seatLayout[seatIndex]) {
						case 0:
							direction = 1;
							// frameCount shifts the position by up to 15 px in 5 px steps, so
							// texts shown in quick succession do not sit exactly on top of each
							// other.
							y = 20 + 5 * (MainCanvas.frameCount % 4);
							x = MainCanvas.centerX;
							break;
						case 1:
							direction = -1;
							y = MainCanvas.centerY - 50 + 5 * (MainCanvas.frameCount % 4);
							x = 30;
							break;
						case 2:
							y = MainCanvas.height - 100 + 5 * (MainCanvas.frameCount % 4);
							x = MainCanvas.centerX - 30 + 10 * (MainCanvas.frameCount % 6);
							direction = -1;
							break;
						case 3:
							direction = -1;
							y = MainCanvas.centerY - 50 + 5 * (MainCanvas.frameCount % 4);
							x = MainCanvas.width - 30;
							break;
						default:
							direction = 0;
							y = MainCanvas.centerY - 60;
							x = MainCanvas.centerX;
							break;
					}
					FloatingText.spawn(text, x, y, direction);
				}
				showPlayerMessage(player.id, message);
			}
		}
	}

	/**
	 * Hit-tests hand cards from slot 9 down, each as a 55 by 73 box around its position, so on an
	 * overlap the card drawn last wins. A hit within the occupied slots moves the cursor there,
	 * carrying any held card's gap along.
	 */
	public final void onPointerPressed(int x, int y) {
		super.onPointerPressed(x, y);
		if (pendingSend) {
			return;
		}
		lastDragX = x;
		dragOriginX = x;
		int hit = -1;
		// Only presses at or below the top of the bottom bar can toggle the overlay, and then only
		// inside the area bounds.
		if (y < MainCanvas.height - Theme.bottomBarHeight) {
			int n = swapSlots.length;
			while (--n >= 0) {
				if (x >= swapSlots[n].x - 27 && x < swapSlots[n].x - 27 + 55 && y > swapSlots[n].y - 36
						&& y < swapSlots[n].y - 36 + 73) {
					hit = n;
					break;
				}
			}
			int last;
			if ((last = firstEmptySlot()) == -1) {
				last = 9;
			} else {
				last--;
			}
			// Hits beyond the last occupied slot, including empty slots, are ignored.
			if (hit >= 0 && hit <= last) {
				if (record.value != -1) {
					removeSlot(current);
					insertSlot(hit);
				}
				current = hit;
				if (dragStartX == 0) {
					dragStartX = x;
				}
			}
			return;
		}
		if (y > MainCanvas.areaTop && y < MainCanvas.areaBottom && x > MainCanvas.areaLeft && x < MainCanvas.areaRight
				&& overlay != null) {
			overlay.expanded = !overlay.expanded;
		}
	}

	/**
	 * Ends a drag by placing the carried card. A tap on an unmarked card places a carried card or
	 * marks that card, and a tap on a marked card unmarks it.
	 */
	public final void onPointerReleased(int x, int y) {
		if (pendingSend) {
			super.onPointerReleased(x, y);
			return;
		}
		super.onPointerReleased(x, y);
		// dragging is the Screen's flag; onPointerDragged sets it and this release clears it.
		if (dragging) {
			dragging = false;
			if (record.value != -1) {
				playSelectedCard();
			}
		} else if (hasList[current] == -1) {
			if (record.value != -1) {
				playSelectedCard();
			} else {
				hasList[current] = 0;
			}
		} else {
			hasList[current] = -1;
		}
		dragStartX = 0;
	}

	/**
	 * A drag starts once the pointer is more than half a slot width from where it was pressed, and
	 * lifts the cursor card. After that, each further slotWidth of movement past lastDragX steps
	 * the cursor and the gap one slot.
	 */
	public final void onPointerDragged(int x, int y) {
		if (pendingSend) {
			return;
		}
		// Example: slotWidth 20 and a press at 100: at 111 the drag starts, and at 79 the cursor
		// moves left and lastDragX becomes 79.
		if (!dragging && Math.abs(x - dragOriginX) > slotWidth >> 1) {
			dragging = true;
			hasList[current] = -1;
			if (record.value == -1) {
				record = swapSlots[current];
				clearSlot(current);
				selectedSlot = current;
			}
		}
		// The direction comes from the press point, so crossing back over it switches which way
		// the cursor can step.
		if (x < dragOriginX) {
			if (current > 0 && lastDragX - x > slotWidth) {
				if (record.value != -1) {
					if (current > 0) {
						swapSlots[current] = swapSlots[current - 1];
						clearSlot(current - 1);
					} else {
						removeSlot(0);
					}
				}
				current--;
				lastDragX = x;
			}
			return;
		}
		if (x > dragOriginX) {
			int last;
			if ((last = firstEmptySlot()) == -1) {
				last = 9;
			} else {
				last--;
			}
			if (current < last && x - lastDragX > slotWidth) {
				if (record.value != -1) {
					if (current < last) {
						swapSlots[current] = swapSlots[current + 1];
						clearSlot(current + 1);
					} else {
						insertSlot(0);
					}
				}
				current++;
				lastDragX = x;
			}
		}
	}

	/**
	 * Table images are loaded each time the screen is shown and released on exit.
	 */
	public final void onShow() {
		super.onShow();
		ImageCache.loadTableImages();
	}

	public final void onExit(int mode) {
		ImageCache.releaseTableImages();
	}

	/**
	 * Dispatches soft keys by identity. o is an Object array whose first entry is the pressed key,
	 * and keys not matched here go to the Screen.
	 */
	public final void onAction(Object o) {
		SoftKey cmd;
		if ((cmd = (SoftKey) ((Object[]) o)[0]) == continueButton) {
			resetAll();
			return;
		}
		if (cmd == menuButton) {
			Vector items = new Vector();
			// Gift, friend list, profile and kick need another seated player; options and kick are
			// only for the host between games.
			int seated = 0;
			for (int n = 0; n < players.size(); n++) {
				if (((Player) players.elementAt(n)).id != -1) {
					seated++;
				}
			}
			if (seated > 1) {
				items.addElement(buyButton);
			}
			if (ownerId == Alerts.currentPlayer.id && !playing) {
				items.addElement(optionButton);
				if (seated > 1) {
					items.addElement(kickButton);
				}
			}
			if (seated > 1) {
				items.addElement(Alerts.friendListCmd);
				items.addElement(profileButton);
			}
			items.addElement(callButton);
			items.addElement(messageButton);
			items.addElement(Alerts.introCmd);
			items.addElement(exitBoardButton);
			showMenu(items, 0);
			return;
		}
		if (cmd == profileButton) {
			showProfileMenu();
			return;
		}
		// Toggles ready. Getting ready also needs money of at least the bet and starts a 100-frame
		// cooldown, during which update shows no centre key.
		if (cmd == readyButton) {
			if (Alerts.currentPlayer.getMoney() < bet * 5L) {
				Alerts.showAlert(Strings.get("money5"));
			} else {
				if (!viewOnly) {
					boolean ready;
					if (ready = !((Player) players.elementAt(mySeat)).ready) {
						if (Alerts.currentPlayer.getMoney() < bet) {
							Alerts.showAlert(Strings.get("koDuTienCuoc"));
							return;
						}
						readyCooldown = 100;
					}
					setPleaseWaitButton();
					Network.sendReady(roomId, tableId, ready);
					return;
				}
				Alerts.showAlert(Strings.get("cantYouReady"));
			}
			return;
		}
		if (cmd == startButton) {
			startMatch();
			return;
		}
		if (cmd == fireButton) {
			fireSelected();
			return;
		}
		if (cmd == eatButton) {
			eatSelected();
			return;
		}
		if (cmd == getButton) {
			drawFromDeck();
			return;
		}
		if (cmd == haPhomButton) {
			layDown();
			return;
		}
		// Leaves the result view for the waiting room.
		if (cmd == resumeButton) {
			playing = false;
			showResult = false;
			return;
		}
		if (cmd == messageButton) {
			Alerts.showMessageList();
			return;
		}
		if (cmd == optionButton) {
			Vector items = new Vector();
			items.addElement(betButton);
			items.addElement(numPlayersButton);
			items.addElement(passButton);
			showMenu(items, 0);
			return;
		}
		if (cmd == numPlayersButton) {
			Vector items = new Vector();
			items.addElement(fourPlayersButton);
			items.addElement(threePlayersButton);
			items.addElement(playSoloButton);
			showMenu(items, 0);
			return;
		}
		if (cmd == passButton) {
			Alerts.showInputDialog(Strings.get("setPass"), newPassButton, Alerts.cancelCmd, 3);
			return;
		}
		if (cmd == exitBoardButton) {
			Popup.confirm(Strings.get("doYouWantExit"), confirmYesButton, null, Alerts.cancelCmd);
			return;
		}
		if (cmd == betButton) {
			Alerts.showInputDialog(Strings.get("numTienCuoc"), notifyButton, Alerts.cancelCmd, 1);
			return;
		}
		if (cmd == kickButton) {
			showKickMenu();
			return;
		}
		// The three entries ask the server for 4, 3 or 2 players.
		if (cmd == fourPlayersButton) {
			RequestSender.getInstance();
			RequestSender.setNumPlayers(roomId, tableId, 4);
			return;
		}
		if (cmd == threePlayersButton) {
			RequestSender.getInstance();
			RequestSender.setNumPlayers(roomId, tableId, 3);
			return;
		}
		if (cmd == playSoloButton) {
			RequestSender.getInstance();
			RequestSender.setNumPlayers(roomId, tableId, 2);
			return;
		}
		// Sends a kicked player back to the room's table list.
		if (cmd == kickedOkButton) {
			if (!MainCanvas.isCurrent(this)) {
				setCurrent(null);
			}
			Alerts.showProgress(Strings.get("gettingBoardList"), true);
			Network.requestTables(roomId);
			return;
		}
		if (cmd == confirmYesButton) {
			exitBoard();
			return;
		}
		// Reads the bet dialog. A negative amount leaves the dialog open, an amount above the
		// player's money shows an info box, and a non-numeric entry is dropped by the catch.
		if (cmd == notifyButton) {
			InputDialog dialog = (InputDialog) Screen.activeDialog;
			try {
				int amount;
				if ((amount = Integer.parseInt(dialog.field.getText())) < 0) {
					return;
				}
				closeDialog();
				if (amount <= Alerts.currentPlayer.getMoney()) {
					Network.sendBet(roomId, tableId, amount);
					return;
				}
				Alerts.showInfo(new StringBuffer().append(Strings.get("banChiCo")).append(Alerts.currentPlayer.winText)
						.append(Strings.get("setMaxMoney")).toString(), true);
				return;
			} catch (Exception e) {
				return;
			}
		}
		// The password text is sent as typed, with no checks.
		if (cmd == newPassButton) {
			InputDialog dialog = (InputDialog) Screen.activeDialog;
			Network.setTablePassword(roomId, tableId, dialog.field.getText());
			Alerts.showInfo(Strings.get("setPassed"), true);
			return;
		}
		if (cmd == buyButton) {
			showGiftMenu();
			return;
		}
		if (cmd == callButton) {
			Vector items = new Vector();
			items.addElement(Alerts.friendListCmd);
			items.addElement(Alerts.waitingListCmd);
			items.addElement(Alerts.strongestCmd);
			showMenu(items, 0);
			return;
		}
		super.onAction(o);
	}

	/**
	 * The OK key is made fresh each time so onAction can match it; only the kicked local player
	 * sees the dialog.
	 */
	public final void onKicked(int seat) {
		kickedOkButton = new SoftKey(Strings.get("OK"), this);
		if (seat == Alerts.currentPlayer.id) {
			Popup.confirm(Strings.get("youAreKicked"), null, kickedOkButton, null);
		}
	}

	/**
	 * Whatever mode is asked for, the Screen is shown in mode 0.
	 */
	public final void show(int mode, boolean flag) {
		super.show(0, flag);
	}

	/**
	 * Shows a gift image at half size at the receiver's spot and sets its target to the sender's
	 * spot, both by layout position. imageLoaded is left false so update repeats the call once the
	 * cache holds an image other than the placeholder.
	 */
	public final void showGift(int sender, int receiver, int imageId) {
		imageLoaded = false;
		giftSenderId = sender;
		giftReceiverId = receiver;
		giftImageId = imageId;

		int width = ImageCache.getImage(imageId).getWidth();
		int height = ImageCache.getImage(imageId).getHeight();
		Image scaledImage = ImageUtil.scale(ImageCache.getImage(imageId), width / 2, height / 2);

		int playerIndex;
		if ((playerIndex = layoutIndexOf(receiver)) != -1) {
			// The old label is removed before reuse, so each spot has at most one gift on screen.
			this.root.removeChild(playerProfileImages[playerIndex]);
			playerProfileImages[playerIndex].setImage(scaledImage);
			playerProfileImages[playerIndex].mode = 3;

			if (playerIndex == 2) {
				playerProfileImages[playerIndex].x = MainCanvas.centerX - 35;
				playerProfileImages[playerIndex].y = MainCanvas.height - Theme.marginMedium - 7;
			} else if (playerIndex == 0) {
				playerProfileImages[playerIndex].x = MainCanvas.centerX - 35;
				playerProfileImages[playerIndex].y = 15;
			} else if (playerIndex == 3) {
				playerProfileImages[playerIndex].x = MainCanvas.width - 50;
				playerProfileImages[playerIndex].y = MainCanvas.areaTop;
			} else if (playerIndex == 1) {
				playerProfileImages[playerIndex].x = 35;
				playerProfileImages[playerIndex].y = MainCanvas.areaTop;
			}
		}

		int profileIndex;
		if ((profileIndex = layoutIndexOf(sender)) != -1) {
			if (profileIndex == 2) {
				playerProfileImages[playerIndex].targetX = MainCanvas.centerX - 35;
				playerProfileImages[playerIndex].targetY = MainCanvas.height - Theme.bottomBarHeight - 20;
			} else if (profileIndex == 0) {
				playerProfileImages[playerIndex].targetX = MainCanvas.centerX - 35;
				playerProfileImages[playerIndex].targetY = 15;
			} else if (profileIndex == 3) {
				playerProfileImages[playerIndex].targetX = MainCanvas.width - 50;
				playerProfileImages[playerIndex].targetY = MainCanvas.areaTop;
			} else if (profileIndex == 1) {
				playerProfileImages[playerIndex].targetX = 35;
				playerProfileImages[playerIndex].targetY = MainCanvas.areaTop;
			}
			this.root.addChild(playerProfileImages[playerIndex], false);
		}
	}

	/**
	 * Lists each other seated player with a GiftTarget; a table with a single player entry shows
	 * no menu.
	 */
	private void showGiftMenu() {
		Vector items = new Vector();
		if (players.size() == 1)
			return;

		for (int n = 0; n < players.size(); n++) {
			Player player = (Player) players.elementAt(n);
			if (player.id != Alerts.currentPlayer.id && player.id != -1) {
				items.addElement(new SoftKey(player.name, new GiftTarget(this, player)));
			}
		}
		showMenu(items, 0);
	}

	/**
	 * Unlike seatIndexOf, this returns the layout position of the player with that id, 0 top, 1
	 * left, 2 bottom or 3 right, or -1 when the id is not found.
	 */
	private int layoutIndexOf(int seatId) {
		for (int k = 0; k < players.size(); k++) {
			Player player = (Player) players.elementAt(k);
			if (player.id == seatId) {
				return seatLayout[k];
			}
		}
		return -1;
	}
}
