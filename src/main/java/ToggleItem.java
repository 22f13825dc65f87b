import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row of text with an optional image. It takes the focus when it has a command, which the fire
 * key runs; a checked or highlighted row is marked.
 */
public class ToggleItem extends Component {

    public String text;
    public Image image;
    public TextFace normalFont = Font.defaultFont;
    public int bgColor = Theme.colorPanel;
    public int focusColor = Theme.colorSurface;
    public boolean checked;
    public boolean highlighted;

    public ToggleItem() {
        this((String) null);
    }

    public ToggleItem(String text) {
        this.text = text;
        this.alignment = 20;
        this.focusable = true;
        this.height = Font.defaultFont.getHeight() + 4;
    }

    public ToggleItem(SoftKey command, TextFace font) {
        this(command.label);
        this.selectCommand = command;
        this.normalFont = font;
        this.image = command.icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void paintBackground() {
        if (focused || highlighted) {
            MainCanvas.graphics.setColor(focused ? focusColor : Theme.colorDim);
            MainCanvas.graphics.fillRect(0, 0, width, height);
        }
    }

    public void drawChildren() {
        Graphics g = MainCanvas.graphics;
        int tx = 2 + gap;
        if (image != null) {
            g.drawImage(image, tx, height >> 1, Graphics.LEFT | Graphics.VCENTER);
            tx += image.getWidth() + 2;
        }
        if (checked) {
            g.setColor(Theme.colorAmber);
            if ((alignment & Graphics.HCENTER) != 0) {
                // A centred label, such as a tab's, is marked by a bar under it.
                g.fillRect(2, height - 2, width - 4, 2);
            } else {
                g.fillRect(width - 8, (height >> 1) - 3, 6, 6);
            }
        }
        if (text != null) {
            int ty = (height - normalFont.getHeight()) >> 1;
            if ((alignment & Graphics.HCENTER) != 0) {
                normalFont.drawString(g, text, width >> 1, ty, Graphics.HCENTER | Graphics.TOP);
            } else {
                normalFont.drawString(g, text, tx, ty, Graphics.LEFT | Graphics.TOP);
            }
        }
    }
}
