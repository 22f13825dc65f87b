final class ReturnToMenuCallback implements ActionHandler {

	private final GameScreen owner;

	ReturnToMenuCallback(GameScreen owner) {
		this.owner = owner;
	}

	/**
	 * Replays key code -7 in mode 1 on the owning screen, ignoring the value.
	 */
	public final void handle(Object value) {
		owner.processKey(1, -7);
	}
}
