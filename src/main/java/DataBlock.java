/**
 * Pairs a byte array with a separate length value; neither is set here.
 */
public final class DataBlock {

	public byte[]	bytes;
	public int		length;
}
