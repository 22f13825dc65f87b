/**
 * A popup that wraps a message into lines and shows it just above the bottom margin, with three
 * soft keys that fall back to an empty command when null. Style 1 is closable and filled red;
 * style 2 reserves a left strip for a spinner whose frame advances on every second canvas frame.
 * The constructor sizes the box to the wrapped text, at least 60 pixels tall, and computes textY
 * so the block of lines sits in the middle.
 */
public final class MessageDialog extends Popup {

	public int style = 0;
	private String[] lines;
	private int textY;
	private int iconAreaWidth;
	private int iconHeight;
	private byte spinnerFrame = 0;

	public MessageDialog(String text, SoftKey left, SoftKey center, SoftKey right, int style) {
		padding = Theme.borderWidth;
		inset = Theme.borderWidth;
		leftCommand = left == null ? emptyCommand : left;
		centerCommand = center == null ? emptyCommand : center;
		rightCommand = right == null ? emptyCommand : right;
		this.style = style;

		if (style == 2) {
			// Style 2 sets aside a quarter of one spinner frame's width for the icon.
			iconAreaWidth = Font.spinner.frameWidth >> 2;
			iconHeight = Font.spinner.frameHeight;
		} else if (style == 1) {
			closable = true;
		}

		width = MainCanvas.width - (Theme.borderWidth << 1);
		contentSize.first = width - 2 * padding;
		lines = Font.defaultFont.wrap(text,
				width - (style == 2 ? iconAreaWidth + padding + inset : 2 * (padding + inset)));
		height = Font.defaultFont.getHeight() * lines.length + (padding + inset << 1);
		if (height < 60) {
			height = 60;
		}
		setBounds(Theme.borderWidth, MainCanvas.height - Theme.marginMedium - height - padding, width, height);
		// Example: height 80, three lines of 14 pixels, padding and inset 2 gives textY 40 - 21 -
		// 2 - 2 = 15.
		textY = (height >> 1) - lines.length * Font.defaultFont.getHeight() / 2 - padding - inset;
	}

	public final void paintBackground() {
		if (style == 1) {
			MainCanvas.graphics.setColor(Theme.colorRed);
			MainCanvas.graphics.fillRect(3, 3, width - 6, height - 6);
		} else {
			super.paintBackground();
		}
	}

	public final void drawChildren() {
		super.drawChildren();

		if (style == 2) {
			Font.spinner.drawFrameAt(MainCanvas.graphics, spinnerFrame, padding, (height >> 1)
					- (iconHeight >> 1) - padding, 0, 0);
		}

		// The text stands inside the border, padding and inset in from its edges.
		MainCanvas.graphics.translate(padding + inset, padding + inset);
		int index = 0;
		int y = textY;
		while (index < lines.length) {
			Font.defaultFont.drawString(MainCanvas.graphics, lines[index],
					(width + (style == 2 ? iconAreaWidth + padding : 0) >> 1) - (padding << 1), y, 17);
			index++;
			y += Font.defaultFont.getHeight();
		}
		MainCanvas.graphics.translate(-(padding + inset), -(padding + inset));
	}

	public final void refreshChildren() {
		super.refreshChildren();

		if (style == 2 && MainCanvas.frameCount % 2 == 0) {
			spinnerFrame++;
			// The spinner cycles through frames 0 to 5.
			if (spinnerFrame == 6) {
				spinnerFrame = 0;
			}
		}
	}
}
