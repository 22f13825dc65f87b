public final class FrameWidget extends ToggleItem {

    private int idleColor = Theme.colorFaint;

    public FrameWidget(String label) {
        super(label);
        this.alignment = 17;
        this.bgColor = Theme.colorShadow;
        this.focusColor = Theme.colorPanel;
    }

     /**
      * Draws nothing unless the item is checked or enabled. The fill uses focusColor when enabled
      * and idleColor otherwise, and a dark outline with single-pixel corner dots is drawn over it.
      */
     public final void paintBackground() {
        if (!(checked || enabled)) {
            return;
        }
        Display2.graphics.setColor(enabled ? focusColor : idleColor);
        Display2.graphics.fillRect(2, 2, width - 4, height - 2);
        Display2.graphics.setColor(0x323232);
        Display2.graphics.fillRect(2, 0, width - 4, 1);
        Display2.graphics.fillRect(0, 2, 1, height - 1);
        Display2.graphics.fillRect(width - 1, 2, 1, height - 1);
        Display2.graphics.fillRect(1, 1, 1, 1);
        Display2.graphics.fillRect(width - 2, 1, 1, 1);
    }
}
