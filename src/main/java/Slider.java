import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Slider extends ContainerWidget {
	public ActionListener changeListener;
	public byte max = 100;
	private boolean showThumb = true;
	private Image leftCap, leftFill, rightFill;
	private Image rightCap;
	private int capWidth;

	public int value = 0;
	private boolean pressed;

	public Slider(int x, int y, int w) {
		int h = Math.max(ImageCache.sliderImage.getHeight(), ImageCache.thumbImage.getHeight());
		super.setBounds(x, y, w, h);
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

	public final boolean handleKey(int eventId, int code) {
		if (eventId == 0 && code == -3) {
			if (this.value == 0)
				return false;
			this.value -= 2;
			if (this.value < 0)
				this.value = 0;
			if (this.changeListener != null) {
				this.changeListener.onAction(new Object[] { null, this });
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
		int off = 0;
		int w = this.capWidth;
		int p = this.width - w;
		int t = this.value * p / this.max;
		int h = ImageCache.sliderImage.getHeight();
		if (t > 3) {
			Display2.graphics.drawImage(this.leftCap, this.capWidth >> 1, off, Graphics.LEFT
					| Graphics.TOP);
			Display2.graphics.drawImage(this.getLeftBar(), (this.capWidth >> 1) + 3, off,
					Graphics.LEFT | Graphics.TOP);
		} else {
			Display2.graphics.drawRegion(this.rightCap, 0, 0, 3, h, Sprite.TRANS_ROT180,
					this.capWidth >> 1, off, Graphics.LEFT | Graphics.TOP);
		}
		if (p - t > 3) {
			Display2.graphics.drawImage(this.getRightBar(), (this.capWidth >> 1) + t, off,
					Graphics.LEFT | Graphics.TOP);
			Display2.graphics.drawImage(this.rightCap, (this.capWidth >> 1) + p - this.rightCap.getWidth(),
					off, Graphics.LEFT | Graphics.TOP);
		} else {
			Display2.graphics.drawRegion(this.leftCap, 0, 0, 3, h, Sprite.TRANS_ROT180, (this.capWidth >> 1) + p - 3,
					off, Graphics.LEFT | Graphics.TOP);
		}
		if (this.showThumb && ImageCache.thumbImage != null) {
			Display2.graphics.drawImage(ImageCache.thumbImage, (this.capWidth >> 1) + t, off + (h >> 1),
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	private Image leftBar, rightBar;

	private Image getLeftBar() {
		if (this.leftBar == null) {
			int w = this.capWidth;
			int p = this.width - w;
			int t = this.value * p / this.max;
			int h = ImageCache.sliderImage.getHeight();
			this.leftBar = ImageUtil.scale(this.leftFill, t - 3, h);
		}
		return this.leftBar;
	}

	private Image getRightBar() {
		if (this.rightBar == null) {
			int w = this.capWidth;
			int p = this.width - w;
			int t = this.value * p / this.max;
			int h = ImageCache.sliderImage.getHeight();
			this.rightBar = ImageUtil.scale(this.rightFill, p - t - 3, h);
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
		this.changeListener.onAction(new Object[] { null, this });
		this.leftBar = null;
		this.rightBar = null;
		return true;
	}

	public final boolean onPointerPressed(int x, int y) {
		((Screen) Display2.getCurrentScreen()).activeWidget = this;
		this.pressed = true;
		return this.onPointerDragged(x, y);
	}
}
