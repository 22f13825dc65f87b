/**
 * A block of text broken into lines that fit its width; up and down scroll it a line at a time.
 */
public final class TextPanel extends Component {

    /** Whether the text is broken at the panel's width. */
    public boolean wrap;
    private String[] lines = new String[0];
    private TextFace font = Font.defaultFont;
    private int first;

    public TextPanel() {
        focusable = true;
    }

    public void layout(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public void setText(String text, TextFace font) {
        this.font = font;
        this.lines = wrap ? font.wrap(text, width - 8) : new String[] {text};
        this.first = 0;
    }

    public boolean handleKey(int type, int keyCode) {
        int visible = height / font.getHeight();
        if (type == 0 && keyCode == -2 && first + visible < lines.length) {
            first++;
            return true;
        }
        if (type == 0 && keyCode == -1 && first > 0) {
            first--;
            return true;
        }
        return false;
    }

    public void drawChildren() {
        int lh = font.getHeight();
        for (int i = first, y = 2; i < lines.length && y < height; i++, y += lh) {
            font.drawString(MainCanvas.graphics, lines[i], 4, y, 20);
        }
    }
}
