/*
 * Horizontal slider widget whose value runs from 0 to max and changes by key steps of 2 or by
 * pointer position. It is drawn from slices of the shared slider image: three-pixel end caps, plus
 * one-pixel fill columns scaled to the filled and empty lengths. The scaled bars are cached in
 * leftBar and rightBar and cleared on every value change, so the next paint rebuilds them. Each
 * change notifies changeListener with Object[]{null, this}.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Slider extends ContainerWidget {
	public ActionListener changeListener;
	/**
	 * Upper bound of value; paint and the pointer code divide by it, so it must not be 0.
	 */
	public byte max = 100;
	private boolean showThumb = true;
	private Image leftCap, leftFill, rightFill;
	private Image rightCap;
	/**
	 * Full width of the slider image; half of it is the inset at each end of the track.
	 */
	private int capWidth;

	public int value = 0;
	private boolean pressed;

	public Slider(int x, int y, int w) {
		int h = Math.max(ImageCache.sliderImage.getHeight(), ImageCache.thumbImage.getHeight());
		super.setBounds(x, y, w, h);
		// Columns 0-2 are the left cap, 3 the left fill, 4 the right fill and 5-7 the right cap.
		this.leftCap = Image.createImage(ImageCache.sliderImage, 0, 0, 3, ImageCache.sliderImage.getHeight(),
				Sprite.TRANS_NONE);
		this.rightCap = Image.createImage(ImageCache.sliderImage, 5, 0, 3, ImageCache.sliderImage.getHeight(),
				Sprite.TRANS_NONE);
		this.leftFill = Image.createImage(ImageCache.sliderImage, 3, 0, 1, ImageCache.sliderImage.getHeight(),
				Sprite.TRANS_NONE);
		this.rightFill = Image.createImage(ImageCache.sliderImage, 4, 0, 1, ImageCache.sliderImage.getHeight(),
				Sprite.TRANS_NONE);
		this.focusable = true;
		this.capWidth = ImageCache.sliderImage.getWidth();
	}

	public final boolean handleKey(int type, int keyCode) {
		// For event type 0, key code -3 steps down by 2 and -4 steps up by 2, clamped to 0..max.
		// Returning false at a limit leaves the key unhandled.
		if (type == 0 && keyCode == -3) {
			if (this.value == 0)
				return false;
			this.value -= 2;
			if (this.value < 0)
				this.value = 0;
			if (this.changeListener != null) {
				this.changeListener.onAction(new Object[] { null, this });
			}
			// Clearing the cached bars makes the next paint rescale them for the new value.
			this.leftBar = null;
			this.rightBar = null;
			return true;
		} else if (type == 0 && keyCode == -4) {
			if (this.value == this.max)
				return false;
			this.value += 2;
			if (this.value > this.max)
				this.value = this.max;
			if (this.changeListener != null) {
				this.changeListener.onAction(new Object[] { null, this });
			}
			this.leftBar = null;
			this.rightBar = null;
			return true;
		} else {
			return false;
		}
	}

	public final void paint() {
		int track = this.width - this.capWidth;
		// Example: with width 108, capWidth 8 and max 100, track is 100, and value 50 puts the
		// thumb 50 pixels in.
		int thumb = this.value * track / this.max;
		int h = ImageCache.sliderImage.getHeight();
		// With 3 pixels of fill or less there is no room for a cap plus a bar, so the right cap,
		// turned 180 degrees, closes the left end instead.
		if (thumb > 3) {
			MainCanvas.graphics.drawImage(this.leftCap, this.capWidth >> 1, 0, Graphics.LEFT
					| Graphics.TOP);
			MainCanvas.graphics.drawImage(this.getLeftBar(), (this.capWidth >> 1) + 3, 0,
					Graphics.LEFT | Graphics.TOP);
		} else {
			MainCanvas.graphics.drawRegion(this.rightCap, 0, 0, 3, h, Sprite.TRANS_ROT180,
					this.capWidth >> 1, 0, Graphics.LEFT | Graphics.TOP);
		}
		// Mirror case for the empty part: at 3 pixels or less, the left cap turned 180 degrees
		// closes the right end.
		if (track - thumb > 3) {
			MainCanvas.graphics.drawImage(this.getRightBar(), (this.capWidth >> 1) + thumb, 0,
					Graphics.LEFT | Graphics.TOP);
			MainCanvas.graphics.drawImage(this.rightCap, (this.capWidth >> 1) + track - this.rightCap.getWidth(),
					0, Graphics.LEFT | Graphics.TOP);
		} else {
			MainCanvas.graphics.drawRegion(this.leftCap, 0, 0, 3, h, Sprite.TRANS_ROT180, (this.capWidth >> 1) + track - 3,
					0, Graphics.LEFT | Graphics.TOP);
		}
		if (this.showThumb && ImageCache.thumbImage != null) {
			MainCanvas.graphics.drawImage(ImageCache.thumbImage, (this.capWidth >> 1) + thumb, h >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	private Image leftBar, rightBar;

	/**
	 * Stretches the one-pixel left fill to thumb - 3 pixels; paint calls it only when thumb
	 * exceeds 3, so the width is at least 1.
	 */
	private Image getLeftBar() {
		if (this.leftBar == null) {
			int track = this.width - this.capWidth;
			int thumb = this.value * track / this.max;
			int h = ImageCache.sliderImage.getHeight();
			this.leftBar = ImageUtil.scale(this.leftFill, thumb - 3, h);
		}
		return this.leftBar;
	}

	/**
	 * Stretches the right fill to the empty length minus the 3-pixel cap; paint calls it only when
	 * that length exceeds 3.
	 */
	private Image getRightBar() {
		if (this.rightBar == null) {
			int track = this.width - this.capWidth;
			int thumb = this.value * track / this.max;
			int h = ImageCache.sliderImage.getHeight();
			this.rightBar = ImageUtil.scale(this.rightFill, track - thumb - 3, h);
		}
		return this.rightBar;
	}

	public final boolean onPointerDragged(int x, int y) {
		super.onPointerDragged(x, y);
		int left = getScreenX() + (this.capWidth >> 1);
		int track = this.width - this.capWidth;
		// Maps pointer x onto the track: with left 14, track 100 and max 12, x = 64 gives 50 * 12
		// / 100 = 6.
		this.value = (x - left) * this.max / track;
		if (this.value < 0) {
			this.value = 0;
		}
		if (this.value > this.max) {
			this.value = this.max;
		}
		// Called without a null check, so a listener must be set before the slider receives
		// pointer input.
		this.changeListener.onAction(new Object[] { null, this });
		this.leftBar = null;
		this.rightBar = null;
		return true;
	}

	public final boolean onPointerPressed(int x, int y) {
		// Makes this the screen's active widget and treats the press as a drag, so a tap jumps
		// straight to that value.
		MainCanvas.getCurrentScreen().activeWidget = this;
		this.pressed = true;
		return this.onPointerDragged(x, y);
	}
}
