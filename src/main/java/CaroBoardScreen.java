/*
 * Runs one two-seat Caro table on a 20 by 20 grid, in two views picked by boardShown: a waiting
 * room where seats, stake, ready flags and host options are shown, and the board itself. Server
 * events arrive through setRoom, setHost, setReady, setPlayer, removePlayer, setBet, startGame,
 * setTurn, setLastMove and endGame, which update the shared players vector, the board and the turn
 * state. Local input comes from keys, pointer taps and drags, and soft keys routed through
 * onAction, and ends in packets or Network calls carrying roomId and tableId. Each frame, update
 * eases the scroll position toward a target cell and counts down cooldowns, and paint draws the
 * current view. Geometry that depends on Cell.size is computed in the constructor and again in
 * init after a zoom.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class CaroBoardScreen extends Screen implements ActionListener {

    /**
     * True between startGame and endGame; it picks which commands the in-game menu and update
     * offer.
     */
    public boolean inGame;

    /**
     * Scroll is kept as a target plus a current value; update moves the current value toward the
     * target a little each frame, and clampScroll only ever limits the target.
     */
    private int targetScrollX;
    /**
     * Scratch values for one easing step: four times the distance left on each axis.
     */
    private int scrollDeltaX;
    private int scrollDeltaY;
    /**
     * Accumulates motion in sixteenths of a pixel; after each step only the low four bits stay, as
     * a carried fraction.
     */
    private int scrollVelX;
    private int scrollVelY;
    private int scrollX;
    /**
     * Furthest the board can scroll right, 20 cells wide minus the screen width, never below 0.
     */
    private int maxScrollX;

    private GameBoard board;
    public Vector players;

    /**
     * Absolute time in milliseconds when the current turn runs out; 0 means no countdown is shown.
     */
    private long turnDeadline;
    private long currentTime;
    private int turnTimeLimit;
    /**
     * Id of the player allowed to move, or -1 when no one may move locally, such as just after the
     * local move is sent.
     */
    private int currentTurn;
    private int cooldown;
    public byte roomId;
    public byte tableId;
    // start cell and direction of the winning line
    private int winLineX;
    private int winLineY;
    private int winLineDx;
    private int winLineDy;

    /**
     * Pixel offset of the board's top-left corner, which centres a board smaller than the screen
     * and keeps it at least 40 pixels from the top.
     */
    private int boardOffsetX;
    private int boardOffsetY;
    /**
     * Indexed by a cell's turn plus one: slot 0 is taken as is from symbolImages[0], and slots 1
     * and 2 hold the two symbols scaled to the cell size.
     */
    private static Image[] pieceImages = new Image[3];
    /**
     * Visible board area, the smaller of the board size and the screen space; used to centre the
     * view on a cell.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Seat of the player who moved first; drawPlayingPlayers uses it to pick which of the two
     * symbols each player shows.
     */
    private int firstTurnSeat;
    private int cursorColor;
    /**
     * One of 1, 3 or 5 after startGame; the player symbols are symbolImages at this index and the
     * next.
     */
    private int symbolIndex;
    public boolean announceFirstTurn;
    private SoftKey fireButton;
    private SoftKey okButton;
    private SoftKey menuButton;
    private SoftKey messageButton;
    private SoftKey zoomButton;
    private SoftKey profileButton;
    private SoftKey loseButton;
    private SoftKey exitHorizontalButton;
    private SoftKey peacerequestButton;

    private int maxScrollY;
    private int targetScrollY;
    private int scrollY;
    private int betMoney;
    private int hostSeat;
    /**
     * Speed choice sent with the start request: 0 from the faster button, 1 normal (the default),
     * 2 slower.
     */
    private byte startMode;
    /**
     * Index of the local player in players, set by setRoom; stays -1 if the local id is not found
     * there.
     */
    private int myIndex;
    private SoftKey startButton;
    private SoftKey readyButton;
    private SoftKey optionButton;
    private SoftKey setPassButton;
    private SoftKey setIntervalButton;
    private SoftKey kickButton;
    private SoftKey setMoneyButton;
    private SoftKey exitBoardButton;
    private SoftKey setFasterButton;
    private SoftKey setNormalButton;
    private SoftKey setSlowerButton;
    private SoftKey okKickedButton;
    private SoftKey okMoneyButton;
    private SoftKey okPassButton;
    /**
     * Frames, counted down by update, during which a player who just readied cannot see the
     * unready button.
     */
    private int readyCooldown;
    /**
     * False shows the waiting room, true shows the board; startGame sets it and the OK button
     * clears it.
     */
    private boolean boardShown;
    private SoftKey giftButton;
    private ScrollLabel sentGiftLabel;
    private ScrollLabel receivedGiftLabel;
    /**
     * False while a gift animation waits for its image; update retries showProfileImage each frame
     * until the image is loaded.
     */
    private boolean giftShown;
    private int giftSenderSeat;
    private int giftReceiverSeat;
    private int giftImageId;
    /**
     * Set by the first drag event of a gesture so that the release that follows scrolls the view
     * instead of placing a piece.
     */
    private boolean dragging;
    private int lastDragX;
    private int lastDragY;

    /**
     * Reuses the table screen kept in Alerts.currentTable when it is a CaroBoardScreen, and
     * otherwise creates one and stores it there, so at most one board is held at a time.
     */
    public static CaroBoardScreen getInstance() {
        if (Alerts.currentTable instanceof CaroBoardScreen) {
            return (CaroBoardScreen) Alerts.currentTable;
        } else {
            return (CaroBoardScreen) (Alerts.currentTable = new CaroBoardScreen());
        }
    }

    /**
     * Sets the no-line and no-seat markers to -1, builds the soft keys, and works out the scroll
     * limits and board placement from Cell.size and the canvas size.
     */
    public CaroBoardScreen() {
        super(true);
        titleVisible = false;
        this.winLineX = -1;
        this.winLineY = -1;
        this.winLineDx = -1;
        this.winLineDy = -1;
        this.firstTurnSeat = -1;
        this.cursorColor = 65280;
        this.symbolIndex = 1;
        this.announceFirstTurn = false;
        this.startMode = 1;
        this.myIndex = -1;
        this.boardShown = false;
        this.sentGiftLabel = new ScrollLabel("");
        this.receivedGiftLabel = new ScrollLabel("");
        this.giftShown = true;
        this.dragging = false;
        this.lastDragX = 0;
        this.lastDragY = 0;
        this.title = "CARO";
        ImageCache.init();
        ImageCache.init();
        this.readyButton = new SoftKey(Strings.get("ready"), this);
        this.startButton = new SoftKey(Strings.get("start"), this);
        this.optionButton = new SoftKey(Strings.get("option"), this);
        this.setMoneyButton = new SoftKey(Strings.get("setMoney"), this);
        this.setIntervalButton = new SoftKey(Strings.get("setInterval"), this);
        this.setPassButton = new SoftKey(Strings.get("setPass"), this);
        this.kickButton = new SoftKey(Strings.get("kick"), this);
        this.okMoneyButton = new SoftKey(Strings.get("OK"), this);
        this.okPassButton = new SoftKey(Strings.get("OK"), this);
        this.exitBoardButton = new SoftKey(Strings.get("exitBoard"), this);
        pieceImages[0] = ImageCache.symbolImages[0];
        this.board = new GameBoard();
        // With 20-pixel cells on a 240-pixel-wide screen the board is 400 wide, so maxScrollX is
        // 400 - 240 = 160.
        this.maxScrollX = 20 * Cell.size - MainCanvas.width;
        if (this.maxScrollX < 0) {
            this.maxScrollX = 0;
        }

        // Subtracting 80 and the margin leaves the height of the clipped board area that paint
        // uses, which starts at y 40.
        this.maxScrollY = 20 * Cell.size - (MainCanvas.height - 80 - Theme.marginMedium);
        if (this.maxScrollY < 0) {
            this.maxScrollY = 0;
        }

        int viewLimit = MainCanvas.height - Theme.marginMedium * 3;
        this.viewWidth = 20 * Cell.size > MainCanvas.width ? MainCanvas.width : 20 * Cell.size;
        this.viewHeight = 20 * Cell.size > viewLimit ? viewLimit : 20 * Cell.size;
        // Half the spare width centres the board; a board wider than the screen gives a negative
        // value, which is clamped to 0.
        this.boardOffsetX = MainCanvas.width - 20 * Cell.size >> 1;
        if (this.boardOffsetX < 0) {
            this.boardOffsetX = 0;
        }

        // Also centres vertically, but never above 40 pixels, where the board's clip area begins.
        this.boardOffsetY = MainCanvas.height - Theme.marginMedium - 20 * Cell.size >> 1;
        if (this.boardOffsetY < 40) {
            this.boardOffsetY = 40;
        }

        this.okButton = new SoftKey(Strings.get("OK"), this);
        this.fireButton = new SoftKey(Strings.get("fire"), this);
        this.zoomButton = new SoftKey(444, Strings.get("zoom"), ImageCache.zoomIcon, this);
        this.menuButton = new SoftKey(Strings.get("menu"), this);
        this.messageButton = new SoftKey(Strings.get("message"), this);
        this.profileButton = new SoftKey(Strings.get("opponentProfile"), this);
        this.loseButton = new SoftKey(Strings.get("pleaseLose"), this);
        this.exitHorizontalButton = new SoftKey(Strings.get("exitHorizontal"), this);
        this.giftButton = new SoftKey(Strings.get("gift"), this);
        this.peacerequestButton = new SoftKey(Strings.get("invitePlayer"), this);
        this.showChatLine(true);
    }

    /**
     * Hands control back to an OK button and clears the turn, so the cursor turns to its inactive
     * colour and no move can be placed; a null message skips the alert.
     */
    public final void endGame(String message) {
        this.centerCommand = null;
        this.leftCommand = this.okButton;
        this.inGame = false;
        this.currentTurn = -1;
        this.turnTimeLimit = 0;
        if (message != null) {
            Alert alert;
            (alert = new Alert()).setText(message);
            alert.show(40, 2);
        }
    }

    public static void showNotice(String text) {
        Alerts.showAlert(text, false);
    }

    /**
     * Resets the board for a new game; turn is the id of the player who moves first and limit is
     * the turn time in milliseconds.
     */
    public final void startGame(int turn, int limit) {
        this.boardShown = true;
        Random rand;
        (rand = new Random()).setSeed(System.currentTimeMillis());
        // The result lies in 0 to 9; any value but 3 or 5 becomes 1, so the symbol pair is always
        // slots 1 and 2, 3 and 4, or 5 and 6 of symbolImages.
        this.symbolIndex = Math.abs((rand.nextInt() + 1) % 10);

        if (this.symbolIndex != 3 && this.symbolIndex != 5) {
            this.symbolIndex = 1;
        }

        // Scaled 4 pixels smaller than a cell, leaving a border around each piece inside its grid
        // square.
        pieceImages[1] = ImageUtil.scale(ImageCache.symbolImages[this.symbolIndex], Cell.size - 4, Cell.size - 4);
        pieceImages[2] = ImageUtil.scale(ImageCache.symbolImages[this.symbolIndex + 1], Cell.size - 4, Cell.size - 4);
        this.inGame = true;
        this.leftCommand = this.fireButton;
        this.centerCommand = this.menuButton;
        this.rightCommand = this.zoomButton;
        this.winLineDy = -1;
        this.winLineDx = -1;
        this.winLineY = -1;
        this.winLineX = -1;
        this.currentTurn = turn;
        this.firstTurnSeat = turn;
        this.turnTimeLimit = limit;
        this.board.reset();

        Cell cell;
        // Centres the view on the board's cursor cell; clampScroll then keeps the target inside
        // the board.
        this.targetScrollX = (cell = this.board.currentCell()).col * Cell.size - (this.viewWidth >> 1);
        this.targetScrollY = cell.row * Cell.size - (this.viewHeight >> 1);
        this.clampScroll();

        // Marks every cell empty (value -1) after the board reset.
        for (int col = 0; col < 20; ++col) {
            for (int row = 0; row < 20; ++row) {
                this.board.cellAt(col, row).value = -1;
                this.board.cellAt(col, row).turn = 2;
            }
        }

        this.turnDeadline = System.currentTimeMillis() + limit;
        // The announcement of who moves first is only shown when announceFirstTurn is set and the
        // local player starts; in every other case the opponent-first message is shown.
        if (this.announceFirstTurn && turn == Alerts.currentPlayer.id) {
            Alert.showMessage(Strings.get("youFirstFire"));
            return;
        }
        Alert.showMessage(Strings.get("enemyFirstFire"));
    }

    /**
     * The base class always sees the key first; the board handles it only when shown and no popup
     * or dialog is open, and moving the cursor recentres the view.
     */
    public final boolean handleKey(int direction, int type) {
        super.handleKey(direction, type);
        if (!this.boardShown) {
            return false;
        }

        if (this.activePopup == null && Screen.activeDialog == null) {
            boolean move = true;
            // Types -1 and -2 move the cursor up and down, -3 and -4 left and right, wrapping at
            // the edges: from row 0 up goes to row 19.
            if (direction == 0 && type == -1) {
                --this.board.cursorY;
                if (this.board.cursorY < 0) {
                    this.board.cursorY = 19;
                }
            } else if (direction == 0 && type == -2) {
                ++this.board.cursorY;
                if (this.board.cursorY >= 20) {
                    this.board.cursorY = 0;
                }
            } else if (direction == 0 && type == -3) {
                --this.board.cursorX;
                if (this.board.cursorX < 0) {
                    this.board.cursorX = 19;
                }
            } else if (direction == 0 && type == -4) {
                ++this.board.cursorX;
                if (this.board.cursorX >= 20) {
                    this.board.cursorX = 0;
                }
            } else {
                move = false;
            }
            if (move) {
                Cell cell;
                this.targetScrollX = (cell = this.board.currentCell()).col * Cell.size - (this.viewWidth >> 1);
                this.targetScrollY = cell.row * Cell.size - (this.viewHeight >> 1);
                this.clampScroll();
            }
        }
        return true;
    }

    /**
     * Places the local player's piece at the cursor and sends it; it does nothing unless it is the
     * local turn, and an occupied cell only shows a warning.
     */
    private void placeMove() {
        int i;
        if (this.currentTurn == Alerts.currentPlayer.id) {
            Cell cell;
            if ((cell = this.board.currentCell()).value == -1) {
                this.board.mark(cell.col, cell.row, Alerts.currentPlayer.id);
                i = 1;
            } else {
                Alert alert;
                (alert = new Alert()).setText(Strings.get("noTrue"));
                alert.show(30, 2);
                i = 0;
            }
        } else {
            i = 0;
        }
        if (i == 0) {
            return;
        }

        if (this.currentTurn == Alerts.currentPlayer.id) {
            Cell cell;
            (cell = this.board.currentCell()).value = this.currentTurn;
            // Clearing the turn right away stops a second tap or fire from sending another move
            // before the server's setTurn names the next player.
            this.currentTurn = -1;
            RequestSender.getInstance();
            byte parent = this.roomId;
            byte child = this.tableId;
            byte x = (byte) cell.col;
            byte y = (byte) cell.row;

            Packet packet;
            (packet = new Packet(21)).writeByte(parent);
            packet.writeByte(child);
            packet.writeByte(x);
            packet.writeByte(y);
            Network.session.sendPacket(packet);
            packet.close();
        }
    }

    /**
     * Runs once per frame; in the waiting view it decides which soft keys the local player sees,
     * and on the board it advances the timer and scrolling.
     */
    public final void update() {
        if (!this.boardShown) {
            super.update();
            if (this.readyCooldown > 0) {
                --this.readyCooldown;
            }

            // The host gets Start only when both seats are filled and the other player is ready;
            // an empty seat (id -1) blocks it, and seats 0 and 1 are read, so players needs at
            // least two entries.
            if (this.hostSeat == Alerts.currentPlayer.id) {
                this.startButton.label = Strings.get("start");
                boolean allReadied = true;

                for (int i = 0; i < 2; ++i) {
                    Player player;
                    if ((player = (Player) this.players.elementAt(i)).id != -1) {
                        if (player.id != Alerts.currentPlayer.id && !player.ready) {
                            allReadied = false;
                        }
                    } else {
                        allReadied = false;
                    }
                }

                if (allReadied) {
                    this.leftCommand = this.startButton;
                } else {
                    this.leftCommand = null;
                }
            } else {

                // A guest's left key toggles ready; once readied it reads as unready but stays
                // hidden until readyCooldown reaches 0.
                this.leftCommand = this.readyButton;

                for (int i = 0; i < 2; ++i) {
                    Player player;
                    if ((player = (Player) this.players.elementAt(i)).id == Alerts.currentPlayer.id) {
                        if (player.ready) {
                            this.readyButton.label = Strings.get("noReady");
                            if (this.readyCooldown > 0) {
                                this.leftCommand = null;
                            }
                        } else {
                            this.readyButton.label = Strings.get("ready");
                        }
                    }
                }
            }

            this.rightCommand = null;
        } else {

            super.update();
            if (this.cooldown > 0) {
                --this.cooldown;
            }

            if (!this.inGame) {
                this.leftCommand = this.okButton;
                this.centerCommand = null;
            } else {
                this.centerCommand = this.menuButton;
            }

            // Only the current time is sampled here; the countdown text is worked out from it at
            // paint time, and zeroing the deadline after it passes hides that text.
            if (this.turnDeadline != 0L) {
                this.currentTime = System.currentTimeMillis();
                if (this.currentTime > this.turnDeadline) {
                    this.turnDeadline = 0L;
                }
            }

            // ease the view towards the target scroll position
            if (this.scrollX != this.targetScrollX || this.scrollY != this.targetScrollY) {
                // Each frame moves about a quarter of the remaining distance: target 100 from 0
                // gives 400 sixteenths, so 25 pixels; from 25 the 300 left gives 18 pixels and
                // carries 12 as the fraction.
                this.scrollDeltaX = this.targetScrollX - this.scrollX << 2;
                this.scrollDeltaY = this.targetScrollY - this.scrollY << 2;
                this.scrollVelX += this.scrollDeltaX;
                this.scrollVelY += this.scrollDeltaY;
                this.scrollX += this.scrollVelX >> 4;
                this.scrollY += this.scrollVelY >> 4;
                this.scrollVelX &= 15;
                this.scrollVelY &= 15;
            }

            // Once the view arrives, clampScroll may pull the target back inside the board, such
            // as after a drag past the edge, and easing then brings the view back.
            if (this.scrollX == this.targetScrollX && this.scrollY == this.targetScrollY) {
                this.clampScroll();
            }
        }

        // Alerts are ticked in both views.
        for (int i = 0; i < Alert.alerts.size(); ++i) {
            ((Alert) Alert.alerts.elementAt(i)).update();
        }

        // The gift animation only restarts once the real image replaces the cache placeholder.
        if (!this.giftShown && ImageCache.getImage(this.giftImageId) != ImageCache.placeholderImage) {
            this.showProfileImage(this.giftSenderSeat, this.giftReceiverSeat, this.giftImageId);
            this.giftShown = true;
        }
    }

    /**
     * Applies a move reported by the server, restarts the turn timer, names the next mover in
     * turn, centres on the new piece and vibrates when the local player moves next.
     */
    public final void setTurn(int playerSeat, byte x, byte y, int turn) {
        Cell cell = this.board.place(x, y, playerSeat);
        this.turnDeadline = System.currentTimeMillis() + this.turnTimeLimit;
        this.currentTurn = turn;
        this.targetScrollX = cell.col * Cell.size - (this.viewWidth >> 1);
        this.targetScrollY = cell.row * Cell.size - (this.viewHeight >> 1);
        this.clampScroll();
        if (this.currentTurn == Alerts.currentPlayer.id) {
            Alerts.vibrate();
        }

        // board is full
        if (turn != -1 && this.board.moveCount == 400) {
            RequestSender.getInstance();
            byte parent = this.roomId;
            byte child = this.tableId;
            Packet packet;
            (packet = new Packet(24)).writeByte(parent);
            packet.writeByte(child);
            packet.writeBoolean(true);
            Network.session.sendPacket(packet);
            packet.close();
        }
    }

    /**
     * Places the final move and stores the winning line for paint; unlike setTurn it leaves the
     * turn and timer as they are.
     */
    public final void setLastMove(int playerSeat, byte x, byte y, byte lineX, byte lineY, byte lineDx, byte lineDy) {
        Cell cell;
        // The last move is centred in the view, as the cursor is.
        this.targetScrollX = (cell = this.board.place(x, y, playerSeat)).col * Cell.size - (this.viewWidth >> 1);
        this.targetScrollY = cell.row * Cell.size - (this.viewHeight >> 1);
        this.clampScroll();
        this.winLineX = lineX;
        this.winLineY = lineY;
        this.winLineDx = lineDx;
        this.winLineDy = lineDy;
    }

    /**
     * Keeps the target scroll in 0 to maxScroll on each axis; the current scroll is left alone and
     * reaches the target through update.
     */
    private void clampScroll() {
        if (this.targetScrollY > this.maxScrollY) {
            this.targetScrollY = this.maxScrollY;
        } else if (this.targetScrollY < 0) {
            this.targetScrollY = 0;
        }

        if (this.targetScrollX > this.maxScrollX) {
            this.targetScrollX = this.maxScrollX;
        } else if (this.targetScrollX < 0) {
            this.targetScrollX = 0;
        }

    }

    /**
     * Blank or whitespace-only text is dropped; otherwise the text is shown locally first and then
     * sent to the table.
     */
    public final void sendChat(String messageText) {
        if (messageText.trim().equals("")) {
            return;
        }
        showChatMessage(Alerts.currentPlayer.id, messageText);
        Network.sendTableChat(this.roomId, this.tableId, messageText);
    }

    /**
     * Own messages use alignment 0 and everyone else's alignment 2, so the two sides show apart.
     */
    public static void showChatMessage(int seat, String message) {
        int alignment;
        if (Alerts.currentPlayer.id == seat) {
            alignment = 0;
        } else {
            alignment = 2;
        }
        Alert alert;
        (alert = new Alert()).setText(message);
        alert.show(40, alignment);
    }

    /**
     * On the board, a press above the soft-key bar moves the cursor to the cell under the finger;
     * other presses go to the base class.
     */
    public final void onPointerPressed(int x, int y) {
        if (!this.boardShown) {
            super.onPointerPressed(x, y);
            return;
        }

        if (this.activePopup == null && Screen.activeDialog == null && y <= MainCanvas.height - this.softKeyBar.getHeight()) {
            // Screen to cell: with 20-pixel cells, x 130, scrollX 60 and offset 0 give column 190
            // / 20 = 9; results outside 0 to 19 are clamped to the edge cell.
            int col = (x + this.scrollX - this.boardOffsetX) / Cell.size;
            int row = (y + this.scrollY - this.boardOffsetY) / Cell.size;
            if (col < 0) {
                col = 0;
            }
            if (col > 19) {
                col = 19;
            }
            if (row < 0) {
                row = 0;
            }
            if (row > 19) {
                row = 19;
            }
            this.board.setCursor(col, row);
        } else {
            super.onPointerPressed(x, y);
        }
    }

    /**
     * A release with no drag in between places a move at the cell picked on press, so a tap both
     * selects and fires.
     */
    public final void onPointerReleased(int x, int y) {
        if (!this.boardShown) {
            super.onPointerReleased(x, y);
            return;
        }
        if (this.activePopup == null && Screen.activeDialog == null && y <= MainCanvas.height - this.softKeyBar.getHeight()) {
            if (this.dragging) {
                this.dragging = false;
                // Ending a drag pulls the target back inside the board; update then eases the view
                // there.
                this.clampScroll();
            } else {
                this.placeMove();
            }
        } else {
            if (this.dragging) {
                this.clampScroll();
            }

            super.onPointerReleased(x, y);
        }
    }

    /**
     * Dragging moves the view by the finger's change since the last event; scroll and target are
     * set together so easing does not pull against the finger.
     */
    public final void onPointerDragged(int x, int y) {
        if (!this.boardShown) {
            super.onPointerDragged(x, y);
        } else {
            if (this.activePopup == null && Screen.activeDialog == null && y <= MainCanvas.height - this.softKeyBar.getHeight()) {
                if (!this.dragging) {
                    // The first drag event only records the start point, so it scrolls by zero.
                    this.dragging = true;
                    this.lastDragX = x;
                    this.lastDragY = y;
                }

                // Moving the finger left makes lastDragX - x positive and scrolls the view right;
                // no limit is applied until the drag ends.
                this.targetScrollX = this.scrollX += this.lastDragX - x;
                this.lastDragX = x;
                this.targetScrollY = this.scrollY += this.lastDragY - y;
                this.lastDragY = y;
            } else {
                if (this.dragging) {
                    this.clampScroll();
                }

                super.onPointerDragged(x, y);
            }
        }
    }

    /**
     * Fills the whole canvas with one colour before either view is drawn.
     */
    public final void drawBackground() {
        MainCanvas.graphics.setColor(2425856);
        MainCanvas.graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
    }

    /**
     * Draws the waiting room or the board, then the alerts on top; the translation is reset to 0
     * before the base class paints so its widgets sit in screen coordinates.
     */
    public final void paint() {
        if (!this.boardShown) {
            MainCanvas.graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
            MainCanvas.graphics.translate(0, 0);
            // Screens 240 or more pixels wide get the stake with the longer suffix; narrower ones
            // get the shorter money sign.
            if (MainCanvas.width >= 240) {
                Font.defaultFont.drawString(MainCanvas.graphics,
                        Strings.get("cuoc") + MoneyFormat.format((long) this.betMoney) + " " + Strings.get("win"),
                        MainCanvas.centerX, MainCanvas.centerY - 15, 17);
            } else {
                Font.defaultFont.drawString(MainCanvas.graphics,
                        Strings.get("cuoc") + MoneyFormat.format((long) this.betMoney) + Strings.get("moneySign"),
                        MainCanvas.centerX, MainCanvas.centerY - 15, 17);
            }

            this.drawWaitingPlayers();
            MainCanvas.graphics.translate(-MainCanvas.graphics.getTranslateX(), -MainCanvas.graphics.getTranslateY());
            super.paint();
        } else {
            // Any earlier translation is undone first because the translates that follow are
            // relative.
            MainCanvas.graphics.translate(-MainCanvas.graphics.getTranslateX(), -MainCanvas.graphics.getTranslateY());
            // Clip to the band between the top player row and the bottom area, the same height
            // maxScrollY is based on.
            MainCanvas.graphics.setClip(0, 40, MainCanvas.width, MainCanvas.height - 80 - Theme.marginMedium);
            MainCanvas.graphics.translate(-this.scrollX, -this.scrollY);
            MainCanvas.graphics.translate(this.boardOffsetX, this.boardOffsetY);
            MainCanvas.graphics.setColor(Theme.colorWhite);
            MainCanvas.graphics.fillRect(0, 0, 20 * Cell.size, 20 * Cell.size);
            MainCanvas.graphics.setColor(5592405);
            MainCanvas.graphics.drawRect(0, 0, 20 * Cell.size, 20 * Cell.size);
            MainCanvas.graphics.setColor(Theme.colorGray);

            for (int i = 0; i < 20; ++i) {
                MainCanvas.graphics.drawLine(i * Cell.size, 0, i * Cell.size, 20 * Cell.size);
                MainCanvas.graphics.drawLine(0, i * Cell.size, 20 * Cell.size, i * Cell.size);
            } //vertical + horizontal lines

            for (int x = 0; x < 20; ++x) {
                for (int y = 0; y < 20; ++y) {
                    if (this.board.cellAt(x, y).value != -1) {
                        // Anchor 3 is horizontal plus vertical centre, so each piece is centred in
                        // its cell.
                        MainCanvas.graphics.drawImage(pieceImages[this.board.cellAt(x, y).turn + 1],
                                x * Cell.size + Cell.size / 2, y * Cell.size + Cell.size / 2, 3);
                    }
                }
            }

            if (this.winLineX != -1) {
                MainCanvas.graphics.setColor(Theme.colorRed);
                // Four steps along the direction reach the fifth cell: start (3,7) with direction
                // (1,1) ends at (7,11).
                MainCanvas.graphics.drawLine(this.winLineX * Cell.size + Cell.size / 2, this.winLineY * Cell.size + Cell.size / 2,
                    (this.winLineX + (this.winLineDx << 2)) * Cell.size + Cell.size / 2, (this.winLineY + (this.winLineDy << 2)) * Cell.size + Cell.size / 2);
                // The second line in each block is shifted one pixel, down in this block and right
                // in the next, so the line is drawn thicker.
                MainCanvas.graphics.drawLine(this.winLineX * Cell.size + Cell.size / 2, this.winLineY * Cell.size + Cell.size / 2 + 1,
                    (this.winLineX + (this.winLineDx << 2)) * Cell.size + Cell.size / 2, (this.winLineY + (this.winLineDy << 2)) * Cell.size + Cell.size / 2 + 1);
            }

            if (this.winLineY != -1) {
                MainCanvas.graphics.setColor(Theme.colorRed);
                MainCanvas.graphics.drawLine(this.winLineX * Cell.size + Cell.size / 2, this.winLineY * Cell.size + Cell.size / 2,
                    (this.winLineX + (this.winLineDx << 2)) * Cell.size + Cell.size / 2, (this.winLineY + (this.winLineDy << 2)) * Cell.size + Cell.size / 2);
                MainCanvas.graphics.drawLine(this.winLineX * Cell.size + Cell.size / 2 + 1, this.winLineY * Cell.size + Cell.size / 2,
                    (this.winLineX + (this.winLineDx << 2)) * Cell.size + Cell.size / 2 + 1, (this.winLineY + (this.winLineDy << 2)) * Cell.size + Cell.size / 2);
            }

            // blink the cursor
            if (MainCanvas.frameCount % 12 == 0) {
                // The colour flips every 12 frames while it is the local turn; otherwise a fixed
                // colour is used, showing that input is not accepted.
                if (this.cursorColor == 65280) {
                    this.cursorColor = Theme.colorWhite;
                } else {
                    this.cursorColor = 65280;
                }
            }

            MainCanvas.graphics.setColor(this.currentTurn == Alerts.currentPlayer.id ? this.cursorColor : 11184810);

            Cell cell;
            // Two rectangles offset by one pixel each way give a thicker cursor frame.
            MainCanvas.graphics.drawRect((cell = this.board.currentCell()).col * Cell.size - 1, cell.row * Cell.size - 1, Cell.size, Cell.size);
            MainCanvas.graphics.drawRect(cell.col * Cell.size + 1, cell.row * Cell.size + 1, Cell.size, Cell.size);

            // Back to screen coordinates and a full clip so the players and soft keys can be drawn
            // anywhere.
            MainCanvas.graphics.translate(-MainCanvas.graphics.getTranslateX(), -MainCanvas.graphics.getTranslateY());
            MainCanvas.graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
            this.drawPlayingPlayers();
            super.paint();
        }

        for (int i = 0; i < Alert.alerts.size(); ++i) {
            ((Alert) Alert.alerts.elementAt(i)).paint();
        }
    }

    /**
     * The local player is drawn at the bottom centre and any other seated player at the top; empty
     * seats (id -1) are skipped.
     */
    private void drawWaitingPlayers() {
        for (int i = 0; i < this.players.size(); ++i) {
            Player player;
            Image img = ImageCache.getAvatar((player = (Player) this.players.elementAt(i)).avatarIndex);
            if (Alerts.currentPlayer.id == player.id) {
                if (player.id != -1) {
                    if (img != null) {
                        // Anchor 33 is horizontal centre plus bottom and 17 is horizontal centre
                        // plus top, in the MIDP Graphics constants; 20 is top-left.
                        MainCanvas.graphics.drawImage(img, MainCanvas.centerX, MainCanvas.height - Theme.marginMedium, 33);
                    }

                    Font.defaultFont.drawString(MainCanvas.graphics, player.name, MainCanvas.centerX + 20,
                            MainCanvas.height - Theme.marginMedium - 40, 20);

                    Font.small.drawString(MainCanvas.graphics, player.moneyText, MainCanvas.centerX + 20,
                            MainCanvas.height - Theme.marginMedium - 40 + Font.defaultFont.getHeight() + 1, 20);

                    Font.defaultFont.drawString(MainCanvas.graphics, (MainCanvas.width >= 240 ? Strings.get("level") : "Lv:")
                            + player.stats.first + "+" + player.stats.third + "%", MainCanvas.centerX + 20,
                            MainCanvas.height - Theme.marginMedium - Font.defaultFont.getHeight(), 20);

                    // The host gets the host icon instead of the ready icon, as the host counts as
                    // ready.
                    if (player.id == this.hostSeat) {
                        MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.centerX,
                                MainCanvas.height - Theme.marginMedium - 40 - 5, 3);
                    } else if (player.ready) {
                        MainCanvas.graphics.drawImage(ImageCache.readyIcon, MainCanvas.centerX,
                                MainCanvas.height - Theme.marginMedium - 40 - 5, 3);
                    }
                }
            } else if (player.id != -1) {
                if (img != null) {
                    MainCanvas.graphics.drawImage(img, MainCanvas.centerX, 1, 17);
                }

                Font.defaultFont.drawString(MainCanvas.graphics, player.name, MainCanvas.centerX + 20, 1, 0);

                Font.small.drawString(MainCanvas.graphics, player.moneyText, MainCanvas.centerX + 20,
                        Font.defaultFont.getHeight() + 1, 20);

                Font.defaultFont.drawString(MainCanvas.graphics, (MainCanvas.width >= 240 ? Strings.get("level") : "Lv:")
                        + player.stats.first + "+" + player.stats.third + "%", MainCanvas.centerX + 20,
                        (Font.defaultFont.getHeight() << 1) + 2, 20);

                if (player.id == this.hostSeat) {
                    MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.centerX, 45, 3);
                } else if (player.ready) {
                    MainCanvas.graphics.drawImage(ImageCache.readyIcon, MainCanvas.centerX, 45, 3);
                }
            }
        }
    }

    /**
     * Same layout as drawWaitingPlayers, adding each player's symbol and, for the player on turn,
     * the seconds left.
     */
    private void drawPlayingPlayers() {
        for (int i = 0; i < this.players.size(); ++i) {
            Player player;
            Image img = ImageCache.getAvatar((player = (Player) this.players.elementAt(i)).avatarIndex);
            String msgString = player.name;
            String wintext = "";

            if (Alerts.currentPlayer.id == player.id) {
                if (player.id != -1) {
                    if (img != null) {
                        MainCanvas.graphics.drawImage(img, MainCanvas.centerX, MainCanvas.height - Theme.marginMedium, 33);
                    }

                    // remaining turn time in seconds
                    if (player.id == this.currentTurn && this.turnDeadline != 0L) {
                        // currentTime is before the deadline, so the difference is negative and
                        // negated: 17,500 ms left gives -17 after division that rounds toward
                        // zero, shown as 17.
                        long elapsed = (this.currentTime - this.turnDeadline) / 1000L;
                        wintext = "(" + -elapsed + ") ";
                    }

                    if (this.firstTurnSeat == player.id) {
                        MainCanvas.graphics.drawImage(ImageCache.symbolImages[this.symbolIndex], MainCanvas.centerX + 20,
                                MainCanvas.height - Theme.marginMedium - 20 - 10, 20);
                    } else {
                        MainCanvas.graphics.drawImage(ImageCache.symbolImages[this.symbolIndex + 1], MainCanvas.centerX + 20,
                                MainCanvas.height - Theme.marginMedium - 20 - 10, 20);
                    }

                    Font.defaultFont.drawString(MainCanvas.graphics, msgString + " " + wintext, MainCanvas.centerX + 20,
                            MainCanvas.height - Theme.marginMedium - Font.defaultFont.getHeight(), 20);
                }
            } else if (player.id != -1) {
                if (img != null) {
                    MainCanvas.graphics.drawImage(img, MainCanvas.centerX, 0, 17);
                }

                if (player.id == this.currentTurn && this.turnDeadline != 0L) {
                    long elapsed = (this.currentTime - this.turnDeadline) / 1000L;
                    wintext = "(" + -elapsed + ") ";
                }

                if (this.firstTurnSeat == player.id) {
                    MainCanvas.graphics.drawImage(ImageCache.symbolImages[this.symbolIndex], MainCanvas.centerX + 20, 13, 20);
                } else {
                    MainCanvas.graphics.drawImage(ImageCache.symbolImages[this.symbolIndex + 1], MainCanvas.centerX + 20, 13, 20);
                }

                Font.defaultFont.drawString(MainCanvas.graphics, msgString + " " + wintext, MainCanvas.centerX + 20, -2, 20);
            }
        }
    }

    /**
     * Images are loaded on entry and released on exit, so the screen depends on onShow running
     * before it paints again.
     */
    public final void onShow() {
        super.onShow();
        ImageCache.init();
    }

    public final void onExit(int mode) {
        ImageCache.releaseTableImages();
    }

    /**
     * obj is an array whose first element is the pressed SoftKey; each key is matched by identity,
     * and anything unmatched goes to the base class.
     */
    public final void onAction(Object obj) {
        SoftKey command;
        if ((command = ((SoftKey) ((Object[]) obj)[0])) == this.fireButton) {
            this.placeMove();
        } else if (command == this.zoomButton) {
            // The slider starts at the cell size minus 12, and its listener receives the changes.
            int cellSize = Cell.size;
            SoftKey okCmd = Alerts.okCmd;
            SliderPanel amountPanel = new SliderPanel(this.root.marginX, MainCanvas.height - 3 * Theme.marginMedium,
                    this.root.height - 2 * this.root.marginX, 35);
            amountPanel.slider.value = cellSize - 12;
            amountPanel.rightCommand = Alerts.cancelCmd;
            amountPanel.leftCommand = okCmd;
            amountPanel.slider.changeListener = new ZoomListener(this);
            amountPanel.showDialog(true);
        } else if (command == this.messageButton) {
            Alerts.showMessageList();
        } else if (command == this.profileButton) {
            for (int i = 0; i < this.players.size(); ++i) {
                Player player;
                if ((player = (Player) this.players.elementAt(i)).id != Alerts.currentPlayer.id && player.id != -1) {
                    Alerts.showWaiting();
                    Network.requestProfile(player.id);
                    PlayerInfoScreen.avatarId = player.avatarIndex;
                }
            }
        } else if (command == this.loseButton) {
            // Packet 27 with room and table is sent for the lose button.
            RequestSender.getInstance();
            byte parent = this.roomId;
            byte child = this.tableId;
            Packet packet;
            (packet = new Packet(27)).writeByte(parent);
            packet.writeByte(child);
            Network.session.sendPacket(packet);
            packet.close();
        } else if (command == this.exitHorizontalButton) {
            // Leaving mid-game first ends the game locally, then leaves the table and asks for the
            // table list of the same room.
            this.endGame("");
            Alerts.showProgress(Strings.get("exitBoard"), true);
            Network.leaveTable(this.roomId, this.tableId);
            Alerts.showProgress(Strings.get("gettingBoardList"), true);
            Network.requestTables(this.roomId);
        } else if (command == this.readyButton) {
            boolean ready;
            // Pressing toggles the local player's ready flag at myIndex; readying needs at least
            // the stake in money and starts a 50-frame cooldown, while unreadying has no checks.
            if (ready = !((Player) this.players.elementAt(this.myIndex)).ready) {
                if (Alerts.currentPlayer.getMoney() < this.betMoney) {
                    Alerts.showAlert(Strings.get("youCantReadyLessMoney"), false);
                    return;
                }
                this.readyCooldown = 50;
            }
            Alerts.showProgress(Strings.get("readyWait"), true);
            Network.sendReady(this.roomId, this.tableId, ready);
        } else if (command == this.startButton) {
            // Re-checks the Start condition: every seat filled, and every player but the local one
            // ready; any miss returns without sending.
            for (int i = 0; i < this.players.size(); ++i) {
                Player player;
                if (((player = (Player) this.players.elementAt(i)).id == Alerts.currentPlayer.id || player.ready) && player.id != -1) {
                    continue;
                }
                return;
            }
            if (this.betMoney > Alerts.currentPlayer.getMoney()) {
                Alerts.showAlert(Strings.get("youCantStartLessMoney"), false);
                return;
            }
            Alerts.showProgress(Strings.get("StartWait"), true);
            Network.startGame(this.roomId, this.tableId, this.startMode);
        } else {
            // The speed buttons only record startMode, which is sent with the next start request.
            if (command == this.setFasterButton) {
                this.startMode = 0;
                return;
            }

            if (command == this.setNormalButton) {
                this.startMode = 1;
                return;
            }

            if (command == this.setSlowerButton) {
                this.startMode = 2;
                return;
            }

            if (command == this.menuButton) {
                this.showGameMenu();
                return;
            }

            if (command == this.centerCommand) {
                this.showGameMenu();
                return;
            }

            if (command == this.exitBoardButton) {
                Alerts.showProgress(Strings.get("waitExitBoard"), true);
                Network.leaveTable(this.roomId, this.tableId);
                Network.requestTables(this.roomId);
            } else if (command == this.optionButton) {
                Vector vector;
                (vector = new Vector()).addElement(this.setMoneyButton);
                vector.addElement(this.setIntervalButton);
                vector.addElement(this.setPassButton);
                this.showMenu(vector, 0);
            } else if (command == this.setMoneyButton) {
                Alerts.showInputDialog(Strings.get("numTienCuoc"), this.okMoneyButton, Alerts.cancelCmd, 1);
            } else {
                if (command == this.setIntervalButton) {
                    this.setFasterButton = new SoftKey(Strings.get("setFaster"), this);
                    this.setNormalButton = new SoftKey(Strings.get("setNormal"), this);
                    this.setSlowerButton = new SoftKey(Strings.get("setSlower"), this);
                    Vector vector;
                    (vector = new Vector()).addElement(this.setFasterButton);
                    vector.addElement(this.setNormalButton);
                    vector.addElement(this.setSlowerButton);
                    this.showMenu(vector, 0);
                    return;
                }

                if (command == this.setPassButton) {
                    Alerts.showInputDialog(Strings.get("setPass"), this.okPassButton, Alerts.cancelCmd, 3);
                } else if (command == this.kickButton) {
                    this.kickPlayers();
                } else if (command == this.okMoneyButton) {
                    InputDialog alert_ = (InputDialog) Screen.activeDialog;
                    int money;
                    try {
                        // Negative amounts are ignored and text that is not a number is swallowed
                        // by the catch, leaving the dialog open in both cases; amounts above the
                        // player's own money show a warning.
                        if ((money = Integer.parseInt(alert_.field.getText())) < 0) {
                            return;
                        }

                        if (money > Alerts.currentPlayer.getMoney()) {
                            Alerts.showAlert(Strings.get("banChiCo") + Alerts.currentPlayer.winText + Strings.get("setMaxMoney"), true);
                            return;
                        }

                        Network.setTableStake(this.roomId, this.tableId, money);
                        this.closePopup();
                    } catch (Exception e) {
                        return;
                    }
                } else if (command == this.okPassButton) {
                    InputDialog alert_ = (InputDialog) Screen.activeDialog;
                    Network.setTablePassword(this.roomId, this.tableId, alert_.field.getText());
                    Alerts.showAlert(Strings.get("setPassed"), true);
                } else if (command == this.okKickedButton) {
                    if (!MainCanvas.isCurrent(getInstance()) && !MainCanvas.isCurrent(getInstance())) {
                        setCurrent(null);
                    }

                    Alerts.showProgress(Strings.get("gettingBoardList"), true);
                    Network.requestTables(getInstance().roomId);
                } else if (command == this.okButton) {
                    // After a game ends, OK returns to the waiting room view.
                    this.boardShown = false;
                    this.centerCommand = this.menuButton;
                } else if (command == this.giftButton) {
                    // The screen is pushed before the shop opens so the gift list can return to
                    // this table.
                    Screen.screenStack.push(this); // the gift list goes back to the table
                    Alerts.showProgress(Strings.get("pleaseWait"), true);
                    // The recipient is the first seat that is not the local player; a result of 0
                    // leaves the shop's gift fields as they were.
                    if (this.firstOtherPlayerId() != 0) {
                        ShopScreen.giftPlayerId = this.firstOtherPlayerId();
                        ShopScreen.giftRoomId = this.roomId;
                        ShopScreen.giftTableId = this.tableId;
                    }

                    Network.requestShopPage(8, (byte) 0, (byte) 0, (byte) 0);
                } else if (command == this.peacerequestButton) {
                    Vector vector;
                    (vector = new Vector()).addElement(Alerts.waitingListCmd);
                    vector.addElement(Alerts.friendListCmd);
                    vector.addElement(Alerts.invitePlayerCmd);
                    this.showMenu(vector, 0);
                } else {
                    super.onAction(obj);
                }
            }
        }
    }

    /**
     * Builds the menu from the table state: i ends as the index of the first empty seat, or the
     * seat count when the table is full.
     */
    private void showGameMenu() {
        int i;
        for (i = 0; i < this.players.size(); ++i) {
            Player player;
            if ((player = (Player) this.players.elementAt(i)).id == -1) {
                break;
            }
        }
        Vector vector = new Vector();
        if (i == this.players.size()) {
            vector.addElement(this.giftButton);
        }
        // Only the host between games sees options, plus kick on a full table or invite while a
        // seat is empty.
        if (!this.inGame && this.hostSeat == Alerts.currentPlayer.id) {
            vector.addElement(this.optionButton);
            if (i == this.players.size()) {
                vector.addElement(this.kickButton);
            } else {
                vector.addElement(this.peacerequestButton);
            }
        }
        if (this.inGame) {
            vector.addElement(this.loseButton);
            vector.addElement(Alerts.emotionCmd);
            vector.addElement(this.profileButton);
        } else if (i == this.players.size()) {
            vector.addElement(Alerts.emotionCmd);
            vector.addElement(this.profileButton);
        }
        vector.addElement(this.messageButton);
        if (!this.inGame) {
            vector.addElement(this.exitBoardButton);
        } else {
            vector.addElement(this.exitHorizontalButton);
        }
        this.showMenu(vector, 0);
    }

    /**
     * Sends a kick for every seat whose id differs from the local player; the menu offers this
     * only when the table is full.
     */
    private void kickPlayers() {
        for (int i = 0; i < this.players.size(); ++i) {
            Player player;
            if ((player = (Player) this.players.elementAt(i)).id != Alerts.currentPlayer.id) {
                Network.kickPlayer(this.roomId, this.tableId, player.id);
            }
        }

    }

    /**
     * Takes the players vector itself, so later seat updates change the vector the caller passed;
     * the menu key made here is a new SoftKey, not menuButton.
     */
    public final void setRoom(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        this.roomId = roomId;
        this.tableId = tableId;
        this.betMoney = stake;
        this.players = players;
        this.setHost(ownerId);

        for (int i = 0; i < players.size(); ++i) {
            if (((Player) players.elementAt(i)).id == Alerts.currentPlayer.id) {
                this.myIndex = i;
                break;
            }
        }

        this.centerCommand = new SoftKey(Strings.get("menu"), this);
    }

    /**
     * Marks the new host as ready, so the host never blocks the all-ready checks.
     */
    public final void setHost(int playerSeat) {
        this.hostSeat = playerSeat;

        for (int i = 0; i < this.players.size(); ++i) {
            Player player;
            if ((player = (Player) this.players.elementAt(i)).id == this.hostSeat) {
                player.ready = true;
            }
        }

    }

    /**
     * Announces a player in chat only when they become ready, not when they unready.
     */
    public final void setReady(int playerSeat, boolean ready) {
        for (int i = 0; i < this.players.size(); ++i) {
            Player player;
            if ((player = (Player) this.players.elementAt(i)).id == playerSeat) {
                player.ready = ready;
                if (player.ready) {
                    String readyMsg = player.name + Strings.get("readyed");
                    showChatMessage(playerSeat, readyMsg);
                }
            }
        }

    }

    /**
     * seatId is a vector index here, not a player id as in the other methods.
     */
    public final void setPlayer(int seatId, Player player) {
        this.players.setElementAt(player, seatId);
    }

    /**
     * The seat is kept and only its id set to -1, so seat indexes and the vector size stay the
     * same; the gift label tied to that side is removed as well.
     */
    public final void removePlayer(int playerSeat) {
        for (int i = 0; i < this.players.size(); ++i) {
            Player player;
            if ((player = (Player) this.players.elementAt(i)).id == playerSeat) {
                if (player.id == Alerts.currentPlayer.id) {
                    this.root.removeChild(this.receivedGiftLabel);
                } else {
                    this.root.removeChild(this.sentGiftLabel);
                }
                player.id = -1;
            }
        }

    }

    /**
     * A new stake clears every ready flag, the host's included, so players must ready again at the
     * new amount.
     */
    public final void setBet(int betMoney) {
        this.betMoney = betMoney;

        for (int i = 0; i < this.players.size(); ++i) {
            ((Player) this.players.elementAt(i)).ready = false;
        }

    }

    public final void clearReady() {
        for (int i = 0; i < this.players.size(); ++i) {
            Player player;
            (player = (Player) this.players.elementAt(i)).ready = false;
        }

    }

    /**
     * Shows an alert with alignment -1, unlike the 0 and 2 used for chat.
     */
    public static void showInfo(String text) {
        Alert alert;
        (alert = new Alert()).setText(text);
        alert.show(40, -1);
    }

    /**
     * A fresh OK key is made on each call; the confirm popup only appears when the kicked player
     * is the local one.
     */
    public final void onKicked(int playerSeat) {
        this.okKickedButton = new SoftKey(Strings.get("OK"), this);
        if (playerSeat == Alerts.currentPlayer.id) {
            Popup.confirm(Strings.get("youAreKicked"), null, this.okKickedButton, null);
        }

    }

    /**
     * The seat argument is not passed on; the base show always gets 0.
     */
    public final void show(int playerSeat, boolean ready) {
        super.show(0, ready);
    }

    /**
     * Returns the id of the first seat not held by the local player, which can be -1 for an empty
     * seat, or 0 when every seat matches the local id.
     */
    private int firstOtherPlayerId() {
        for (int i = 0; i < this.players.size(); ++i) {
            Player player;
            if ((player = (Player) this.players.elementAt(i)).id != Alerts.currentPlayer.id) {
                return player.id;
            }
        }

        return 0;
    }

    /**
     * Shows a gift at half its image size, flying from the bottom of the screen to the top when
     * the local player sent it and from top to bottom otherwise; giftShown is cleared so update
     * can redraw it once the real image loads.
     */
    public final void showProfileImage(int senderSeat, int receiverSeat, int imageId) {
        this.giftShown = false;
        this.giftSenderSeat = senderSeat;
        this.giftReceiverSeat = receiverSeat;
        this.giftImageId = imageId;
        int width = ImageCache.getImage(imageId).getWidth();
        int height = ImageCache.getImage(imageId).getHeight();
        Image img = ImageUtil.scale(ImageCache.getImage(imageId), width / 2, height / 2);
        if (Alerts.currentPlayer.id == senderSeat) {
            // The label is removed before it is set up again so a second gift restarts the
            // animation instead of adding the label twice.
            this.root.removeChild(this.sentGiftLabel);
            this.sentGiftLabel.mode = 3;
            this.sentGiftLabel.setImage(img);
            this.sentGiftLabel.x = MainCanvas.centerX - 35;
            this.sentGiftLabel.y = MainCanvas.height - Theme.marginMedium - 20;
            this.sentGiftLabel.targetX = MainCanvas.centerX - 35;
            this.sentGiftLabel.targetY = 15;
            this.root.addChild(this.sentGiftLabel, false);
        } else {
            this.root.removeChild(this.receivedGiftLabel);
            this.receivedGiftLabel.mode = 3;
            this.receivedGiftLabel.setImage(img);
            this.receivedGiftLabel.x = MainCanvas.centerX - 35;
            this.receivedGiftLabel.y = 15;
            this.receivedGiftLabel.targetX = MainCanvas.centerX - 35;
            this.receivedGiftLabel.targetY = MainCanvas.height - Theme.marginMedium - 20;
            this.root.addChild(this.receivedGiftLabel, false);
        }

    }

    /**
     * Redoes everything that depends on Cell.size, the scaled pieces, scroll limits, view size and
     * board offset, as the constructor does, then recentres on the cursor; call it after the cell
     * size changes.
     */
    static void init(CaroBoardScreen screen) {
        pieceImages[1] = ImageUtil.scale(ImageCache.symbolImages[screen.symbolIndex], Cell.size - 4, Cell.size - 4);
        pieceImages[2] = ImageUtil.scale(ImageCache.symbolImages[screen.symbolIndex + 1], Cell.size - 4, Cell.size - 4);
        screen.maxScrollX = 20 * Cell.size - MainCanvas.width;
        if (screen.maxScrollX < 0) {
            screen.maxScrollX = 0;
        }

        screen.maxScrollY = 20 * Cell.size - (MainCanvas.height - 80 - Theme.marginMedium);
        if (screen.maxScrollY < 0) {
            screen.maxScrollY = 0;
        }

        int viewLimit = MainCanvas.height - Theme.marginMedium * 3;
        screen.viewWidth = 20 * Cell.size > MainCanvas.width ? MainCanvas.width : 20 * Cell.size;
        screen.viewHeight = 20 * Cell.size > viewLimit ? viewLimit : 20 * Cell.size;
        screen.boardOffsetX = MainCanvas.width - 20 * Cell.size >> 1;
        if (screen.boardOffsetX < 0) {
            screen.boardOffsetX = 0;
        }

        screen.boardOffsetY = MainCanvas.height - Theme.marginMedium - 20 * Cell.size >> 1;
        if (screen.boardOffsetY < 40) {
            screen.boardOffsetY = 40;
        }

        Cell cell;
        screen.targetScrollX = (cell = screen.board.currentCell()).col * Cell.size - (screen.viewWidth >> 1);
        screen.targetScrollY = cell.row * Cell.size - (screen.viewHeight >> 1);
        screen.clampScroll();
    }
}
