/*
 * Draws one focusable player row: an avatar at the left when one is set, the name in the bold face
 * while focused, the money text under it, and a dot at the right edge that is green when the
 * player's ready flag is set and gray otherwise.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row of a player list: the avatar, the name and the money, and whether the player is online.
 */
public final class FriendItem extends Component {
    public Player player;
    public Image image;
    public TextFace normalFont = Font.defaultFont, selectedFont = Font.boldFont;

    public FriendItem(Player player, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.player = player;
        focusable = true;
    }

    public void drawChildren() {
        Graphics g = MainCanvas.graphics;
        // Text starts 4 pixels in, pushed right by the avatar width plus 2; a 24-wide avatar gives
        // 30.
        int tx = 4;
        if (image != null) {
            g.drawImage(image, 2, height >> 1, Graphics.LEFT | Graphics.VCENTER);
            tx += image.getWidth() + 2;
        }
        TextFace font = focused ? selectedFont : normalFont;
        font.drawString(g, player.name, tx, 2, 20);
        // The money line sits under the name by the height of the face in use, so it moves when
        // the focus changes that face.
        Font.small.drawString(g, player.moneyText, tx, 4 + font.getHeight(), 20);
        g.setColor(player.ready ? 0x00c000 : Theme.colorGray);
        // An 8-pixel dot, 12 pixels from the right edge and centred vertically.
        g.fillArc(width - 12, (height >> 1) - 4, 8, 8, 0, 360);
    }
}
