/**
 * The games to play, as a grid of icons; each icon asks the server for its game.
 */
public final class GameMenu extends Screen {

    public GameMenu() {
        super(true);
        title = Strings.get("game");
        screenId = "GAMEMENU";
        rightCommand = Alerts.closeCmd;
        // The panel starts marginMedium below the top and is twice that shorter than the screen,
        // so an equal margin is left at the top and the bottom.
        ContainerWidget panel = new ContainerWidget(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - (Theme.marginMedium << 1));
        panel.columns = 0;
        panel.wrapAround = true;
        panel.scrollable = true;
        for (int i = 0; i < Alerts.gameMenuItems.length; i++) {
            // The game items are shared static entries; null entries are skipped, and each item is
            // sized again and cleared of any selection left from an earlier menu.
            if (Alerts.gameMenuItems[i] != null) {
                Alerts.gameMenuItems[i].layoutItem();
                Alerts.gameMenuItems[i].selected = false;
                panel.addChild(Alerts.gameMenuItems[i], false);
            }
        }
        root.addChild(panel, false);
        panel.setLayoutMode(2);
        // Only a non-empty list gives the first game the focus.
        if (panel.getChildCount() > 0) {
            panel.getChild(0).activate();
        }
    }

    public void onShow() {
        // The strips are static fields, so this changes the images that every IconItem draws with.
        IconItem.iconImage = ImageCache.selectedIconImage;
        IconItem.normalIcon = ImageCache.selectedNormalIcon;
    }
}
