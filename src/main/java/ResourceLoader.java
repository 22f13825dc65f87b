/*
 * Reads entries from a packed resource file: an int count, then that many int offsets relative to
 * the end of this header, then the data. The offset table is read once per path, and
 * setResourcePath clears it. Entries are either read one at a time by reopening the stream, or
 * sliced from a prefix of the file that loadData caches and clearData releases.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
	private static String resourcePath;
	private static byte[] dataCache = null;
	private static int[] offsets;
	
	public static int loadCount = 0; // Number of resources read since the path was set.

	public static void setResourcePath(String path) {
		// Clearing the offsets forces the header to be read again for the new path; dataCache is
		// not cleared here.
		offsets = null;		
		resourcePath = path;		
		
		loadCount = 0;
	}

	// Loads one image from the given resource pack.
	public static Image loadImage(String path, int id) {
		setResourcePath(path);
		return readImage(id);
	}

	private static void readOffsets() {
		if (offsets != null) return;

		DataInputStream is = null;

		try {
			is = new DataInputStream((new byte[1]).getClass().getResourceAsStream(resourcePath));
			offsets = new int[is.readInt()];

			// The header is 4 bytes for the count plus 4 per offset, so 10 entries put the data at
			// byte 44.
			int base = (offsets.length << 2) + 4;
			for (int i = 0; i < offsets.length; i++) {
				offsets[i] = is.readInt() + base;
			}
			is.close();
		} catch (Exception ex) {
		}
	}

	public static void loadData(int count) {
		readOffsets();
		
		if (dataCache != null) return;

		DataInputStream is = null;

		try {
			is = new DataInputStream((new byte[1]).getClass().getResourceAsStream(resourcePath));

			// The cache starts at the file's start and includes the header, so the offsets index
			// into it directly; it covers entries below count.
			dataCache = new byte[offsets[count]];
			is.readFully(dataCache);
			is.close();
		} catch (Exception ex) {
		}
	}

	public static void clearData() {
		dataCache = null;
	}

	public static byte[] readBytes(int id) {
		readOffsets();
		
		// If the stream fails before the entry buffer is allocated, the caller gets this one-byte
		// array.
		byte[] data = new byte[1];

		try
		{
			DataInputStream is = new DataInputStream(data.getClass().getResourceAsStream(resourcePath));

			// Entry id spans offsets[id] up to offsets[id + 1], so id + 1 must be a valid index.
			int size = offsets[id + 1] - offsets[id];
			int offset = offsets[id];
			data = new byte[size]; 
			is.skipBytes(offset);
			is.readFully(data);
			is.close();
		} catch (Exception ex) {
		}

		loadCount++;
		return data;
	}

	public static Image readImage(int id) {
		readOffsets();
		
		// A 1x1 image is returned when reading or decoding fails.
		Image image = Image.createImage(1, 1);
		try {
			if (dataCache == null) {
				byte[] data = readBytes(id);
				image = Image.createImage(data, 0, data.length);
			} else {
				// The cached path needs id + 1 to be no more than the count passed to loadData, so
				// that the slice lies inside the cache.
				int size = offsets[id + 1] - offsets[id];
				int offset = offsets[id];
				image = Image.createImage(dataCache, offset, size);
			}
		} catch (Exception ex) {
		}

		loadCount++;
		return image;
	}	
}
