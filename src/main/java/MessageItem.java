import javax.microedition.lcdui.Graphics;

/**
 * A row of the inbox: who sent the message and its first words; unread ones are bold.
 */
public final class MessageItem extends Component {
    private final InboxMessage message;

    public MessageItem(InboxMessage message, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.message = message;
        focusable = true;
    }

    public void drawChildren() {
        Graphics g = MainCanvas.graphics;
        (message.read ? Font.defaultFont : Font.boldFont).drawString(g, message.senderName, 4, 2, 20);
        Font.small.drawString(g, MoneyFormat.truncate(message.text, 30), 4, 4 + Font.defaultFont.getHeight(), 20);
    }
}
