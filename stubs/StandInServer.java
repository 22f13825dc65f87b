import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * STAND-IN for Program's game server, which cannot be had. It listens on this machine's loopback
 * only: a game port speaking the client's framing (a two-byte big-endian length, then the body:
 * one type byte and DataOutput fields; the frame cipher passes bytes unchanged) and an HTTP port
 * that the client reaches through its HTTP proxy setting, serving the server list svr.txt (which
 * points at the game port) and the help and legal texts. Its answers are computed from what the
 * clients send and from what it holds in memory: accounts with their profiles, friends, inboxes
 * and items, the shop catalogue of catalogue.txt, and the tables of the lobby. Payment is a
 * billing service it does not rebuild: every charge is answered as unpaid.
 *
 * Usage: java StandInServer [gamePort] [httpPort]   (defaults 5555 and 8080)
 */
public final class StandInServer {

    /** The games offered, by id, with the seats of their tables. */
    static final int[] GAMES = {3, 7, 11, 2, 1, 12, 5, 8, 9};
    static final String[] LOCATIONS = {"An Giang", "Bà Rịa - Vũng Tàu", "Bạc Liêu", "Bắc Giang",
        "Bắc Kạn", "Bắc Ninh", "Bến Tre", "Bình Dương", "Bình Định", "Bình Phước", "Bình Thuận",
        "Cà Mau", "Cao Bằng", "Cần Thơ", "Đà Nẵng", "Đắk Lắk", "Đắk Nông", "Điện Biên", "Đồng Nai",
        "Đồng Tháp", "Gia Lai", "Hà Giang", "Hà Nam", "Hà Nội", "Hà Tĩnh", "Hải Dương", "Hải Phòng",
        "Hậu Giang", "Hòa Bình", "Hưng Yên", "Khánh Hòa", "Kiên Giang", "Kon Tum", "Lai Châu",
        "Lâm Đồng", "Lạng Sơn", "Lào Cai", "Long An", "Nam Định", "Nghệ An", "Ninh Bình",
        "Ninh Thuận", "Phú Thọ", "Phú Yên", "Quảng Bình", "Quảng Nam", "Quảng Ngãi", "Quảng Ninh",
        "Quảng Trị", "Sóc Trăng", "Sơn La", "Tây Ninh", "Thái Bình", "Thái Nguyên", "Thanh Hóa",
        "Thừa Thiên Huế", "Tiền Giang", "TP Hồ Chí Minh", "Trà Vinh", "Tuyên Quang", "Vĩnh Long",
        "Vĩnh Phúc", "Yên Bái", "Other"};

    static int seatsOf(int game) {
        return game == 1 || game == 5 || game == 8 || game == 9 ? 2 : 4;
    }

    /** An item of the catalogue. */
    static final class Item {
        int id, category, gender, price;
        String name, description;
    }

    /** An item an account owns, in a depot slot. */
    static final class Owned {
        int slot;
        Item item;
        boolean inUse;
    }

    /** An account and all it holds. */
    static final class Account {
        final int id;
        final String nick;
        String password;
        long money = 100000;
        int exp;
        String fullName = "", address = "", idNo = "", status = "", phone = "";
        byte gender;
        short birthYear;
        byte location = -1;
        final List<Integer> friends = new ArrayList<Integer>();
        final List<Object[]> inbox = new ArrayList<Object[]>();
        final List<Owned> items = new ArrayList<Owned>();
        /** Per game id: won, lost, draw, given up. */
        final Hashtable<Integer, int[]> record = new Hashtable<Integer, int[]>();
        int nextSlot = 1;
        Connection online;
        Table table;

        Account(int id, String nick, String password) {
            this.id = id;
            this.nick = nick;
            this.password = password;
        }

        /** The avatar shown for the player: the last avatar part put to use, else 0. */
        short avatar() {
            short avatar = 0;
            for (Owned o : items) {
                if (o.inUse && o.item.category >= 3 && o.item.category <= 5) {
                    avatar = (short) o.item.id;
                }
            }
            return avatar;
        }

        int[] record(int game) {
            int[] r = record.get(game);
            if (r == null) {
                record.put(game, r = new int[4]);
            }
            return r;
        }
    }

    /** A table of the lobby: its seats hold account ids, -1 when free. */
    static final class Table {
        final int game, room, id;
        final int[] seats;
        final boolean[] ready;
        /** Seats taken during a round: they wait for the next deal, with no cards, turn, result or money. */
        final boolean[] waits;
        int host = -1, stake = 1000;
        /** How many may sit, as the host set it. */
        int limit;
        String password = "";
        /** A round in play: each seat's cards, how many it has turned up, and its bet. */
        boolean playing;
        int[][] cards;
        int[] shown, bets;
        /** Bai Cao: which of each seat's cards are turned up. */
        boolean[][] up;
        /** Caro: the 20 x 20 board of account ids (-1 free), whose move it is, the moves made. */
        int[][] board;
        int turn, moves;
        /** Xi Zach: the seats whose hands the dealer has settled. */
        boolean[] settled;
        List<Integer> deck;
        /** Tetris: the pieces to come, each seat's board as [row][column], rows owed to each seat. */
        byte[] pieces;
        boolean[][][] boards;
        int[] rowsCleared;
        List<List<Integer>> owed;
        /** After how many pieces each the players are offered a draw, and who took it. */
        int drawAfter = 100;
        boolean[] drawTaken;
        /** Phom: each seat's fired cards and laid cards, and whether the player to move has drawn. */
        List<List<Integer>> fired, laid;
        boolean drawn;
        /** Tien Len: who played last (-1 when the table is clear); settled marks who passed. */
        int leader = -1;
        /** Co Tuong and Co Vua: the board, each seat's clock in ms, when the turn began, who offers a draw. */
        ChessBoard chessBoard;
        long[] clocks;
        long turnStarted;
        int drawOffer = -1;

        Table(int game, int room, int id) {
            this.game = game;
            this.room = room;
            this.id = id;
            seats = new int[seatsOf(game)];
            limit = seats.length;
            ready = new boolean[seats.length];
            waits = new boolean[seats.length];
            java.util.Arrays.fill(seats, -1);
        }

        /** The seat is taken by one who plays the round in play. */
        boolean plays(int i) {
            return seats[i] != -1 && !waits[i];
        }

        int players() {
            int n = 0;
            for (int s : seats) {
                n += s == -1 ? 0 : 1;
            }
            return n;
        }
    }

    final Hashtable<String, Account> accounts = new Hashtable<String, Account>();
    final List<Connection> connections = new ArrayList<Connection>();
    final List<Item> catalogue = new ArrayList<Item>();
    final List<Table> tables = new ArrayList<Table>();
    private final ServerSocket game, http;
    private volatile boolean running = true;
    private int nextId = 1000;

    public StandInServer(int gamePort, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        game = listen(gamePort, loopback);
        http = listen(httpPort, loopback);
        loadCatalogue();
        for (int g : GAMES) {
            for (int room = 1; room <= 3; room++) {
                for (int t = 1; t <= 6; t++) {
                    Table table = new Table(g, room, t);
                    table.stake = 1000 * room;
                    tables.add(table);
                }
            }
        }
        accept(game, true);
        accept(http, false);
    }

    private static ServerSocket listen(int port, InetAddress address) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(address, port), 50);
        return socket;
    }

    public static void main(String[] args) throws Exception {
        int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        StandInServer server = new StandInServer(gamePort, httpPort);
        System.out.println("Stand-in game server on 127.0.0.1:" + gamePort + ", HTTP proxy on 127.0.0.1:" + httpPort);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = console.readLine()) != null;) {
            server.console(line);
        }
        Thread.currentThread().join();
    }

    /**
     * A line typed at the console goes to every client logged in: "notice TEXT" or "prompt TEXT"
     * (45), "file TEXT|URL" (45, a file offered), "download TEXT|URL" (48) or "clear" (76, the
     * stored data is cleared).
     */
    synchronized void console(String line) {
        int space = line.indexOf(' ');
        String word = space < 0 ? line.trim() : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1);
        final int sub = word.equals("notice") ? 0 : word.equals("file") ? 2 : word.equals("prompt") ? 4 : -1;
        final int type = sub >= 0 ? 45 : word.equals("download") ? 48 : word.equals("clear") ? 76 : -1;
        final String[] text = sub == 2 || type == 48 ? rest.split("\\|", 2) : new String[] {rest};
        if (type == -1 || (sub == 2 || type == 48) && text.length < 2) {
            System.out.println("notice TEXT | prompt TEXT | file TEXT|URL | download TEXT|URL | clear");
            return;
        }
        Body body = type == 76 ? null : new Body() {
            public void write(DataOutputStream out) throws IOException {
                if (type == 45) {
                    out.writeByte(sub);
                }
                for (String t : text) {
                    out.writeUTF(t);
                }
            }
        };
        for (Account a : accounts.values()) {
            if (a.online != null) {
                a.online.send(type, body);
            }
        }
    }

    /** The catalogue: one item a line, id|category|gender|name|price|description. */
    private void loadCatalogue() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("catalogue.txt");
        if (in == null) {
            in = new java.io.FileInputStream("stubs/catalogue.txt");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] f = line.split("\\|");
            if (f.length == 6 && !line.startsWith("#")) {
                Item item = new Item();
                item.id = Integer.parseInt(f[0]);
                item.category = Integer.parseInt(f[1]);
                item.gender = Integer.parseInt(f[2]);
                item.name = f[3];
                item.price = Integer.parseInt(f[4]);
                item.description = f[5];
                catalogue.add(item);
            }
        }
        reader.close();
    }

    public int gamePort() {
        return game.getLocalPort();
    }

    public int httpPort() {
        return http.getLocalPort();
    }

    /** Stops listening and drops every client. */
    public void stop() throws IOException {
        running = false;
        game.close();
        http.close();
        List<Connection> open;
        synchronized (connections) {
            open = new ArrayList<Connection>(connections);
        }
        for (Connection c : open) {
            c.close();
        }
    }

    public Account account(String nick) {
        return accounts.get(nick.toLowerCase());
    }

    private Account byId(int id) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (a.id == id) {
                    return a;
                }
            }
        }
        return null;
    }

    private void accept(final ServerSocket server, final boolean isGame) {
        Thread t = new Thread() {
            public void run() {
                while (running) {
                    try {
                        final Socket socket = server.accept();
                        if (isGame) {
                            Connection c = new Connection(socket);
                            synchronized (connections) {
                                connections.add(c);
                            }
                            c.start();
                        } else {
                            new Thread() {
                                public void run() {
                                    serveHttp(socket);
                                }
                            }.start();
                        }
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    /** Answers one proxied GET by the last part of its path. */
    void serveHttp(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String request = readLine(in);
            String line;
            while ((line = readLine(in)) != null && line.length() > 0) {
                // headers are not needed
            }
            String path = request == null ? "" : request.split(" ")[1];
            String name = path.substring(path.lastIndexOf('/') + 1);
            // A POST is a charge, and no charge is ever paid here.
            boolean charge = request != null && request.startsWith("POST");
            String body = charge ? "Not paid" : httpText(name);
            OutputStream out = socket.getOutputStream();
            byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
            String head = (charge ? "HTTP/1.0 401 Unauthorized" : body == null ? "HTTP/1.0 404 Not Found" : "HTTP/1.0 200 OK")
                    + "\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes("ISO-8859-1"));
            out.write(bytes);
            out.flush();
            socket.close();
        } catch (IOException e) {
        }
    }

    String httpText(String name) {
        if (name.equals("svr.txt")) {
            return "Stand-in|127.0.0.1:" + gamePort() + ";Stand-in 2|127.0.0.1:" + gamePort();
        }
        if (name.startsWith("help")) {
            return name.contains("_en") ? "Program help: pick a game, join a table and play." : "Trợ giúp Program: chọn trò chơi, vào bàn và chơi.";
        }
        if (name.startsWith("legal")) {
            return name.contains("_en") ? "Program terms: play fair." : "Điều khoản Program: chơi công bằng.";
        }
        return null;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return c == -1 && b.length() == 0 ? null : b.toString();
    }

    // ---- game connection ------------------------------------------------------------------------

    /** One client: reads its frames and answers them. */
    final class Connection extends Thread {
        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;
        Account account;
        int game;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = new DataOutputStream(socket.getOutputStream());
            setDaemon(true);
        }

        public void run() {
            try {
                while (running) {
                    int length = in.readUnsignedShort();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    DataInputStream packet = new DataInputStream(new ByteArrayInputStream(body, 1, length - 1));
                    synchronized (StandInServer.this) {
                        handle(this, body[0], packet);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        /** Sends one packet: the type, then what the body writes. */
        synchronized void send(int type, Body body) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(bytes);
                data.writeByte(type);
                if (body != null) {
                    body.write(data);
                }
                out.writeShort(bytes.size());
                out.write(bytes.toByteArray());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            synchronized (StandInServer.this) {
                if (account != null && account.online == this) {
                    leaveTable(account);
                    account.online = null;
                }
            }
            synchronized (connections) {
                connections.remove(this);
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** What goes in a packet's body. */
    interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    /** Answers one packet of a client. */
    void handle(final Connection c, int type, DataInputStream in) throws IOException {
        final Account me = c.account;
        if (me == null && type != -36 && type != 1 && type != 35 && type != 100 && type != 57) {
            return;
        }
        switch (type) {
        case -36: // client info: the client is taken
            c.send(-36, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(1);
                }
            });
            break;
        case 1: // log in: nick, password, client version
            login(c, in.readUTF(), in.readUTF());
            break;
        case 35: // register: nick, password
            register(c, in.readUTF(), in.readUTF());
            break;
        case 100: // language
            if (in.readByte() == 1) {
                final String lang = in.readUTF();
                c.send(100, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(2);
                        out.writeUTF("en".equals(lang) ? "Language: English" : "Ngôn ngữ: Tiếng Việt");
                    }
                });
            }
            break;
        case 40:
            profileRequest(c, in);
            break;
        case 41:
            saveProfile(c, in);
            break;
        case 78:
            lists(c, in.readByte());
            break;
        case 29:
            playerList(c, 29, friendsOf(me), true);
            break;
        case 30: {
            final byte category = in.readByte();
            final byte flag = in.readByte();
            final List<Account> all = sorted(false);
            c.send(30, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(category);
                    out.writeByte(flag);
                    writePlayers(out, all, false);
                }
            });
            break;
        }
        case 31: {
            final byte flag = in.readByte();
            final List<Account> all = sorted(true);
            c.send(31, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(flag);
                    writePlayers(out, all, false);
                }
            });
            break;
        }
        case 32: // add a friend by id
            result(c, 32, addFriend(me, byId(in.readInt())));
            break;
        case 33: // delete a friend
            result(c, 33, me.friends.remove(Integer.valueOf(in.readInt())) ? 0 : 1);
            break;
        case 36: // search a nick
            search(c, in.readUTF());
            break;
        case 5: // a message to an account
            message(me, in.readInt(), in.readUTF());
            break;
        case 17: // transfer money
            transfer(c, me, in.readUTF(), in.readInt());
            break;
        case 44: // the ways to recharge
            rechargeOptions(c);
            break;
        case 57: // a payment was made elsewhere: nothing was paid here
            if (me != null) {
                text(c, 10, "Payment not received.");
            }
            break;
        case 71: // a card or code to pay with: it is refused when empty, and never paid
            String code = in.readUTF();
            in.readUTF();
            String number = in.readUTF();
            text(c, 10, number.trim().length() == 0 ? "Please enter the code." : "Payment not received.");
            break;
        case 72: // events and the room selection
            final byte what = in.readByte();
            c.send(72, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(5);
                    out.writeUTF(what == 6 ? "No event is running now." : "Choose a game from the game menu.");
                }
            });
            break;
        case 73: // help: the hotline to call
            c.send(73, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(0);
                    out.writeUTF("Help");
                    out.writeUTF("1900000000");
                }
            });
            break;
        case 2: // tell a friend: the text of the SMS
            c.send(73, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(1);
                    out.writeUTF("Play Program with me! My nick is " + me.nick);
                    out.writeUTF("");
                }
            });
            break;
        case 81: // the games
            c.send(81, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    for (int g : GAMES) {
                        out.writeByte(g);
                    }
                }
            });
            break;
        case 61: // choose a game: its listener, then its rooms
            c.game = in.readByte();
            c.send(61, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(c.game);
                }
            });
            rooms(c);
            break;
        case 6:
            rooms(c);
            break;
        case 7:
            boards(c, in.readByte());
            break;
        case 8: // join a table: room, table, password
            join(c, me, in.readByte(), in.readByte(), in.readUTF());
            break;
        case 28: // join any free table of the game
            autoJoin(c, me);
            break;
        case 15: // leave the table
            in.readByte();
            in.readByte();
            leaveTable(me);
            break;
        case 16: // ready
            in.readByte();
            in.readByte();
            ready(me, in.readBoolean());
            break;
        case 9: // table chat, to the others
            in.readByte();
            in.readByte();
            chat(me, in.readUTF());
            break;
        case 11: // the host sends a player away
            in.readByte();
            in.readByte();
            kick(me, in.readInt());
            break;
        case 18: // table password
            in.readByte();
            in.readByte();
            if (me.table != null && me.table.host == me.id) {
                me.table.password = in.readUTF();
            }
            break;
        case 19: // table stake
            in.readByte();
            in.readByte();
            setStake(me, in.readInt());
            break;
        case 20: // the host starts the game
            in.readByte();
            in.readByte();
            start(me, in.available() > 0 ? in.readByte() : 1);
            break;
        case 21: // a move of the game
            in.readByte();
            in.readByte();
            move(me, in);
            break;
        case 24: // a bet, or in Caro a full board, or in Co Tuong and Co Vua a draw offer
            in.readByte();
            in.readByte();
            if (me.table != null && (me.table.game == 5 || me.table.game == 9)) {
                offerDraw(me.table, me);
            } else if (me.table != null && me.table.game == 1) {
                if (me.table.playing && me.table.moves == 400) {
                    endCaro(me.table, null, "Draw: the board is full.");
                }
            } else if (me.table != null && me.table.game == 8) {
                answerDraw(me.table, me, in.readBoolean());
            } else if (me.table != null && me.table.game == 7) {
                phomStake(c, me, in.readInt());
            } else {
                bet(me, in.readInt());
            }
            break;
        case 27: // Caro, Co Tuong, Co Vua: I give up
            if (me.table != null && me.table.playing && me.table.game == 1) {
                endCaro(me.table, byId(other(me.table, me.id)), me.nick + " gives up.");
            } else if (me.table != null && me.table.playing && me.table.chessBoard != null) {
                endBoard(me.table, byId(other(me.table, me.id)), me);
            }
            break;
        case 25: // Co Tuong, Co Vua: the draw offered is taken, or (26) refused
        case 26:
            if (me.table != null) {
                answerBoardDraw(me.table, me, type == 25);
            }
            break;
        case 22: // the host sets how many may sit
            in.readShort();
            int seats = in.readByte();
            if (me.table != null && me.table.host == me.id && seats >= 2) {
                me.table.limit = Math.min(seats, me.table.seats.length);
            }
            break;
        case 74: // invite to my table
            invite(me, in.readInt());
            break;
        case 101:
            shop(c, me, in);
            break;
        default:
            // a request this stand-in does not serve is left unanswered
        }
    }

    static void text(Connection c, int type, final String text) {
        c.send(type, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeUTF(text);
            }
        });
    }

    static void result(Connection c, int type, final int result) {
        c.send(type, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(result);
            }
        });
    }

    // ---- accounts -------------------------------------------------------------------------------

    void login(final Connection c, String nick, String password) {
        final Account a = account(nick);
        if (nick.trim().length() == 0) {
            text(c, 4, "Please enter your nick.");
        } else if (a == null) {
            text(c, 4, "There is no account " + nick + ".");
        } else if (!a.password.equals(password)) {
            text(c, 4, "Wrong password.");
        } else {
            if (a.online != null && a.online != c) {
                a.online.close();
            }
            c.account = a;
            a.online = c;
            c.send(3, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeInt(a.id);
                    out.writeLong(a.money);
                    out.writeShort(a.avatar());
                    out.writeInt(a.exp);
                }
            });
            for (final Object[] m : new ArrayList<Object[]>(a.inbox)) {
                deliver(a, (Integer) m[0], (String) m[1], (String) m[2]);
            }
            a.inbox.clear();
        }
    }

    void register(Connection c, final String nick, String password) {
        final String message;
        final boolean ok;
        synchronized (accounts) {
            if (nick.trim().length() < 4) {
                message = "A nick needs at least 4 characters.";
                ok = false;
            } else if (password.length() == 0) {
                message = "Please enter a password.";
                ok = false;
            } else if (accounts.containsKey(nick.toLowerCase())) {
                message = "The nick " + nick + " is taken.";
                ok = false;
            } else {
                accounts.put(nick.toLowerCase(), new Account(nextId++, nick, password));
                message = "Account " + nick + " is registered. You can log in now.";
                ok = true;
            }
        }
        c.send(35, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeUTF(message);
                out.writeBoolean(ok);
                out.writeUTF("REG " + nick);
                out.writeUTF("0000");
            }
        });
    }

    // ---- profile --------------------------------------------------------------------------------

    void profileRequest(final Connection c, DataInputStream in) throws IOException {
        final Account me = c.account;
        byte sub = in.readByte();
        if (sub == 4) {
            int id = in.readInt();
            final Account a = id == -1 ? null : byId(id);
            if (a == me) {
                c.send(40, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(4);
                        out.writeInt(me.id);
                        out.writeUTF(me.nick);
                        out.writeLong(me.money);
                        out.writeUTF(me.fullName);
                        out.writeByte(me.gender);
                        out.writeShort(me.birthYear);
                        out.writeUTF(me.address);
                        out.writeUTF(me.idNo);
                        out.writeUTF(me.status);
                        out.writeUTF(me.phone);
                        out.writeByte(me.location);
                        if (me.location != -1) {
                            out.writeUTF(LOCATIONS[me.location]);
                        }
                    }
                });
            } else {
                c.send(34, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        if (a == null) {
                            out.writeInt(-1);
                            return;
                        }
                        int won = 0, lost = 0, draw = 0, giveUp = 0;
                        for (int[] r : a.record.values()) {
                            won += r[0];
                            lost += r[1];
                            draw += r[2];
                            giveUp += r[3];
                        }
                        out.writeInt(a.id);
                        out.writeUTF(a.nick);
                        out.writeLong(a.money);
                        out.writeShort(a.avatar());
                        out.writeInt(a.exp);
                        out.writeInt(won);
                        out.writeInt(lost);
                        out.writeInt(draw);
                        out.writeInt(giveUp);
                    }
                });
            }
        } else if (sub == 2) { // the items one owns: each item once, with how many
            c.send(40, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(2);
                    List<Item> seen = new ArrayList<Item>();
                    for (Owned o : me.items) {
                        if (!seen.contains(o.item)) {
                            seen.add(o.item);
                            int count = 0;
                            for (Owned same : me.items) {
                                count += same.item == o.item ? 1 : 0;
                            }
                            out.writeInt(o.item.id);
                            out.writeUTF(o.item.name);
                            out.writeUTF(o.item.description);
                            out.writeInt(count);
                        }
                    }
                }
            });
        } else if (sub == 5) { // one game's statistics
            final byte g = in.readByte();
            Account a = byId(in.readInt());
            final Account of = a == null ? me : a;
            final int[] r = of.record(g);
            c.send(40, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(5);
                    out.writeInt(of.id);
                    out.writeByte(g);
                    out.writeInt(of.exp);
                    out.writeInt(r[0]);
                    out.writeInt(r[1]);
                    out.writeInt(r[2]);
                    out.writeInt(r[3]);
                }
            });
        }
    }

    /** Saves the profile; with the old and new password after it, changes the password. */
    void saveProfile(Connection c, DataInputStream in) throws IOException {
        Account me = c.account;
        me.fullName = in.readUTF();
        me.gender = in.readByte();
        int year = in.readInt();
        me.birthYear = (short) year;
        me.address = in.readUTF();
        me.idNo = in.readUTF();
        me.status = in.readUTF();
        me.phone = in.readUTF();
        me.location = in.readByte();
        if (in.available() > 0) {
            String old = in.readUTF();
            String fresh = in.readUTF();
            if (!old.equals(me.password)) {
                text(c, 10, "The old password is wrong.");
                return;
            }
            me.password = fresh;
        }
        c.send(41, null);
    }

    void lists(Connection c, final byte sub) {
        if (sub == 1) { // ranking categories: 0 richest, others strongest
            c.send(78, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(1);
                    out.writeByte(0);
                    out.writeUTF("Richest");
                    out.writeByte(1);
                    out.writeUTF("Strongest");
                }
            });
        } else if (sub == 2) { // players online and not at a table
            final List<Account> waiting = new ArrayList<Account>();
            synchronized (accounts) {
                for (Account a : accounts.values()) {
                    if (a.online != null && a.table == null && a != c.account) {
                        waiting.add(a);
                    }
                }
            }
            c.send(78, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(2);
                    writePlayers(out, waiting, false);
                }
            });
        } else if (sub == 3) { // the locations
            c.send(78, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(3);
                    for (int i = 0; i < LOCATIONS.length; i++) {
                        out.writeByte(i);
                        out.writeUTF(LOCATIONS[i]);
                    }
                }
            });
        }
    }

    // ---- friends, messages, rankings ------------------------------------------------------------

    List<Account> friendsOf(Account me) {
        List<Account> list = new ArrayList<Account>();
        for (int id : me.friends) {
            Account a = byId(id);
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }

    List<Account> sorted(final boolean byMoney) {
        List<Account> all;
        synchronized (accounts) {
            all = new ArrayList<Account>(accounts.values());
        }
        Collections.sort(all, new Comparator<Account>() {
            public int compare(Account a, Account b) {
                return byMoney ? Long.compare(b.money, a.money) : Integer.compare(b.exp, a.exp);
            }
        });
        return all.size() > 20 ? all.subList(0, 20) : all;
    }

    /** Player records: id, nick, money, avatar, then the online flag or the experience, and where. */
    void writePlayers(DataOutputStream out, List<Account> players, boolean onlineFlag) throws IOException {
        for (Account a : players) {
            out.writeInt(a.id);
            out.writeUTF(a.nick);
            out.writeLong(a.money);
            out.writeShort(a.avatar());
            if (onlineFlag) {
                out.writeByte(a.online != null ? 1 : 0);
            } else {
                out.writeInt(a.exp);
            }
            out.writeUTF(a.table == null ? "" : "game " + a.table.game);
        }
    }

    void playerList(Connection c, int type, final List<Account> players, final boolean onlineFlag) {
        c.send(type, new Body() {
            public void write(DataOutputStream out) throws IOException {
                writePlayers(out, players, onlineFlag);
            }
        });
    }

    int addFriend(Account me, Account friend) {
        if (friend == null || friend == me) {
            return 1;
        }
        if (!me.friends.contains(friend.id)) {
            me.friends.add(friend.id);
        }
        return 0;
    }

    void search(Connection c, String nick) {
        final List<Account> found = new ArrayList<Account>();
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (a.nick.toLowerCase().contains(nick.toLowerCase())) {
                    found.add(a);
                }
            }
        }
        c.send(36, new Body() {
            public void write(DataOutputStream out) throws IOException {
                for (Account a : found) {
                    out.writeInt(a.id);
                    out.writeUTF(a.nick);
                }
            }
        });
    }

    /** Comments sent to the program's makers (account 5). */
    final List<String> comments = new ArrayList<String>();

    /** A message goes to its account at once when it is online, else when it next logs in. */
    void message(Account from, int to, String text) {
        if (to == 5) {
            comments.add(text);
            return;
        }
        Account a = byId(to);
        if (a == null) {
            return;
        }
        if (a.online != null) {
            deliver(a, from.id, from.nick, text);
        } else {
            a.inbox.add(new Object[] {from.id, from.nick, text});
        }
    }

    void deliver(Account to, final int fromId, final String fromName, final String text) {
        to.online.send(5, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeInt(fromId);
                out.writeUTF(fromName);
                out.writeUTF(text);
            }
        });
    }

    // ---- money ----------------------------------------------------------------------------------

    void transfer(final Connection c, final Account me, String nick, final int amount) {
        final Account to = account(nick);
        final String text;
        if (to == null) {
            text = "There is no account " + nick + ".";
        } else if (amount <= 0 || amount > me.money) {
            text = "Not enough money.";
        } else {
            me.money -= amount;
            to.money += amount;
            text = amount + " sent to " + to.nick + ".";
            if (to.online != null) {
                to.online.send(17, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeLong(to.money);
                        out.writeUTF(me.nick + " sent you " + amount + ".");
                    }
                });
            }
        }
        c.send(17, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeLong(me.money);
                out.writeUTF(text);
            }
        });
    }

    void rechargeOptions(Connection c) {
        c.send(44, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(0);
                out.writeUTF("SMS 10.000");
                out.writeUTF("PRG ");
                out.writeUTF("8700");
                out.writeByte(2);
                out.writeByte(0);
                out.writeUTF("Scratch card");
                out.writeUTF("Serial");
                out.writeUTF("Code");
                out.writeByte(3);
                out.writeUTF("Bank");
                out.writeUTF("http://pay.example/charge|PRG");
                out.writeUTF("50000");
                out.writeByte(4);
                out.writeByte(0);
                out.writeUTF("Call us");
                out.writeUTF("Call 1900000000 to recharge");
                out.writeUTF("1900000000");
            }
        });
    }

    // ---- lobby ----------------------------------------------------------------------------------

    void rooms(Connection c) {
        c.send(6, new Body() {
            public void write(DataOutputStream out) throws IOException {
                for (int room = 1; room <= 3; room++) {
                    out.writeByte(room);
                    out.writeByte(0);
                    out.writeByte(room - 1);
                    out.writeByte(0);
                }
            }
        });
    }

    Table table(int game, int room, int id) {
        for (Table t : tables) {
            if (t.game == game && t.room == room && t.id == id) {
                return t;
            }
        }
        return null;
    }

    void boards(final Connection c, final byte room) {
        c.send(7, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(room);
                for (Table t : tables) {
                    if (t.game == c.game && t.room == room) {
                        out.writeByte(t.id);
                        out.writeByte(t.players());
                        out.writeBoolean(t.password.length() > 0);
                        out.writeInt(t.stake);
                    }
                }
            }
        });
    }

    void join(Connection c, Account me, byte room, byte id, String password) {
        Table t = table(c.game, room, id);
        if (t == null) {
            text(c, 10, "There is no such table.");
        } else if (!t.password.equals(password) && t.password.length() > 0) {
            text(c, 10, "Wrong table password.");
        } else if (me.money < t.stake) {
            text(c, 10, "You need more money than the stake.");
        } else if (!seat(me, t)) {
            text(c, 10, "The table is full.");
        }
    }

    void autoJoin(Connection c, Account me) {
        for (Table t : tables) {
            if (t.game == c.game && t.players() > 0 && t.players() < t.seats.length && t.password.length() == 0
                    && me.money >= t.stake && seat(me, t)) {
                return;
            }
        }
        for (Table t : tables) {
            if (t.game == c.game && t.players() < t.seats.length && t.password.length() == 0
                    && me.money >= t.stake && seat(me, t)) {
                return;
            }
        }
        text(c, 10, "No table is free.");
    }

    /** Seats the account: the table to it, its place to the others. */
    boolean seat(final Account me, final Table t) {
        leaveTable(me);
        int slot = -1;
        for (int i = 0; i < t.seats.length && slot == -1; i++) {
            if (t.seats[i] == -1) {
                slot = i;
            }
        }
        if (slot == -1 || t.players() >= t.limit) {
            return false;
        }
        t.seats[slot] = me.id;
        t.ready[slot] = false;
        t.waits[slot] = t.playing;
        me.table = t;
        if (t.host == -1) {
            t.host = me.id;
        }
        final int at = slot;
        for (int i = 0; i < t.seats.length; i++) {
            Account other = byId(t.seats[i]);
            if (other != null && other != me && other.online != null) {
                other.online.send(12, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(at);
                        out.writeInt(me.id);
                        out.writeUTF(me.nick);
                        out.writeLong(me.money);
                        out.writeShort(0);
                        out.writeInt(me.exp);
                    }
                });
            }
        }
        snapshot(me, t);
        stakes(t, me);
        if (t.game == 2 || t.game == 11) { // and the newcomer's, to the others
            toTable(t, me, 24, betOf(t, me.id, t.stake));
        }
        return true;
    }

    /**
     * Xi Zach and Bai Cao: after the table packet, which does not carry them, the stake each other
     * one seated plays.
     */
    void stakes(Table t, Account to) {
        for (int i = 0; (t.game == 2 || t.game == 11) && i < t.seats.length; i++) {
            if (t.seats[i] != -1 && t.seats[i] != to.id && to.online != null) {
                to.online.send(24, betOf(t, t.seats[i], Math.max(t.bets == null ? 0 : t.bets[i], t.stake)));
            }
        }
    }

    /** Packet 8: the table with its host, stake and seats. */
    void snapshot(Account to, final Table t) {
        if (to.online == null) {
            return;
        }
        to.online.send(8, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(t.host);
                out.writeInt(t.stake);
                for (int i = 0; i < t.seats.length; i++) {
                    Account a = byId(t.seats[i]);
                    out.writeInt(a == null ? -1 : a.id);
                    if (a != null) {
                        out.writeUTF(a.nick);
                        out.writeLong(a.money);
                        out.writeShort(0);
                        out.writeInt(a.exp);
                        out.writeBoolean(t.ready[i] || a.id == t.host);
                    }
                }
            }
        });
    }

    void toTable(Table t, Account except, int type, Body body) {
        for (int i = 0; i < t.seats.length; i++) {
            Account a = byId(t.seats[i]);
            if (a != null && a != except && a.online != null) {
                a.online.send(type, body);
            }
        }
    }

    /** The account leaves its table; the others are told, and the host passes on. */
    void leaveTable(final Account me) {
        final Table t = me.table;
        if (t == null) {
            return;
        }
        if (t.playing && t.chessBoard != null) {
            quitBoard(t, me);
        }
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] == me.id) {
                t.seats[i] = -1;
                t.ready[i] = false;
                t.waits[i] = false;
                if (t.bets != null) { // a bet stays for the next round, but not for the next in the seat
                    t.bets[i] = 0;
                }
            }
        }
        me.table = null;
        toTable(t, null, 11, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(me.id);
            }
        });
        if (t.playing && (t.game == 1 || t.game == 8)) { // Caro, Tetris: the one left wins, before a new host's table
            endTetris(t, byId(other(t, me.id)), me);
        }
        if (t.host == me.id) {
            t.host = -1;
            for (int i = 0; i < t.seats.length; i++) { // one who plays the round in play, else any
                if (t.plays(i) && t.host == -1) {
                    t.host = t.seats[i];
                }
            }
            for (int s : t.seats) {
                if (s != -1 && t.host == -1) {
                    t.host = s;
                }
            }
            for (int s : t.seats) {
                Account a = byId(s);
                if (a != null) {
                    snapshot(a, t);
                    stakes(t, a);
                }
            }
        }
        // A card round left mid-way ends for those still seated as it stands, after the new host's
        // table, which would replace the result shown.
        if (t.playing && t.players() == 0) {
            t.playing = false;
        } else if (t.playing && t.game == 7) {
            endPhom(t, -1);
        } else if (t.playing && t.game == 11) {
            settleBaiCao(t);
        } else if (t.playing && t.game == 2) {
            t.turn = t.host;
            xiZach(t, byId(t.host), 3, -1);
        } else if (t.playing && (t.game == 3 || t.game == 12)) {
            t.playing = false;
            toTable(t, null, 23, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeUTF(me.nick + " left.");
                }
            });
        }
        if (t.players() == 0) {
            t.password = "";
        }
    }

    void ready(final Account me, final boolean ready) {
        Table t = me.table;
        if (t == null) {
            return;
        }
        if (ready && me.money < t.stake) {
            text(me.online, 10, "You need more money than the stake to get ready.");
            return;
        }
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] == me.id) {
                t.ready[i] = ready;
            }
        }
        toTable(t, null, 16, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeInt(me.id);
                out.writeBoolean(ready);
            }
        });
    }

    void chat(final Account me, final String text) {
        final Table t = me.table;
        if (t != null) {
            toTable(t, me, 9, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeInt(me.id);
                    out.writeUTF(text);
                }
            });
        }
    }

    void kick(Account me, int target) {
        final Table t = me.table;
        final Account a = byId(target);
        if (t != null && t.host == me.id && a != null && a.table == t) {
            if (a.online != null) { // the player sent away hears it first
                a.online.send(11, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(t.room);
                        out.writeByte(t.id);
                        out.writeInt(a.id);
                    }
                });
            }
            leaveTable(a);
        }
    }

    void setStake(Account me, int stake) {
        Table t = me.table;
        if (t != null && t.host == me.id && stake > 0) {
            t.stake = stake;
            for (int s : t.seats) {
                Account a = byId(s);
                if (a != null) {
                    snapshot(a, t);
                    stakes(t, a);
                }
            }
        }
    }

    void invite(final Account me, int target) {
        final Account a = byId(target);
        final Table t = me.table;
        if (a == null || a.online == null || t == null) {
            return;
        }
        a.online.game = t.game;
        a.online.send(74, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.game);
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeUTF(me.nick + " invites you to table " + t.id + ".");
                out.writeUTF(t.password);
            }
        });
    }

    // ---- games ----------------------------------------------------------------------------------

    final java.util.Random random = new java.util.Random();
    private final java.util.Timer clock = new java.util.Timer(true);

    /** A packet to whoever sits at seat i, if online. */
    void toSeat(Table t, int i, int type, Body body) {
        Account a = byId(t.seats[i]);
        if (a != null && a.online != null) {
            a.online.send(type, body);
        }
    }

    /** The 52 cards, shuffled. */
    List<Integer> shuffled() {
        List<Integer> deck = new ArrayList<Integer>();
        for (int c = 0; c < 52; c++) {
            deck.add(c);
        }
        Collections.shuffle(deck, random);
        return deck;
    }

    int seatOf(Table t, Account a) {
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] == a.id) {
                return i;
            }
        }
        return -1;
    }

    /** The host starts when every other seated player is ready, and there is one at least. */
    void start(Account me, int mode) {
        final Table t = me.table;
        if (t == null || t.host != me.id || t.playing) {
            return;
        }
        int others = 0;
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] != -1 && t.seats[i] != me.id) {
                if (!t.ready[i]) {
                    text(me.online, 10, "Not everybody is ready.");
                    return;
                }
                others++;
            }
        }
        if (others == 0) {
            text(me.online, 10, "Wait for another player.");
            return;
        }
        java.util.Arrays.fill(t.waits, false); // each one seated plays the deal
        if (t.game == 11) {
            dealBaiCao(t);
        } else if (t.game == 1) {
            startCaro(t, mode);
        } else if (t.game == 2) {
            dealXiZach(t);
        } else if (t.game == 8) {
            startTetris(t);
        } else if (t.game == 7) {
            dealPhom(t);
        } else if (t.game == 3 || t.game == 12) {
            dealTienLen(t);
        } else if (t.game == 5 || t.game == 9) {
            startBoard(t);
        }
    }

    void move(Account me, DataInputStream in) throws IOException {
        Table t = me.table;
        if (t != null && t.playing && t.game == 11) {
            turnUp(t, me, in);
        } else if (t != null && t.playing && t.game == 1) {
            placeCaro(t, me, in.readByte(), in.readByte());
        } else if (t != null && t.playing && t.game == 8) {
            int index = in.readByte();
            int shape = in.readByte();
            int column = in.readByte();
            int rotation = in.readByte();
            tetris(t, me, index, shape, column, rotation, in.readByte());
        } else if (t != null && t.playing && (t.game == 3 || t.game == 12)) {
            List<Integer> cards = new ArrayList<Integer>();
            for (int n = in.readByte(); n > 0; n--) {
                cards.add((int) in.readByte());
            }
            tienLen(t, me, cards);
        } else if (t != null && t.playing && t.game == 7) {
            phom(t, me, in);
        } else if (t != null && t.playing && t.game == 2) {
            int action = in.readByte();
            xiZach(t, me, action, action == 2 ? in.readInt() : -1);
        } else if (t != null && t.playing && t.chessBoard != null) {
            moveBoard(t, me, in.readByte() & 0xff, in.readByte() & 0xff);
        }
    }

    void bet(final Account me, final int amount) {
        final Table t = me.table;
        if (t == null || (t.game != 11 && t.game != 2) || amount < 0 || amount > me.money) {
            return;
        }
        int seat = seatOf(t, me);
        if (t.bets == null) {
            t.bets = new int[t.seats.length];
        }
        t.bets[seat] = amount;
        toTable(t, null, 24, betOf(t, me.id, amount));
    }

    /** Bai Cao and Xi Zach: the bet a player plays. */
    static Body betOf(final Table t, final int id, final int amount) {
        return new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(id);
                out.writeInt(amount);
            }
        };
    }

    /** Phom: the host sets the stake between rounds, with five times it in money; all must get ready again. */
    void phomStake(Connection c, Account me, final int amount) {
        final Table t = me.table;
        if (t.playing || t.host != me.id || amount <= 0) {
            return;
        }
        if (me.money < amount * 5L) {
            text(c, 10, "You need five times the stake in money.");
            return;
        }
        t.stake = amount;
        Arrays.fill(t.ready, false);
        toTable(t, null, 24, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(amount);
            }
        });
    }

    /** Bai Cao: three cards to each seat from a shuffled deck, then 30 seconds to turn them up. */
    void dealBaiCao(final Table t) {
        List<Integer> deck = shuffled();
        t.playing = true;
        t.cards = new int[t.seats.length][3];
        t.shown = new int[t.seats.length];
        t.up = new boolean[t.seats.length][3];
        if (t.bets == null) {
            t.bets = new int[t.seats.length];
        }
        int next = 0;
        for (int i = 0; i < t.seats.length; i++) {
            t.ready[i] = false;
            if (t.seats[i] != -1) {
                for (int k = 0; k < 3; k++) {
                    t.cards[i][k] = deck.get(next++);
                }
                final int[] hand = t.cards[i];
                toSeat(t, i, 20, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(t.room);
                        out.writeByte(t.id);
                        out.writeByte(30);
                        for (int card : hand) {
                            out.writeByte(card);
                        }
                    }
                });
            }
        }
        final int[][] round = t.cards;
        clock.schedule(new java.util.TimerTask() {
            public void run() {
                synchronized (StandInServer.this) {
                    if (t.playing && t.cards == round) {
                        settleBaiCao(t);
                    }
                }
            }
        }, 35000);
    }

    /** A hand with cards turned up: the others see it; when every hand is up the round ends. */
    void turnUp(final Table t, final Account me, DataInputStream in) throws IOException {
        final int seat = seatOf(t, me);
        int n = in.readByte();
        int up = 0;
        for (int k = 0; k < n; k++) {
            if (in.readByte() != -1 && k < 3) { // the hand goes by the place of each card dealt
                t.up[seat][k] = true;
            }
        }
        for (boolean shown : t.up[seat]) {
            up += shown ? 1 : 0;
        }
        t.shown[seat] = up;
        toTable(t, me, 21, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(me.id);
                for (int k = 0; k < 3; k++) {
                    out.writeByte(t.up[seat][k] ? t.cards[seat][k] : -1);
                }
            }
        });
        for (int i = 0; i < t.seats.length; i++) {
            if (t.plays(i) && t.shown[i] < 3) {
                return;
            }
        }
        settleBaiCao(t);
    }

    /** The points of a Bai Cao hand: ranks add up, tens and faces count ten, the last digit counts; three faces beat all. */
    static int points(int[] hand) {
        int sum = 0, faces = 0;
        for (int c : hand) {
            int rank = c / 4;
            sum += rank < 9 ? rank + 1 : 10;
            faces += rank >= 10 ? 1 : 0;
        }
        return faces == 3 ? 10 : sum % 10;
    }

    /** Every hand is shown; each player wins or loses its bet (at least the stake) against the host. */
    void settleBaiCao(final Table t) {
        t.playing = false;
        int host = -1;
        final List<Integer> seated = new ArrayList<Integer>();
        for (int i = 0; i < t.seats.length; i++) {
            if (t.plays(i)) {
                seated.add(i);
                if (t.seats[i] == t.host) {
                    host = i;
                }
            }
        }
        toTable(t, null, 50, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeByte(seated.size());
                for (int i : seated) {
                    out.writeInt(t.seats[i]);
                    for (int k = 0; k < 3; k++) {
                        out.writeByte(t.cards[i][k]);
                    }
                }
            }
        });
        final int[] delta = new int[t.seats.length];
        for (int i : seated) {
            if (i == host || host == -1) {
                continue;
            }
            int amount = Math.max(t.bets[i], t.stake);
            int mine = points(t.cards[i]), theirs = points(t.cards[host]);
            int sign = mine > theirs ? 1 : mine < theirs ? -1 : 0;
            delta[i] += sign * amount;
            delta[host] -= sign * amount;
        }
        for (final int i : seated) {
            final Account a = byId(t.seats[i]);
            a.money += delta[i];
            int[] record = a.record(t.game);
            record[delta[i] > 0 ? 0 : delta[i] < 0 ? 1 : 2]++;
            a.exp += delta[i] > 0 ? 10 : 2;
            final String text = (delta[i] > 0 ? "+" : "") + delta[i] + " (" + points(t.cards[i]) + ")";
            toTable(t, null, 52, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeInt(a.id);
                    out.writeInt(delta[i]);
                    out.writeUTF(text);
                }
            });
            toTable(t, null, 14, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeInt(a.id);
                    out.writeInt(delta[i]);
                }
            });
        }
    }

    /** Xi Zach: two cards to each seat; the others play in seat order, then the host, who deals. */
    void dealXiZach(final Table t) {
        List<Integer> deck = shuffled();
        t.playing = true;
        t.cards = new int[t.seats.length][5];
        t.shown = new int[t.seats.length];
        t.settled = new boolean[t.seats.length];
        t.moves = 2 * t.seats.length; // the next card of the deck
        if (t.bets == null) {
            t.bets = new int[t.seats.length];
        }
        t.deck = deck;
        t.turn = nextXiZach(t, t.host);
        for (int i = 0; i < t.seats.length; i++) {
            t.ready[i] = false;
            t.cards[i][0] = deck.get(2 * i);
            t.cards[i][1] = deck.get(2 * i + 1);
            t.shown[i] = 2;
            final int[] hand = t.cards[i];
            toSeat(t, i, 20, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeByte(30);
                    out.writeInt(t.turn);
                    out.writeByte(2);
                    out.writeByte(hand[0]);
                    out.writeByte(hand[1]);
                }
            });
        }
    }

    /** The seated player after id in seat order, skipping the host; the host when none is left. */
    int nextXiZach(Table t, int id) {
        int from = seatOf(t, byId(id));
        for (int k = 1; k < t.seats.length; k++) {
            int i = (from + k) % t.seats.length;
            if (t.seats[i] == t.host) {
                break;
            }
            if (t.plays(i)) {
                return t.seats[i];
            }
        }
        return t.host;
    }

    /** Xi Zach moves: 0 hit, 1 stand, 2 the host checks one player, 3 the host settles with all. */
    void xiZach(final Table t, final Account me, int action, int target) {
        final int seat = seatOf(t, me);
        if (action == 0 && t.turn == me.id && t.shown[seat] < 5) {
            final int card = t.deck.get(t.moves++);
            t.cards[seat][t.shown[seat]++] = card;
            for (int i = 0; i < t.seats.length; i++) { // one who waits gets no card of the round
                final Account a = t.plays(i) ? byId(t.seats[i]) : null;
                if (a != null && a.online != null) {
                    a.online.send(25, new Body() {
                        public void write(DataOutputStream out) throws IOException {
                            out.writeByte(t.room);
                            out.writeByte(t.id);
                            out.writeInt(me.id);
                            out.writeByte(a == me ? card : -1);
                        }
                    });
                }
            }
        } else if (action == 1 && t.turn == me.id && me.id != t.host) {
            t.turn = nextXiZach(t, me.id);
            toTable(t, null, 22, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeInt(t.turn);
                    out.writeByte(30);
                }
            });
        } else if (action == 2 && t.turn == me.id && me.id == t.host) {
            Account a = byId(target);
            if (a != null && a.table == t && a != me && t.plays(seatOf(t, a)) && !t.settled[seatOf(t, a)]) { // a player is settled once
                settleXiZach(t, seatOf(t, a));
            }
        } else if ((action == 3 || action == 1) && t.turn == me.id && me.id == t.host) {
            final List<Integer> seated = new ArrayList<Integer>();
            for (int i = 0; i < t.seats.length; i++) {
                if (t.plays(i)) {
                    seated.add(i);
                }
            }
            for (int i : seated) {
                if (t.seats[i] != t.host && !t.settled[i]) {
                    settleXiZach(t, i);
                }
            }
            t.playing = false;
            toTable(t, null, 23, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeByte(seated.size());
                    for (int i : seated) {
                        out.writeInt(t.seats[i]);
                        out.writeByte(t.shown[i]);
                        for (int k = 0; k < t.shown[i]; k++) {
                            out.writeByte(t.cards[i][k]);
                        }
                    }
                }
            });
        }
    }

    /** A Xi Zach hand: two aces 100, an ace and a ten or face 50, else the total with an ace as 1 or 11; over 21 is 0. */
    static int xiZachPoints(int[] hand, int n) {
        int sum = 0, aces = 0, tens = 0;
        for (int k = 0; k < n; k++) {
            int rank = hand[k] / 4;
            sum += rank == 0 ? 1 : rank < 9 ? rank + 1 : 10;
            aces += rank == 0 ? 1 : 0;
            tens += rank >= 9 ? 1 : 0;
        }
        if (n == 2 && aces == 2) {
            return 100;
        }
        if (n == 2 && aces == 1 && tens == 1) {
            return 50;
        }
        if (aces > 0 && sum + 10 <= 21) {
            sum += 10;
        }
        return sum > 21 ? 0 : sum;
    }

    /** One player's hand against the host's: its bet (at least the stake) changes hands; all see the hand. */
    void settleXiZach(final Table t, final int i) {
        final int host = seatOf(t, byId(t.host));
        t.settled[i] = true;
        int mine = xiZachPoints(t.cards[i], t.shown[i]), theirs = xiZachPoints(t.cards[host], t.shown[host]);
        int sign = mine > theirs ? 1 : mine < theirs ? -1 : 0;
        final int amount = sign * Math.max(t.bets[i], t.stake);
        final Account a = byId(t.seats[i]);
        toTable(t, null, 21, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(a.id);
                out.writeByte(t.shown[i]);
                for (int k = 0; k < t.shown[i]; k++) {
                    out.writeByte(t.cards[i][k]);
                }
            }
        });
        toTable(t, null, 52, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(a.id);
                out.writeInt(amount);
                out.writeUTF((amount > 0 ? "+" : "") + amount);
            }
        });
        a.record(t.game)[amount > 0 ? 0 : amount < 0 ? 1 : 2]++;
        changeMoney(t, a, amount);
        changeMoney(t, byId(t.host), -amount);
    }

    /** The cells of each Tetris piece around its pivot, as the client's pieces have them. */
    static final int[][][] SHAPES = {
        {{-1, 0}, {0, 0}, {1, 0}, {2, 0}}, {{0, 0}, {1, 0}, {0, 1}, {1, 1}}, {{-1, 0}, {0, 0}, {1, 0}, {0, 1}},
        {{0, 0}, {1, 0}, {-1, 1}, {0, 1}}, {{-1, 0}, {0, 0}, {0, 1}, {1, 1}}, {{-1, 0}, {0, 0}, {1, 0}, {-1, 1}},
        {{-1, 0}, {0, 0}, {1, 0}, {1, 1}}};

    /** The column and row of a piece's cells. */
    static int[][] cells(int shape, int column, int rotation, int row) {
        int[][] cells = new int[4][];
        for (int i = 0; i < 4; i++) {
            int dx = SHAPES[shape % 7][i][0], dy = SHAPES[shape % 7][i][1];
            for (int r = 0; shape % 7 != 1 && r < rotation; r++) {
                int x = dx;
                dx = -dy;
                dy = x;
            }
            cells[i] = new int[] {column + dx, row + dy};
        }
        return cells;
    }

    /** Tetris: both players get the same hundred pieces and an empty board. */
    void startTetris(final Table t) {
        t.playing = true;
        t.pieces = new byte[100];
        for (int i = 0; i < t.pieces.length; i++) {
            t.pieces[i] = (byte) random.nextInt(7);
        }
        t.boards = new boolean[t.seats.length][22][10];
        t.rowsCleared = new int[t.seats.length];
        t.drawTaken = null;
        t.moves = 0;
        t.owed = new ArrayList<List<Integer>>();
        for (int i = 0; i < t.seats.length; i++) {
            t.owed.add(new ArrayList<Integer>());
        }
        java.util.Arrays.fill(t.ready, false);
        toTable(t, null, 20, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeByte(t.pieces.length);
                out.write(t.pieces);
            }
        });
    }

    /**
     * A Tetris piece locked: the rows owed to the player rise from below first, full rows go,
     * two or more of them are sent over to the opponent, and a player whose next piece has no room
     * loses.
     */
    void tetris(final Table t, final Account me, int index, int shape, int column, int rotation, int row) {
        final int seat = seatOf(t, me);
        if (++t.moves == t.drawAfter * t.players()) {
            t.drawTaken = new boolean[t.seats.length];
            toTable(t, null, 24, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                }
            });
        }
        boolean[][] board = t.boards[seat];
        List<Integer> owed = t.owed.get(seat);
        int shift = Math.min(owed.size(), 21);
        for (int i = 0; i < 22; i++) {
            board[i] = i < 22 - shift ? board[i + shift] : new boolean[10];
            if (i >= 22 - shift) {
                java.util.Arrays.fill(board[i], true);
                board[i][owed.get(i - 22 + shift)] = false;
            }
        }
        owed.clear();
        for (int[] cell : cells(shape, column, rotation, row)) {
            if (cell[0] >= 0 && cell[0] < 10 && cell[1] >= 0 && cell[1] < 22) {
                board[cell[1]][cell[0]] = true;
            }
        }
        int full = 0;
        for (int i = 0; i < 22; i++) {
            boolean whole = true;
            for (boolean b : board[i]) {
                whole &= b;
            }
            if (whole) {
                full++;
                System.arraycopy(board, 0, board, 1, i);
                board[0] = new boolean[10];
            }
        }
        if (full > 0) {
            t.rowsCleared[seat] += full;
            final int points = full * full * 100;
            final int level = Math.min(5, 1 + t.rowsCleared[seat] / 10);
            me.online.send(25, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeInt(points);
                    out.writeByte(level);
                }
            });
        }
        final Account opponent = byId(other(t, me.id));
        if (full > 1 && opponent != null && opponent.online != null) {
            final byte[] gaps = new byte[full - 1];
            for (int i = 0; i < gaps.length; i++) {
                gaps[i] = (byte) random.nextInt(10);
                t.owed.get(seatOf(t, opponent)).add((int) gaps[i]);
            }
            opponent.online.send(22, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeByte(gaps.length);
                    out.write(gaps);
                }
            });
        }
        int next = t.pieces[(index + 1) % t.pieces.length];
        for (int[] cell : cells(next, 4, 0, 0)) {
            if (board[cell[1]][cell[0]]) {
                endTetris(t, opponent, me);
                return;
            }
        }
    }

    /** An answer to the draw offered: when every player takes it the game ends even, a refusal goes on. */
    void answerDraw(Table t, Account me, boolean taken) {
        if (!t.playing || t.drawTaken == null) {
            return;
        }
        if (!taken) {
            t.drawTaken = null;
            for (int s : t.seats) {
                Account a = byId(s);
                if (a != null && a.online != null) {
                    text(a.online, 10, me.nick + " wants to play on.");
                }
            }
            return;
        }
        t.drawTaken[seatOf(t, me)] = true;
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] != -1 && !t.drawTaken[i]) {
                return;
            }
        }
        endTetris(t, null, null);
    }

    /** The Tetris game, or a Caro game left, is over: the winner takes the stake. */
    void endTetris(final Table t, Account winner, Account loser) {
        t.playing = false;
        if (winner != null) {
            winner.record(t.game)[0]++;
            loser.record(t.game)[1]++;
            changeMoney(t, winner, t.stake);
            changeMoney(t, loser, -t.stake);
        } else if (loser == null) {
            for (int s : t.seats) {
                if (byId(s) != null) {
                    byId(s).record(t.game)[2]++;
                }
            }
        }
        final String text = winner != null ? winner.nick + " wins." : loser != null ? loser.nick + " loses." : "Draw.";
        toTable(t, null, 23, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeUTF(text);
            }
        });
    }

    /** Phom: nine cards to each seat; the host plays first. */
    void dealPhom(final Table t) {
        t.deck = shuffled();
        t.playing = true;
        t.drawn = false;
        t.turn = t.host;
        t.cards = new int[t.seats.length][];
        t.fired = new ArrayList<List<Integer>>();
        t.laid = new ArrayList<List<Integer>>();
        java.util.Arrays.fill(t.ready, false);
        for (int i = 0; i < t.seats.length; i++) {
            t.fired.add(new ArrayList<Integer>());
            t.laid.add(new ArrayList<Integer>());
            List<Integer> hand = new ArrayList<Integer>(t.deck.subList(0, 9));
            t.deck.subList(0, 9).clear();
            t.cards[i] = toArray(hand);
            final int[] cards = t.cards[i];
            toSeat(t, i, 20, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeByte(30);
                    out.writeInt(t.turn);
                    out.writeInt(t.host);
                    out.writeByte(cards.length);
                    for (int c : cards) {
                        out.writeByte(c);
                    }
                }
            });
        }
    }

    static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /** Phom moves: 0 draw, 1 eat, 2 fire, 3 lay down, 4 attach. */
    void phom(final Table t, final Account me, DataInputStream in) throws IOException {
        final int seat = seatOf(t, me);
        int move = in.readByte();
        List<Integer> hand = new ArrayList<Integer>();
        for (int c : t.cards[seat]) {
            hand.add(c);
        }
        if (move == 0 && t.turn == me.id && !t.drawn) {
            final int card = t.deck.remove(0);
            hand.add(card);
            t.drawn = true;
            me.online.send(25, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeByte(card);
                }
            });
        } else if (move == 1 && t.turn == me.id && !t.drawn) {
            // eat the card the player before fired, with the cards of my hand it makes a meld with
            List<Integer> meld = new ArrayList<Integer>();
            for (int n = in.readByte(); n > 0; n--) {
                meld.add((int) in.readByte());
            }
            final Account firer = byId(previous(t, me.id));
            final List<Integer> from = t.fired.get(seatOf(t, firer));
            final boolean ok = !from.isEmpty() && hand.containsAll(meld) && !meld.isEmpty();
            final List<Integer> marked = t.fired.get(seatOf(t, byId(t.host)));
            if (ok) {
                hand.add(from.remove(from.size() - 1));
                if (firer.id != t.host && !marked.isEmpty()) { // the first player's last card moves over
                    from.add(marked.remove(marked.size() - 1));
                }
                t.drawn = true;
            }
            final int count = meld.size();
            toTable(t, null, 28, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeBoolean(ok);
                    out.writeByte(count);
                    out.writeInt(t.host);
                    out.writeByte(Math.max(marked.size() - 1, 0)); // an empty row's slot is its first, empty cell
                }
            });
        } else if (move == 4 && t.turn == me.id) {
            // attach: the card of my hand among these joins a meld already laid
            int card = -1;
            for (int n = in.readByte(); n > 0; n--) {
                int c = in.readByte();
                card = hand.contains(c) ? c : card;
            }
            final boolean ok = card != -1 && !t.laid.get(seat).isEmpty();
            if (ok) {
                hand.remove(Integer.valueOf(card));
                t.laid.get(seat).add(card);
            }
            final int attached = card;
            toTable(t, null, 39, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeBoolean(ok);
                    out.writeByte(attached);
                }
            });
        } else if (move == 2 && t.turn == me.id && t.drawn) {
            final int card = in.readByte();
            if (!hand.remove(Integer.valueOf(card))) {
                return;
            }
            t.fired.get(seat).add(card);
            t.drawn = false;
            t.turn = nextToFire(t, me.id);
            final int slot = t.fired.get(seat).size() - 1;
            toTable(t, null, 26, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeInt(t.turn);
                    out.writeInt(me.id);
                    out.writeByte(card);
                    out.writeByte(slot);
                }
            });
        } else if (move == 3 && t.turn == me.id) {
            final List<Integer> cards = new ArrayList<Integer>();
            int group = -1;
            for (int n = in.readByte(); n > 0; n--) {
                int card = in.readByte();
                int meld = in.readByte();
                if (group != -1 && meld != group) {
                    cards.add(-1);
                }
                group = meld;
                if (hand.remove(Integer.valueOf(card))) {
                    cards.add(card);
                    t.laid.get(seat).add(card);
                }
            }
            final boolean finished = hand.size() <= 1; // ù: a lay-down that leaves one card at most ends the round
            toTable(t, null, 27, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeInt(me.id);
                    out.writeBoolean(true);
                    out.writeBoolean(finished);
                    out.writeByte(cards.size());
                    for (int c : cards) {
                        out.writeByte(c);
                    }
                }
            });
            if (finished) {
                t.cards[seat] = toArray(hand);
                endPhom(t, seat);
                return;
            }
        }
        t.cards[seat] = toArray(hand);
        for (int i = 0; i < t.seats.length; i++) {
            if (t.plays(i) && t.fired.get(i).size() < 4) {
                return;
            }
        }
        endPhom(t, -1);
    }

    /** The next seated player after id whose row of fired cards has room: a full row plays no more. */
    int nextToFire(Table t, int id) {
        int n = id;
        for (int k = 1; k < t.seats.length; k++) {
            n = next(t, n);
            if (t.fired.get(seatOf(t, byId(n))).size() < 4) {
                return n;
            }
        }
        return id;
    }

    /** The seated player before id, round the table. */
    int previous(Table t, int id) {
        int from = seatOf(t, byId(id));
        for (int k = t.seats.length - 1; k > 0; k--) {
            int i = (from + k) % t.seats.length;
            if (t.plays(i)) {
                return t.seats[i];
            }
        }
        return id;
    }

    /** The next seated player after id, round the table. */
    int next(Table t, int id) {
        int from = seatOf(t, byId(id));
        for (int k = 1; k <= t.seats.length; k++) {
            int i = (from + k) % t.seats.length;
            if (t.plays(i)) {
                return t.seats[i];
            }
        }
        return id;
    }

    /** Every seat fired four cards, or the seat won laid down: the points left in hand count, a player who laid no meld has -2; that seat, else the lowest, wins the stake from each other player. */
    void endPhom(final Table t, final int won) {
        t.playing = false;
        final int[] results = new int[4];
        int winner = won;
        for (int i = 0; i < 4; i++) {
            results[i] = -1;
            if (i < t.seats.length && t.plays(i)) {
                int points = 0;
                for (int c : t.cards[i]) {
                    points += c / 4 + 1;
                }
                results[i] = t.laid.get(i).isEmpty() ? -2 : points;
                if (won == -1 && results[i] >= 0 && (winner == -1 || results[i] < results[winner])) {
                    winner = i;
                }
            }
        }
        Body result = new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                for (int i = 0; i < 4; i++) {
                    out.writeInt(results[i]);
                    int[] hand = i < t.seats.length && t.plays(i) ? t.cards[i] : new int[0];
                    out.writeByte(hand.length);
                    for (int c : hand) {
                        out.writeByte(c);
                    }
                }
            }
        };
        for (int i = 0; i < t.seats.length; i++) { // one waiting for the next deal has no result to close
            if (t.plays(i)) {
                toSeat(t, i, 23, result);
            }
        }
        for (int i = 0; i < t.seats.length; i++) {
            if (t.plays(i) && winner != -1 && i != winner) {
                byId(t.seats[i]).record(t.game)[1]++;
                byId(t.seats[winner]).record(t.game)[0]++;
                changeMoney(t, byId(t.seats[i]), -t.stake);
                changeMoney(t, byId(t.seats[winner]), t.stake);
            }
        }
    }

    /** Tien Len: thirteen cards to each seat; the host leads. */
    void dealTienLen(final Table t) {
        List<Integer> deck = shuffled();
        t.playing = true;
        t.turn = t.host;
        t.leader = -1;
        t.cards = new int[t.seats.length][];
        t.settled = new boolean[t.seats.length];
        java.util.Arrays.fill(t.ready, false);
        for (int i = 0; i < t.seats.length; i++) {
            t.cards[i] = toArray(deck.subList(13 * i, 13 * i + 13));
            final int[] hand = t.cards[i];
            toSeat(t, i, 20, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeInt(t.turn);
                    out.writeByte(hand.length);
                    for (int c : hand) {
                        out.writeByte(c);
                    }
                }
            });
        }
    }

    /**
     * A Tien Len play on my turn (no cards: a pass, when cards are down). The next player who has
     * not passed moves; when that is the one who played last, the table clears and that player
     * leads. Who plays out first takes the stake from each other player.
     */
    void tienLen(final Table t, final Account me, final List<Integer> cards) {
        final int seat = seatOf(t, me);
        List<Integer> hand = new ArrayList<Integer>();
        for (int c : t.cards[seat]) {
            hand.add(c);
        }
        if (t.turn != me.id || cards.isEmpty() && t.leader == -1 || !hand.containsAll(cards)) {
            return;
        }
        if (cards.isEmpty()) {
            t.settled[seat] = true;
        } else {
            hand.removeAll(cards);
            t.cards[seat] = toArray(hand);
            t.leader = me.id;
        }
        int next = me.id;
        do {
            next = next(t, next);
        } while (next != me.id && t.settled[seatOf(t, byId(next))] && next != t.leader);
        t.turn = next;
        toTable(t, null, 21, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(me.id);
                out.writeInt(t.turn);
                out.writeByte(cards.size());
                for (int c : cards) {
                    out.writeByte(c);
                }
            }
        });
        if (hand.isEmpty()) {
            t.playing = false;
            for (int i = 0; i < t.seats.length; i++) {
                Account a = t.plays(i) ? byId(t.seats[i]) : null;
                if (a != null && a != me) {
                    a.record(t.game)[1]++;
                    me.record(t.game)[0]++;
                    changeMoney(t, a, -t.stake);
                    changeMoney(t, me, t.stake);
                }
            }
            toTable(t, null, 23, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeUTF(me.nick + " wins.");
                }
            });
        } else if (t.turn == t.leader) {
            java.util.Arrays.fill(t.settled, false);
            t.leader = -1;
            toTable(t, null, 22, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeInt(t.turn);
                }
            });
        }
    }

    /** The first other seated player, or -1. */
    int other(Table t, int id) {
        for (int s : t.seats) {
            if (s != -1 && s != id) {
                return s;
            }
        }
        return -1;
    }

    /** Caro: an empty board; the host moves first, with 15, 30 or 60 seconds a move (fast, normal, slow). */
    void startCaro(final Table t, int mode) {
        t.playing = true;
        t.board = new int[20][20];
        for (int[] column : t.board) {
            java.util.Arrays.fill(column, -1);
        }
        t.moves = 0;
        t.turn = t.host;
        java.util.Arrays.fill(t.ready, false);
        final int limit = mode == 0 ? 15000 : mode == 2 ? 60000 : 30000;
        toTable(t, null, 20, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(t.turn);
                out.writeInt(limit);
            }
        });
    }

    /** A Caro move on my turn on a free cell; five in a row wins. */
    void placeCaro(final Table t, final Account me, final int x, final int y) {
        if (t.turn != me.id || x < 0 || y < 0 || x >= 20 || y >= 20 || t.board[x][y] != -1) {
            return;
        }
        t.board[x][y] = me.id;
        t.moves++;
        final int[] line = five(t.board, x, y);
        if (line != null) {
            toTable(t, null, 22, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeInt(me.id);
                    out.writeByte(x);
                    out.writeByte(y);
                    for (int v : line) {
                        out.writeByte(v);
                    }
                }
            });
            endCaro(t, me, me.nick + " wins.");
            return;
        }
        t.turn = other(t, me.id);
        toTable(t, null, 21, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(me.id);
                out.writeByte(x);
                out.writeByte(y);
                out.writeInt(t.turn);
            }
        });
    }

    /** The first cell and direction of five in a row through (x, y), or null. */
    static int[] five(int[][] board, int x, int y) {
        int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int[] d : directions) {
            int sx = x, sy = y;
            while (inside(sx - d[0], sy - d[1]) && board[sx - d[0]][sy - d[1]] == board[x][y]) {
                sx -= d[0];
                sy -= d[1];
            }
            int n = 0;
            while (inside(sx + n * d[0], sy + n * d[1]) && board[sx + n * d[0]][sy + n * d[1]] == board[x][y]) {
                n++;
            }
            if (n >= 5) {
                return new int[] {sx, sy, d[0], d[1]};
            }
        }
        return null;
    }

    static boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x < 20 && y < 20;
    }

    /** The game is over: the winner takes the stake from each other player (none on a draw). */
    void endCaro(final Table t, Account winner, final String text) {
        t.playing = false;
        t.turn = -1;
        for (int s : t.seats) {
            Account a = byId(s);
            if (a == null) {
                continue;
            }
            int delta = winner == null ? 0 : a == winner ? t.stake * (t.players() - 1) : -t.stake;
            a.record(t.game)[delta > 0 ? 0 : delta < 0 ? 1 : 2]++;
            changeMoney(t, a, delta);
        }
        toTable(t, null, 23, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeUTF(text);
            }
        });
    }

    /** Co Tuong and Co Vua: the host plays the first side; each side has ten minutes on its clock. */
    void startBoard(final Table t) {
        t.playing = true;
        t.chessBoard = new ChessBoard(t.game == 9);
        t.turn = t.host;
        t.moves = 0;
        t.clocks = new long[] {600000, 600000};
        t.turnStarted = System.currentTimeMillis();
        t.drawOffer = -1;
        java.util.Arrays.fill(t.ready, false);
        toTable(t, null, 20, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(0);
                out.writeInt(t.turn);
                out.writeInt(600);
                out.writeInt(0);
            }
        });
        timeOut(t);
    }

    /** When the clock of the one to move runs out before another move, that player loses. */
    void timeOut(final Table t) {
        final int moves = t.moves, turn = t.turn;
        clock.schedule(new java.util.TimerTask() {
            public void run() {
                synchronized (StandInServer.this) {
                    if (t.playing && t.moves == moves && t.turn == turn) {
                        endBoard(t, byId(other(t, turn)), byId(turn));
                    }
                }
            }
        }, Math.max(0, t.clocks[seatOf(t, byId(turn))]));
    }

    /** A legal move on my turn: the table hears it with both clocks; a side left without a move ends the game. */
    void moveBoard(final Table t, final Account me, final int from, final int to) {
        if (t.turn != me.id || !t.chessBoard.legal(from, to)) {
            return;
        }
        long now = System.currentTimeMillis();
        final int mine = seatOf(t, me);
        t.clocks[mine] -= now - t.turnStarted;
        t.turnStarted = now;
        t.chessBoard.move(from, to);
        t.moves++;
        t.drawOffer = -1;
        if (!t.chessBoard.canMove()) {
            toTable(t, null, 22, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(t.room);
                    out.writeByte(t.id);
                    out.writeInt(me.id);
                    out.writeByte(from);
                    out.writeByte(to);
                }
            });
            boolean stalemate = t.chessBoard.chess && !t.chessBoard.inCheck(t.chessBoard.side);
            endBoard(t, stalemate ? null : me, stalemate ? null : byId(other(t, me.id)));
            return;
        }
        t.turn = other(t, me.id);
        toTable(t, null, 21, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(me.id);
                out.writeByte(from);
                out.writeByte(to);
                out.writeInt((int) (t.clocks[1 - mine] / 1000));
                out.writeInt((int) (t.clocks[mine] / 1000));
            }
        });
        timeOut(t);
    }

    /** A draw offer goes to the other player, who takes or refuses it. */
    void offerDraw(final Table t, Account me) {
        Account them = byId(other(t, me.id));
        if (!t.playing || them == null || them.online == null) {
            return;
        }
        t.drawOffer = me.id;
        them.online.send(24, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
            }
        });
    }

    void answerBoardDraw(final Table t, Account me, boolean taken) {
        Account offerer = byId(t.drawOffer);
        if (!t.playing || offerer == null || offerer == me) {
            return;
        }
        t.drawOffer = -1;
        Body ids = new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
            }
        };
        if (!taken) {
            if (offerer.online != null) {
                offerer.online.send(26, ids);
            }
            return;
        }
        toTable(t, null, 25, ids);
        endBoard(t, null, null);
    }

    /** The game is over: the winner takes the stake from the loser; the table hears each one's result and money. */
    void endBoard(final Table t, final Account winner, final Account loser) {
        t.playing = false;
        t.turn = -1;
        final List<Account> seated = new ArrayList<Account>();
        for (int s : t.seats) {
            Account a = byId(s);
            if (a != null) {
                seated.add(a);
                int delta = winner == null ? 0 : a == winner ? t.stake : -t.stake;
                a.money += delta;
                a.exp += delta > 0 ? 10 : 2;
                a.record(t.game)[delta > 0 ? 0 : delta < 0 ? 1 : 2]++;
            }
        }
        toTable(t, null, 27, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(t.room);
                out.writeByte(t.id);
                out.writeInt(winner == null ? -1 : winner.id);
                for (Account a : seated) {
                    int delta = winner == null ? 0 : a == winner ? t.stake : -t.stake;
                    out.writeByte(delta > 0 ? 1 : delta < 0 ? -1 : 0);
                    out.writeInt(a.id);
                    out.writeInt(delta);
                    out.writeInt((int) a.money);
                }
            }
        });
    }

    /** A player leaves in the middle of a game: it loses the stake, and the other hears it won it. */
    void quitBoard(Table t, Account me) {
        t.playing = false;
        t.turn = -1;
        final Account winner = byId(other(t, me.id));
        if (winner == null) {
            return;
        }
        me.money -= t.stake;
        me.record(t.game)[3]++;
        winner.money += t.stake;
        winner.record(t.game)[0]++;
        final int stake = t.stake;
        toTable(t, me, 14, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeInt(winner.id);
                out.writeInt(stake);
            }
        });
    }

    /** A player's money changes by delta, and the table hears it. */
    void changeMoney(Table t, final Account a, final int delta) {
        a.money += delta;
        a.exp += delta > 0 ? 10 : 2;
        toTable(t, null, 14, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeInt(a.id);
                out.writeInt(delta);
            }
        });
    }

    // ---- shop -----------------------------------------------------------------------------------

    Item item(int id) {
        for (Item i : catalogue) {
            if (i.id == id) {
                return i;
            }
        }
        return null;
    }

    Owned owned(Account me, int slot) {
        for (Owned o : me.items) {
            if (o.slot == slot) {
                return o;
            }
        }
        return null;
    }

    void shop(final Connection c, final Account me, DataInputStream in) throws IOException {
        byte sub = in.readByte();
        switch (sub) {
        case 1: { // the shop's sections, a section's categories, or a category's first page
            final int section = in.readInt();
            final byte sort = in.readByte();
            final byte store = in.readByte();
            if (section > 1 && store == 1) { // the avatar depot: what one owns of the category
                depot(c, me, section, sort);
                break;
            }
            if (section > 1) {
                page(c, section, sort);
                break;
            }
            c.send(101, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(1);
                    if (section == 0) {
                        entry(out, 1, "Avatar", 0);
                        entry(out, 2, "Items", 0);
                        entry(out, 8, "Gifts", 0);
                    } else {
                        entry(out, 3, "Hats", 1);
                        entry(out, 4, "Shirts", 1);
                        entry(out, 5, "Trousers", 1);
                    }
                }
            });
            break;
        }
        case 2: { // a page of a category
            final int category = in.readInt();
            in.readByte();
            final byte sort = in.readByte();
            in.readByte();
            page(c, category, sort);
            break;
        }
        case 3: { // the depot
            final int category = in.readInt();
            in.readByte();
            depot(c, me, category, in.readByte());
            break;
        }
        case 4: { // an item's details
            final Item i = item(in.readInt());
            if (i != null) {
                c.send(101, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(4);
                        out.writeInt(i.id);
                        out.writeUTF(i.name);
                        out.writeInt(i.price);
                        out.writeUTF("game");
                        out.writeShort(30);
                        out.writeShort(0);
                        out.writeInt(0);
                        out.writeByte(i.gender);
                        out.writeBoolean(false);
                        out.writeBoolean(false);
                        out.writeUTF(i.description);
                    }
                });
            }
            break;
        }
        case 5: { // an avatar part
            final Item i = item(in.readInt());
            if (i != null) {
                c.send(101, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(5);
                        out.writeInt(i.id);
                        out.writeUTF(i.name);
                        out.writeInt(i.price);
                        out.writeShort(0);
                        out.writeShort(0);
                        out.writeInt(0);
                        out.writeByte(i.gender);
                        out.writeBoolean(false);
                        out.writeBoolean(true);
                        out.writeShort(0);
                        out.writeShort(0);
                        out.writeInt(i.category);
                        out.writeShort(i.category);
                    }
                });
            }
            break;
        }
        case 6: { // buy
            int n = in.readInt();
            List<Item> cart = new ArrayList<Item>();
            int total = 0;
            for (int k = 0; k < n; k++) {
                Item i = item(in.readInt());
                if (i != null) {
                    cart.add(i);
                    total += i.price;
                }
            }
            if (cart.isEmpty() || total > me.money) {
                c.send(101, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(6);
                        out.writeByte(1);
                        out.writeUTF("Not enough money.");
                    }
                });
                break;
            }
            me.money -= total;
            for (Item i : cart) {
                Owned o = new Owned();
                o.slot = me.nextSlot++;
                o.item = i;
                me.items.add(o);
            }
            c.send(101, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(6);
                    out.writeByte(0);
                    out.writeInt((int) me.money);
                }
            });
            break;
        }
        case 7: { // a gift: room, table, to, item
            final byte room = in.readByte();
            final byte tableId = in.readByte();
            final Account to = byId(in.readInt());
            final Item i = item(in.readInt());
            if (to == null || i == null || i.price > me.money) {
                c.send(101, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(7);
                        out.writeByte(1);
                        out.writeUTF("The gift was not sent.");
                    }
                });
                break;
            }
            Owned o = new Owned();
            o.slot = to.nextSlot++;
            o.item = i;
            to.items.add(o);
            Body shown = new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(7);
                    out.writeByte(0);
                    out.writeInt(me.id);
                    out.writeInt(to.id);
                    out.writeInt(i.id);
                }
            };
            if (me.table != null) {
                toTable(me.table, null, 101, shown);
            } else {
                c.send(101, shown);
            }
            // The giver pays: the table's players see the money change, save at Co Tuong and Co
            // Vua, whose 14 ends a game; there, and away from a table, the giver hears the money left.
            me.money -= i.price;
            if (me.table != null && me.table.game != 5 && me.table.game != 9) {
                toTable(me.table, null, 14, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeInt(me.id);
                        out.writeInt(-i.price);
                    }
                });
            } else {
                c.send(101, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(6);
                        out.writeByte(0);
                        out.writeInt((int) me.money);
                    }
                });
            }
            break;
        }
        case 10: { // delete an owned item
            final int slot = in.readInt();
            final Owned o = owned(me, slot);
            if (o != null) {
                me.items.remove(o);
            }
            c.send(101, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(10);
                    out.writeInt(slot);
                    out.writeByte(o == null ? 1 : 0);
                    if (o == null) {
                        out.writeUTF("There is no such item.");
                    }
                }
            });
            break;
        }
        case 11: { // use or stop using owned items
            int n = in.readInt();
            int[] slots = new int[n];
            for (int k = 0; k < n; k++) {
                slots[k] = in.readInt();
            }
            boolean use = in.readBoolean();
            for (int s : slots) {
                Owned o = owned(me, s);
                if (o != null) {
                    o.inUse = use;
                }
            }
            shopResult(c, 11);
            break;
        }
        case 12: { // the parts an avatar wears
            final int id = in.readInt();
            final byte mode = in.readByte();
            Account a = byId(id);
            final Account of = a == null ? me : a;
            c.send(101, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeByte(12);
                    out.writeInt(of.id);
                    out.writeByte(mode);
                    for (Owned o : of.items) {
                        if (o.inUse) {
                            out.writeInt(o.item.id);
                            out.writeInt(o.item.category);
                        }
                    }
                }
            });
            break;
        }
        case 9: { // where an owned part sits on the avatar
            final Owned o = owned(me, in.readInt());
            if (o != null) {
                c.send(101, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(9);
                        out.writeInt(o.slot);
                        out.writeInt(o.item.id);
                        out.writeUTF(o.item.name);
                        out.writeUTF(o.item.description);
                        out.writeByte(0);
                        out.writeBoolean(o.inUse);
                        out.writeShort(0);
                        out.writeShort(0);
                        out.writeShort(0);
                        out.writeInt(o.item.category);
                        out.writeShort(o.item.category);
                    }
                });
            }
            break;
        }
        case 13: { // an owned item's details
            final Owned o = owned(me, in.readInt());
            if (o != null) {
                c.send(101, new Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeByte(13);
                        out.writeInt(o.slot);
                        out.writeInt(o.slot);
                        out.writeUTF(o.item.name);
                        out.writeUTF("game");
                        out.writeShort(30);
                        out.writeByte(o.item.gender);
                        out.writeUTF(o.item.description);
                        out.writeUTF(o.item.description);
                        out.writeByte(0);
                        out.writeBoolean(o.inUse);
                        out.writeShort(30);
                    }
                });
            }
            break;
        }
        default:
        }
    }

    /** The items one owns: all of them for the items section (2), else those of the category. */
    void depot(Connection c, final Account me, final int category, final byte sort) {
        c.send(101, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(3);
                out.writeInt(category);
                out.writeByte(sort);
                out.writeInt(1);
                for (Owned o : me.items) {
                    if (category <= 2 || o.item.category == category) {
                        out.writeInt(o.slot);
                        out.writeInt(o.item.id);
                        out.writeUTF(o.item.name);
                        out.writeInt(o.item.price);
                        out.writeUTF(o.item.description);
                        out.writeBoolean(o.inUse);
                    }
                }
            }
        });
    }

    /** The items of a category for a gender (sort 1 male, 2 female, 0 any). */
    void page(Connection c, final int category, final byte sort) {
        c.send(101, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(2);
                out.writeInt(category);
                out.writeByte(sort);
                out.writeInt(1);
                for (Item i : catalogue) {
                    if (i.category == category && (sort == 0 || i.gender == 0 || i.gender == sort)) {
                        out.writeInt(i.id);
                        out.writeUTF(i.name);
                        out.writeInt(i.price);
                        out.writeUTF(i.description);
                        out.writeBoolean(false);
                    }
                }
            }
        });
    }

    static void entry(DataOutputStream out, int id, String label, int value) throws IOException {
        out.writeInt(id);
        out.writeUTF(label);
        out.writeInt(value);
    }

    static void shopResult(Connection c, final int sub) {
        c.send(101, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeByte(sub);
                out.writeByte(0);
            }
        });
    }
}
