/**
 * Sends key code -7 in mode 1 to the owning screen when the action fires.
 */
final class ReturnToMenuCallback implements ActionListener {

	private final Screen owner;

	ReturnToMenuCallback(Screen owner) {
		this.owner = owner;
	}

	public final void onAction(Object value) {
		owner.handleKey(1, -7);
	}
}
