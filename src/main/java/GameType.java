/**
 * A game: its id and its name.
 */
public final class GameType
{
	public byte id;
	public String name;

	public GameType(int id, String name)
	{
		// Narrowed to a byte, so values outside -128..127 wrap.
		this.id = (byte)id;
		this.name = name;
	}
}
