/*
 * Lays out another player's card as a popup. The avatar sits at the top left, with the nick, money
 * and level stacked to its right, and the won, lost and gave-up counts run below from the left
 * margin. The text fields are filled from outside. avatarId is static and is set when the profile
 * is requested.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Another player's card: the avatar, nick, money, level and game record.
 */
public final class PlayerInfoScreen extends Popup {

    /** The avatar of the player whose card was asked for. */
    public static int avatarId;

    public int playerId;
    public String nick, money, level, progress, won, lost, gaveUp;

    public PlayerInfoScreen() {
        // The popup is inset 10 px left and right and 2 * marginMedium top and bottom: on a
        // 240-wide screen it starts at x 10 and is 220 wide.
        super(10, 2 * Theme.marginMedium, MainCanvas.width - 20, MainCanvas.height - 4 * Theme.marginMedium);
        rightCommand = Alerts.okCmd;
    }

    public void drawChildren() {
        Graphics g = MainCanvas.graphics;
        int lh = Font.defaultFont.getHeight() + 2;
        int y = 8;
        g.drawImage(ImageCache.getAvatar(avatarId), 8, y, Graphics.LEFT | Graphics.TOP);
        // The text column starts 6 px right of the avatar's right edge.
        int x = 8 + ImageCache.getAvatar(avatarId).getWidth() + 6;
        Font.boldFont.drawString(g, nick, x, y, 20);
        Font.defaultFont.drawString(g, money, x, y += lh + 4, 20);
        Font.defaultFont.drawString(g, Strings.get("level") + " " + level + " (" + progress + "%)", x, y += lh, 20);
        // The double step leaves an empty line between the level and the record counts.
        Font.defaultFont.drawString(g, Strings.get("won") + " " + won, 8, y += 2 * lh, 20);
        Font.defaultFont.drawString(g, Strings.get("lose") + " " + lost, 8, y += lh, 20);
        Font.defaultFont.drawString(g, Strings.get("giveup") + " " + gaveUp, 8, y += lh, 20);
    }
}
