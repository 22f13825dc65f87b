/**
 * Mutable holder for two ints; the two-argument constructor sets first and second.
 */
public final class IntPair {
	public int first;
	public int second;

	public IntPair() {

	}

	public IntPair(int wide, int tall) {
		this.first = wide;
		this.second = tall;
	}
}
