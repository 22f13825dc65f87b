/**
 * A statistics row of a profile: the game, its detail and its score.
 */
public final class StatRow extends Component {
    private final StatEntry entry;

    public StatRow(StatEntry entry, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.entry = entry;
    }

    public void drawChildren() {
        Font.defaultFont.drawString(MainCanvas.graphics, entry.name + ": " + entry.score, 4, 2, 20);
        Font.small.drawString(MainCanvas.graphics, entry.detail, 4, 4 + Font.defaultFont.getHeight(), 20);
    }
}
