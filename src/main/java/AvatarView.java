/*
 * Paints the avatar preview of the store screen it is given: each chosen slot image is drawn at
 * its offset from the store's centre, a white box is drawn around the rectangle of the mark image
 * at that centre, and a line of text goes under the store's menu panel depending on the static
 * store type.
 */
import javax.microedition.lcdui.Graphics;

final class AvatarView extends ContainerWidget {

  private final AvatarStoreScreen store;

  AvatarView(AvatarStoreScreen store, int unused) {
    super(2);
    this.store = store;
  }

  /**
   * Outlines the widget in white with rounded corners; width - 1 and height - 1 keep the stroke
   * inside the widget's bounds.
   */
  protected final void paintBorder() {
    MainCanvas.graphics.setColor(0xffffff);
    MainCanvas.graphics.drawRoundRect(0, 0, width - 1, height - 1, 8, 8);
  }

  public final void paint() {
    // Slots with id -1 or not active are skipped. The others are drawn at their offset from the
    // avatar's centre.
    for (int i = 0; i < store.avatar.slots.length; i++) {
      if ((store.avatar.slots[ i ].id == -1) || !store.avatar.slots[ i ].selected) {
        continue;
      }

      MainCanvas.graphics.drawImage(
        ImageCache.getImage(store.avatar.slots[ i ].id),
        AvatarStoreScreen.getCenterX(store) + store.avatar.slots[ i ].x, AvatarStoreScreen.getCenterY(store) + store.avatar.slots[ i ].y,
        Graphics.TOP | Graphics.LEFT
      );
    }

    // The box lines below are white and sized from the mark image, not from any slot image.
    MainCanvas.graphics.setColor(0xffffff);

    // The top and bottom edges run 4 pixels past the mark on each side: with the centre at 50, 40
    // and a 20 by 30 mark they go from x 46 to 74 at y 40 and at y 70.
    MainCanvas.graphics.drawLine(
      AvatarStoreScreen.getCenterX(store) - 4, AvatarStoreScreen.getCenterY(store), AvatarStoreScreen.getCenterX(store) + 4 + ImageCache.markImage.getWidth(), AvatarStoreScreen.getCenterY(store)
    );
    MainCanvas.graphics.drawLine(
      AvatarStoreScreen.getCenterX(store) - 4, AvatarStoreScreen.getCenterY(store) + ImageCache.markImage.getHeight(), AvatarStoreScreen.getCenterX(store) + 4 + ImageCache.markImage.getWidth(), AvatarStoreScreen.getCenterY(store) + ImageCache.markImage.getHeight()
    );

    // The left and right edges overhang 4 pixels above and below in the same way, so the four
    // lines cross at the corners.
    MainCanvas.graphics.drawLine(
      AvatarStoreScreen.getCenterX(store), AvatarStoreScreen.getCenterY(store) - 4, AvatarStoreScreen.getCenterX(store), AvatarStoreScreen.getCenterY(store) + 4 + ImageCache.markImage.getHeight()
    );
    MainCanvas.graphics.drawLine(
      AvatarStoreScreen.getCenterX(store) + ImageCache.markImage.getWidth(), AvatarStoreScreen.getCenterY(store) - 4, AvatarStoreScreen.getCenterX(store) + ImageCache.markImage.getWidth(), AvatarStoreScreen.getCenterY(store) + 4 + ImageCache.markImage.getHeight()
    );

    // Store type 0 shows the total price, 1 shows the remaining text only when it is not null, and
    // any other type shows no text.
    if (AvatarStoreScreen.storeType == 0) {
      Font.defaultFont.drawString(
        MainCanvas.graphics, Strings.get("total") + ":" + store.totalPrice() + "$", AvatarStoreScreen.getMenuPanel(store).x, AvatarStoreScreen.getMenuPanel(store).height - 3 + Theme.borderWidth, Graphics.TOP | Graphics.LEFT
      );
    } else if (AvatarStoreScreen.storeType == 1) {
      if (store.buildRemainText() != null) {
        Font.defaultFont.drawString(
          MainCanvas.graphics, store.buildRemainText(), AvatarStoreScreen.getMenuPanel(store).x, AvatarStoreScreen.getMenuPanel(store).height - 3 + Theme.borderWidth, Graphics.TOP | Graphics.LEFT
        );
      }
    }
  }
}
