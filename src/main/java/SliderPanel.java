public final class SliderPanel extends Popup {

	public Slider slider;
	private String minusLabel = "-";
	private String plusLabel = "+";

	public SliderPanel(int _x, int _y, int _w, int _h) {
		super(_x, _y, _w, 35);

		int w = padding + ImageCache.font.stringWidth(minusLabel);
		int P = padding + ImageCache.font.stringWidth(plusLabel);
		this.slider = new Slider(w, 17 - ImageCache.sliderImage.getHeight() / 2, _w
				- w - P - 2 * padding);
		this.slider.max = 12;
		this.addChild(this.slider, false);
		slider.focus();
	}
}
