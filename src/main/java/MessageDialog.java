public final class MessageDialog extends Popup {

	public int style = 0;
	private String[] lines;
	private int textY;
	private int iconAreaWidth;
	private int iconHeight;
	private byte blinkFrame = 0;

	/**
	 * Null commands become emptyCommand, so all three slots are non-null. Style 2 shows a spinner;
	 * style 1 is red and closable.
	 */
	public MessageDialog(String text, Command2 firstCommand, Command2 secondCommand, Command2 thirdCommand, int style) {
		padding = Theme.borderWidth;
		inset = Theme.borderWidth;
		leftCommand = firstCommand == null ? emptyCommand : firstCommand;
		centerCommand = secondCommand == null ? emptyCommand : secondCommand;
		rightCommand = thirdCommand == null ? emptyCommand : thirdCommand;
		this.style = style;

		if (style == 2) {
			// A quarter of the spinner's width is reserved beside the text.
			iconAreaWidth = Font.spinner.frameWidth >> 2;
			iconHeight = Font.spinner.frameHeight;
		} else if (style == 1) {
			closable = true;
		}

		width = Display2.screenWidth - (Theme.borderWidth << 1);
		contentSize.first = width - 2 * padding;
		lines = Font.textFont.wrap(text,
				width - (style == 2 ? iconAreaWidth + padding + inset : 2 * (padding + inset)));
		// Example: 3 lines of 15 px with padding plus inset 6 gives 45 + 12 = 57, raised to the 60
		// minimum.
		height = Font.textFont.getHeight() * lines.length + (padding + inset << 1);
		if (height < 60) {
			height = 60;
		}
		// Anchors the dialog to the screen bottom above marginMedium.
		setBounds(Theme.borderWidth, Display2.screenHeight - Theme.marginMedium - height - padding, width, height);
		// Offsets the wrapped text block so it is vertically centred in the dialog.
		textY = (height >> 1) - lines.length * Font.textFont.getHeight() / 2 - padding - inset;
	}

	public final void paintBackground() {
		if (style == 1) {
			Display2.graphics.setColor(Theme.colorRed);
			Display2.graphics.fillRect(3, 3, width - 6, height - 6);
		} else {
			super.paintBackground();
		}
	}

	public final void drawChildren() {
		super.drawChildren();

		if (style == 2) {
			Font.spinner.drawFrameAt(Display2.graphics, blinkFrame, padding, (height >> 1)
					- (iconHeight >> 1) - padding, 0, 0);
		}

		// The text stands inside the border, padding and inset in from its edges.
		Display2.graphics.translate(padding + inset, padding + inset);
		int index = 0;
		int y = textY;
		while (index < lines.length) {
			Font.textFont.drawString(Display2.graphics, lines[index],
					(width + (style == 2 ? iconAreaWidth + padding : 0) >> 1) - (padding << 1), y, 17);
			index++;
			y += Font.textFont.getHeight();
		}
		Display2.graphics.translate(-(padding + inset), -(padding + inset));
	}

	public final void refreshChildren() {
		super.refreshChildren();

		// The spinner advances every second frame and wraps after frame 5, so a full cycle takes
		// 12 frames.
		if (style == 2 && Display2.frameCount % 2 == 0) {
			blinkFrame++;
			if (blinkFrame == 6) {
				blinkFrame = 0;
			}
		}
	}
}
