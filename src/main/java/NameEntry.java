/*
 * Maps codes to labels through a shared registry; lookup scans newest first and falls back to the
 * code as text.
 */
import java.util.Vector;

public final class NameEntry {

	public int code;

	public String label;

	public static Vector registry = new Vector();

	public static String nameOf(int code) {
		int size = registry.size();
		while (--size >= 0) {
			if (((NameEntry) registry.elementAt(size)).code == code) {
				return ((NameEntry) registry.elementAt(size)).label;
			}
		}
		return String.valueOf(code);
	}
}
