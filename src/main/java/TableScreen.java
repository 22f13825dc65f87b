/*
 * Runs one four-seat card table. It keeps the seats Vector of TablePlayer entries set by joinTable
 * and maps screen positions to seats through seatOrder: 0 is the bottom (local player), then
 * right, top and left. Public calls such as beginRound, dealCardTo, updateSeatCards, setNextPlayer
 * and restoreBoard turn into hand and turn state. Each frame, update() ticks the countdown,
 * commits a card whose slide has ended and picks the soft keys, while paint() lays out the hands,
 * names, stakes and icons and advances the deal and slide animations. onAction sends soft keys to
 * menus, dialogs and network requests. joinTable must run first, since nearly every other method
 * reads seats and seatOrder.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TableScreen extends Screen implements ActionListener {
  /**
   * Labelled as the profile key; pressing it opens buildInviteMenu, whose entries carry a
   * ProfileAction for each other seated player.
   */
  private SoftKey profileButton;

  /**
   * True from beginRound or restoreHands until clearHands or stopDealing. While it is set the
   * screen is in round mode, showing hands and play keys instead of the lobby avatars and the
   * ready or start keys.
   */
  private boolean isDealing;
  /**
   * Set by restoreBoard for the end-of-round view: the countdown is hidden, every seat's
   * displayName label is drawn and the only key is continue, which calls clearHands.
   */
  private boolean isRevealing;
  /**
   * Seat entries by table seat index; an empty seat keeps its entry with id -1, which the loops
   * skip. Loops such as getSeatIndex index seatOrder by positions up to seats.size(), so more than
   * four entries would run past seatOrder.
   */
  public Vector seats;
  /**
   * The local player's real cards from beginRound. swapCard and turn-up-all copy the card at the
   * same index into the hand in place of a face-down placeholder, so its order must match the
   * hand's.
   */
  private Vector originalHands;
  public byte roomId;
  public byte tableId;
  /**
   * Maps screen position to seat index: 0 is the bottom (local player), 1 the right edge, 2 the
   * top and 3 the left edge, as paint and animateDeal lay them out.
   */
  private byte[] seatOrder;
  /**
   * Seconds left for the current turn, drawn at the centre; update lowers it by one per elapsed
   * second and never lets it go below zero.
   */
  private int countdown;
  /**
   * Image id of the last showBoardImage call, kept with avatarSeatId and avatarSlot so that update
   * can run it again once ImageCache no longer returns its placeholder image.
   */
  private int avatarImageId;
  /**
   * Player id of the table host, set from joinTable's ownerId. The host gets the start key, the
   * host icon and the set-card key on its own turn, and its stake is not drawn.
   */
  private int currentSeatId;

  /**
   * Index in seats of the local player's entry, found by joinTable and read by readyUp; it stays
   * -1 if the local id was never found.
   */
  private int selectedSeatIndex = -1;

  /**
   * Count of update calls, set to 100 when the local player readies; until it reaches zero the
   * un-ready key is withheld.
   */
  private int readyTimer;

  public boolean canStart;

  private SoftKey mainMenuButton;
  private SoftKey continueButton;
  private SoftKey pleaseWaitButton;
  private SoftKey startButton;
  private SoftKey readyButton;
  private SoftKey menuButton;
  private SoftKey hitButton;
  private SoftKey standButton;
  private SoftKey turnUpButton;
  private SoftKey turnUpAllButton;
  private SoftKey setCardButton;
  private SoftKey betButton;
  private SoftKey yesButton;
  private SoftKey messageButton;
  private SoftKey optionButton;
  private SoftKey setNumPlayersButton;
  private SoftKey setPassButton;
  private SoftKey exitBoardButton;
  private SoftKey kickButton;
  private SoftKey okKickButton;
  private SoftKey fourPlayersButton;
  private SoftKey threePlayersButton;
  private SoftKey soloButton;
  private SoftKey okButton;
  private SoftKey okPassButton;
  private SoftKey giftButton;
  private SoftKey invitePlayerButton;

  /**
   * Gaps between cards in a hand. The static block sets start values and paint recomputes them for
   * every hand it draws.
   */
  private static int cardSpacingX;
  private static int cardSpacingY;
  /**
   * Vertical resting places of the top and bottom hands, fixed once in the static block from the
   * screen height; the deal and slide animations stop exactly on them.
   */
  private static int topY;
  private static int bottomY;

  /**
   * Time of the last countdown tick. While it is 0 the countdown does not tick; within this class
   * only beginRound and update set it.
   */
  private long lastTickMillis;
  /**
   * Player id that receives the card in movingCard; update adds the card to that player's hand
   * when the slide ends.
   */
  private int activeSeatId;
  /**
   * Player id whose turn it is. It drives the blinking name, the hit and stand keys and the host's
   * set-card key.
   */
  private int nextSeatId;
  /**
   * Cards per player in the opening deal animation; totalDealCount is this times the number of
   * occupied seats.
   */
  private int chipsPerPlayer;
  /**
   * Index in dealtCards of the card now sliding; cards below it have arrived and those above it
   * wait at the centre.
   */
  private int dealIndex;
  private int totalDealCount;
  /**
   * True while animateDeal runs; paint lays out and draws the real hands only after it clears.
   */
  private boolean isDealingCards;
  /**
   * Set by restoreHands. While it is set, update offers only the please-wait key and returns
   * before updating alerts, floating texts and the pending board image.
   */
  private boolean isNewRound;
  /**
   * Set when the local player's seat message starts with Q or q. It hides the hit key until
   * beginRound or restoreBoard clears it.
   */
  private boolean hasChatQuote;
  /**
   * Face-down cards used only by the opening deal animation; buildHandSlots creates them at the
   * screen centre.
   */
  private Vector dealtCards;
  /**
   * Count of cards delivered so far. dealStep modulo seatSlots.length picks the position for the
   * next card, which gives a round-robin deal.
   */
  private int dealStep;
  /**
   * Screen positions of the occupied seats, in position order.
   */
  private int[] seatSlots;
  /**
   * Pixels a sliding card moves per paint call.
   */
  private int dealSpeed;
  /**
   * Card-slide state: -1 idle, 0 waiting for the server after hit or stand, 1 sliding in paint, 2
   * arrived and waiting for update to add it to the hand.
   */
  private byte moveState;
  /**
   * Screen position 0 to 3 that the sliding card heads for; any other value leaves the card where
   * it is.
   */
  private int moveTargetSide;
  private Card movingCard;
  /**
   * One label per screen position, used to fly a gift image between seats; removePlayer and
   * showBoardImage detach them from root and attach them again.
   */
  private ScrollLabel[] avatars;
  /**
   * False while a showBoardImage call still waits for its image to load.
   */
  private boolean boardSet;
  private int avatarSeatId;
  private int avatarSlot;

  public TableScreen() {
    super(true);
    titleVisible = false;
    this.seatOrder = new byte[4];
    this.lastTickMillis = 0L;
    this.activeSeatId = -1;
    this.nextSeatId = -1;
    this.chipsPerPlayer = 2;
    this.dealIndex = (this.totalDealCount = 0);
    this.isNewRound = (this.hasChatQuote = this.isDealingCards = false);

    this.dealSpeed = 80;

    this.moveState = -1;
    this.moveTargetSide = -1;
    this.avatars = new ScrollLabel[4];
    this.boardSet = true;

    // Loads the table images here and again in onShow; onExit releases them.
    ImageCache.loadTableImages();

    this.standButton = new SoftKey(Strings.get("stand"), this);
    this.hitButton = new SoftKey(Strings.get("hit"), this);
    this.turnUpButton = new SoftKey(Strings.get("turnUp"), this);
    this.turnUpAllButton = new SoftKey(Strings.get("turnUpAll"), this);
    this.continueButton = new SoftKey(Strings.get("continue"), this);
    this.menuButton = new SoftKey(Strings.get("menu"), this);
    this.setCardButton = new SoftKey(Strings.get("setCard"), this);
    this.pleaseWaitButton = new SoftKey(Strings.get("pleaseWait"), this);
    this.mainMenuButton = new SoftKey(Strings.get("menu"), this);
    this.profileButton = new SoftKey(Strings.get("profile"), this);
    this.readyButton = new SoftKey(Strings.get("ready"), this);
    this.startButton = new SoftKey(Strings.get("start"), this);
    // Screens narrower than 176 pixels get the shorter bet label.
    this.betButton = new SoftKey(MainCanvas.width >= 176 ? Strings.get("setCuoc") : Strings.get("cuoc"), this);

    // The left key starts as the main menu; update sets the keys again on each frame.
    this.leftCommand = this.mainMenuButton;

    this.messageButton = new SoftKey(Strings.get("message"), this);
    this.optionButton = new SoftKey(Strings.get("option"), this);
    this.setNumPlayersButton = new SoftKey(Strings.get("setNumPlayers"), this);
    this.setPassButton = new SoftKey(Strings.get("setPass"), this);
    this.exitBoardButton = new SoftKey(Strings.get("exitBoard"), this);
    this.kickButton = new SoftKey(Strings.get("kick"), this);
    this.fourPlayersButton = new SoftKey(Strings.get("player_4"), this);
    this.threePlayersButton = new SoftKey(Strings.get("player_3"), this);
    this.soloButton = new SoftKey(Strings.get("solo"), this);
    this.yesButton = new SoftKey(Strings.get("yes"), this);
    this.okButton = new SoftKey(Strings.get("OK"), this);
    this.okPassButton = new SoftKey(Strings.get("OK"), this);
    this.giftButton = new SoftKey(Strings.get("gift"), this);
    this.invitePlayerButton = new SoftKey(Strings.get("invitePlayer"), this);

    // One empty label per screen position, filled in later by showBoardImage.
    for (int i = 0; i < this.avatars.length; ++i)
      this.avatars[i] = new ScrollLabel("");
    setHeaderVisible(true);
    showChatLine(true);

    // Empties the shared alert and floating-text lists, so bubbles and texts from an earlier
    // screen are not drawn on this table.
    Alert.alerts.removeAllElements();
    FloatingText.floats.removeAllElements();
  }

  /**
   * Reuses the table screen held in Alerts.currentTable and builds a new one only when that slot
   * holds something else, so state such as seats carries over between calls.
   */
  public static TableScreen getInstance() {
    if (!(Alerts.currentTable instanceof TableScreen))
      Alerts.currentTable = new TableScreen();
    return (TableScreen) Alerts.currentTable;
  }

  /**
   * ownerId is passed to setCurrentSeat, and stake becomes the local player's bet in its
   * stake. Seat order is computed after seats is replaced.
   */
  public final void joinTable(byte roomId, byte tableId, int ownerId, int stake, Vector seats) {
    this.roomId = roomId;
    this.tableId = tableId;
    this.seats = seats;
    setCurrentSeat(ownerId);
    // selectedSeatIndex keeps its previous value when the local id is not among the seats.
    for (int i = 0; i < seats.size(); ++i) {
      TablePlayer seat;
      if ((seat = (TablePlayer) seats.elementAt(i)).id == Alerts.currentPlayer.id) {
        seat.stake = stake;
        this.selectedSeatIndex = i;
        break;
      }
    }
    // Reads only seats, so it also places the local player at position 0.
    computeSeatOrder();
  }

  /**
   * Leaves round mode. It clears both flags, drops the hand of each seat reached through seatOrder
   * and removes every alert, chat bubbles included.
   */
  private void clearHands() {
    this.isDealing = (this.isRevealing = false);

    for (int i = 0; i < this.seatOrder.length; ++i) {
      ((TablePlayer) this.seats.elementAt(this.seatOrder[i])).hand = null;
    }

    Alert.alerts.removeAllElements();
  }

  // The local player's seat comes first, the others follow in table order.
  private void computeSeatOrder() {
    // If the local id is missing, seatOrder[0] keeps its old value and the other positions follow
    // from it.
    for (int i = 0; i < this.seats.size(); ++i) {
      TablePlayer seat;
      if ((seat = (TablePlayer) this.seats.elementAt(i)).id == Alerts.currentPlayer.id)
        this.seatOrder[0] = (byte) i;
    }
    // Example with four seats and the local player at index 2: seatOrder becomes 2, 3, 0, 1, so
    // the right position holds seat 3 and the left position holds seat 1.
    int i = this.seatOrder[0] + 1;
    for (int j = 1; j < this.seatOrder.length; ++j) {
      if (i >= this.seats.size())
        i = 0;
      this.seatOrder[j] = (byte) (i++);
    }
  }

  /**
   * Prepares the opening deal animation. dealCount sizes seatSlots and must be at least the number
   * of occupied seats. totalDealCount must already be set, since it decides how many centre cards
   * are made.
   */
  private void buildHandSlots(int dealCount) {
    this.dealIndex = (this.dealStep = 0);
    this.dealtCards = new Vector();
    this.seatSlots = new int[dealCount];
    int i = 0;
    for (int j = 0; j < this.seats.size(); ++j) {
      TablePlayer seat;
      // Example: occupied seats at positions 0, 1 and 3 give seatSlots 0, 1, 3, and with six cards
      // the deal visits 0, 1, 3, 0, 1, 3.
      if ((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[j])).id != -1) {
        this.seatSlots[i] = j;
        ++i;
      }
    }
    for (int j = 0; j < this.totalDealCount; ++j) {
      Card card;
      (card = new Card((byte) -1, true)).x = MainCanvas.centerX;
      card.y = MainCanvas.centerY;
      this.dealtCards.addElement(card);
    }
  }

  /**
   * Records the host and marks the host's seat ready. An unknown id still becomes currentSeatId
   * but marks no seat.
   */
  public final void setCurrentSeat(int seatId) {
    this.currentSeatId = seatId;
    for (int i = 0; i < this.seats.size(); ++i) {
      TablePlayer seat;
      if ((seat = (TablePlayer) this.seats.elementAt(i)).id == this.currentSeatId) {
        seat.ready = true;
        return;
      }
    }
  }

  /**
   * Clears the hands, shows a progress box and asks the server to leave the table and then to send
   * the room's table list.
   */
  private void leaveTable() {
    clearHands();

    Alerts.showProgress(Strings.get("waitExitBoard"), true);

    Network.leaveTable(this.roomId, this.tableId);
    Network.requestTables(this.roomId);
  }

  public final void removePlayer(int playerId) {
    for (int i = 0; i < this.seats.size(); ++i) {
      TablePlayer seat;
      if ((seat = (TablePlayer) this.seats.elementAt(i)).id == playerId) {
        // The avatar label is detached before id is reset, because getSeatIndex finds the position
        // by this id.
        this.root.removeChild(this.avatars[getSeatIndex(playerId)]);
        // The entry stays in seats as an empty seat with id -1, which the other loops skip.
        seat.id = -1;

        seat.setName("");
        seat.setMoney(0);
        seat.ready = false;

        return;
      }
    }
  }

  /**
   * Unmarks every seat, the host's included.
   */
  public final void clearReadyFlags() {
    for (int i = 0; i < this.seats.size(); ++i) {
      ((TablePlayer) this.seats.elementAt(i)).ready = false;
    }
  }

  /**
   * Only the first seat with a matching id changes; an unknown id is ignored.
   */
  public final void setReady(int playerId, boolean isReady) {
    for (int i = 0; i < this.seats.size(); ++i) {
      TablePlayer seat;
      if ((seat = (TablePlayer) this.seats.elementAt(i)).id == playerId) {
        seat.ready = isReady;

        return;
      }
    }
  }

  /**
   * playerId is used as an index into seats, not as an id. Seat order is rebuilt because the local
   * player's entry may have moved.
   */
  public final void setSeat(int playerId, TablePlayer seat) {
    this.seats.setElementAt(seat, playerId);
    computeSeatOrder();
  }

  /**
   * forceStop is not read. Clearing isDealing alone returns the keys and the drawing to the lobby
   * view, while the hands stay set.
   */
  public final void stopDealing(boolean forceStop) {
    this.isDealing = false;
  }

  /**
   * Messages that are empty after trimming are dropped; otherwise the bubble is shown locally
   * before the message goes to the server.
   */
  public final void sendChat(String message) {
    if (message.trim().equals(""))
      return;
    showChatBubble(Alerts.currentPlayer.id, message);

    Network.sendTableChat(this.roomId, this.tableId, message);
  }

  public final void showChatBubble(int userId, String message) {
    int i = -1;
    int j = 4;

    // Scans positions 3 down to 0. i stays -1 when the sender has no seat, and the bubble is shown
    // with that index.
    while (--j >= 0) {
      if (((TablePlayer) this.seats.elementAt(this.seatOrder[j])).id == userId) {
        i = j;
        break;
      }
    }
    Alert bubble = new Alert();
    bubble.setText(message);

    bubble.show(80, i);
  }

  /**
   * Lists every other occupied seat by name, each entry carrying a ProfileAction for that player;
   * the profile key opens it.
   */
  private void buildInviteMenu() {
    Vector items = new Vector();
    for (int i = 0; i < this.seats.size(); ++i) {
      TablePlayer player;
      if (((player = (TablePlayer) this.seats.elementAt(i)).id != Alerts.currentPlayer.id)
        && (player.id != -1)) {
        items.addElement(new SoftKey(player.name, new ProfileAction(this, player)));
      }
    }
    showMenu(items, 0);
  }

  private void buildKickMenu() {
    Vector items = new Vector();
    // A table with a single seat entry gets no menu at all.
    if (this.seats.size() == 1)
      return;
    // One KickAction entry for each other occupied seat.
    for (int i = 0; i < this.seats.size(); ++i) {
      TablePlayer player;
      if (((player = (TablePlayer) this.seats.elementAt(i)).id != Alerts.currentPlayer.id)
        && (player.id != -1)) {
        items.addElement(new SoftKey(player.name, new KickAction(this, player)));
      }
    }
    showMenu(items, 0);
  }

  /**
   * Toggles the local player's ready flag. Getting ready needs money at least equal to the seat's
   * bet held in its stake. Un-readying is always sent.
   */
  private void readyUp() {
    boolean isReady = !((TablePlayer) this.seats.elementAt(this.selectedSeatIndex)).ready;
    long playerMoney;
    if (isReady) {
      if ((playerMoney = Alerts.currentPlayer.getMoney()) < ((TablePlayer) this.seats.elementAt(this.selectedSeatIndex)).stake) {
        Alerts.showAlert(Strings.get("koDuTienCuoc"));
        return;
      }

      // Withholds the un-ready key for the next 100 update calls.
      this.readyTimer = 100;
    }
    // Hands from the last round are cleared before the request is sent, for both readying and
    // un-readying.
    clearHands();

    Alerts.showProgress(Strings.get("readyWait"), true);
    Network.sendReady(this.roomId, this.tableId, isReady);
  }

  private void startGame() {
    int readyCount = 0;
    int notReadyCount = 0;
    for (int i = 0; i < this.seats.size(); ++i) {
      TablePlayer seat;
      if (((seat = (TablePlayer) this.seats.elementAt(i)).id != Alerts.currentPlayer.id) && (seat.id != -1)) {
        if (seat.ready)
          ++readyCount;
        else {
          ++notReadyCount;
        }
      }
    }
    // Needs at least one other seated player, and every other seated player ready; otherwise it
    // returns with no message.
    if ((readyCount == 0) || (notReadyCount > 0)) {
      return;
    }

    // Sums the bets of the other three slots in seatOrder. The start request is sent only when the
    // host's money covers them.
    long totalBet = 0L;
    for (int i = 0; i < 4; ++i) {
      TablePlayer seat;
      if (((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])) != null) && (seat.id != Alerts.currentPlayer.id)) {
        totalBet += seat.stake;
      }
    }
    // Example: two other players staking 500 and 1000 give totalBet 1500, so a host holding 1200
    // gets the not-enough-money alert and no request is sent.
    if (totalBet > Alerts.currentPlayer.getMoney()) {
      Alerts.showAlert(Strings.get("koDuTienCuoc"));
      return;
    }
    Alerts.showProgress(Strings.get("StartWait"), true);
    Network.startGame(this.roomId, this.tableId);
  }

  /**
   * Looks through the first four seat entries by seat index. An unknown id yields an empty string,
   * so the messages that use it show only their fixed text.
   */
  private String getPlayerName(int playerId) {
    for (int i = 0; i < this.seatOrder.length; ++i) {
      TablePlayer seat;
      if ((seat = (TablePlayer) this.seats.elementAt(i)).id == playerId) {
        return seat.name;
      }
    }
    return "";
  }

  /**
   * Starts a round. It clears labels and hands, gives the first four seat entries two face-down
   * placeholder cards each, starts the opening deal animation and the turn countdown, and
   * announces firstPlayer.
   */
  public final void beginRound(Vector revealedCards, byte seconds, int firstPlayer) {
    this.isNewRound = false;
    this.hasChatQuote = false;
    this.chipsPerPlayer = 2;
    for (int i = 0; i < 4; ++i) {
      TablePlayer seat;
      if ((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])) != null) {
        seat.displayName = "";
        seat.hand = null;
      }
    }
    // playerCount counts occupied seats; with chipsPerPlayer 2, three players give a
    // totalDealCount of 6 animated cards.
    int playerCount = 0;
    for (int i = 0; i < this.seatOrder.length; ++i) {
      Vector hand = new Vector();
      for (int j = 0; j < 2; ++j) {
        Card card;
        (card = new Card((byte) -1, true)).x = MainCanvas.centerX;
        card.y = (MainCanvas.centerY - Theme.marginMedium);
        hand.addElement(card);
      }
      TablePlayer seat;
      (seat = (TablePlayer) this.seats.elementAt(i)).hand = hand;
      if (seat.id != -1) {
        ++playerCount;
      }
    }
    this.totalDealCount = (playerCount * this.chipsPerPlayer);
    this.isDealing = true;
    this.isRevealing = false;

    this.isDealingCards = true;
    // No card is sliding yet; moveState -1 keeps paint from moving this placeholder.
    this.movingCard = new Card((byte) -1, true);
    new Card((byte) -1, true);
    this.moveState = -1;
    buildHandSlots(playerCount);
    // revealedCards becomes the source for turning the local player's placeholders face up.
    this.originalHands = revealedCards;
    this.countdown = seconds;
    // Setting lastTickMillis here lets update start ticking the countdown.
    this.lastTickMillis = System.currentTimeMillis();
    this.activeSeatId = (this.nextSeatId = firstPlayer);
    Alert.showMessage(getPlayerName(firstPlayer) + Strings.get("firstFire"));
  }

  public final void restoreHands(int timeLeft, byte playerCount, int[][] hands) {
    this.countdown = timeLeft;
    this.isDealing = true;
    // isNewRound makes update offer only the please-wait key until beginRound clears it.
    this.isNewRound = true;
    // each row: player id, card count, then the card values
    for (int i = 0; i < playerCount; ++i) {
      Vector hand = new Vector();
      // Example: the row {7, 3, 12, 25, 40} gives player 7 a hand of three cards built from 12, 25
      // and 40, each cast to byte.
      for (int j = 2; j < hands[i][1] + 2; ++j) {
        hand.addElement(new Card((byte) hands[i][j], true));
      }
      setPlayerHand(hands[i][0], hand);
    }
  }

  /**
   * Replaces the hand of the seat, reached through seatOrder, whose id matches; an id that is not
   * seated changes nothing.
   */
  private void setPlayerHand(int playerId, Vector hand) {
    for (int i = 0; i < 4; ++i) {
      TablePlayer seat;
      if (((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])) != null) && (seat.id == playerId)) {
        seat.hand = null;
        seat.hand = hand;
      }
    }
  }

  /**
   * Stores the bet as the matching seat's stake, which is drawn under that seat and summed by
   * startGame. setBetForPlayer does the same with its arguments in the other order.
   */
  public final void setBetForSeat(int bet, int playerId) {
    for (int i = 0; i < 4; ++i) {
      TablePlayer seat;
      if (((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])) != null) && (seat.id == playerId)) {
        seat.stake = bet;

        return;
      }
    }
  }

  public final void setBetForPlayer(int playerId, int bet) {
    for (int i = 0; i < 4; ++i) {
      TablePlayer seat;
      if (((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])) != null) && (seat.id == playerId)) {
        seat.stake = bet;

        return;
      }
    }
  }

  /**
   * Shows the end-of-round board: countdown zero, revealing mode, and each listed player's hand
   * rebuilt from rows laid out as in restoreHands. The continue key and the labels appear only
   * while isDealing is still set from the round.
   */
  public final void restoreBoard(byte playerCount, int[][] cards) {
    this.countdown = 0;
    this.isRevealing = true;
    this.isNewRound = false;
    this.hasChatQuote = false;

    for (int i = 0; i < playerCount; ++i) {
      Vector hand = new Vector();
      for (int j = 2; j < cards[i][1] + 2; ++j) {
        hand.addElement(new Card((byte) cards[i][j], true));
      }
      setSeatHand(cards[i][0], hand);
    }
  }

  private void setSeatHand(int playerId, Vector hand) {
    for (int i = 0; i < 4; ++i) {
      TablePlayer seat;
      if (((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])) != null) && (seat.id == playerId)) {
        seat.hand = null;
        seat.hand = hand;
      }
    }
  }

  /**
   * Opened by the set-card key on the host's turn. It lists a SetCardAction for each other seated
   * player and ends with a SetEndAction entry; a single seat entry gives no menu.
   */
  private void buildSetEndMenu() {
    Vector items = new Vector();
    if (this.seats.size() == 1) {
      return;
    }
    for (int i = 0; i < seats.size(); i++) {
      TablePlayer seat;
      if (((seat = (TablePlayer) seats.elementAt(i)).id != Alerts.currentPlayer.id)
        && (seat.id != -1)) {
        items.addElement(new SoftKey(seat.name, new SetCardAction(this, seat)));
      }
    }
    items.addElement(new SoftKey(Strings.get("setEnd"), new SetEndAction(this)));
    showMenu(items, 0);
  }

  /**
   * Sends a table action as packet type 21 with the room id, table id and action byte; onAction
   * uses 0 for hit and 1 for stand.
   */
  private void sendAction(byte action) {
    // State 0 makes update show please-wait instead of hit and stand until a card slide ends (2
    // back to -1) or beginRound resets it.
    moveState = 0;
    RequestSender.getInstance();

    Packet packet = new Packet(21);
    try {
      packet.getWriter().writeByte(roomId);
      packet.getWriter().writeByte(tableId);
      packet.getWriter().writeByte(action);
    } catch (Exception ignored) {
    }
    // Write failures are swallowed and the packet is sent anyway.
    Network.session.sendPacket(packet);
    packet.close();
  }

  public final void onPointerPressed(int x, int y) {
    // Taps go to the base screen when the overlay is expanded, a dialog or popup is open, or the
    // tap lands on the soft-key bar.
    if (((overlay != null) && overlay.expanded) || (Screen.activeDialog != null) || (activePopup != null) || (y > MainCanvas.height - softKeyBar.getHeight())) {
      super.onPointerPressed(x, y);
      return;
    }

    // The bottom strip holds the local hand. While dealing, a tap there either flips a card or is
    // swallowed; outside round mode it does nothing.
    if (y > MainCanvas.height - Theme.marginMedium - 80) {
      if (this.isDealing) {
        Vector playerCards = ((TablePlayer) this.seats.elementAt(this.seatOrder[0])).hand;
        if (playerCards != null) {
          // Cards are tested from last to first because later cards are painted over earlier ones,
          // so where cards overlap the visible card wins.
          for (int i = playerCards.size(); --i >= 0;) {
            Card card = (Card) playerCards.elementAt(i);
            // 55x73 touch area around the card's centre
            if ((x >= card.x - 27) && (x < card.x - 27 + 55) && (y > card.y - 36) && (y < card.y - 36 + 73)) {
              swapCard(i);

              return;
            }
          }
        }
        return;
      }
    }
    else if ((y > MainCanvas.boardTop) && (y < MainCanvas.areaBottom) && (x > MainCanvas.areaLeft) && (x < MainCanvas.areaRight) &&
      (overlay != null)) {
      // A tap elsewhere on the board toggles the overlay.
      overlay.expanded = (!overlay.expanded);
    }
  }

  public final void update() {
    super.update();
    if (this.countdown > 0) {
      // A tick needs more than a second since the last one and a nonzero lastTickMillis; each tick
      // restarts the one-second wait.
      if ((System.currentTimeMillis() - this.lastTickMillis > 1000L) && (this.lastTickMillis != 0L)) {
        this.lastTickMillis = System.currentTimeMillis();
        --this.countdown;
      }
    } else this.countdown = 0;
    if (this.readyTimer > 0) {
      --this.readyTimer;
    }
    // the dealt card has arrived: add it to the player's hand
    if (this.moveState == 2) {
      int playerId = this.activeSeatId;
      Card movingCard = this.movingCard;
      for (int i = 0; i < 4; ++i) {
        TablePlayer seat;
        // The receiving seat is found by seat index rather than through seatOrder, and its hand
        // must be non-null here.
        if (((seat = (TablePlayer) this.seats.elementAt(i)) != null) && (seat.id == playerId)) {
          seat.hand.addElement(movingCard);

          break;
        }
      }

      // Back to idle, which re-enables hit and stand on the local player's turn.
      this.moveState = -1;
    }
    // A restored round waits here: only please-wait shows, and this frame skips the alert,
    // floating-text and board-image updates.
    if (this.isNewRound) {
      this.centerCommand = this.pleaseWaitButton;
      this.rightCommand = null;
      return;
    }

    if (this.isDealing) {
      this.leftCommand = this.mainMenuButton;
      // End-of-round view: continue is the only key.
      if (this.isRevealing) {
        this.leftCommand = null;
        this.centerCommand = this.continueButton;
        this.rightCommand = null;
      }
      else
      {
        // The host gets the set-card key only on the host's own turn.
        if ((Alerts.currentPlayer.id == this.currentSeatId) && (this.currentSeatId == this.nextSeatId)) {
          this.leftCommand = this.setCardButton;
        }
        // Face-down local cards must be turned up before hit or stand are offered.
        if (!allCardsRevealed())
        {
          this.centerCommand = this.turnUpButton;
          this.rightCommand = this.turnUpAllButton;
        }
        else
        {
          if (this.nextSeatId == Alerts.currentPlayer.id) {
            if (this.moveState == -1) {
              // hasChatQuote removes the hit key but leaves stand.
              this.rightCommand = (!this.hasChatQuote ? this.hitButton : null);
              this.centerCommand = this.standButton;
            }
            else
            {
              this.rightCommand = null;
              this.centerCommand = this.pleaseWaitButton;
            }
          } else {
            this.rightCommand = null;
            this.centerCommand = this.pleaseWaitButton;
          }
        }
      }
    } else {
      // Lobby mode: menu on the left, and in the centre start for the host or ready for the
      // others.
      this.leftCommand = this.menuButton;
      this.rightCommand = null;
      if (this.currentSeatId == Alerts.currentPlayer.id) {
        this.centerCommand = this.startButton;
        this.startButton.label = Strings.get("start");

        boolean canStart = true;
        // Any empty seat, or any other player not ready, stops the start label from blinking; this
        // canStart is a local variable and leaves the public field untouched. The blink test
        // frameCount % 10 > 7 blanks the label on 2 frames in every 10, for example frames 8 and
        // 9.
        for (int i = 0; i < this.seats.size(); ++i) {
          TablePlayer seat;
          if ((seat = (TablePlayer) this.seats.elementAt(i)).id == -1)
            canStart = false;
          else if ((seat.id != Alerts.currentPlayer.id) &&
            (!seat.ready)) {
            canStart = false;
          }
        }
        // blink the label once everybody is ready
        if ((canStart) &&
          (MainCanvas.frameCount % 10 > 7))
          this.startButton.label = "";
      }
      else {
        this.centerCommand = this.readyButton;
        this.readyButton.label = Strings.get("ready");
        // The local player's own entry decides the keys: not ready shows the bet key and a
        // blinking ready label, ready shows the no-ready label.
        for (int i = 0; i < this.seats.size(); ++i) {
          TablePlayer seat;
          if ((seat = (TablePlayer) this.seats.elementAt(i)).id == Alerts.currentPlayer.id) {
            if (!seat.ready) {
              this.rightCommand = this.betButton;
              if (MainCanvas.frameCount % 10 > 7)
                this.readyButton.label = "";
            }
            else {
              this.rightCommand = null;
              this.readyButton.label = Strings.get("noReady");

              // While readyTimer counts down after readying, the centre key is removed, so the
              // player cannot un-ready at once.
              if (this.readyTimer == 0)
                this.centerCommand = this.readyButton;
              else
                this.centerCommand = null;
            }
          }
        }
      }
    }
    for (int i = 0; i < Alert.alerts.size(); ++i) {
      ((Alert) Alert.alerts.elementAt(i)).update();
    }
    if (!FloatingText.floats.isEmpty()) {
      FloatingText.updateAll();
    }
    // Runs a gift animation again when its image was still the placeholder at the first call;
    // boardSet stops further runs.
    if ((!this.boardSet) &&
      (ImageCache.getImage(this.avatarImageId) != ImageCache.placeholderImage)) {
      showBoardImage(this.avatarSeatId, this.avatarSlot, this.avatarImageId);

      this.boardSet = true;
    }
  }

  /**
   * True when the local player's hand has no placeholder (value -1), and also when there is no
   * hand at all.
   */
  private boolean allCardsRevealed() {
    TablePlayer seat;
    if ((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[0])).hand != null) {
      for (int i = 0; i < seat.hand.size(); ++i) {
        if (((Card) seat.hand.elementAt(i)).value == -1) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Turns one card face up. A placeholder (value -1) is replaced by the card at the same index in
   * originalHands, which takes over the placeholder's position. A card already face up, such as
   * one drawn by a hit, is left alone.
   */
  private void swapCard(int cardIndex) {
    Card newCard;
    TablePlayer seat;
    Card oldCard = (Card) (seat = (TablePlayer) this.seats.elementAt(this.seatOrder[0])).hand.elementAt(cardIndex);
    if (oldCard.value != -1) {
      return;
    }
    newCard = (Card) this.originalHands.elementAt(cardIndex);
    int x = oldCard.x;
    int y = oldCard.y;
    seat.hand.setElementAt(newCard, cardIndex);
    // The real card takes the placeholder's position, so it draws where the placeholder was until
    // paint lays the hand out again.
    newCard = (Card) seat.hand.elementAt(cardIndex);
    newCard.x = x;
    newCard.y = y;
  }

  /**
   * Moves the turn to playerId, restarts the countdown at timeLeft and announces the player's
   * name; moveState is left as it is.
   */
  public final void setNextPlayer(int playerId, byte timeLeft) {
    this.nextSeatId = playerId;
    this.countdown = timeLeft;
    Alert.showMessage(Strings.get("nextPlayer") + getPlayerName(playerId));
  }

  public final void updateSeatCards(int playerId, Vector newHand) {
    // Only the host's hand changes are animated. A longer hand slides in its last card, while an
    // equal or shorter one only marks the host as next.
    if (playerId == this.currentSeatId) {
      // existingHand must be found and non-null for the size comparison that follows.
      Vector existingHand = null;
      for (int i = 0; i < 4; ++i) {
        TablePlayer seat;
        if ((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])) != null) {
          if (seat.id == this.currentSeatId) {
            existingHand = seat.hand;
            break;
          }
        }
      }
      if (newHand.size() > existingHand.size())
      {
        // the new last card is animated from the centre to the player's seat
        this.activeSeatId = playerId;
        this.moveState = 1;
        this.movingCard = ((Card) newHand.elementAt(newHand.size() - 1));
        this.movingCard.x = MainCanvas.centerX;
        this.movingCard.y = (MainCanvas.centerY - Theme.marginMedium);
        // The last card leaves newHand now and rejoins it through update when the slide ends.
        // Example: with 2 cards held and a newHand of 3, the hand shows 2 cards until the third
        // arrives from the centre.
        newHand.removeElementAt(newHand.size() - 1);
        for (int i = 0; i < 4; ++i) {
          TablePlayer seat;
          if ((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])) != null) {
            if (seat.id == playerId) {
              this.moveTargetSide = i;
              break;
            }
          }
        }
      }
      else {
        this.nextSeatId = playerId;
      }
    }
    // The stored hand is replaced with newHand, found here by seat index, for any player.
    for (int i = 0; i < 4; ++i) {
      TablePlayer seat;
      if ((seat = (TablePlayer) this.seats.elementAt(i)) != null) {
        if (seat.id == playerId) {
          seat.hand = null;
          seat.hand = newHand;
          return;
        }
      }
    }
  }

  /**
   * Starts a slide of a new card with cardId from just above the centre toward playerId's screen
   * position; update adds it to that player's hand on arrival. An unseated id leaves
   * moveTargetSide unchanged.
   */
  public final void dealCardTo(int playerId, byte cardId) {
    this.moveState = 1;
    this.activeSeatId = playerId;
    this.movingCard = new Card(cardId, true);
    this.movingCard.x = MainCanvas.centerX;
    this.movingCard.y = (MainCanvas.centerY - Theme.marginMedium);

    for (int i = 0; i < 4; ++i) {
      TablePlayer seat;
      if ((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])) != null) {
        if (seat.id == playerId) {
          this.moveTargetSide = i;
          return;
        }
      }
    }
  }

  public final void showFloatingText(int playerId, String message) {
    int i = 0;
    // The local player is always position 0. Other ids are searched, and an unknown id ends at 4
    // and takes the default case.
    if (playerId != Alerts.currentPlayer.id)
      for (; (i < 4) && (((TablePlayer) this.seats.elementAt(this.seatOrder[i])).id != playerId); ++i) {
      }
    int x;
    int y;
    // After the switch, i is reused as the last argument to FloatingText.spawn: -1 for bottom,
    // right and left, 1 for top and 0 for the default.
    switch (i) {
    case 0:
      // frameCount shifts the start point: at frameCount 7, y is height - 85 and x is centerX -
      // 20.
      y = MainCanvas.height - 100 + 5 * (MainCanvas.frameCount % 4);
      x = MainCanvas.centerX - 30 + 10 * (MainCanvas.frameCount % 6);
      i = -1;
      break;
    case 1:
      i = -1;
      y = MainCanvas.centerY - 50 + 5 * (MainCanvas.frameCount % 4);
      x = MainCanvas.width - 30;
      break;
    case 2:
      i = 1;
      y = 20 + 5 * (MainCanvas.frameCount % 4);
      x = MainCanvas.centerX;
      break;
    case 3:
      i = -1;
      y = MainCanvas.centerY - 50 + 5 * (MainCanvas.frameCount % 4);
      x = 30;
      break;
    default:
      i = 0;
      y = MainCanvas.centerY - 60;
      x = MainCanvas.centerX;
      break;
    }

    FloatingText.spawn(message, x, y, i);
  }

  /**
   * Moves one card per call. Only the card at dealIndex slides by dealSpeed toward the position
   * picked from seatSlots; when it gets there it is clamped and the next card starts. All the deal
   * cards are redrawn on each call.
   */
  private void animateDeal() {
    if (this.dealIndex >= this.totalDealCount) {
      this.isDealingCards = false;
      return;
    }

    for (int i = 0; i < this.totalDealCount; ++i) {
      Card card = (Card) this.dealtCards.elementAt(i);
      if (i == this.dealIndex) {
        // Example: with bottomY 280, a card starting at y 160 moves to 240 and then 320, and the
        // third call clamps it back to 280 and advances dealIndex.
        switch (this.seatSlots[(this.dealStep % this.seatSlots.length)]) {
        case 0:
          if (card.y < bottomY) {
            card.y += this.dealSpeed;
          }
          else {
            this.dealIndex += 1;
            ++this.dealStep;
            card.y = bottomY;
          }
          break;
        case 1:
          if (card.x < MainCanvas.width - (TablePlayer.cardWidth >> 1)) {
            card.x += this.dealSpeed;
          }
          else {
            this.dealIndex += 1;
            ++this.dealStep;
            card.x = (MainCanvas.width - (TablePlayer.cardWidth >> 1));
          }
          break;
        case 2:
          if (card.y > topY) {
            card.y -= this.dealSpeed;
          }
          else {
            this.dealIndex += 1;
            ++this.dealStep;
            card.y = topY;
          }
          break;
        case 3:
          if (card.x > TablePlayer.cardWidth >> 1) {
            card.x -= this.dealSpeed;
          }
          else {
            this.dealIndex += 1;
            ++this.dealStep;
            card.x = (TablePlayer.cardWidth >> 1);
          }
        }
      }
      // Screens taller than 220 pixels draw full-size cards; smaller ones use the small drawing.
      if (MainCanvas.height > 220)
        card.draw(false);
      else
        card.drawSmall(false);
    }
  }

  /**
   * Stores message as the matching seat's displayName label, drawn beside the hand. message must
   * hold at least one character, since its first one is read for the local player.
   */
  public final void setSeatMessage(int playerId, String message) {
    for (int i = 0; i < 4; ++i) {
      TablePlayer seat;
      if (((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])) != null) && (seat.id == playerId)) {
        if ((seat.id == Alerts.currentPlayer.id) &&
          ((message.substring(0, 1).compareTo("Q") == 0) || (message.substring(0, 1).compareTo("q") == 0))) {
          this.hasChatQuote = true;
        }
        seat.displayName = message;
        return;
      }
    }
  }

  /**
   * Draws text on a filled, bordered box centred on cx, 2 px wider than the text on each side.
   * Anchor 17 is Graphics.HCENTER | Graphics.TOP.
   */
  private static void drawLabel(String text, int cx, int cy) {
    int h = Font.labelFont.getHeight();
    int w = Font.labelFont.stringWidth(text);

    MainCanvas.graphics.setColor(16776365);
    MainCanvas.graphics.fillRect(cx - (w >> 1) - 2, cy - (h >> 1) - 2, w + 4, h + 2);

    MainCanvas.graphics.setColor(332544);
    MainCanvas.graphics.drawRect(cx - (w >> 1) - 2, cy - (h >> 1) - 2, w + 4, h + 2);

    Font.labelFont.drawString(MainCanvas.graphics, text, cx, cy - h + 6, 17);
  }

  public final void paintBackground() {
    MainCanvas.graphics.setColor(2425856);
    MainCanvas.graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
  }

  /**
   * Draws positions 3 down to 0, so the local player's seat is painted last. It then runs the deal
   * and slide animations and paints the base screen, alerts and floating texts on top.
   */
  public final void paint() {
    for (int idx = this.seatOrder.length - 1; idx >= 0; --idx) {
      TablePlayer seat;
      if ((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[idx])) == null)
        continue;
      // Hands are laid out only in round mode, after the opening deal animation has finished; card
      // positions are recomputed on every frame.
      if ((this.isDealing) && (!this.isDealingCards) && (seat.hand != null)) {
        Vector playerCards = seat.hand;

        if (playerCards.size() > 1) {
          // Spacing spreads the hand over the width left after three card widths. Example: width
          // 240, card width 40 and three cards give 120 / 2 = 60, clamped to 54 on tall screens.
          cardSpacingX = (MainCanvas.width - TablePlayer.cardWidth * 3) / (playerCards.size() - 1);
          cardSpacingY = (MainCanvas.height - Theme.marginLarge - TablePlayer.cardHeight * 3) / (playerCards.size() - 1);
          if (MainCanvas.height > 220) {
            if (cardSpacingX > 54) {
              cardSpacingX = 54;
            }
            if (cardSpacingX < 9) {
              cardSpacingX = 9;
            }
            if (cardSpacingY > 32)
              cardSpacingY = 32;
            if (cardSpacingY < 26) {
              cardSpacingY = 26;
            }
          } else {
            if (cardSpacingX > 26)
              cardSpacingX = 26;
            if (cardSpacingX < 9) {
              cardSpacingX = 9;
            }
            if (cardSpacingY > 30)
              cardSpacingY = 30;
            if (cardSpacingY < 26)
              cardSpacingY = 26;
          }
        } else {
          // A single card needs no gap.
          cardSpacingX = (cardSpacingY = 0);
        }
        // Position 3 is the left edge: cards stack downward, centred on the screen height and
        // raised by marginMedium on tall screens.
        if ((idx == 3) && (seat != null) && (seat.id != -1)) {
          if ((playerCards != null) && (!playerCards.isEmpty())) {
            for (int cardIdx = 0; cardIdx < playerCards.size(); ++cardIdx) {
              Card card;
              if (MainCanvas.height > 220) {
                (card = (Card) playerCards.elementAt(cardIdx)).x = (TablePlayer.cardWidth >> 1);
                card.y = ((MainCanvas.height - (playerCards.size() - 1) * cardSpacingY >> 1) + cardIdx * cardSpacingY - Theme.marginMedium);

                card.draw(false);
              }
              else {
                (card = (Card) playerCards.elementAt(cardIdx)).x = (TablePlayer.cardWidth >> 1);
                card.y = (MainCanvas.centerY + cardIdx * (TablePlayer.cardHeight >> 1) - (TablePlayer.cardHeight >> 1) - (Theme.marginMedium >> 1));

                card.drawSmall(false);
              }
            }
          }
        }

        // Position 0, the local player, is centred along bottomY. Example: width 240, three cards
        // and spacing 54 give x 66, 120 and 174.
        if ((idx == 0) && (playerCards != null) && (!playerCards.isEmpty())) {
          for (int cardIdx = 0; cardIdx < playerCards.size(); ++cardIdx) {
            Card card;
            if (MainCanvas.height > 220)
            {
              (card = (Card) playerCards.elementAt(cardIdx)).x = ((MainCanvas.width - (playerCards.size() - 1) * cardSpacingX >> 1) + cardIdx * cardSpacingX);
              card.y = bottomY;

              card.draw(false);
            }
            else {
              (card = (Card) playerCards.elementAt(cardIdx)).x = ((MainCanvas.width - (playerCards.size() - 1) * cardSpacingX >> 1) + cardIdx * cardSpacingX);
              card.y = bottomY;

              card.drawSmall(false);
            }
          }
        }

        // Position 1 is the right edge, laid out as the mirror of position 3.
        if ((idx == 1) && (seat != null) && (seat.id != -1)) {
          if ((playerCards != null) && (!playerCards.isEmpty())) {
            for (int cardIdx = 0; cardIdx < playerCards.size(); ++cardIdx) {
              Card card;
              if (MainCanvas.height > 220) {
                (card = (Card) playerCards.elementAt(cardIdx)).x = (MainCanvas.width - (TablePlayer.cardWidth >> 1));
                card.y = ((MainCanvas.height - (playerCards.size() - 1) * cardSpacingY >> 1) + cardIdx * cardSpacingY - Theme.marginMedium);

                card.draw(false);
              }
              else {
                (card = (Card) playerCards.elementAt(cardIdx)).x = (MainCanvas.width - (TablePlayer.cardWidth >> 1));
                card.y = (MainCanvas.centerY + (cardIdx - 1) * (TablePlayer.cardHeight >> 1) - (Theme.marginMedium >> 1));

                card.drawSmall(false);
              }
            }
          }
        }

        // Position 2 is laid out like position 0, but along topY.
        if ((idx == 2) && (seat != null) && (seat.id != -1)) {
          if ((playerCards != null) && (!playerCards.isEmpty())) {
            for (int cardIdx = 0; cardIdx < playerCards.size(); ++cardIdx) {
              Card card;
              if (MainCanvas.height > 220) {
                (card = (Card) playerCards.elementAt(cardIdx)).x = ((MainCanvas.width - (playerCards.size() - 1) * cardSpacingX >> 1) + cardIdx * cardSpacingX);
                card.y = topY;

                card.draw(false);
              }
              else {
                (card = (Card) playerCards.elementAt(cardIdx)).x = ((MainCanvas.width - (playerCards.size() - 1) * cardSpacingX >> 1) + cardIdx * cardSpacingX);
                card.y = topY;

                card.drawSmall(false);
              }
            }
          }
        }
      }
      // The countdown shows only in round mode before the reveal, and only while above zero; its
      // height depends on whether the width is at least 240.
      if ((this.isDealing) && (!this.isRevealing)) {
        String countdownText = "" + this.countdown;
        if (this.countdown > 0) {
          if (MainCanvas.width >= 240) {
            Font.boldFont.drawString(MainCanvas.graphics, countdownText + "", MainCanvas.centerX, MainCanvas.centerY - 30, 17);
          }
          else {
            Font.boldFont.drawString(MainCanvas.graphics, countdownText + "", MainCanvas.centerX, MainCanvas.centerY - 12, 17);
          }
        }
      }

      if (idx == 0) {
        // In round mode the in-turn name shows on 16 frames in every 20 and is hidden during the
        // reveal; in the lobby the avatar, money, name and host or ready icon are drawn instead.
        if (this.isDealing) {
          // the name of the player in turn blinks
          if ((this.nextSeatId != seat.id) || ((!this.isRevealing) && (this.nextSeatId == seat.id) && (MainCanvas.frameCount % 20 <= 15)))
            Font.nameFont.drawString(MainCanvas.graphics, seat.name, MainCanvas.centerX, MainCanvas.height - TablePlayer.cardHeight - Theme.marginMedium - Font.defaultFont.getHeight(), 17);
          // Mid-round, the local label appears only after all local cards are face up.
          if ((seat.id == Alerts.currentPlayer.id) && (!seat.displayName.equals("")) && (allCardsRevealed()))
          {
            drawLabel(seat.displayName, MainCanvas.centerX, MainCanvas.height - Theme.marginMedium - Font.labelFont.getHeight() + 4);
          }
        }
        else {
          Image avatar = ImageCache.getAvatar(seat.avatarIndex);
          if (avatar != null) {
            MainCanvas.graphics.drawImage(avatar, MainCanvas.centerX, MainCanvas.height - Theme.marginMedium, 33);
          }

          if (MainCanvas.width >= 240)
            Font.defaultFont.drawString(MainCanvas.graphics, seat.moneyText, MainCanvas.centerX + 20, MainCanvas.height - Theme.marginMedium - Font.nameFont.getHeight() - 12, 20);
          else
            Font.small.drawString(MainCanvas.graphics, seat.moneyText, MainCanvas.centerX + 20, MainCanvas.height - Theme.marginMedium - Font.nameFont.getHeight() - 1, 20);
          Font.nameFont.drawString(MainCanvas.graphics, seat.name, MainCanvas.centerX + 20, MainCanvas.height - Theme.marginMedium - 40, 20);

          if (seat.id == this.currentSeatId) {
            MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.centerX, MainCanvas.height - Theme.marginLarge - 40, 33);
          }
          else if (seat.ready) {
            MainCanvas.graphics.drawImage(ImageCache.readyIcon, MainCanvas.centerX, MainCanvas.height - Theme.marginLarge - 40, 33);
          }
        }

        if ((this.isRevealing) && (seat.id == Alerts.currentPlayer.id) && (!seat.displayName.equals(""))) {
          drawLabel(seat.displayName, MainCanvas.centerX, MainCanvas.height - Theme.marginMedium - Font.labelFont.getHeight() + 4);
        }

        // Seats other than the host's show their stake, and stakes above 100000 use the small font
        // on wide screens; the host's seat shows the host icon in round mode.
        if (seat.id != this.currentSeatId) {
          if (MainCanvas.width >= 240) {
            if (seat.stake > 100000L)
              Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), MainCanvas.centerX, MainCanvas.height - TablePlayer.cardHeight - Theme.marginMedium - Font.defaultFont.getHeight() - Font.small.getHeight(), 17);
            else {
              Font.defaultFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), MainCanvas.centerX, MainCanvas.height - TablePlayer.cardHeight - Theme.marginMedium - Font.defaultFont.getHeight() - Font.nameFont.getHeight(), 17);
            }
          }
          else
          {
            Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), MainCanvas.centerX, MainCanvas.height - TablePlayer.cardHeight - Theme.marginMedium - Font.defaultFont.getHeight() - Font.small.getHeight(), 17);
          }
        }
        else
        {
          if (this.isDealing) {
            MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.centerX, MainCanvas.height - TablePlayer.cardHeight - (Theme.marginMedium << 1), 33);
          }
        }
      }

      // Left seat: the same content as position 0, placed at the left edge below boardTop; anchor
      // 20 is LEFT | TOP.
      if ((idx == 3) && (seat != null) && (seat.id != -1)) {
        if (this.isDealing) {
          if ((this.nextSeatId != seat.id) || ((!this.isRevealing) && (this.nextSeatId == seat.id) && (MainCanvas.frameCount % 20 <= 15))) {
            Font.nameFont.drawString(MainCanvas.graphics, seat.name, TablePlayer.cardWidth, MainCanvas.centerY + Font.nameFont.getHeight(), 20);
          }
          // Mid-round a label shows for this seat only when it is the host's; at the reveal every
          // seat with a label shows it.
          if ((seat.id == this.currentSeatId) && (!seat.displayName.equals(""))) {
            drawLabel(seat.displayName, 27, MainCanvas.centerY - Theme.marginMedium);
          }
        }
        else {
          Image avatar = ImageCache.getAvatar(seat.avatarIndex);
          if (avatar != null) {
            MainCanvas.graphics.drawImage(avatar, 0, MainCanvas.boardTop, 20);
          }

          Font.nameFont.drawString(MainCanvas.graphics, seat.name, 0, MainCanvas.boardTop + 40, 20);
          if (MainCanvas.width >= 240) {
            Font.defaultFont.drawString(MainCanvas.graphics, seat.moneyText, 1, MainCanvas.boardTop + 40 + Font.nameFont.getHeight(), 20);
          }
          else {
            Font.small.drawString(MainCanvas.graphics, seat.moneyText, 1, MainCanvas.boardTop + 40 + Font.nameFont.getHeight(), 20);
          }
          if (seat.id == this.currentSeatId) {
            MainCanvas.graphics.drawImage(ImageCache.hostIcon, 1, MainCanvas.boardTop + 40 + (Font.nameFont.getHeight() << 1), 20);
          }
          else if (seat.ready) {
            MainCanvas.graphics.drawImage(ImageCache.readyIcon, 1, MainCanvas.boardTop + 40 + (Font.nameFont.getHeight() << 1), 20);
          }
        }

        if ((this.isRevealing) && (!seat.displayName.equals(""))) {
          drawLabel(seat.displayName, 27, MainCanvas.centerY - Theme.marginMedium);
        }
        if (seat.id != this.currentSeatId) {
          if (MainCanvas.width >= 240) {
            if (seat.stake > 100000L)
              Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), TablePlayer.cardWidth, MainCanvas.centerY, 20);
            else {
              Font.defaultFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), TablePlayer.cardWidth, MainCanvas.centerY, 20);
            }
          }
          else
          {
            Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), TablePlayer.cardWidth, MainCanvas.centerY, 20);
          }
        }
        else if (this.isDealing) {
          MainCanvas.graphics.drawImage(ImageCache.hostIcon, TablePlayer.cardWidth, MainCanvas.centerY, 20);
        }
      }

      // Top seat: content centred along the top edge.
      if ((idx == 2) && (seat != null) && (seat.id != -1)) {
        if (this.isDealing) {
          if ((this.nextSeatId != seat.id) || ((!this.isRevealing) && (this.nextSeatId == seat.id) && (MainCanvas.frameCount % 20 <= 15))) {
            Font.nameFont.drawString(MainCanvas.graphics, seat.name, MainCanvas.centerX, TablePlayer.cardHeight + Font.nameFont.getHeight(), 17);
          }
          if ((seat.id == this.currentSeatId) && (!seat.displayName.equals("")))
          {
            drawLabel(seat.displayName, MainCanvas.centerX, 27);
          }
        }
        else
        {
          Image avatar = ImageCache.getAvatar(seat.avatarIndex);
          if (avatar != null) {
            MainCanvas.graphics.drawImage(avatar, MainCanvas.centerX, 1, 17);
          }

          Font.nameFont.drawString(MainCanvas.graphics, seat.name, MainCanvas.centerX + 20 + 1, Theme.borderWidth, 20);
          if (MainCanvas.width >= 240) {
            Font.defaultFont.drawString(MainCanvas.graphics, seat.moneyText, MainCanvas.centerX + 20, Theme.borderWidth + Font.nameFont.getHeight() + 1, 20);
          }
          else {
            Font.small.drawString(MainCanvas.graphics, seat.moneyText, MainCanvas.centerX + 20, Theme.borderWidth + Font.nameFont.getHeight() + 1, 20);
          }
          if (seat.id == this.currentSeatId) {
            MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.centerX, 40, 17);
          }
          else if (seat.ready) {
            MainCanvas.graphics.drawImage(ImageCache.readyIcon, MainCanvas.centerX, 40, 17);
          }
        }

        if ((this.isRevealing) && (!seat.displayName.equals(""))) {
          drawLabel(seat.displayName, MainCanvas.centerX, 27);
        }

        if (seat.id != this.currentSeatId) {
          if (MainCanvas.width >= 240) {
            if (seat.stake > 100000L)
              Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), MainCanvas.centerX, TablePlayer.cardHeight, 17);
            else
              Font.defaultFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), MainCanvas.centerX, TablePlayer.cardHeight, 17);
          }
          else
          {
            Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), MainCanvas.centerX, TablePlayer.cardHeight, 17);
          }
        }
        else if (this.isDealing) {
          MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.centerX, TablePlayer.cardHeight, 17);
        }
      }

      // Right seat: anchor 24 is RIGHT | TOP, so x gives the right end of each item.
      if ((idx == 1) && (seat != null) && (seat.id != -1)) {
        if (this.isDealing) {
          if ((this.nextSeatId != seat.id) || ((!this.isRevealing) && (this.nextSeatId == seat.id) && (MainCanvas.frameCount % 20 <= 15)))
          {
            Font.nameFont.drawString(MainCanvas.graphics, seat.name, MainCanvas.width - TablePlayer.cardWidth, MainCanvas.centerY + Font.nameFont.getHeight(), 24);
          }
          if ((seat.id == this.currentSeatId) && (!seat.displayName.equals(""))) {
            // The label is centred one text width in from the right edge, which keeps it on
            // screen.
            int w = Font.labelFont.stringWidth(seat.displayName);
            drawLabel(seat.displayName, MainCanvas.width - w, MainCanvas.centerY - Theme.marginMedium);
          }
        }
        else {
          Image avatar = ImageCache.getAvatar(seat.avatarIndex);
          if (avatar != null) {
            MainCanvas.graphics.drawImage(avatar, MainCanvas.width + 1, MainCanvas.boardTop, 24);
          }

          Font.nameFont.drawString(MainCanvas.graphics, seat.name, MainCanvas.width - 1, MainCanvas.boardTop + 40, 24);
          if (MainCanvas.width >= 240) {
            Font.defaultFont.drawString(MainCanvas.graphics, seat.moneyText, MainCanvas.width - 1, MainCanvas.boardTop + 40 + Font.nameFont.getHeight(), 24);
          }
          else {
            Font.small.drawString(MainCanvas.graphics, seat.moneyText, MainCanvas.width - 1, MainCanvas.boardTop + 40 + Font.nameFont.getHeight(), 24);
          }
          if (seat.id == this.currentSeatId) {
            MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.width, MainCanvas.boardTop + 40 + (Font.nameFont.getHeight() << 1), 24);
          }
          else if (seat.ready) {
            MainCanvas.graphics.drawImage(ImageCache.readyIcon, MainCanvas.width, MainCanvas.boardTop + 40 + (Font.nameFont.getHeight() << 1), 24);
          }
        }

        if ((this.isRevealing) && (!seat.displayName.equals(""))) {
          int w = Font.labelFont.stringWidth(seat.displayName);
          drawLabel(seat.displayName, MainCanvas.width - w, MainCanvas.centerY - Theme.marginMedium);
        }
        if (seat.id != this.currentSeatId) {
          if (MainCanvas.width >= 240) {
            if (seat.stake > 100000L)
              Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), MainCanvas.width - TablePlayer.cardWidth, MainCanvas.centerY, 24);
            else {
              Font.defaultFont.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), MainCanvas.width - TablePlayer.cardWidth, MainCanvas.centerY, 24);
            }
          }
          else
          {
            Font.small.drawString(MainCanvas.graphics, "$" + MoneyFormat.format(seat.stake), MainCanvas.width - TablePlayer.cardWidth, MainCanvas.centerY, 24);
          }
        }
        else if (this.isDealing) {
          MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.width - TablePlayer.cardWidth, MainCanvas.centerY, 24);
        }
      }
    }

    // The opening deal animation is drawn above the seats.
    if (this.isDealingCards) {
      animateDeal();
    }
    int i;
    // move the dealt card towards its target seat
    if (this.moveState == 1) {
      // On arrival the card is clamped to its target and moveState becomes 2, which update turns
      // into adding the card to the hand.
      switch (this.moveTargetSide) {
      case 0:
        if (this.movingCard.y < bottomY)
          this.movingCard.y += this.dealSpeed;
        else {
          this.movingCard.y = bottomY;this.moveState = 2;
        }break;
      case 2:
        if (this.movingCard.y > topY)
          this.movingCard.y -= this.dealSpeed;
        else {
          this.movingCard.y = topY;this.moveState = 2;
        }break;
      case 1:
        if (this.movingCard.x < MainCanvas.width - (TablePlayer.cardWidth >> 1))
          this.movingCard.x += this.dealSpeed;
        else {
          this.movingCard.x = (MainCanvas.width - (TablePlayer.cardWidth >> 1));this.moveState = 2;
        }break;
      case 3:
        if (this.movingCard.x > TablePlayer.cardWidth >> 1)
          this.movingCard.x -= this.dealSpeed;
        else {
          this.movingCard.x = (TablePlayer.cardWidth >> 1);this.moveState = 2;
        }
        break;
      }
      if (MainCanvas.height > 220)
        this.movingCard.draw(false);
      else {
        this.movingCard.drawSmall(false);
      }
    }

    // The base screen, then alerts and floating texts, are painted over the table.
    super.paint();
    for (i = 0; i < Alert.alerts.size(); ++i) {
      ((Alert) Alert.alerts.elementAt(i)).paint();
    }

    if (!FloatingText.floats.isEmpty())
      FloatingText.drawAll();
  }

  /**
   * Always passes 0 to the base class, whatever idx is given.
   */
  public final void show(int idx, boolean visible) {
    super.show(0, visible);
  }

  /**
   * Reloads the table images each time the screen is shown; onExit releases them.
   */
  public final void onShow() {
    super.onShow();
    ImageCache.loadTableImages();
  }

  public final void onExit(int mode) {
    ImageCache.releaseTableImages();
  }

  /**
   * param is an Object[] whose first element is the pressed SoftKey; keys not handled here go to
   * the base screen.
   */
  public final void onAction(Object param) {
    Object[] data = (Object[]) param;

    SoftKey cmd = (SoftKey) data[0];
    if (cmd == this.standButton) {
      sendAction((byte) 1);
    }
    else if (cmd == this.hitButton) {
      sendAction((byte) 0);
    }
    else if (cmd == this.turnUpButton) {
      TablePlayer seat;
      // The search starts from the end of the local hand. target stays -1 when every card is face
      // up, and then nothing happens.
      int last = (seat = (TablePlayer) this.seats.elementAt(this.seatOrder[0])).hand.size() - 1;
      int target;

      // find the last card that is still face down
      while (true) {
        if (last < 0) {
          target = -1;
          break;
        }
        if (((Card) seat.hand.elementAt(last)).value == -1) {
          target = last;
          break;
        }
        --last;
      }
      if (target != -1) {
        swapCard(target);
      }
    }
    else if (cmd == this.turnUpAllButton) {
      TablePlayer seat = (TablePlayer) this.seats.elementAt(this.seatOrder[0]);
      int i = 0;
      // Reveals every face-down card at once, from originalHands; the cards drawn by a hit are
      // face up already.
      while (i < seat.hand.size()) {
        Card currentCard;
        if ((currentCard = (Card) seat.hand.elementAt(i)).value == -1) {
          Card oldCard = (Card) this.originalHands.elementAt(i);
          int x = currentCard.x;
          int y = currentCard.y;
          seat.hand.setElementAt(oldCard, i);
          Card updatedCard = (Card) seat.hand.elementAt(i);
          updatedCard.x = x;
          updatedCard.y = y;
        }
        ++i;
      }
    }
    else if (cmd == this.continueButton) {
      // Continue ends the reveal and returns to the lobby view.
      clearHands();
    } else if (cmd == this.menuButton) {
      // Gift, profile and emotion are offered only when more than one seat is occupied; option and
      // kick are offered only to the host.
      Vector options = new Vector();
      int occupied = 0;
      for (int i = 0; i < this.seats.size(); ++i) {
        if (((TablePlayer) this.seats.elementAt(i)).id != -1)
          ++occupied;
      }
      if (occupied > 1) {
        options.addElement(this.giftButton);
      }

      if (this.currentSeatId == Alerts.currentPlayer.id) {
        options.addElement(this.optionButton);
        if (occupied > 1) {
          options.addElement(this.kickButton);
        }
      }
      if (occupied > 1) {
        options.addElement(this.profileButton);
        options.addElement(Alerts.emotionCmd);
      }

      options.addElement(this.messageButton);
      options.addElement(this.invitePlayerButton);
      options.addElement(Alerts.settingsCmd);
      options.addElement(this.exitBoardButton);
      showMenu(options, 0);
    } else if (cmd == this.setCardButton) {
      buildSetEndMenu();
    } else if (cmd != this.pleaseWaitButton)
    {
      if (cmd == this.profileButton) {
        buildInviteMenu();
      }
      else if (cmd == this.readyButton) {
        readyUp();
      }
      else if (cmd == this.startButton) {
        startGame();
      }
      else if (cmd == this.betButton) {
        // Opens the bet dialog; its OK key is handled by the okButton branch.
        Alerts.showInputDialog(Strings.get("numTienCuoc"), this.okButton, Alerts.cancelCmd, 1);
      }
      else if (cmd == this.messageButton) {
        Alerts.showMessageList();
      } else if (cmd == this.mainMenuButton) {
        // The in-round menu, without option, kick, invite or settings entries.
        Vector options = new Vector();
        int occupied = 0;
        for (int i = 0; i < this.seats.size(); ++i) {
          if (((TablePlayer) this.seats.elementAt(i)).id != -1)
            ++occupied;
        }
        if (occupied > 1) {
          options.addElement(this.giftButton);
        }
        options.addElement(this.profileButton);
        options.addElement(Alerts.emotionCmd);
        options.addElement(this.messageButton);
        options.addElement(this.exitBoardButton);
        showMenu(options, 0);
      }
      else if (cmd == this.optionButton) {
        Vector options = new Vector();
        options.addElement(this.setNumPlayersButton);
        options.addElement(this.setPassButton);

        showMenu(options, 0);
      }
      else if (cmd == this.exitBoardButton) {
        // Leaving needs confirmation; the yes key runs leaveTable.
        Popup.confirm(Strings.get("doYouWantExit"), this.yesButton, null, Alerts.cancelCmd);
      }
      else if (cmd == this.kickButton) {
        buildKickMenu();
      }
      else if (cmd == this.setPassButton) {
        Alerts.showInputDialog(Strings.get("setPass"), this.okPassButton, Alerts.cancelCmd, 3);
      }
      else if (cmd == this.setNumPlayersButton) {
        Vector options = new Vector();
        options.addElement(this.fourPlayersButton);
        options.addElement(this.threePlayersButton);
        options.addElement(this.soloButton);
        showMenu(options, 0);
      } else if (cmd == this.fourPlayersButton) {
        RequestSender.getInstance();
        // The table size sent is 4, 3 or 2 for the three choices.
        RequestSender.setNumPlayers(this.roomId, this.tableId, 4);
      } else if (cmd == this.threePlayersButton) {
        RequestSender.getInstance();
        RequestSender.setNumPlayers(this.roomId, this.tableId, 3);
      } else if (cmd == this.soloButton) {
        RequestSender.getInstance();
        RequestSender.setNumPlayers(this.roomId, this.tableId, 2);
      } else if (cmd == this.yesButton) {
        leaveTable();
      } else if (cmd == this.okButton) {
        // A non-number throws and is caught, and a negative amount returns; both leave the dialog
        // open. Only after that is the dialog closed and the amount checked against the player's
        // money.
        InputDialog dialog = (InputDialog) Screen.activeDialog;
        try {
          int amount = Integer.parseInt(dialog.field.getText());
          if (amount < 0) return;

          MainCanvas.getCurrentScreen().closeDialog();

          if (amount > Alerts.currentPlayer.getMoney()) {
            Alerts.showAlert(Strings.get("banChiCo") + Alerts.currentPlayer.winText + Strings.get("setMaxMoney"), true); return;
          }

          RequestSender.getInstance();
          // The local names are swapped relative to the fields, but packet 24 still carries the
          // room id then the table id, the same order as sendAction, followed by the bet as an
          // int.
          byte tableId = this.roomId;
          byte roomId = this.tableId;
          int bet = amount;

          Packet packet = new Packet(24);
          try {
            packet.getWriter().writeByte(tableId);
            packet.getWriter().writeByte(roomId);
            packet.getWriter().writeInt(bet);
          }
          catch (Exception ignored) {
          }
          Network.session.sendPacket(packet);
          packet.close();
        }
        catch (Exception ignored) {
        }
      } else if (cmd == this.okPassButton) {
        InputDialog dialog = (InputDialog) Screen.activeDialog;
        // The password is sent and the confirmation shown without waiting for a reply.
        Network.setTablePassword(this.roomId, this.tableId, dialog.field.getText());

        Alerts.showAlert(Strings.get("setPassed"), true);
      } else if (cmd == this.okKickButton) {
        // After a kick, the current screen is cleared if this screen is not the one showing, and
        // then the room's table list is requested.
        if (!MainCanvas.isCurrent(this)) {
          Screen.setCurrent((Screen) null);
        }
        Alerts.showProgress(Strings.get("gettingBoardList"), true);

        Network.requestTables(this.roomId);
      }
      else if (cmd == this.giftButton) {
        buildTransferMenu();
      } else if (cmd == this.invitePlayerButton) {
        Vector options = new Vector();
        options.addElement(Alerts.friendListCmd);
        options.addElement(Alerts.waitingListCmd);
        options.addElement(Alerts.strongestCmd);
        showMenu(options, 0);
      } else
        super.onAction(param);
    }
  }

  /**
   * Builds a fresh OK key on each call, which the okKickButton branch matches; the dialog appears
   * only when the kicked id is the local player's.
   */
  public final void showKickDialog(int seatId) {
    this.okKickButton = new SoftKey(Strings.get("OK"), this);
    if (seatId == Alerts.currentPlayer.id)
      Popup.confirm(Strings.get("youAreKicked"), null, this.okKickButton, null);
  }

  /**
   * Flies a half-size copy of image imageId from the sender's position to the receiver's, using
   * the receiver's avatar label. update runs it again once the image has loaded.
   */
  public final void showBoardImage(int senderId, int receiverId, int imageId) {
    this.boardSet = false;
    this.avatarSeatId = senderId;
    this.avatarSlot = receiverId;
    this.avatarImageId = imageId;
    int width = ImageCache.getImage(imageId).getWidth();
    int height = ImageCache.getImage(imageId).getHeight();
    // Example: a 60 by 40 image is drawn at 30 by 20.
    Image image = ImageUtil.scale(ImageCache.getImage(imageId), width / 2, height / 2);
    int receiverIndex;
    if ((receiverIndex = getSeatIndex(receiverId)) != -1) {
      // The label is detached before it is set up, and it is attached again only when both seats
      // are found.
      this.root.removeChild(this.avatars[receiverIndex]);
      this.avatars[receiverIndex].setImage(image);
      this.avatars[receiverIndex].mode = 3;
      if (receiverIndex == 0) {
        // targetX and targetY mark where the label ends, chosen by the receiver's position; x and
        // y below set its start from the sender's position.
        this.avatars[receiverIndex].targetX = MainCanvas.centerX - 35;
        this.avatars[receiverIndex].targetY = MainCanvas.height - Theme.marginMedium - 7;
      } else if (receiverIndex == 2) {
        this.avatars[receiverIndex].targetX = MainCanvas.centerX - 35;
        this.avatars[receiverIndex].targetY = 15;
      } else if (receiverIndex == 1) {
        this.avatars[receiverIndex].targetX = MainCanvas.width - 40;
        this.avatars[receiverIndex].targetY = MainCanvas.boardTop;
      } else if (receiverIndex == 3) {
        this.avatars[receiverIndex].targetX = 35;
        this.avatars[receiverIndex].targetY = MainCanvas.boardTop;
      }
    }
    int senderIndex;
    if ((senderIndex = getSeatIndex(senderId)) != -1 && receiverIndex != -1) {
      // the gift starts at the sender's seat
      if (senderIndex == 0) {
        this.avatars[receiverIndex].x = MainCanvas.centerX - 35;
        this.avatars[receiverIndex].y = MainCanvas.height - Theme.marginMedium - 7;
      } else if (senderIndex == 2) {
        this.avatars[receiverIndex].x = MainCanvas.centerX - 35;
        this.avatars[receiverIndex].y = 15;
      } else if (senderIndex == 1) {
        this.avatars[receiverIndex].x = MainCanvas.width - 40;
        this.avatars[receiverIndex].y = MainCanvas.boardTop;
      } else if (senderIndex == 3) {
        this.avatars[receiverIndex].x = 35;
        this.avatars[receiverIndex].y = MainCanvas.boardTop;
      }
      this.root.addChild(this.avatars[receiverIndex], false);
    }
  }

  /**
   * Opened by the gift key: one GiftAction entry for each other occupied seat; a single seat entry
   * gives no menu.
   */
  private void buildTransferMenu() {
    Vector items = new Vector();
    if (this.seats.size() == 1)
      return;
    for (int i = 0; i < this.seats.size(); ++i) {
      TablePlayer player;
      if (((player = (TablePlayer) this.seats.elementAt(i)).id != Alerts.currentPlayer.id)
        && (player.id != -1)) {
        items.addElement(new SoftKey(player.name, new GiftAction(this, player)));
      }
    }
    showMenu(items, 0);
  }

  /**
   * Returns the screen position 0 to 3 of playerId, or -1 when no seat holds it.
   */
  private int getSeatIndex(int playerId) {
    for (int i = 0; i < this.seats.size(); ++i) {
      TablePlayer seat;
      if ((seat = (TablePlayer) this.seats.elementAt(this.seatOrder[i])).id == playerId) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Runs once when the class loads, so it uses MainCanvas.height as it is at that moment. Tall
   * screens, over 220 pixels, rest the top hand half a card down and the bottom hand 36 px above
   * the marginMedium strip; small screens use 16 px for both.
   */
  static
  {
    if (MainCanvas.height > 220) {
      topY = TablePlayer.cardHeight >> 1;
      bottomY = MainCanvas.height - Theme.marginMedium - 36;
      cardSpacingX = 55;
      cardSpacingY = 36;
    } else {
      topY = 16;
      bottomY = MainCanvas.height - Theme.marginMedium - 16;
      cardSpacingX = 26;
      cardSpacingY = 32;
    }
  }
}
