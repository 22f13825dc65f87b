/**
 * Popup fixed at 35 pixels high, whatever height is passed. It holds an activated 0-to-12 slider
 * placed between spaces for "-" and "+" labels and centered on y 17.
 */
public final class SliderPanel extends Popup {

	public Slider slider;
	private String minusLabel = "-";
	private String plusLabel = "+";

	public SliderPanel(int x, int y, int width, int height) {
		super(x, y, width, 35);

		int left = padding + Font.defaultFont.stringWidth(minusLabel);
		int right = padding + Font.defaultFont.stringWidth(plusLabel);
		this.slider = new Slider(left, 17 - ImageCache.sliderImage.getHeight() / 2, width
				- left - right - 2 * padding);
		this.slider.max = 12;
		this.addChild(this.slider, false);
		slider.activate();
	}
}
