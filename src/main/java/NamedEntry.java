/**
 * Holds a name and a description under an integer id; all fields are public and mutable.
 */
public final class NamedEntry {
    public String description;
    public String name;
    public int id;

    public NamedEntry(String name, int id, String description) {
        this.name = name;
        this.id = id;
        this.description = description;
    }
}
