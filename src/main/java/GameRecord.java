public final class GameRecord extends ItemList {

	public long lastUpdateTime;

	public String displayName = "";

	static {
		// These statics are inherited, so the values apply wherever margin and itemHeight are
		// read.
		if (Display2.screenHeight > 220) {
			margin = 55;
			itemHeight = 73;
		} else {
			margin = 26;
			itemHeight = 32;
		}
	}
}
