public final class FrameWidget extends ToggleItem {

    private int idleColor = Theme.colorFaint;

    public FrameWidget(String label) {
        super(label);
        this.alignment = 17;
        this.bgColor = Theme.colorShadow;
        this.focusColor = Theme.colorPanel;
    }

     /**
      * Draws nothing unless the item is checked or focused. The fill uses focusColor when focused
      * and idleColor otherwise, and a dark outline with single-pixel corner dots is drawn over it.
      */
     public final void paintBackground() {
        if (!(checked || focused)) {
            return;
        }
        MainCanvas.graphics.setColor(focused ? focusColor : idleColor);
        MainCanvas.graphics.fillRect(2, 2, width - 4, height - 2);
        MainCanvas.graphics.setColor(0x323232);
        MainCanvas.graphics.fillRect(2, 0, width - 4, 1);
        MainCanvas.graphics.fillRect(0, 2, 1, height - 1);
        MainCanvas.graphics.fillRect(width - 1, 2, 1, height - 1);
        MainCanvas.graphics.fillRect(1, 1, 1, 1);
        MainCanvas.graphics.fillRect(width - 2, 1, 1, 1);
    }
}
