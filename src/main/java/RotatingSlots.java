/*
 * Holds ten cells and runs a sweep that draws them as outlines, either forward from the first slot
 * or backward from the last, advancing one slot per draw. Cells outside the sweep, and every cell
 * when no sweep runs, are drawn beveled. applyPending stops both sweeps and rewinds their indices.
 */
import javax.microedition.lcdui.Graphics;

public final class RotatingSlots {

	public ColorCell[] slots = new ColorCell[10];

	private int forwardIndex = -1;

	private int backwardIndex = -1;

	private boolean forwardActive = false;

	private boolean backwardActive = false;

	public RotatingSlots() {
		for (int index = 0; index < slots.length; index++) {
			slots[index] = null;
		}
	}

	public final void startForward() {
		forwardActive = true;
		forwardIndex = 0;
	}

	public final void startBackward() {
		backwardActive = true;
		backwardIndex = slots.length - 1;
	}

	public final void applyPending() {
		if (forwardActive) {
			forwardActive = false;
			forwardIndex = 0;
		}
		if (backwardActive) {
			backwardActive = false;
			backwardIndex = slots.length - 1;
		}
	}

	public final void updateSlots(int y) {
		for (int index = 0; index < slots.length; index++) {
			if (slots[index] != null) {
				// Each cell is placed by its slot index and the shared y.
				slots[index].setPosition(index, y);
			}
		}
	}

	public final boolean isFull() {
		for (int index = 0; index < slots.length; index++) {
			if (slots[index] == null) {
				return false;
			}
		}
		return true;
	}

	public final void drawSlots(Graphics graphics, int frame) {
		// The sweep advances before painting, so the first draw after startForward already
		// outlines slots 0 and 1.
		if (forwardActive && forwardIndex < slots.length) {
			forwardIndex++;
		}
		if (backwardActive && backwardIndex > 0) {
			backwardIndex--;
		}
		for (int index = 0; index < slots.length; index++) {
			if (slots[index] != null) {
				// A forward sweep wins when both are active.
				if (forwardActive) {
					if (index <= forwardIndex) {
						slots[index].paintOutline(graphics, frame);
					} else {
						slots[index].paintBevel(graphics, frame);
					}
				} else if (backwardActive) {
					if (index >= backwardIndex) {
						slots[index].paintOutline(graphics, frame);
					} else {
						slots[index].paintBevel(graphics, frame);
					}
				} else {
					slots[index].paintBevel(graphics, frame);
				}
			}
		}
	}
}
