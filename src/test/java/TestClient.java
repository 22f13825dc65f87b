import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A second player for the jobs that need two: a plain socket client of the stand-in that speaks
 * the same framing as the program.
 */
public final class TestClient {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    public TestClient(StandInServer server, String nick, String password) throws IOException {
        socket = new Socket("127.0.0.1", server.gamePort());
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        if (server.account(nick) == null) {
            send(35, nick, password);
            receive(35);
        }
        send(1, nick, password, "test");
        receive(3);
    }

    /** Sends a packet whose fields are Strings (UTF), Integers, Bytes or Booleans. */
    public void send(int type, Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeByte(type);
        for (Object f : fields) {
            if (f instanceof String) {
                data.writeUTF((String) f);
            } else if (f instanceof Integer) {
                data.writeInt((Integer) f);
            } else if (f instanceof Byte) {
                data.writeByte((Byte) f);
            } else {
                data.writeBoolean((Boolean) f);
            }
        }
        out.writeShort(bytes.size());
        out.write(bytes.toByteArray());
        out.flush();
    }

    /** Reads packets until one of the type comes, and returns its fields. */
    public DataInputStream receive(int type) throws IOException {
        while (true) {
            byte[] body = new byte[in.readUnsignedShort()];
            in.readFully(body);
            if (body[0] == (byte) type) {
                return new DataInputStream(new ByteArrayInputStream(body, 1, body.length - 1));
            }
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
