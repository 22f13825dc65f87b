public final class ServerEntry
{
	public byte type;
	public String text;

	public ServerEntry(int type, String text)
	{
		// Narrowed to a byte, so values outside -128..127 wrap.
		this.type = (byte)type;
		this.text = text;
	}
}
