/*
 * Holds one item's id, name, level, title, hidden description and icon, plus slot and category
 * that default to -1. copy duplicates each field and shares the same icon Image.
 */
import javax.microedition.lcdui.Image;

public final class ItemEntry {

	public int		id;
	public String	name;
	public int		level;
	public String	title;
	private String	description;

	public Image	icon;

	public int		slot				= -1;
	public int		category				= -1;
    public boolean	active				= false;

	public final ItemEntry copy() {
		ItemEntry e = new ItemEntry();
		e.id = id;
		e.name = name;
		e.level = level;
		e.title = title;
		e.description = description;
		e.icon = icon;

		e.slot = slot;
		e.category = category;
		e.active = active;

		return e;
	}
}
