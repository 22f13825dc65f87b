import javax.microedition.lcdui.Graphics;

final class ScorePanel extends ContainerWidget {

  private final Player2 board;

  ScorePanel(Player2 board, int t) {
    super(2);
    this.board = board;
  }

  /**
   * The width - 1 and height - 1 sizes keep the round-cornered outline inside the widget.
   */
  protected final void paintBorder() {
    MainCanvas.graphics.setColor(0xffffff);
    MainCanvas.graphics.drawRoundRect(0, 0, width - 1, height - 1, 8, 8);
  }

  public final void paint() {
    // Slots with id -1 or not active are skipped. The others are drawn at their offset from the
    // board centre.
    for (int i = 0; i < board.cart.slots.length; i++) {
      if ((board.cart.slots[ i ].index == -1) || !board.cart.slots[ i ].selected) {
        continue;
      }

      MainCanvas.graphics.drawImage(
        ImageCache.getImage(board.cart.slots[ i ].index),
        Player2.getCenterX(board) + board.cart.slots[ i ].x, Player2.getCenterY(board) + board.cart.slots[ i ].y,
        Graphics.TOP | Graphics.LEFT
      );
    }

    MainCanvas.graphics.setColor(0xffffff);

    // These four lines frame the mark image at the centre. Each runs 4 pixels past the image on
    // both ends, giving crosshair-like corners.
    MainCanvas.graphics.drawLine(
      Player2.getCenterX(board) - 4, Player2.getCenterY(board), Player2.getCenterX(board) + 4 + ImageCache.markImage.getWidth(), Player2.getCenterY(board)
    );
    MainCanvas.graphics.drawLine(
      Player2.getCenterX(board) - 4, Player2.getCenterY(board) + ImageCache.markImage.getHeight(), Player2.getCenterX(board) + 4 + ImageCache.markImage.getWidth(), Player2.getCenterY(board) + ImageCache.markImage.getHeight()
    );

    MainCanvas.graphics.drawLine(
      Player2.getCenterX(board), Player2.getCenterY(board) - 4, Player2.getCenterX(board), Player2.getCenterY(board) + 4 + ImageCache.markImage.getHeight()
    );
    MainCanvas.graphics.drawLine(
      Player2.getCenterX(board) + ImageCache.markImage.getWidth(), Player2.getCenterY(board) - 4, Player2.getCenterX(board) + ImageCache.markImage.getWidth(), Player2.getCenterY(board) + 4 + ImageCache.markImage.getHeight()
    );

    // storeType 0 shows the total price with "$". Type 1 shows the remaining text only when it is
    // non-null. Other values draw no text. Both sit at the menu panel's x, near its height.
    if (Player2.storeType == 0) {
      Font.defaultFont.drawString(
        MainCanvas.graphics, Strings.get("total") + ":" + board.totalPrice() + "$", ((ContainerWidget) Player2.getMenuPanel(board)).x, ((ContainerWidget) Player2.getMenuPanel(board)).height - 3 + Theme.borderWidth, Graphics.TOP | Graphics.LEFT
      );
    } else if (Player2.storeType == 1) {
      if (board.buildRemainText() != null) {
        Font.defaultFont.drawString(
          MainCanvas.graphics, board.buildRemainText(), ((ContainerWidget) Player2.getMenuPanel(board)).x, ((ContainerWidget) Player2.getMenuPanel(board)).height - 3 + Theme.borderWidth, Graphics.TOP | Graphics.LEFT
        );
      }
    }
  }
}
