/**
 * Mutable holder for three public int fields: first, second and third.
 */
public final class IntTriple {
	public int first;
	public int second;
	public int third;
}
