import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message: a type byte, then the fields written through DataOutput. An outgoing packet is
 * built with its type and the write methods; an incoming one is read through getReader.
 */
public final class Packet {
    public int type;
    /** The number of bytes of the whole body, the type byte included. */
    public int size;
    private ByteArrayOutputStream bytes;
    private DataOutputStream writer;
    private DataInputStream reader;

    public Packet(int type) {
        this.type = type;
        bytes = new ByteArrayOutputStream();
        writer = new DataOutputStream(bytes);
        writeByte(type);
    }

    /** An incoming packet from its body: the type byte, then the fields. */
    public Packet(byte[] body) {
        this.type = body[0];
        this.size = body.length;
        reader = new DataInputStream(new ByteArrayInputStream(body, 1, body.length - 1));
    }

    public DataInputStream getReader() {
        return reader;
    }

    public DataOutputStream getWriter() {
        return writer;
    }

    /** The body to send: the type byte and every field written so far. */
    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public void writeByte(int value) {
        try {
            writer.writeByte(value);
        } catch (IOException e) {
        }
    }

    public void writeInt(int value) {
        try {
            writer.writeInt(value);
        } catch (IOException e) {
        }
    }

    public void writeBoolean(boolean value) {
        try {
            writer.writeBoolean(value);
        } catch (IOException e) {
        }
    }

    public void writeString(String value) {
        try {
            writer.writeUTF(value == null ? "" : value);
        } catch (IOException e) {
        }
    }

    public void close() {
        try {
            if (writer != null) {
                writer.close();
            }
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
        }
    }
}
