/**
 * A statistics row of a profile: the game's id and name, a detail text and a score.
 */
public final class StatEntry {
    public int id;
    public String name, detail;
    public int score;

    public StatEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
