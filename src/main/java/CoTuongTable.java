/*
 * The table screen for Co Tuong and Co Vua, fed by CoTuongPacketHandler through calls such as
 * enterTable, addPlayer, setReady, startGame, applyMove and endGame, and driven by the player
 * through handleKey and onAction. A move starts in pick, which checks it with ChessBoard.legal,
 * sends packet 21 and sets sent; the board changes only when the server's echo reaches applyMove,
 * which clears sent. firstSeat ties the seats to the sides and sets whether the board is drawn
 * turned round, and turnStarted lets paintPlayer count the mover's clock down between moves.
 * getInstance keeps one screen, and the constructor also claims the shared instance.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The Co Tuong and Co Vua table: two seats, the board, whose move it is and each side's clock.
 * The player picks a piece and its target with the cursor; the move is checked by the game's
 * rules, sent, and made when the server hands it back. roomId and tableId are the ids the
 * packets of CoTuongPacketHandler carry first.
 */
public final class CoTuongTable extends Screen implements ActionListener {

    private static CoTuongTable instance;

    public byte tableId, roomId;
    public boolean playing;
    private Vector players = new Vector();
    /**
     * owner and firstSeat hold player ids, not indexes into players; firstSeat stays -1 until the
     * first game starts, and activeSeat holds whatever setActiveSeat was last given.
     */
    private int owner, bet, activeSeat = -1, firstSeat = -1;
    private String endMessage;
    private ChessBoard board;
    /**
     * All four are indexes into board.cells, with -1 for none; cursor always points at a cell.
     */
    private int cursor, selected = -1, lastFrom = -1, lastTo = -1;
    /**
     * The time in milliseconds when the current move began, so a clock shown while a side is
     * moving is its stored seconds minus the time elapsed.
     */
    private long turnStarted;
    /** A move was sent and the server has not handed it back yet. */
    private boolean sent;
    private final SoftKey exitCommand, readyCommand, startCommand, menuCommand, moveCommand, chatCommand,
            chatOkCommand, stakeCommand, stakeOkCommand, passwordCommand, passwordOkCommand, kickCommand,
            drawCommand, resignCommand, profileCommand, giftCommand, acceptDrawCommand, refuseDrawCommand;

    public CoTuongTable() {
        super(true);
        instance = this;
        title = Alerts.gameTitle;
        screenId = "ONLINEGAME";
        // The board follows the rules of Co Vua only when the Co Vua handler is the current game
        // listener; any other listener gives Co Tuong.
        board = new ChessBoard(PacketHandler.gameListener == CoVuaPacketHandler.instance);
        // The cursor starts in the middle of the bottom row: with 90 cells and 9 columns, 90 - 4 -
        // 1 = 85 is row 9, column 4; with 64 cells and 8 columns, 59 is row 7, column 3.
        cursor = board.cells.length - board.columns / 2 - 1;
        exitCommand = new SoftKey(Strings.get("exitBoard"), this);
        readyCommand = new SoftKey(Strings.get("ready"), this);
        startCommand = new SoftKey(Strings.get("start"), this);
        menuCommand = new SoftKey(Strings.get("menu"), this);
        moveCommand = new SoftKey(Strings.get("select"), this);
        chatCommand = new SoftKey(Strings.get("chat"), this);
        chatOkCommand = new SoftKey(Strings.get("OK"), this);
        stakeCommand = new SoftKey(Strings.get("setMoney"), this);
        stakeOkCommand = new SoftKey(Strings.get("OK"), this);
        passwordCommand = new SoftKey(Strings.get("setPass"), this);
        passwordOkCommand = new SoftKey(Strings.get("OK"), this);
        kickCommand = new SoftKey(Strings.get("kick"), this);
        drawCommand = new SoftKey(Strings.get("offerDraw"), this);
        resignCommand = new SoftKey(Strings.get("pleaseLose"), this);
        profileCommand = new SoftKey(Strings.get("opponentProfile"), this);
        giftCommand = new SoftKey(Strings.get("gift"), this);
        acceptDrawCommand = new SoftKey(Strings.get("yes"), this);
        refuseDrawCommand = new SoftKey(Strings.get("no"), this);
        leftCommand = chatCommand;
        rightCommand = menuCommand;
        showChatLine(true);
    }

    public static CoTuongTable getInstance() {
        if (instance == null) {
            instance = new CoTuongTable();
        }
        return instance;
    }

    public void enterTable(byte roomId, byte tableId, int owner, int bet, Vector players) {
        this.roomId = roomId;
        this.tableId = tableId;
        this.owner = owner;
        this.bet = bet;
        this.players = players;
    }

    public void addPlayer(byte index, Player player) {
        // An index inside the list replaces that seat, for example index 1 of two seats; any other
        // index, such as 5 or a negative one, appends a seat.
        if (index >= 0 && index < players.size()) {
            players.setElementAt(player, index);
        } else {
            players.addElement(player);
        }
    }

    public Player findPlayer(int seat) {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            // Empty seats carry id -1, so asking for -1 never matches a seat and returns null.
            if (p.id == seat && seat != -1) {
                return p;
            }
        }
        return null;
    }

    public void setReady(int seat, boolean ready) {
        Player p = findPlayer(seat);
        if (p != null) {
            p.ready = ready;
        }
    }

    /** The player that the next call is about: who left (11), or who stays when the other quits (14). */
    public void setActiveSeat(int seat) {
        activeSeat = seat;
    }

    /**
     * A player left the table or was sent away (11): the seat empties and the table waits for a
     * new game. When it is oneself, one was kicked.
     */
    public void startTurn(int seat) {
        // Being sent away oneself only shows a popup whose single command leaves the table; the
        // roster is not touched.
        if (seat == Alerts.currentPlayer.id) {
            Popup.confirm(Strings.get("youAreKicked"), null, exitCommand, null);
            return;
        }
        Player p = findPlayer(seat);
        if (p != null) {
            // The seat object stays in players with id -1, so seat positions keep their order for
            // later joins.
            p.id = -1;
            p.setName("");
        }
        // When the owner leaves, the local player takes ownership and gets the owner's menu and
        // start command.
        if (owner == seat) {
            owner = Alerts.currentPlayer.id;
        }
    }

    /** A game starts: the first seat plays the red or white pieces, and each side has the clock's seconds. */
    public void startGame(int first, int clock) {
        Alerts.closeProgressDialog();
        // A fresh board of the same kind replaces the old one, so no pieces, castling rights or en
        // passant cell carry over.
        board = new ChessBoard(board.chess);
        firstSeat = first;
        playing = true;
        selected = lastFrom = lastTo = -1;
        sent = false;
        // The first mover's cursor starts at the bottom row; for the other player it starts at
        // index columns / 2 in row 0, which the turned view draws at the bottom.
        cursor = first == Alerts.currentPlayer.id ? board.cells.length - board.columns / 2 - 1 : board.columns / 2;
        turnStarted = System.currentTimeMillis();
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            p.clock = clock;
            p.ready = false;
        }
        endMessage = null;
    }

    /** The table's stake changed (19). */
    public void updateClock(int stake) {
        bet = stake;
    }

    /** The side, 1 or -1, that a seat plays. */
    private int sideOf(int seat) {
        // Any id other than firstSeat counts as side -1, including every seat before a game has
        // started.
        return seat == firstSeat ? 1 : -1;
    }

    /** A move the server accepted: from and to are cells; the one to move next has timeLeft seconds (-1 when over). */
    public void applyMove(int seat, byte from, byte to, int timeLeft) {
        // The move is made only when the from cell holds a piece of the mover's side, so a
        // repeated echo of a move already made finds that cell empty and leaves the board alone.
        // The mask reads the byte as 0 to 255 rather than as a negative number.
        if (board.cells[from & 0xff] * sideOf(seat) > 0) {
            board.move(from & 0xff, to & 0xff);
        }
        lastFrom = from & 0xff;
        lastTo = to & 0xff;
        selected = -1;
        sent = false;
        turnStarted = System.currentTimeMillis();
        Player next = opponentOf(seat);
        // Packet 22 passes -1 here, so the final move of a game leaves the clocks as they were.
        if (next != null && timeLeft >= 0) {
            next.clock = timeLeft;
        }
        // The device vibrates only when the local player is the one to move next.
        if (next != null && next.id == Alerts.currentPlayer.id) {
            Alerts.vibrate();
        }
    }

    private Player opponentOf(int seat) {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            // The first occupied seat whose id differs from the given one is taken as the
            // opponent.
            if (p.id != -1 && p.id != seat) {
                return p;
            }
        }
        return null;
    }

    public void onDrawOffer() {
        Popup.confirm(Strings.get("oppWantDraw"), acceptDrawCommand, refuseDrawCommand, null);
    }

    public void setEndMessage(String text) {
        endMessage = text;
    }

    /** The money of the player set by setActiveSeat changes by the amount. */
    public void setResult(int money) {
        // The amount is added twice when the seat is the local player's: once to its table seat
        // and once to Alerts.currentPlayer, which are separate objects.
        Player p = findPlayer(activeSeat);
        if (p != null) {
            p.setMoney(p.getMoney() + money);
        }
        if (activeSeat == Alerts.currentPlayer.id) {
            Alerts.currentPlayer.setMoney(Alerts.currentPlayer.getMoney() + money);
        }
    }

    public void endGame() {
        playing = false;
        selected = -1;
        if (endMessage != null) {
            Alerts.showInfo(endMessage);
        }
    }

    /** A gift image moving from one seat to another. */
    public void updateStats(int from, int to, int imageId) {
        Player sender = findPlayer(from), receiver = findPlayer(to);
        if (sender != null && receiver != null) {
            showNotice(sender.name + " > " + receiver.name + ": " + Strings.get("gift"));
        }
    }

    public static void showChat(int seat, String text) {
        Alert alert = new Alert();
        alert.setText(text);
        alert.show(40, seat == Alerts.currentPlayer.id ? 0 : 2);
    }

    public static void showNotice(String text) {
        Alert.showMessage(text);
    }

    private boolean myMove() {
        // A move may be picked only during a game, while no move is waiting for its echo, and when
        // the side to move is the local player's.
        return playing && !sent && board.side == sideOf(Alerts.currentPlayer.id);
    }

    /** The second side sees the board turned round, its own pieces at the bottom. */
    private boolean turned() {
        // Before any game, and for the first mover, the board is drawn unturned.
        return firstSeat != -1 && firstSeat != Alerts.currentPlayer.id;
    }

    public void update() {
        super.update();
        Player me = findPlayer(Alerts.currentPlayer.id);
        // While playing, the centre key offers a move only on one's own turn; between games the
        // owner gets start and everyone else the ready toggle.
        centerCommand = playing ? (myMove() ? moveCommand : null)
                : Alerts.currentPlayer.id == owner ? startCommand : readyCommand;
        readyCommand.label = Strings.get(me != null && me.ready ? "noReady" : "ready");
        // Going from the last index down means that if an alert leaves the list during its update,
        // the alerts not yet visited keep their indices.
        for (int i = Alert.alerts.size() - 1; i >= 0; i--) {
            ((Alert) Alert.alerts.elementAt(i)).update();
        }
    }

    public void sendChat(String text) {
        // Text that is empty or only spaces is dropped; otherwise it is shown locally at once and
        // not waited for from the server.
        if (text.trim().length() > 0) {
            showChat(Alerts.currentPlayer.id, text);
            Network.sendTableChat(roomId, tableId, text);
        }
    }

    public boolean handleKey(int type, int keyCode) {
        // Only key-down events for codes -1 to -4, with no dialog or popup open, move the cursor;
        // everything else goes to the base screen.
        if (type == 0 && activeDialog == null && activePopup == null && keyCode >= -4 && keyCode <= -1) {
            // When the board is drawn turned, the step is reversed so that each arrow moves the
            // cursor the same way on screen, because row and column mirror the cell there.
            int column = cursor % board.columns, row = cursor / board.columns, step = turned() ? -1 : 1;
            if (keyCode == -1 || keyCode == -2) {
                // The cursor stops at the edges instead of wrapping; -1 moves up a row and -2
                // down, while -3 and -4 move left and right.
                row = Math.max(0, Math.min(board.rows - 1, row + (keyCode == -1 ? -step : step)));
            } else {
                column = Math.max(0, Math.min(board.columns - 1, column + (keyCode == -3 ? -step : step)));
            }
            cursor = row * board.columns + column;
            return true;
        }
        return super.handleKey(type, keyCode);
    }

    private static String clockText(int seconds) {
        // Negative seconds show as 0:00; for example 65 becomes "1:05", with the zero added below
        // ten seconds.
        seconds = Math.max(0, seconds);
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    private void paintPlayer(Graphics g, Player p, int y) {
        if (p == null) {
            return;
        }
        int clock = p.clock;
        if (playing && sideOf(p.id) == board.side) {
            // For example a stored clock of 300 with 75 seconds elapsed shows 225, which is
            // "3:45".
            clock -= (int) ((System.currentTimeMillis() - turnStarted) / 1000);
        }
        // "> " marks the side to move; between games "* " marks a ready player or the owner.
        String mark = playing && sideOf(p.id) == board.side ? "> " : p.ready || !playing && p.id == owner ? "* " : "  ";
        Font.defaultFont.drawString(g, mark + p.name + "  " + p.moneyText + (firstSeat != -1 ? "  " + clockText(clock) : ""),
                4, y, Graphics.LEFT | Graphics.TOP);
    }

    public void paint() {
        super.paint();
        Graphics g = MainCanvas.graphics;
        int line = Font.defaultFont.getHeight();
        int top = MainCanvas.boardTop + 2;
        paintPlayer(g, opponentOf(Alerts.currentPlayer.id), top);
        Font.defaultFont.drawString(g, Strings.get("cuoc") + bet, MainCanvas.width - 4, top + line, Graphics.RIGHT | Graphics.TOP);
        int bottom = MainCanvas.height - softKeyBar.getHeight() - line - 2;
        paintPlayer(g, findPlayer(Alerts.currentPlayer.id), bottom);
        // Each square takes the largest size that fits both the width and the height left between
        // the two player lines.
        int size = Math.min((MainCanvas.width - 4) / board.columns, (bottom - top - 2 * line - 4) / board.rows);
        int left = (MainCanvas.width - size * board.columns) / 2, y0 = top + 2 * line + 2;
        g.setColor(0xd8b070);
        g.fillRect(left, y0, size * board.columns, size * board.rows);
        g.setColor(0x604020);
        for (int i = 0; i < board.cells.length; i++) {
            int x = left + column(i) * size, y = y0 + row(i) * size;
            if (board.chess && (column(i) + row(i)) % 2 == 1) {
                g.fillRect(x, y, size, size);
            } else if (!board.chess) {
                // Co Tuong pieces stand on the crossings; the river cuts the files.
                if (column(i) < board.columns - 1) {
                    g.drawLine(x + size / 2, y + size / 2, x + size * 3 / 2, y + size / 2);
                }
                // Vertical lines are left out below row 4 except on the edge files, which leaves
                // the river gap between rows 4 and 5.
                if (row(i) < board.rows - 1 && (row(i) != 4 || column(i) == 0 || column(i) == board.columns - 1)) {
                    g.drawLine(x + size / 2, y + size / 2, x + size / 2, y + size * 3 / 2);
                }
            }
        }
        String names = board.chess ? "KQBNRCP" : "GAEHRCS";
        for (int i = 0; i < board.cells.length; i++) {
            int x = left + column(i) * size, y = y0 + row(i) * size, piece = board.cells[i];
            if (i == lastFrom || i == lastTo) {
                g.setColor(0x40c040);
                g.drawRect(x, y, size - 1, size - 1);
            }
            if (piece != 0) {
                g.setColor(piece > 0 ? (board.chess ? 0xffffff : 0xc00000) : 0x202020);
                g.fillArc(x + 1, y + 1, size - 2, size - 2, 0, 360);
                g.setColor(piece > 0 && board.chess ? 0x000000 : 0xffffff);
                // The letter is picked by kind minus one: piece -4 gives index 3, "N" in Co Vua
                // and "H" in Co Tuong.
                g.drawString(names.substring(Math.abs(piece) - 1, Math.abs(piece)), x + size / 2, y + 2, Graphics.HCENTER | Graphics.TOP);
            }
            if (i == selected || i == cursor) {
                g.setColor(i == selected ? 0xffff00 : 0x00c0ff);
                g.drawRect(x, y, size - 1, size - 1);
                g.drawRect(x + 1, y + 1, size - 3, size - 3);
            }
        }
        for (int i = 0; i < Alert.alerts.size(); i++) {
            ((Alert) Alert.alerts.elementAt(i)).paint();
        }
    }

    private int column(int cell) {
        int c = cell % board.columns;
        return turned() ? board.columns - 1 - c : c;
    }

    private int row(int cell) {
        int r = cell / board.columns;
        return turned() ? board.rows - 1 - r : r;
    }

    /** Packet of the table's own ids and, when given, two bytes. */
    private void send(int type, int from, int to) {
        Packet packet = new Packet(type);
        packet.writeByte(roomId);
        packet.writeByte(tableId);
        // A negative from is the marker for a packet carrying only the room and table ids, as the
        // draw and resign packets use.
        if (from >= 0) {
            packet.writeByte(from);
            packet.writeByte(to);
        }
        Network.session.sendPacket(packet);
        packet.close();
    }

    /** The first fire picks one's own piece; the next one moves it there if the rules allow. */
    private void pick() {
        int piece = board.cells[cursor];
        // Firing on one's own piece selects it, selects it instead of the one already chosen, or
        // deselects it when it is already chosen.
        if (piece * board.side > 0) {
            selected = cursor == selected ? -1 : cursor;
        } else if (selected != -1 && board.legal(selected, cursor)) {
            send(21, selected, cursor);
            selected = -1;
            sent = true;
        } else if (selected != -1) {
            // With nothing selected, firing on an empty or enemy cell does nothing.
            Alerts.showAlert(Strings.get("noTrue"));
        }
    }

    private void showGameMenu() {
        Player other = opponentOf(Alerts.currentPlayer.id);
        Vector menu = new Vector();
        // Only the owner, and only between games, gets stake, password and either kick or invite,
        // depending on whether an opponent is seated.
        if (!playing && owner == Alerts.currentPlayer.id) {
            menu.addElement(stakeCommand);
            menu.addElement(passwordCommand);
            menu.addElement(other != null ? kickCommand : Alerts.invitePlayerCmd);
        }
        if (playing) {
            menu.addElement(drawCommand);
            menu.addElement(resignCommand);
        }
        menu.addElement(Alerts.emotionCmd);
        if (other != null) {
            menu.addElement(profileCommand);
            menu.addElement(giftCommand);
        }
        menu.addElement(exitCommand);
        showMenu(menu, 1);
    }

    public void onAction(Object event) {
        // The event is an array whose first element is the command that fired.
        Object command = ((Object[]) event)[0];
        Player other = opponentOf(Alerts.currentPlayer.id);
        if (command == exitCommand) {
            Network.leaveTable(roomId, tableId);
            Network.requestTables(roomId);
            Alerts.showProgress(Strings.get("waitExitBoard"), true);
        } else if (command == readyCommand) {
            Player me = findPlayer(Alerts.currentPlayer.id);
            // The toggle flips the local seat's flag, and with no seat found it asks to become
            // ready.
            boolean ready = me == null || !me.ready;
            // Money is checked against the stake only when becoming ready; cancelling ready is
            // always sent.
            if (ready && Alerts.currentPlayer.getMoney() < bet) {
                Alerts.showAlert(Strings.get("youCantReadyLessMoney"), false);
                return;
            }
            Alerts.showProgress(Strings.get("readyWait"), true);
            Network.sendReady(roomId, tableId, ready);
        } else if (command == startCommand) {
            Alerts.showProgress(Strings.get("StartWait"), true);
            Network.startGame(roomId, tableId);
        } else if (command == moveCommand) {
            pick();
        } else if (command == menuCommand) {
            showGameMenu();
        } else if (command == chatCommand) {
            Alerts.showInputDialog(Strings.get("chat"), chatOkCommand, Alerts.cancelCmd, 0);
        } else if (command == chatOkCommand) {
            // The text is read before closeDialog, which may leave Screen.activeDialog no longer
            // holding this input.
            String text = ((InputDialog) Screen.activeDialog).field.getText();
            closeDialog();
            sendChat(text);
        } else if (command == stakeCommand) {
            Alerts.showInputDialog(Strings.get("numTienCuoc"), stakeOkCommand, Alerts.cancelCmd, 1);
        } else if (command == stakeOkCommand) {
            try {
                int money = Integer.parseInt(((InputDialog) Screen.activeDialog).field.getText());
                // A stake above one's money keeps the dialog open with a notice; zero, negative or
                // non-numeric input does nothing and also leaves the dialog open.
                if (money > Alerts.currentPlayer.getMoney()) {
                    Alerts.showAlert(Strings.get("banChiCo") + Alerts.currentPlayer.winText + Strings.get("setMaxMoney"), true);
                } else if (money > 0) {
                    closeDialog();
                    Network.setTableStake(roomId, tableId, money);
                }
            } catch (NumberFormatException e) {
            }
        } else if (command == passwordCommand) {
            Alerts.showInputDialog(Strings.get("setPass"), passwordOkCommand, Alerts.cancelCmd, 3);
        } else if (command == passwordOkCommand) {
            // The password is read from the dialog before it closes, as with the chat text.
            Network.setTablePassword(roomId, tableId, ((InputDialog) Screen.activeDialog).field.getText());
            closeDialog();
            Alerts.showAlert(Strings.get("setPassed"), true);
        } else if (command == kickCommand && other != null) {
            Network.kickPlayer(roomId, tableId, other.id);
        } else if (command == drawCommand) {
            send(24, -1, 0);
        } else if (command == acceptDrawCommand) {
            closeDialog();
            send(25, -1, 0);
        } else if (command == refuseDrawCommand) {
            closeDialog();
            send(26, -1, 0);
        } else if (command == resignCommand) {
            send(27, -1, 0);
        } else if (command == profileCommand && other != null) {
            Alerts.showWaiting();
            Network.requestProfile(other.id);
            PlayerInfoScreen.avatarId = other.avatarIndex;
        } else if (command == giftCommand && other != null) {
            // Sending a gift goes through a GiftAction built for this table and the opponent, run
            // at once with no event.
            new GiftAction(roomId, tableId, other).onAction(null);
        } else {
            super.onAction(event);
        }
    }
}
