/**
 * The Caro zoom slider: the cell size follows the slider, from 12 to 24 pixels.
 */
final class ZoomListener implements ActionListener {
    private final CaroBoardScreen screen;

    ZoomListener(CaroBoardScreen screen) {
        this.screen = screen;
    }

    public final void onAction(Object event) {
        Slider slider = (Slider) ((Object[]) event)[1];
        Cell.size = 12 + slider.value;
        CaroBoardScreen.init(screen);
    }
}
