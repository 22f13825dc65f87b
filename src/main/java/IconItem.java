import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A menu tile: an icon from the shared icon strip over its label. The fire key runs its command.
 */
public class IconItem extends Component {

    /** The strips of square icons, stacked from the top: the focused and the normal look. */
    public static Image iconImage, normalIcon;

    public String label;
    public int icon;
    public boolean selected;
    /** Half the icon's side: the distance from the tile edge to the icon centre. */
    public int iconX;

    public IconItem(int icon, String label, SoftKey command) {
        this.icon = icon;
        this.label = label;
        this.selectCommand = command;
        this.focusable = true;
        layoutItem();
    }

    /** Sizes the tile to its icon and the label under it. */
    public void layoutItem() {
        int side = normalIcon != null ? normalIcon.getWidth() : 32;
        iconX = side >> 1;
        width = Math.max(side, Font.small.stringWidth(label)) + 6;
        height = side + Font.small.getHeight() + 6;
    }

    public void setSelected(boolean on) {
        super.setSelected(on);
        selected = on;
    }

    public void paint() {
        Graphics g = MainCanvas.graphics;
        Image strip = selected ? iconImage : normalIcon;
        if (selected) {
            g.setColor(Theme.colorSurface);
            g.fillRoundRect(0, 0, width, height, 8, 8);
        }
        if (strip != null) {
            int side = strip.getWidth();
            if ((icon + 1) * side <= strip.getHeight()) {
                g.drawRegion(strip, 0, icon * side, side, side, 0, width >> 1, 3, Graphics.HCENTER | Graphics.TOP);
            }
        }
        // The selected label is yellow in the font the tile is sized for, so it reads whole.
        (selected ? Font.labelFont : Font.small).drawString(g, label, width >> 1,
                height - Font.small.getHeight() - 2, Graphics.HCENTER | Graphics.TOP);
    }
}
