import java.util.Random;

/**
 * Money and text helpers for display.
 */
public final class MoneyFormat {

    private static Random random = new Random();

    /** The amount with a dot between each group of three digits: 1234567 gives "1.234.567". */
    public static String format(long amount) {
        String digits = String.valueOf(Math.abs(amount));
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append('.');
            }
            out.append(digits.charAt(i));
        }
        return amount < 0 ? "-" + out : out.toString();
    }

    /** The text cut to max characters, with ".." marking the cut. */
    public static String truncate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, Math.max(max - 2, 0)) + "..";
    }

    /** A random index below count. */
    public static Integer randomIndex(int count) {
        return new Integer((random.nextInt() & 0x7fffffff) % count);
    }
}
