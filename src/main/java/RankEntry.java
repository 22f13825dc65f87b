/**
 * A statistics row of a profile: the game's id and name, a detail text and a score.
 */
public final class RankEntry {
    public int id;
    public String name, detail;
    public int score;

    public RankEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
