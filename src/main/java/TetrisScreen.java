import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tetris screen: the waiting room before a match and the game board while
 * a match is running.  Each locked piece is reported to the server and
 * garbage lines received from the opponent are inserted at the bottom.
 */
public final class TetrisScreen extends Screen implements ActionListener {
    /** Indicates whether a new piece may be spawned. */
    private boolean canSpawn = true;
    /** Timestamp of the last automatic drop (epoch milliseconds). */
    private long lastDropTime = 0;
    /** The piece currently falling, or null if none. */
    private Piece currentPiece;
    /** The next piece to spawn. */
    private Piece nextPiece;
    /** Ghost piece showing where the current piece would land. */
    private Piece ghostPiece = null;

    /** The 22 rows of the grid (0 = top, 21 = bottom). */
    private RotatingSlots[] rows;
    /** Size of each block in pixels. */
    private int cellSize = 0;
    /** Vector of pending garbage lines; cleared once garbage is inserted. */
    private final Vector garbageLines = new Vector();
    /** Number of lines cleared so far during this game. */
    private int rowCount = 0;
    /** Set true while a match is being played. */
    public boolean isMultiplayer;
    /** Vector of Player objects in the current room. */
    public Vector players;
    /** Counter decremented on each in-game update while positive. */
    private int pauseTicks;
    /** Identifier of the current game. */
    public byte roomId;
    /** Identifier of the server room. */
    public byte tableId;
    /** Static sequence of piece shape ordinals. */
    private static byte[] pieceSequence = null;
    /** Index of the next piece in the sequence. */
    private short sequenceIndex = 0;
    /** Index of the last spawned piece in the sequence. */
    private short lastPieceIndex = -1;
    /** Set once the chat bubble positions have been calculated. */
    private boolean layoutDone = false;
    /** True while the game board is visible. */
    private boolean boardOpen = false;
    /** True when chat is on; also selects the arrow-key only controls. */
    private boolean chatOn = true;
    /** Milliseconds between automatic drops at the current level. */
    private int dropDelay = 500;
    /** Level (1 – 5) controlling the drop speed. */
    private int level = 1;
    /** True after a piece is locked; delays drag input for a moment. */
    private boolean lockDelayActive = false;
    /** Time when the lock delay began (epoch milliseconds). */
    private long lockStartTime = 0;
    /** Time when line clear animation began. */
    private long clearStartTime = 0;
    /** True while clearing animation is running. */
    private boolean clearing = false;
    /** Right soft key during play; performs a hard drop. */
    private SoftKey backCommand;
    /** Command handled when the result screen is dismissed. */
    private SoftKey resultOkCmd;
    /** Command that opens the in-game menu. */
    private SoftKey mainMenuCmd;
    /** Command to open the message list. */
    private SoftKey messageCmd;
    /** Command to view the opponent's profile. */
    private SoftKey opponentProfileCmd;
    /** Command to enable live chat. */
    private SoftKey chatOnCmd;
    /** Command to disable live chat. */
    private SoftKey chatOffCmd;
    /** Command to open key mapping configuration. */
    private SoftKey configKeyCmd;
    /** Command to leave the board during a match. */
    private SoftKey exitHorizontalButton;
    /** Command to confirm a request. */
    private SoftKey yesCmd;
    /** Command to decline a request. */
    private SoftKey noCmd;
    /** Command to send a gift to the opponent. */
    private SoftKey giftCmd;
    /** Command to invite a player. */
    private SoftKey invitePlayerCmd;
    /** Pseudo container for the scoreboard. */
    private ScoreBoard score = null;
    /** Current key mapping. */
    private final KeyMap keyMap;
    /** True while a piece is currently falling. */
    private boolean pieceActive = false;
    /** True when a new piece should be spawned on the next update. */
    private boolean spawnPending = false;
    /** Number of garbage lines waiting to be inserted. */
    private int pendingGarbage = 0;
    /** Number of garbage lines inserted with the last locked piece. */
    private int garbageRise = 0;
    /** Byte array describing the gaps of the pending garbage lines. */
    private byte[] garbageBuffer;
    /** True while gameplay is active. */
    private boolean inGame = false;
    /** Scroll labels used to display player avatars. */
    private ScrollLabel localAvatar = new ScrollLabel("");
    /** Scroll label for the other player. */
    private ScrollLabel remoteAvatar = new ScrollLabel("");
    /** Flag managing deferred setup of player sprites. */
    private boolean boardReady = true;
    /** Id of the player whose avatar sprite was last set up. */
    private int localPlayerId;
    /** Flag stored with the last avatar sprite setup. */
    private int sessionFlag;
    /** Image id of the last avatar sprite setup. */
    private int giftImageId;
    /** Incremental counter of moves for synchronisation. */
    private int moveCount = 0;
    /** Pointer x at which the last horizontal drag step was processed. */
    private int lastDragY = 0;
    /** Height of the game board in pixels. */
    private int boardHeight;
    /** Width of the game board in pixels. */
    private int boardWidth;
    /** X position of the top‑left corner of the game board. */
    private int boardOffsetX;
    /** Y position of the top‑left corner of the game board. */
    private int boardOffsetY;
    /** Stake amount for this room. */
    private int betAmount;
    /** Identifier of the player whose turn it is. */
    private int currentTurnId;
    /** Index of the local player in the players vector. */
    private int localPlayerIndex = -1;
    /** Command to start the match. */
    private SoftKey startButton;
    /** Command to ready up in the lobby. */
    private SoftKey readyButton;
    /** Command to open key configuration. */
    private SoftKey configButton;
    /** Command acknowledging being kicked. */
    private SoftKey kickedOkCmd;
    /** Command to open room options. */
    private SoftKey optionButton;
    /** Command to set room password. */
    private SoftKey setPassCmd;
    /** Command to leave the board. */
    private SoftKey exitBoardButton;
    /** Command to kick all players. */
    private SoftKey kickCmd;
    /** Command to change betting amount. */
    private SoftKey setMoneyCmd;
    /** Command for OK in dialogs. */
    private SoftKey okButton;
    /** Command for OK in password dialog. */
    private SoftKey okPassButton;
    /** Cooldown timer for the ready button. */
    private int readyCooldown;
    /** Time chat display started. */
    private long chatStartTime = 0;
    /** Time message display started. */
    private long messageStartTime = 0;
    /** X position for own chat bubble. */
    private int ownBubbleX;
    /** Y position for own chat bubble. */
    private int ownBubbleY;
    /** X position for opponent chat bubble. */
    private int otherBubbleX;
    /** Y position for opponent chat bubble. */
    private int otherBubbleY;

    /**
     * Sets the static piece sequence used to generate pieces.
     *
     * @param sequence array of shape ordinals
     */
    public static void setPieceSequence(byte[] sequence) {
        pieceSequence = sequence;
    }

    /** Returns the singleton instance of TetrisScreen. */
    public static TetrisScreen getInstance() {
        if (Alerts.currentTable instanceof TetrisScreen) {
            return (TetrisScreen) Alerts.currentTable;
        }
        Alerts.currentTable = new TetrisScreen();
        return (TetrisScreen) Alerts.currentTable;
    }

    /**
     * Adds points to the scoreboard.
     *
     * @param score points to add
     */
    public final void addScore(int score) {
        this.score.setScore(this.score.getScore() + score);
    }

    /** Constructs the Tetris game screen. */
    public TetrisScreen() {
        super(true);
        titleVisible = false;
        title = "TETRIS";
        ImageCache.init();
        readyButton = new SoftKey(Strings.get("ready"), this);
        startButton = new SoftKey(Strings.get("start"), this);
        messageCmd = new SoftKey(Strings.get("message"), this);
        opponentProfileCmd = new SoftKey(Strings.get("opponentProfile"), this);
        configButton = new SoftKey(Strings.get("configKey"), this);
        optionButton = new SoftKey(Strings.get("option"), this);
        setMoneyCmd = new SoftKey(Strings.get("setMoney"), this);
        setPassCmd = new SoftKey(Strings.get("setPass"), this);
        exitBoardButton = new SoftKey(Strings.get("exitBoard"), this);
        kickCmd = new SoftKey(Strings.get("kick"), this);
        leftCommand = new SoftKey(Strings.get("menu"), this);
        okButton = new SoftKey(Strings.get("OK"), this);
        okPassButton = new SoftKey(Strings.get("OK"), this);
        resultOkCmd = new SoftKey(Strings.get("OK"), this);
        backCommand = new SoftKey("", this);
        mainMenuCmd = new SoftKey(Strings.get("menu"), this);
        messageCmd = new SoftKey(Strings.get("message"), this);
        opponentProfileCmd = new SoftKey(Strings.get("opponentProfile"), this);
        chatOnCmd = new SoftKey(Strings.get("chatOn"), this);
        chatOffCmd = new SoftKey(Strings.get("chatOff"), this);
        configKeyCmd = new SoftKey(Strings.get("configKey"), this);
        exitHorizontalButton = new SoftKey(Strings.get("exitHorizontal"), this);
        yesCmd = new SoftKey(Strings.get("yes"), this);
        noCmd = new SoftKey(Strings.get("no"), this);
        giftCmd = new SoftKey(Strings.get("gift"), this);
        invitePlayerCmd = new SoftKey(Strings.get("invitePlayer"), this);
        leftCommand = mainMenuCmd;
        centerCommand = null;
        score = new ScoreBoard();
        keyMap = KeyMap.getInstance();
        showChatLine(true);
    }

    /** Opens the dialog used to configure key bindings. */
    private static void openRoomDialog() {
        KeySetupDialog dialog = new KeySetupDialog();
        dialog.show(null);
    }

    /** Shows profiles of all opponents in the room. */
    private void showOpponentProfiles() {
        for (int i = 0; i < players.size(); ++i) {
            Player p = (Player) players.elementAt(i);
            if (p.id != Alerts.currentPlayer.id && p.id != -1) {
                Alerts.showWaiting();
                Network.requestProfile(p.id);
                PlayerInfoScreen.avatarId = p.avatarIndex;
            }
        }
    }

    /**
     * Ends the running match.  When a non-null message is provided an alert
     * with that text is displayed.
     *
     * @param message an optional message when ending the game
     */
    public final void endGame(String message) {
        leftCommand = null;
        rightCommand = resultOkCmd;
        canSpawn = false;
        isMultiplayer = false;
        MainCanvas.scrollSpeed = 800;
        if (message != null) {
            Alert alert = new Alert();
            alert.setText(message);
            alert.show(60, 2);
        }
    }

    /** Presents the in-game turn menu. */
    private void showTurnMenu() {
        boolean tableFull = true;
        for (int i = 0; i < players.size(); ++i) {
            Player p = (Player) players.elementAt(i);
            if (p.id == -1) {
                tableFull = false;
                break;
            }
        }
        Vector menu = new Vector();
        if (tableFull) {
            menu.addElement(giftCmd);
        }
        if (!isMultiplayer) {
            menu.addElement(optionButton);
            if (currentTurnId == Alerts.currentPlayer.id) {
                if (tableFull) {
                    menu.addElement(kickCmd);
                } else {
                    menu.addElement(invitePlayerCmd);
                }
            }
        }
        if (isMultiplayer) {
            if (chatOn) {
                menu.addElement(chatOffCmd);
            } else {
                menu.addElement(chatOnCmd);
            }
            menu.addElement(Alerts.emotionCmd);
            menu.addElement(opponentProfileCmd);
        } else if (tableFull) {
            menu.addElement(Alerts.emotionCmd);
            menu.addElement(opponentProfileCmd);
        }
        menu.addElement(messageCmd);
        if (!isMultiplayer) {
            menu.addElement(exitBoardButton);
        } else {
            menu.addElement(configKeyCmd);
            menu.addElement(exitHorizontalButton);
        }
        showMenu(menu, 0);
    }

    /**
     * Displays a short alert string using the provided message.
     *
     * @param message the alert text
     */
    public static void showAlert(String message) {
        Alerts.showAlert(message, false);
    }

    /**
     * Updates the scoreboard level.
     *
     * @param level new level value
     */
    public final void setScoreLevel(byte level) {
        score.setLevel(level);
    }

    /**
     * Spawns the next piece in the sequence.  If spawning is disabled, no
     * piece will be spawned.  When a piece cannot be placed, spawning is
     * disabled.
     */
    private void spawnNextPiece() {
        if (!canSpawn) return;
        pieceActive = true;
        lastPieceIndex = sequenceIndex;
        currentPiece = nextPiece != null ? nextPiece : Piece.create(pieceSequence[sequenceIndex]);
        if (sequenceIndex < pieceSequence.length - 1) {
            sequenceIndex++;
        } else {
            sequenceIndex = 0;
        }
        nextPiece = Piece.create(pieceSequence[sequenceIndex]);
        if (collidesWithBoard(currentPiece)) {
            canSpawn = false;
        }
    }

    /**
     * Resets all game state before beginning a new Tetris match.
     */
    public final void startGame() {
        inGame = true;
        pieceActive = true;
        moveCount = 0;
        garbageRise = 0;
        // initialise garbage buffer with -1 (no gap)
        garbageBuffer = new byte[21];
        for (int i = 0; i < garbageBuffer.length; i++) garbageBuffer[i] = -1;
        pendingGarbage = 0;
        level = 1;
        lockDelayActive = false;
        lastPieceIndex = -1;
        rowCount = 0;
        sequenceIndex = 0;
        canSpawn = true;
        dropDelay = 500;
        ghostPiece = null;
        nextPiece = null;
        currentPiece = null;
        if (score != null) {
            score = null;
        }
        score = new ScoreBoard();
        chatOn = true;
        isMultiplayer = true;
        rows = new RotatingSlots[22];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new RotatingSlots();
        }
        spawnNextPiece();
        boardOpen = true;
        // compute dimensions if not yet computed
        if (cellSize == 0) {
            int maxWidth = MainCanvas.width - 40;
            int maxHeight = MainCanvas.height - Theme.marginMedium;
            int sizeByWidth = maxWidth / 13;
            int sizeByHeight = sizeByWidth * 21 > maxHeight ? maxHeight / 21 : sizeByWidth;
            cellSize = sizeByHeight;
        }
        boardHeight = cellSize * 21;
        boardWidth = cellSize * 10;
        boardOffsetX = (MainCanvas.width - boardWidth - 40 - 2 * cellSize) >> 1;
        boardOffsetY = MainCanvas.height - boardHeight - Theme.marginMedium - 1;
        if (boardOffsetY < 0) boardOffsetY = 0;
        // configure avatar labels
        MainCanvas.scrollSpeed = 200;
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id == -1) continue;
            if (p.id == Alerts.currentPlayer.id) {
                localAvatar.targetX = MainCanvas.width - cellSize;
                localAvatar.targetY = boardOffsetY + Font.small.getHeight() + 6 * cellSize;
            } else {
                remoteAvatar.targetX = MainCanvas.width - cellSize;
                remoteAvatar.targetY = MainCanvas.height - Theme.marginMedium - 6 * cellSize;
            }
        }
    }

    /**
     * Main update loop.  Responsible for animation, automatic dropping and
     * processing pending spawns or garbage.
     */
    public final void update() {
        if (!inGame) {
            super.update();
            if (readyCooldown > 0) readyCooldown--;
            if (currentTurnId == Alerts.currentPlayer.id) {
                startButton.label = Strings.get("start");
                boolean allReady = true;
                for (int i = 0; i < 2; i++) {
                    Player p = (Player) players.elementAt(i);
                    if (p.id == -1) {
                        allReady = false;
                    } else if (p.id != Alerts.currentPlayer.id) {
                        if (!p.ready) allReady = false;
                    }
                }
                rightCommand = allReady ? startButton : null;
            } else {
                rightCommand = readyButton;
                for (int i = 0; i < 2; i++) {
                    Player p = (Player) players.elementAt(i);
                    if (p.id == Alerts.currentPlayer.id) {
                        if (p.ready) {
                            readyButton.label = Strings.get("noReady");
                            if (readyCooldown > 0) {
                                rightCommand = null;
                            }
                        } else {
                            readyButton.label = Strings.get("ready");
                        }
                    }
                }
            }
            centerCommand = null;
            if (System.currentTimeMillis() - messageStartTime < 1000) return;
            messageStartTime = 0;
        } else {
            super.update();
            if (spawnPending) {
                spawnPending = false;
                spawnNextPiece();
            }
            if (pauseTicks > 0) pauseTicks--;
            centerCommand = null;
            if (!isMultiplayer) {
                rightCommand = resultOkCmd;
                leftCommand = null;
            } else {
                leftCommand = mainMenuCmd;
                rightCommand = backCommand;
                centerCommand = null;
            }
            if (lastDropTime == 0) {
                lastDropTime = System.currentTimeMillis();
            }
            if (isMultiplayer && System.currentTimeMillis() - lastDropTime > dropDelay) {
                placePiece(7);
                lastDropTime = 0;
            }
            if (clearing && System.currentTimeMillis() - clearStartTime > 500) {
                clearStartTime = 0;
                clearing = false;
                if (canSpawn) {
                    for (int i = 0; i <= 21; i++) {
                        if (rows[i].isFull()) {
                            for (int j = i; j > 0; j--) {
                                rows[j] = rows[j - 1];
                                rows[j].updateSlots(j);
                            }
                            rows[0] = new RotatingSlots();
                            rows[i].applyPending();
                        }
                    }
                }
                spawnPending = true;
            }
        }
        // tick any active alerts
        for (int i = 0; i < Alert.alerts.size(); i++) {
            ((Alert) Alert.alerts.elementAt(i)).update();
        }
        if (!boardReady && ImageCache.getImage(giftImageId) != ImageCache.placeholderImage) {
            setupPlayerSprites(localPlayerId, sessionFlag, giftImageId);
            boardReady = true;
        }
    }

    /**
     * Attempts to move or rotate the current piece and locks it if it
     * collides when moving down.  Handles line clearing and garbage
     * insertion.  A movement type of 6 performs a hard drop; 5 moves
     * down one row; 7 is an automatic drop.
     *
     * @param movement an integer describing the requested movement
     */
    private synchronized void placePiece(int movement) {
        if (!pieceActive) return;
        Piece temp = currentPiece.copy();
        boolean locked = false;
        switch (movement) {
            case 1: // rotate right
                temp.rotate(true);
                if (collidesWithBoard(temp)) {
                    if (hasNegativeColumn(temp)) {
                        temp.rotate(false);
                        temp.moveRight();
                        if (!collidesWithBoard(temp)) {
                            currentPiece = temp;
                            break;
                        }
                    }
                    if (hasOverflowColumn(temp)) {
                        temp.rotate(false);
                        temp.moveLeft();
                        if (!collidesWithBoard(temp)) {
                            currentPiece = temp;
                            break;
                        }
                    }
                }
                if (!collidesWithBoard(temp)) {
                    currentPiece = temp;
                }
                break;
            case 2: // rotate left
                temp.rotate(false);
                if (collidesWithBoard(temp)) {
                    if (hasNegativeColumn(temp)) {
                        temp.rotate(true);
                        temp.moveRight();
                        if (!collidesWithBoard(temp)) {
                            currentPiece = temp;
                            break;
                        }
                    } else if (hasOverflowColumn(temp)) {
                        temp.rotate(true);
                        temp.moveLeft();
                        if (!collidesWithBoard(temp)) {
                            currentPiece = temp;
                            break;
                        }
                    }
                }
                if (!collidesWithBoard(temp)) {
                    currentPiece = temp;
                }
                break;
            case 3: // move left
                temp.moveLeft();
                if (!collidesWithBoard(temp)) {
                    currentPiece = temp;
                }
                break;
            case 4: // move right
                temp.moveRight();
                if (!collidesWithBoard(temp)) {
                    currentPiece = temp;
                }
                break;
            case 6: // hard drop
                while (!collidesWithBoard(temp)) {
                    temp.moveDown();
                }
                temp.land();
                currentPiece = temp;
                locked = true;
                break;
            case 5: // soft drop
            case 7: // automatic drop
                temp.moveDown();
                if (!collidesWithBoard(temp)) {
                    currentPiece = temp;
                } else {
                    locked = true;
                }
                break;
        }
        if (locked) {
            // lock the current piece into the grid
            for (int i = 0; i < currentPiece.cells.length; ++i) {
                int x = currentPiece.cells[i].x;
                int y = currentPiece.cells[i].y;
                rows[y].slots[x] = currentPiece.cells[i];
            }
            pieceActive = false;
            spawnPending = true;
            lockDelayActive = true;
            ghostPiece = null;
            // insert garbage if any
            if (pendingGarbage > 0) {
                int shift = Math.min(pendingGarbage, garbageBuffer.length);
                byte[] gaps = garbageBuffer;
                int index = 0;
                for (int i = 0; i <= 21; i++) {
                    if (i < 21 - shift + 1) {
                        rows[i] = rows[i + shift];
                    } else {
                        rows[i] = new RotatingSlots();
                        int gap = gaps[index];
                        for (int j = 0; j < rows[i].slots.length; j++) {
                            rows[i].slots[j] = (j == gap) ? null : new ColorCell(7, j, i);
                        }
                        index++;
                    }
                    rows[i].updateSlots(i);
                }
                // reset garbage buffer
                garbageLines.removeAllElements();
                garbageRise = shift;
                pendingGarbage = 0;
                for (int k = 0; k < garbageBuffer.length; k++) garbageBuffer[k] = -1;
            }
            // check for full lines and start clearing animation
            int full = 0;
            if (!clearing) {
                for (int i = 0; i <= 21; i++) {
                    if (rows[i].isFull()) {
                        if (full % 2 == 0) {
                            rows[i].startForward();
                        } else {
                            rows[i].startBackward();
                        }
                        clearing = true;
                        if (clearStartTime == 0) {
                            clearStartTime = System.currentTimeMillis();
                        }
                        full++;
                    }
                }
            }
            if (full > 0) {
                spawnPending = false;
            }
            rowCount += full;
            RequestSender.getInstance();
            // send move to opponent
            Packet packet = new Packet(21);
            packet.writeByte(roomId);
            packet.writeByte(tableId);
            packet.writeByte((byte) lastPieceIndex);
            packet.writeByte((byte) currentPiece.getShape());
            packet.writeByte((byte) currentPiece.getColumn());
            packet.writeByte((byte) currentPiece.getRotation());
            packet.writeByte((byte) (currentPiece.getRow() - garbageRise));
            packet.writeInt(moveCount);
            Network.session.sendPacket(packet);
            packet.close();
            moveCount++;
            garbageRise = 0;
        } else {
            // update the ghost piece only
            ghostPiece = currentPiece.copy();
            Piece ghost = ghostPiece.copy();
            while (!collidesWithBoard(ghost)) {
                ghost.moveDown();
            }
            ghost.land();
            ghostPiece = ghost;
        }
    }

    /**
     * Updates the level and corresponding drop delay.  Levels 1–5 map to
     * drop delays from 500 ms down to 100 ms.
     *
     * @param index the new level
     */
    public final void setLevel(byte index) {
        if (index == level) return;
        level = index;
        switch (index) {
            case 1:
                dropDelay = 500;
                break;
            case 2:
                dropDelay = 400;
                break;
            case 3:
                dropDelay = 300;
                break;
            case 4:
                dropDelay = 200;
                break;
            case 5:
                dropDelay = 100;
                break;
        }
    }

    /** Handles keypad input before passing it to the superclass. */
    public final boolean handleKey(int type, int keyCode) {
        super.handleKey(type, keyCode);
        // with chat on only the arrow keys move the piece
        if (chatOn && inGame && activePopup == null && activeDialog == null && root.getDeepSelected() != null) {
            if (type == 0 && keyCode == -1) {
                placePiece(1);
                return true;
            } else if (type == 0 && keyCode == -2) {
                placePiece(5);
                return true;
            } else if (type == 0 && keyCode == -3) {
                placePiece(3);
                return true;
            } else if (type == 0 && keyCode == -4) {
                placePiece(4);
                return true;
            }
            return false;
        }
        if (!inGame) return false;
        if (!chatOn && inGame && activeDialog == null && activePopup == null) {
            for (int i = 0; i < 6; i++) {
                if (keyMap.keys[i] > 0) {
                    showChatLine(false);
                }
            }
            if ((type == 0 && keyCode == -1) || (type == 0 && keyCode == keyMap.keys[0])) {
                placePiece(1);
                return true;
            } else if ((type == 0 && keyCode == -2) || (type == 0 && keyCode == keyMap.keys[4])) {
                placePiece(5);
                return true;
            } else if ((type == 0 && keyCode == -3) || (type == 0 && keyCode == keyMap.keys[2])) {
                placePiece(3);
                return true;
            } else if ((type == 0 && keyCode == -4) || (type == 0 && keyCode == keyMap.keys[3])) {
                placePiece(4);
                return true;
            } else if (type == 0 && keyCode == keyMap.keys[1]) {
                placePiece(2);
                return true;
            } else if (type == 0 && keyCode != -5 && keyCode == keyMap.keys[5]) {
                placePiece(6);
                return true;
            }
        }
        return false;
    }

    /** Returns true if any of the piece's cells have a negative column. */
    private static boolean hasNegativeColumn(Piece piece) {
        for (int i = 0; i < piece.cells.length; i++) {
            if (piece.cells[i].x < 0) return true;
        }
        return false;
    }

    /** Returns true if any of the piece's cells have x >= 10. */
    private static boolean hasOverflowColumn(Piece piece) {
        for (int i = 0; i < piece.cells.length; i++) {
            if (piece.cells[i].x >= 10) return true;
        }
        return false;
    }

    /** Checks whether the piece collides with the board or a locked cell. */
    private boolean collidesWithBoard(Piece piece) {
        for (int i = 0; i < piece.cells.length; ++i) {
            int y = piece.cells[i].y;
            int x = piece.cells[i].x;
            if (x < 0 || x >= 10 || y < 0 || y > 21) {
                return true;
            }
            if (rows[y].slots[x] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives garbage lines from the opponent.  The incoming byte array
     * describes which column should be left empty in each line; the gaps
     * fill the free entries of the garbage buffer.
     *
     * @param count number of garbage lines
     * @param data  array of gap indexes
     */
    public final void receiveGarbage(int count, byte[] data) {
        pendingGarbage += count;
        byte[] source = data;
        int read = 0;
        for (int i = 0; i < garbageBuffer.length; i++) {
            if (garbageBuffer[i] == -1) {
                if (read >= source.length) return;
                garbageBuffer[i] = source[read++];
            }
        }
    }

    /**
     * Handles touch input on the game board.  A tap on the right half of
     * the board rotates one way and on the left half the other way.
     */
    public final void onPointerPressed(int x, int y) {
        if (!pointerHeld && activeDialog == null && activePopup == null) {
            if (x > boardOffsetX + (boardWidth >> 1)) {
                placePiece(1);
            } else {
                placePiece(2);
            }
        }
        super.onPointerPressed(x, y);
    }

    /**
     * Responds to touch dragging on the board.  Horizontal drags move
     * the piece left or right; drags downward drop it.
     */
    public final void onPointerDragged(int x, int y) {
        super.onPointerDragged(x, y);
        if (activeDialog != null || activePopup != null) return;
        if (pointerHeld && canSpawn) {
            if (lockDelayActive) {
                if (lockStartTime == 0) {
                    lockStartTime = System.currentTimeMillis();
                    return;
                }
                if (System.currentTimeMillis() - lockStartTime < 1000) {
                    return;
                }
                lockDelayActive = false;
                lockStartTime = 0;
            }
            // drag distance thresholds
            if (y - pressY > (cellSize << 3)) {
                placePiece(6);
            } else if (y - pressY > (cellSize << 1)) {
                placePiece(5);
            } else if (x - lastDragY >= (cellSize >> 1)) {
                placePiece(4);
                lastDragY = x;
            } else if (x + (cellSize >> 1) <= lastDragY) {
                placePiece(3);
                lastDragY = x;
            }
        } else {
            lastDragY = x;
        }
    }

    /**
     * Sends a chat message to the opponent and displays it locally.
     *
     * @param message the chat text
     */
    public final void sendChat(String message) {
        if (message.trim().equals("")) return;
        showChatMessage(Alerts.currentPlayer.id, message);
        Network.sendTableChat(roomId, tableId, message);
    }

    /**
     * Displays a chat message on the screen.  If the board is open the
     * message appears near the avatar; otherwise a plain alert is used.
     *
     * @param playerId the seat identifier of the sender
     * @param message  the chat text
     */
    public final void showChatMessage(int playerId, String message) {
        if (messageStartTime == 0) {
            messageStartTime = System.currentTimeMillis();
        }
        if (getInstance().boardOpen) {
            Alert alert = new Alert();
            alert.setText(message);
            if (Alerts.currentPlayer.id == playerId) {
                alert.place(30, ownBubbleX - Font.defaultFont.stringWidth(message),
                        ownBubbleY, 0, 33, -1);
            } else {
                alert.place(30, otherBubbleX - Font.defaultFont.stringWidth(message),
                        otherBubbleY, 2, 17, -2);
            }
            if (chatStartTime == 0) {
                chatStartTime = System.currentTimeMillis();
            }
        } else {
            Alert alert = new Alert();
            alert.setText(message);
            alert.show(30, playerId == Alerts.currentPlayer.id ? 0 : 2);
        }
    }

    /** Computes the chat bubble positions once and draws the player panels during play. */
    private void layoutPlayers() {
        if (!layoutDone) {
            int ownX = cellSize * 15;
            int ownY = MainCanvas.width < 240 ? MainCanvas.height - 122 : MainCanvas.height - 139;
            ownBubbleX = ownX;
            ownBubbleY = ownY;
            int otherX = cellSize * 15;
            int otherY = cellSize * 3 + (MainCanvas.height - cellSize * 21 >> 2) + 32;
            otherBubbleX = otherX;
            otherBubbleY = otherY;
            layoutDone = true;
        }
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            Image avatar = ImageCache.getAvatar(p.avatarIndex);
            String name = p.name;
            String money = p.moneyText;
            if (Alerts.currentPlayer.id == p.id) {
                if (p.id == -1) continue;
                if (avatar != null) {
                    MainCanvas.graphics.drawImage(avatar,
                            MainCanvas.width - 40 - cellSize,
                            MainCanvas.height - Theme.marginMedium - 3 * cellSize - (cellSize >> 1),
                            Graphics.LEFT | Graphics.BOTTOM);
                }
                Font.defaultFont.drawString(MainCanvas.graphics, name,
                        MainCanvas.width - 40 - cellSize,
                        MainCanvas.height - Theme.marginMedium - 3 * cellSize - (cellSize >> 1),
                        Graphics.LEFT | Graphics.TOP);
                Font.small.drawString(MainCanvas.graphics, money,
                        MainCanvas.width - 40 - cellSize,
                        MainCanvas.height - Theme.marginMedium - 2 * cellSize - (cellSize >> 1),
                        Graphics.LEFT | Graphics.TOP);
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("row") + rowCount,
                        MainCanvas.width - 40 - cellSize,
                        MainCanvas.height - Theme.marginMedium - cellSize - (cellSize >> 1),
                        Graphics.LEFT | Graphics.TOP);
            } else {
                if (p.id == -1) continue;
                if (avatar != null) {
                    if (MainCanvas.width <= 180) {
                        MainCanvas.graphics.drawImage(avatar,
                                MainCanvas.width - 40 - cellSize,
                                boardOffsetY + Font.small.getHeight() + 9 * cellSize,
                                Graphics.LEFT | Graphics.BOTTOM);
                    } else {
                        MainCanvas.graphics.drawImage(avatar,
                                MainCanvas.width - 40 - cellSize,
                                boardOffsetY + Font.small.getHeight() + 7 * cellSize + (cellSize >> 1),
                                Graphics.LEFT | Graphics.BOTTOM);
                    }
                }
                Font.defaultFont.drawString(MainCanvas.graphics, name,
                        MainCanvas.width - 40 - cellSize,
                        boardOffsetY + Font.small.getHeight() + 2 * cellSize,
                        Graphics.LEFT | Graphics.TOP);
                Font.small.drawString(MainCanvas.graphics, money,
                        MainCanvas.width - 40 - cellSize,
                        boardOffsetY + Font.small.getHeight() + 3 * cellSize,
                        Graphics.LEFT | Graphics.TOP);
                Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("row") + score.getScore(),
                        MainCanvas.width - 40 - cellSize,
                        boardOffsetY + Font.small.getHeight() + 4 * cellSize,
                        Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Draws the board and current/next pieces.  The ghost piece
     * indicates where the current piece will land.
     */
    private void drawBoard(int cellSize) {
        // scoreboard
        MainCanvas.graphics.translate(boardWidth + boardOffsetX, boardOffsetY);
        score.draw(cellSize);
        MainCanvas.graphics.translate(-MainCanvas.graphics.getTranslateX(), -MainCanvas.graphics.getTranslateY());
        MainCanvas.graphics.translate(boardOffsetX, boardOffsetY);
        if (ghostPiece != null) {
            ghostPiece.paintGhost(MainCanvas.graphics, cellSize);
        }
        // draw grid
        MainCanvas.graphics.setColor(26, 26, 26);
        for (int i = 0; i < 10; i++) {
            MainCanvas.graphics.drawLine(i * cellSize, 0, i * cellSize, boardHeight);
        }
        for (int i = 0; i < 21; i++) {
            MainCanvas.graphics.drawLine(0, i * cellSize, boardWidth, i * cellSize);
        }
        for (int i = 0; i <= 21; i++) {
            rows[i].drawSlots(MainCanvas.graphics, cellSize);
        }
        if (pieceActive) {
            currentPiece.paint(MainCanvas.graphics, cellSize);
        }
        MainCanvas.graphics.setColor(Theme.colorWhite);
        MainCanvas.graphics.drawRect(0, 0, boardWidth, boardHeight);
        MainCanvas.graphics.translate(-MainCanvas.graphics.getTranslateX(), -MainCanvas.graphics.getTranslateY());
        // draw next piece panel
        MainCanvas.graphics.translate(MainCanvas.width - 40 - cellSize, boardOffsetY);
        Font.small.drawString(MainCanvas.graphics, Strings.get("lv") + level, 0, 0, Graphics.LEFT | Graphics.TOP);
        MainCanvas.graphics.translate(-MainCanvas.graphics.getTranslateX(), -MainCanvas.graphics.getTranslateY());
        MainCanvas.graphics.translate(MainCanvas.width - 40 - 9 * (cellSize >> 1),
                boardOffsetY + Font.small.getHeight());
        nextPiece.paint(MainCanvas.graphics, cellSize);
        MainCanvas.graphics.translate(-MainCanvas.graphics.getTranslateX(), -MainCanvas.graphics.getTranslateY());
    }

    /** Paints the background of the screen. */
    public final void paintBackground() {
        MainCanvas.graphics.setColor(0x250400);
        MainCanvas.graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
    }

    /** Renders the game screen. */
    public final void paint() {
        if (!inGame) {
            MainCanvas.graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
            MainCanvas.graphics.translate(0, 0);
            String msg;
            if (MainCanvas.width >= 240) {
                msg = Strings.get("cuoc") + MoneyFormat.format(betAmount) + " " + Strings.get("win");
            } else {
                msg = Strings.get("cuoc") + MoneyFormat.format(betAmount) + Strings.get("moneySign");
            }
            Font.defaultFont.drawString(MainCanvas.graphics, msg,
                    MainCanvas.infoX, MainCanvas.infoBottom - 15,
                    Graphics.HCENTER | Graphics.TOP);
            drawPlayerPanels();
            MainCanvas.graphics.translate(-MainCanvas.graphics.getTranslateX(), -MainCanvas.graphics.getTranslateY());
            super.paint();
        } else {
            MainCanvas.graphics.setColor(0);
            MainCanvas.graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
            layoutPlayers();
            drawBoard(cellSize);
            super.paint();
        }
        for (int i = 0; i < Alert.alerts.size(); i++) {
            ((Alert) Alert.alerts.elementAt(i)).paint();
        }
    }

    /** Handles menu actions for this screen. */
    public final void onAction(Object parameter) {
        SoftKey cmd = (SoftKey) ((Object[]) parameter)[0];
        if (cmd == resultOkCmd) {
            inGame = false;
            boardOpen = false;
            leftCommand = mainMenuCmd;
            showChatLine(true);
            // reposition avatar labels
            for (int i = 0; i < players.size(); i++) {
                Player p = (Player) players.elementAt(i);
                if (p.id == -1) continue;
                if (p.id == Alerts.currentPlayer.id) {
                    localAvatar.targetX = MainCanvas.infoX - 35;
                    localAvatar.targetY = 15;
                } else {
                    remoteAvatar.targetX = MainCanvas.infoX - 35;
                    remoteAvatar.targetY = MainCanvas.height - Theme.marginMedium - 20;
                }
            }
        } else if (cmd == backCommand) {
            placePiece(6);
        } else if (cmd == mainMenuCmd) {
            showTurnMenu();
        } else if (cmd == opponentProfileCmd) {
            showOpponentProfiles();
        } else if (cmd == chatOnCmd) {
            chatOn = true;
            showChatLine(true);
        } else if (cmd == chatOffCmd) {
            chatOn = false;
        } else if (cmd == configKeyCmd) {
            openRoomDialog();
        } else if (cmd == yesCmd) {
            MainCanvas.getCurrentScreen().closeDialog();
            RequestSender.getInstance();
            RequestSender.sendRequest(TetrisScreen.getInstance().roomId, TetrisScreen.getInstance().tableId, true);
        } else if (cmd == noCmd) {
            RequestSender.getInstance();
            RequestSender.sendRequest(TetrisScreen.getInstance().roomId, TetrisScreen.getInstance().tableId, false);
            MainCanvas.getCurrentScreen().closeDialog();
        } else if (cmd == exitHorizontalButton) {
            endGame("");
            Alerts.showProgress(Strings.get("exitBoard"), true);
            Network.leaveTable(roomId, tableId);
            Alerts.showProgress(Strings.get("gettingBoardList"), true);
            Network.requestTables(roomId);
        } else if (cmd == readyButton) {
            boolean ready = !((Player) this.players.elementAt(this.localPlayerIndex)).ready;
            if (ready) {
                if (Alerts.currentPlayer.getMoney() < betAmount) {
                    Alerts.showAlert(Strings.get("youCantReadyLessMoney"), false);
                    return;
                }
                this.readyCooldown = 50;
            }
            Alerts.showProgress(Strings.get("readyWait"), true);
            Network.sendReady(roomId, tableId, ready);
        } else if (cmd == startButton) {
            boolean allReady = true;
            for (int i = 0; i < this.players.size(); i++) {
                Player p = (Player) this.players.elementAt(i);
                if (p.id != Alerts.currentPlayer.id && !p.ready) allReady = false;
                if (p.id == -1) allReady = false;
            }
            if (!allReady) return;
            if (this.betAmount > Alerts.currentPlayer.getMoney()) {
                Alerts.showAlert(Strings.get("youCantStartLessMoney"), false);
                return;
            }
            Alerts.showProgress(Strings.get("StartWait"), true);
            Network.startGame(this.roomId, this.tableId, (byte) 0);
        } else if (cmd == messageCmd) {
            Alerts.showMessageList();
        } else if (cmd == opponentProfileCmd) {
            showOpponentProfiles();
        } else if (cmd == configButton) {
            openRoomDialog();
        } else if (cmd == leftCommand) {
            showTurnMenu();
        } else if (cmd == optionButton) {
            Vector options = new Vector();
            if (currentTurnId == Alerts.currentPlayer.id) {
                options.addElement(setMoneyCmd);
                options.addElement(setPassCmd);
            }
            options.addElement(configButton);
            showMenu(options, 0);
        } else if (cmd == exitBoardButton) {
            Alerts.showProgress(Strings.get("waitExitBoard"), true);
            Network.leaveTable(this.roomId, this.tableId);
            Network.requestTables(this.roomId);
        } else if (cmd == kickCmd) {
            kickAllPlayers();
        } else if (cmd == setPassCmd) {
            Alerts.showInputDialog(Strings.get("setPass"), okPassButton, Alerts.cancelCmd, 3);
        } else if (cmd == setMoneyCmd) {
            Alerts.showInputDialog(Strings.get("numTienCuoc"), okButton, Alerts.cancelCmd, 1);
        } else if (cmd == okButton) {
            InputDialog dialog = (InputDialog) Screen.activeDialog;
            try {
                int value = Integer.parseInt(dialog.field.getText());
                if (value >= 0) {
                    MainCanvas.getCurrentScreen().closeDialog();
                    if (value <= Alerts.currentPlayer.getMoney()) {
                        Network.setTableStake(roomId, tableId, value);
                    } else {
                        Alerts.showAlert(Strings.get("banChiCo") + Alerts.currentPlayer.winText + Strings.get("setMaxMoney"), true);
                    }
                }
            } catch (Exception ex) {
                // ignore invalid input
            }
        } else if (cmd == okPassButton) {
            InputDialog dialog = (InputDialog) Screen.activeDialog;
            Network.setTablePassword(roomId, tableId, dialog.field.getText());
            Alerts.showAlert(Strings.get("setPassed"), true);
        } else if (cmd == kickedOkCmd) {
            if (!MainCanvas.isCurrent(getInstance())) {
                if (!MainCanvas.isCurrent(getInstance())) {
                    Screen.setCurrent(null);
                }
            }
            Alerts.showProgress(Strings.get("gettingBoardList"), true);
            Network.requestTables(roomId);
        } else if (cmd == giftCmd) {
            Screen.screenStack.push(this); // the gift list goes back to the table
            Alerts.showProgress(Strings.get("pleaseWait"), true);
            if (findOpponentId() != 0) {
                ShopScreen.giftPlayerId = findOpponentId();
                ShopScreen.giftRoomId = roomId;
                ShopScreen.giftTableId = tableId;
            }
            Network.requestShopPage(8, (byte)0, (byte)0, (byte)0);
        } else if (cmd == invitePlayerCmd) {
            Vector menu = new Vector();
            menu.addElement(Alerts.tellFriendCmd);
            menu.addElement(Alerts.friendListCmd);
            menu.addElement(Alerts.strongestCmd);
            showMenu(menu, 0);
        } else {
            super.onAction(parameter);
        }
    }

    /** Displays a draw offer dialog when the opponent requests a draw. */
    public final void showDrawDialog() {
        Popup.confirm(Strings.get("oppWantDraw"), yesCmd, null, noCmd);
    }

    /**
     * Sets the room id, table id, stake and player list, applies the current
     * turn and remembers the index of the local player.
     *
     * @param roomId  room identifier
     * @param tableId table identifier
     * @param ownerId id of the current turn player
     * @param stake   stake amount
     * @param players vector of Player objects
     */
    public final void setRoom(byte roomId, byte tableId, int ownerId, int stake, Vector players) {
        this.roomId = roomId;
        this.tableId = tableId;
        betAmount = stake;
        this.players = players;
        setCurrentTurn(ownerId);
        for (int i = 0; i < players.size(); i++) {
            if (((Player) players.elementAt(i)).id == Alerts.currentPlayer.id) {
                localPlayerIndex = i;
                break;
            }
        }
    }

    /** Kicks all players from the room. */
    private void kickAllPlayers() {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id != Alerts.currentPlayer.id) {
                Network.kickPlayer(roomId, tableId, p.id);
            }
        }
    }

    /** Draws player panels including avatar, name, level and money. */
    private void drawPlayerPanels() {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            Image avatar = ImageCache.getAvatar(p.avatarIndex);
            String money = p.moneyText;
            if (Alerts.currentPlayer.id == p.id) {
                if (p.id == -1) continue;
                if (avatar != null) {
                    MainCanvas.graphics.drawImage(avatar, MainCanvas.infoX,
                            MainCanvas.height - Theme.marginMedium, Graphics.HCENTER | Graphics.BOTTOM);
                }
                Font.defaultFont.drawString(MainCanvas.graphics, p.name,
                        MainCanvas.infoX + 20, MainCanvas.height - Theme.marginMedium - 40,
                        Graphics.LEFT | Graphics.TOP);
                Font.small.drawString(MainCanvas.graphics, money,
                        MainCanvas.infoX + 20, MainCanvas.height - Theme.marginMedium - 40 + Font.defaultFont.getHeight() + 1,
                        Graphics.LEFT | Graphics.TOP);
                Font.defaultFont.drawString(MainCanvas.graphics,
                        (MainCanvas.width >= 240 ? Strings.get("level") : "Lv:") + p.stats.first + "+" + p.stats.third + "%",
                        MainCanvas.infoX + 20, MainCanvas.height - Theme.marginMedium - Font.defaultFont.getHeight(),
                        Graphics.LEFT | Graphics.TOP);
                if (p.id == currentTurnId) {
                    MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.infoX,
                            MainCanvas.height - Theme.marginMedium - 40 - 5, Graphics.HCENTER | Graphics.VCENTER);
                } else if (p.ready) {
                    MainCanvas.graphics.drawImage(ImageCache.readyIcon, MainCanvas.infoX,
                            MainCanvas.height - Theme.marginMedium - 40 - 5, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else {
                if (p.id == -1) continue;
                if (avatar != null) {
                    MainCanvas.graphics.drawImage(avatar, MainCanvas.infoX, 1, Graphics.HCENTER | Graphics.TOP);
                }
                Font.defaultFont.drawString(MainCanvas.graphics, p.name, MainCanvas.infoX + 20, 1, 0);
                Font.small.drawString(MainCanvas.graphics, money, MainCanvas.infoX + 20,
                        Font.defaultFont.getHeight() + 1, Graphics.LEFT | Graphics.TOP);
                Font.defaultFont.drawString(MainCanvas.graphics,
                        (MainCanvas.width >= 240 ? Strings.get("level") : "Lv:") + p.stats.first + "+" + p.stats.third + "%",
                        MainCanvas.infoX + 20, (Font.defaultFont.getHeight() << 1) + 2,
                        Graphics.LEFT | Graphics.TOP);
                if (p.id == currentTurnId) {
                    MainCanvas.graphics.drawImage(ImageCache.hostIcon, MainCanvas.infoX, 45,
                            Graphics.HCENTER | Graphics.VCENTER);
                } else if (p.ready) {
                    MainCanvas.graphics.drawImage(ImageCache.readyIcon, MainCanvas.infoX, 45,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /** Updates a player entry at the given index. */
    public final void setPlayer(int seat, Player player) {
        players.setElementAt(player, seat);
    }

    public final void onExit(int budget) {
        if (getInstance().boardOpen) {
            getInstance().boardOpen = false;
        }
        super.onExit(budget);
    }

    /** Always passes index 0 to the superclass. */
    public final void show(int currentIndex, boolean add) {
        super.show(0, add);
    }

    /**
     * Marks the given player's slot as empty and removes an avatar sprite.
     */
    public final void clearSeat(int seat) {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id == seat) {
                if (p.id == Alerts.currentPlayer.id) {
                    root.removeChild(remoteAvatar);
                } else {
                    root.removeChild(localAvatar);
                }
                p.id = -1;
            }
        }
    }

    /** Sets the current turn id and updates ready states. */
    public final void setCurrentTurn(int seat) {
        currentTurnId = seat;
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id == currentTurnId) {
                p.ready = true;
            }
        }
    }

    /** Marks a player as ready and shows a chat indicator. */
    public final void setPlayerReady(int seat, boolean ready) {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id == seat) {
                p.ready = ready;
                if (p.ready) {
                    showChatMessage(seat, p.name + Strings.get("readyed"));
                }
            }
        }
    }

    /** Sets the room bet and resets ready states. */
    public final void setBet(int bet) {
        betAmount = bet;
        for (int i = 0; i < players.size(); i++) {
            ((Player) players.elementAt(i)).ready = false;
        }
    }

    /** Clears ready flags for all players. */
    public final void clearReadyFlags() {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            p.ready = false;
        }
    }

    /**
     * Shows a kicked notification when the local player is removed from the
     * room.  Confirming it with {@link #kickedOkCmd} requests the board list.
     */
    public final void onPlayerKicked(int seat) {
        kickedOkCmd = new SoftKey(Strings.get("OK"), this);
        if (seat == Alerts.currentPlayer.id) {
            Popup.confirm(Strings.get("youAreKicked"), null, kickedOkCmd, null);
        }
    }

    /**
     * Returns the seat identifier of the opponent player.  Returns zero if
     * no opponent can be found.
     */
    private int findOpponentId() {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.id != Alerts.currentPlayer.id) {
                return p.id;
            }
        }
        return 0;
    }

    /**
     * Sets up the avatar sprite of a player using a half-size copy of the
     * given image.  The sprite's start and target positions depend on
     * whether a match is running and whether the player is the local one.
     *
     * @param localId  id of the player whose avatar is set up
     * @param flag     flag stored for a later retry
     * @param imageId  image id of the avatar
     */
    public final void setupPlayerSprites(int localId, int flag, int imageId) {
        boardReady = false;
        localPlayerId = localId;
        sessionFlag = flag;
        this.giftImageId = imageId;
        int w = ImageCache.getImage(imageId).getWidth();
        int h = ImageCache.getImage(imageId).getHeight();
        Image avatarImage = ImageUtil.scale(ImageCache.getImage(imageId), w / 2, h / 2);
        // configure local avatar
        if (Alerts.currentPlayer.id == localId) {
            root.removeChild(localAvatar);
            localAvatar.mode = 3;
            localAvatar.setImage(avatarImage);
            if (!inGame) {
                localAvatar.x = MainCanvas.infoX - 35;
                localAvatar.y = MainCanvas.height - Theme.marginMedium - 20;
                localAvatar.targetX = MainCanvas.infoX - 35;
                localAvatar.targetY = 15;
            } else {
                localAvatar.x = MainCanvas.width - cellSize - (cellSize >> 1);
                localAvatar.y = MainCanvas.height - Theme.marginMedium - 5 * cellSize;
                localAvatar.targetX = MainCanvas.width - cellSize - (cellSize >> 1);
                localAvatar.targetY = boardOffsetY + Font.small.getHeight() + 5 * cellSize;
            }
            root.addChild(localAvatar, false);
        } else {
            root.removeChild(remoteAvatar);
            remoteAvatar.mode = 3;
            remoteAvatar.setImage(avatarImage);
            if (!inGame) {
                remoteAvatar.x = MainCanvas.infoX - 35;
                remoteAvatar.y = 15;
                remoteAvatar.targetX = MainCanvas.infoX - 35;
                remoteAvatar.targetY = MainCanvas.height - Theme.marginMedium - 20;
            } else {
                remoteAvatar.x = MainCanvas.width - cellSize - (cellSize >> 1);
                remoteAvatar.y = boardOffsetY + Font.small.getHeight() + 5 * cellSize;
                remoteAvatar.targetX = MainCanvas.width - cellSize - (cellSize >> 1);
                remoteAvatar.targetY = MainCanvas.height - Theme.marginMedium - 5 * cellSize;
            }
            root.addChild(remoteAvatar, false);
        }
    }
}
