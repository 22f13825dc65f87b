import java.util.Vector;

/**
 * The Co Tuong and Co Vua table: its seats, turns, clock and result, as the server tells them.
 */
public final class OnlineGame extends Screen implements ActionListener {

    private static OnlineGame instance;

    public byte gameId, tableId;
    public boolean playing;
    private Vector players = new Vector();
    private int activeSeat = -1;
    private int clock;
    private String endMessage;

    public OnlineGame() {
        super(true);
        instance = this;
        title = Alerts.gameTitle;
        screenId = "ONLINEGAME";
        leftCommand = new Command2(Strings.get("exitBoard"), this);
    }

    public static OnlineGame getInstance() {
        if (instance == null) {
            instance = new OnlineGame();
        }
        return instance;
    }

    public void enterTable(byte gameId, byte tableId, int owner, int bet, Vector players) {
        this.gameId = gameId;
        this.tableId = tableId;
        this.players = players;
        this.clock = bet;
    }

    public void addPlayer(byte index, Player player) {
        if (index >= 0 && index < players.size()) {
            players.setElementAt(player, index);
        } else {
            players.addElement(player);
        }
    }

    public Player findPlayer(int seat) {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.seat == seat) {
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

    public void setActiveSeat(int seat) {
        activeSeat = seat;
    }

    public void startTurn(int seat) {
        playing = true;
        activeSeat = seat;
    }

    public void updateClock(int seconds) {
        clock = seconds;
    }

    public void applyMove(int seat, byte moveType, byte flags, int timeLeft) {
        activeSeat = seat;
    }

    public void onDrawOffer() {
        showNotice(Strings.get("oppWantDraw"));
    }

    public void setEndMessage(String text) {
        endMessage = text;
    }

    public void setResult(int money) {
        if (Alerts.selectedItem != null) {
            Alerts.selectedItem.addMoney(money);
        }
    }

    public void endGame() {
        playing = false;
        if (endMessage != null) {
            Alerts.showInfo(endMessage);
        }
    }

    /** A gift image moving from one seat to another. */
    public void updateStats(int from, int to, int imageId) {
    }

    public static void showChat(int seat, String text) {
        Alert alert = new Alert();
        alert.setText(text);
        alert.show(40, seat == Alerts.selectedItem.seat ? 0 : 2);
    }

    public static void showNotice(String text) {
        Alert.showMessage(text);
    }

    public void onAction(Object event) {
        if (((Object[]) event)[0] == leftCommand) {
            NetManager.sendPlayerFlag(gameId, tableId);
            NetManager.sendType7(gameId);
            Alerts.showProgress(Strings.get("waitExitBoard"), true);
        } else {
            super.onAction(event);
        }
    }
}
