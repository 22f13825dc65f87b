/**
 * The Tetris score: cleared lines and the level.
 */
public final class ScoreBoard {
    private int score;
    private byte level = 1;

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    /** Draws the level beside the board; size is the board's cell size. */
    public void draw(int size) {
        Font.small.drawString(MainCanvas.graphics, Strings.get("level") + level, 2, size, 20);
    }
}
