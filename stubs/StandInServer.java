import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * STAND-IN for Program's game server, which cannot be had. It listens on this machine's loopback
 * only: a game port speaking the client's framing (a two-byte big-endian length, then the body:
 * one type byte and DataOutput fields; the frame cipher passes bytes unchanged) and an HTTP port
 * that the client reaches through its HTTP proxy setting, serving the server list svr.txt (which
 * points at the game port) and the help and legal texts. Its answers are computed from what the
 * clients send and from the accounts it holds in memory.
 *
 * Usage: java StandInServer [gamePort] [httpPort]   (defaults 5555 and 8080)
 */
public final class StandInServer {

    /** An account: its id, nick, password, money and experience. */
    static final class Account {
        final int id;
        final String nick;
        String password;
        long money = 100000;
        int exp;
        Connection online;

        Account(int id, String nick, String password) {
            this.id = id;
            this.nick = nick;
            this.password = password;
        }
    }

    final Hashtable<String, Account> accounts = new Hashtable<String, Account>();
    final List<Connection> connections = new ArrayList<Connection>();
    private final ServerSocket game, http;
    private volatile boolean running = true;
    private int nextId = 1000;

    public StandInServer(int gamePort, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        game = new ServerSocket(gamePort, 50, loopback);
        http = new ServerSocket(httpPort, 50, loopback);
        accept(game, true);
        accept(http, false);
    }

    public static void main(String[] args) throws Exception {
        int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        new StandInServer(gamePort, httpPort);
        System.out.println("Stand-in game server on 127.0.0.1:" + gamePort + ", HTTP proxy on 127.0.0.1:" + httpPort);
        Thread.currentThread().join();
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
            String body = httpText(name);
            OutputStream out = socket.getOutputStream();
            byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
            String head = (body == null ? "HTTP/1.0 404 Not Found" : "HTTP/1.0 200 OK")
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
                    handle(this, body[0], packet);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        /** Sends one packet: the type, then what write put in the body. */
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
            if (account != null && account.online == this) {
                account.online = null;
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
        default:
            // a request this stand-in does not serve yet is left unanswered
        }
    }

    void error(Connection c, final String text) {
        c.send(4, new Body() {
            public void write(DataOutputStream out) throws IOException {
                out.writeUTF(text);
            }
        });
    }

    void login(Connection c, String nick, String password) {
        final Account a;
        synchronized (accounts) {
            a = accounts.get(nick.toLowerCase());
        }
        if (nick.trim().length() == 0) {
            error(c, "Please enter your nick.");
        } else if (a == null) {
            error(c, "There is no account " + nick + ".");
        } else if (!a.password.equals(password)) {
            error(c, "Wrong password.");
        } else {
            c.account = a;
            a.online = c;
            c.send(3, new Body() {
                public void write(DataOutputStream out) throws IOException {
                    out.writeInt(a.id);
                    out.writeLong(a.money);
                    out.writeShort(0);
                    out.writeInt(a.exp);
                }
            });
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
}
