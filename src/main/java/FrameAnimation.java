/*
 * Draws one frame from an image that holds equal-height frames stacked vertically. The frame count
 * is the image height divided by the frame height, and each frame's top offset is computed once in
 * the constructor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameAnimation {
	private Image image;
	public int frameWidth, frameHeight;
	private int imageHeight;
	private int frameCount;
	private int[] frameOffsets;

	private FrameAnimation(Image data, int frameWidth, int frameHeight) {
		image = data;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		imageHeight = data.getHeight();
		// Integer division drops a partial frame at the bottom: a 100-pixel image with 30-pixel
		// frames has 3 frames.
		frameCount = imageHeight / frameHeight;
		frameOffsets = new int[frameCount];

		for (int i = 0; i < frameCount; i++) {
			frameOffsets[i] = i * frameHeight;
		}
	}

	public FrameAnimation(Image data, int frameCount) {
		this(data, data.getWidth(), data.getHeight() / frameCount);
	}

	public final void drawFrame(int frame, int x, int y, int transform, Graphics g) {
		// Anchor 20 is Graphics.TOP | LEFT, so x and y give the frame's top-left corner.
		drawFrameAt(g, frame, x, y, transform, 20);
	}

	public final void drawFrameAt(Graphics g, int frame, int x, int y, int transform, int anchor) {
		// A frame index outside the range draws nothing.
		if (frame >= 0 && frame < frameCount) {			
			g.drawRegion(image, 0, frameOffsets[frame], frameWidth, frameHeight, transform, x, y, anchor);			
		}
	}


	public final Image createFrameImage(int frame) {
		// Unlike drawFrameAt, this method does not check the frame index.
		return Image.createImage(image, 0, frame * frameHeight, frameWidth, frameHeight, 0);		
	}
}
