import java.io.InputStream;
import java.util.Hashtable;

/**
 * The string table of the chosen language. Table 13 is English and 14 Vietnamese; each is a UTF-8
 * text resource of key=value lines, where \n in a value stands for a line break.
 */
public final class Strings {

    private static Hashtable table = new Hashtable();

    public static void load(String prefix, int langId) {
        Hashtable loaded = new Hashtable();
        try {
            InputStream in = Strings.class.getResourceAsStream(prefix + langId + ".txt");
            byte[] buffer = new byte[4096];
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                int eq = line.indexOf('=');
                if (eq > 0 && line.charAt(0) != '#') {
                    loaded.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1)));
                }
                start = end + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        table = loaded;
    }

    private static String unescape(String value) {
        int i;
        while ((i = value.indexOf("\\n")) >= 0) {
            value = value.substring(0, i) + '\n' + value.substring(i + 2);
        }
        return value;
    }

    /** The text of the key, or the key itself when the table lacks it. */
    public static String get(String key) {
        String value = (String) table.get(key);
        return value != null ? value : key;
    }
}
