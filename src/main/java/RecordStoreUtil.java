/*
 * Each setting lives in its own single-record store. read opens a store without creating it and
 * returns record 1. write creates the store if needed, then adds or overwrites that record. Both
 * close the store in finally. The public pairs differ only in how a value becomes bytes and back.
 * Errors are swallowed: reads give null, and writes change nothing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps each setting in a MIDP record store of its own name, as record 1. A raw string is stored
 * as its bytes, a UTF string and an int through DataOutput.
 */
public final class RecordStoreUtil {

    private static byte[] read(String name) {
        RecordStore store = null;
        try {
            // With false, openRecordStore throws for a store that does not exist, and the catch
            // turns that into null. An existing store with no records also gives null.
            store = RecordStore.openRecordStore(name, false);
            return store.getNumRecords() > 0 ? store.getRecord(1) : null;
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    private static void write(String name, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            // The first record added to a store gets id 1, so every later write can overwrite id 1
            // with setRecord.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(store);
        }
    }

    /**
     * Errors on close are ignored, so they never replace a value already being returned.
     */
    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public static String readRawString(String name) {
        byte[] data = read(name);
        // Both new String and getBytes use the platform default encoding, so this pair round-trips
        // on one device.
        return data == null ? null : new String(data);
    }

    public static void writeRawString(String name, String value) {
        // value must not be null, since getBytes is called on it.
        write(name, value.getBytes());
    }

    public static String readUtfString(String name) {
        byte[] data = read(name);
        try {
            // readUTF expects the two-byte length that writeUtfString writes first. A record in
            // any other form throws, and the result is null.
            return data == null ? null : new DataInputStream(new ByteArrayInputStream(data)).readUTF();
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeUtfString(String name, String value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(value);
            write(name, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    /** The int record, or null when there is none or it holds something else. */
    public static Integer readIntRecord(String name) {
        byte[] data = read(name);
        // writeInt always writes exactly four big-endian bytes. A record of any other length, such
        // as a UTF string, gives null instead of being misread.
        if (data == null || data.length != 4) {
            return null;
        }
        try {
            return new Integer(new DataInputStream(new ByteArrayInputStream(data)).readInt());
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeIntRecord(String name, int value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(value);
            write(name, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    public static void delete(String name) {
        try {
            // Deleting a store that does not exist throws, and that is ignored.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    /** Deletes every record store but the saved nick and password. */
    public static void clearStoresExceptAccount() {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores returns null when the suite has no stores, so the null check ends the
        // loop at once.
        for (int i = 0; names != null && i < names.length; i++) {
            if (!"nick".equals(names[i]) && !"pass".equals(names[i])) {
                try {
                    RecordStore.deleteRecordStore(names[i]);
                } catch (Exception e) {
                }
            }
        }
    }
}
