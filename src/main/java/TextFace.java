/*
 * Wraps one MIDP system font and one colour, and sets both on the Graphics before each draw, so
 * text is measured and wrapped with the same font it is drawn in. drawString fills in a missing
 * vertical anchor with TOP and a missing horizontal anchor with LEFT. wrap measures with
 * stringWidth, so its lines fit the width as this face draws them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text face: a device font in one colour. drawString takes the MIDP text anchors; a vertical
 * centre is turned into a top anchor half a line higher.
 */
public final class TextFace {

    /** Extra space above an input line that InputField.relayout leaves. */
    public static int topOffset = 0;

    private final javax.microedition.lcdui.Font face;
    private final int color;

    public TextFace(int size, int style, int color) {
        this.face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
        // Graphics.setColor takes 0xRRGGBB, so any bits above the low 24 are dropped.
        this.color = color & 0xffffff;
    }

    /** A copy of base drawn in toColor instead of fromColor. */
    public TextFace(TextFace base, int fromColor, int toColor) {
        // Shares the base's device font, so only the colour differs.
        this.face = base.face;
        this.color = toColor & 0xffffff;
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        if (text == null) {
            return;
        }
        // MIDP drawString does not accept VCENTER, so y moves up by half the font height and the
        // text is drawn from the top instead; with a 14-pixel font, y = 50 becomes a top at 43.
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= face.getHeight() >> 1;
        }
        // MIDP needs one vertical and one horizontal anchor once any anchor bit is set, so a
        // missing one defaults to TOP or LEFT.
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        g.setFont(face);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public void drawString(Graphics g, int number, int x, int y, int anchor) {
        drawString(g, String.valueOf(number), x, y, anchor);
    }

    public int getHeight() {
        return face.getHeight();
    }

    public int stringWidth(String text) {
        return text == null ? 0 : face.stringWidth(text);
    }

    /** Breaks the text at spaces and newlines into lines no wider than width. */
    public String[] wrap(String text, int width) {
        Vector lines = new Vector();
        if (text == null) {
            text = "";
        }
        int start = 0;
        // Each pass takes one newline-separated paragraph; because the test uses <=, an empty text
        // still yields one empty line.
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            String para = nl < 0 ? text.substring(start) : text.substring(start, nl);
            String line = "";
            int i = 0;
            while (i < para.length()) {
                int sp = para.indexOf(' ', i);
                // A word keeps its trailing space, so i steps past it, but widths are checked on
                // the trimmed word.
                String word = sp < 0 ? para.substring(i) : para.substring(i, sp + 1);
                i += word.length();
                if (line.length() > 0 && stringWidth(line + word.trim()) > width) {
                    lines.addElement(line.trim());
                    line = "";
                }
                // A word wider than the whole width is cut into leading pieces that fit; n stops
                // at 1, so each piece has at least one character and the loop always shortens the
                // word.
                while (line.length() == 0 && word.length() > 1 && stringWidth(word.trim()) > width) {
                    int n = word.length() - 1;
                    while (n > 1 && stringWidth(word.substring(0, n)) > width) {
                        n--;
                    }
                    lines.addElement(word.substring(0, n));
                    word = word.substring(n);
                }
                line += word;
            }
            // The paragraph's last line is added even when empty, so blank lines between newlines
            // stay in the result.
            lines.addElement(line.trim());
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
