/**
 * The keys chosen for Tetris: rotate right, rotate left, left, right, down and drop, in that
 * order; 0 is no key. They are kept in the record store "keys".
 */
public final class KeyMap {
    private static KeyMap instance;
    public int[] keys = new int[6];

    public static KeyMap getInstance() {
        if (instance == null) {
            instance = new KeyMap();
            String saved = RecordStoreUtil.readRawString("keys");
            for (int i = 0, start = 0; saved != null && i < 6; i++) {
                int end = saved.indexOf(',', start);
                instance.keys[i] = Integer.parseInt(end < 0 ? saved.substring(start) : saved.substring(start, end));
                start = end + 1;
            }
        }
        return instance;
    }

    public void save() {
        String text = "";
        for (int i = 0; i < 6; i++) {
            text += (i > 0 ? "," : "") + keys[i];
        }
        RecordStoreUtil.writeRawString("keys", text);
    }
}
