import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Slider extends Widget {
	public Callback changeListener;
	public byte max = 100;
	private boolean showThumb = true;
	private Image leftCap, leftFill, rightFill;
	private Image rightCap;
	private int capWidth;

	public int value = 0;

	public Slider(int x, int y, int w) {
		int h = Math.max(Resources.sliderImage.getHeight(), Resources.thumbImage.getHeight());
		super.setBounds(x, y, w, h);
		this.leftCap = Image.createImage(Resources.sliderImage, 0, 0, 3, Resources.sliderImage.getHeight(),
				Sprite.TRANS_NONE);
		this.rightCap = Image.createImage(Resources.sliderImage, 5, 0, 3, Resources.sliderImage.getHeight(),
				Sprite.TRANS_NONE);
		this.leftFill = Image.createImage(Resources.sliderImage, 3, 0, 1, Resources.sliderImage.getHeight(),
				Sprite.TRANS_NONE);
		this.rightFill = Image.createImage(Resources.sliderImage, 4, 0, 1, Resources.sliderImage.getHeight(),
				Sprite.TRANS_NONE);
		this.canReceiveInput = true;
		this.capWidth = Resources.sliderImage.getWidth();
	}

	public final boolean handleEvent(int eventId, int code) {
		if (eventId == 0 && code == -3) {
			if (this.value == 0)
				return false;
			this.value -= 2;
			if (this.value < 0)
				this.value = 0;
			if (this.changeListener != null) {
				this.changeListener.onResult(new Object[] { null, this });
			}
			this.leftBar = null;
			this.rightBar = null;
			return true;
		} else if (eventId == 0 && code == -4) {
			if (this.value == this.max)
				return false;
			this.value += 2;
			if (this.value > this.max)
				this.value = this.max;
			if (this.changeListener != null) {
				this.changeListener.onResult(new Object[] { null, this });
			}
			this.leftBar = null;
			this.rightBar = null;
			return true;
		} else {
			return false;
		}
	}

	public final void paint() {
		int off = 0;
		int w = this.capWidth;
		int p = this.width - w;
		int t = this.value * p / this.max;
		int h = Resources.sliderImage.getHeight();
		if (t > 3) {
			MainCanvas.graphics.drawImage(this.leftCap, this.capWidth >> 1, off, Graphics.LEFT
					| Graphics.TOP);
			MainCanvas.graphics.drawImage(this.getLeftBar(), (this.capWidth >> 1) + 3, off,
					Graphics.LEFT | Graphics.TOP);
		} else {
			MainCanvas.graphics.drawRegion(this.rightCap, 0, 0, 3, h, Sprite.TRANS_ROT180,
					this.capWidth >> 1, off, Graphics.LEFT | Graphics.TOP);
		}
		if (p - t > 3) {
			MainCanvas.graphics.drawImage(this.getRightBar(), (this.capWidth >> 1) + t, off,
					Graphics.LEFT | Graphics.TOP);
			MainCanvas.graphics.drawImage(this.rightCap, (this.capWidth >> 1) + p - this.rightCap.getWidth(),
					off, Graphics.LEFT | Graphics.TOP);
		} else {
			MainCanvas.graphics.drawRegion(this.leftCap, 0, 0, 3, h, Sprite.TRANS_ROT180, p - 3,
					off, Graphics.LEFT | Graphics.TOP);
		}
		if (this.showThumb && Resources.thumbImage != null) {
			MainCanvas.graphics.drawImage(Resources.thumbImage, (this.capWidth >> 1) + t, off + (h >> 1),
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	private Image leftBar, rightBar;

	private Image getLeftBar() {
		if (this.leftBar == null) {
			int w = this.capWidth;
			int p = this.width - w;
			int t = this.value * p / this.max;
			int h = Resources.sliderImage.getHeight();
			this.leftBar = ImageUtil.stretch(this.leftFill, t - 3, h);
		}
		return this.leftBar;
	}

	private Image getRightBar() {
		if (this.rightBar == null) {
			int w = this.capWidth;
			int p = this.width - w;
			int t = this.value * p / this.max;
			int h = Resources.sliderImage.getHeight();
			this.rightBar = ImageUtil.stretch(this.rightFill, p - t - 3, h);
		}
		return this.rightBar;
	}

	public final boolean onPointerDragged(int x, int y) {
		super.onPointerDragged(x, y);
		int off = getScreenX() + (this.capWidth >> 1);
		int P = this.width - this.capWidth;
		this.value = (x - off) * this.max / P;
		if (this.value < 0) {
			this.value = 0;
		}
		if (this.value > this.max) {
			this.value = this.max;
		}
		this.changeListener.onResult(new Object[] { null, this });
		this.leftBar = null;
		this.rightBar = null;
		return true;
	}

	public final boolean onPointerPressed(int x, int y) {
		((Screen) MainCanvas.getCurrentScreen()).activeWidget = this;
		this.pressed = true;
		return this.onPointerDragged(x, y);
	}
}
