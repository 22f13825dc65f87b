import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A full screen: a title bar, the root container, the soft-key bar, a command menu and the open
 * dialogs. MainCanvas paints the current screen every frame and hands it the keys and pointer
 * events. Soft keys fire on release: -6 runs the left command, -7 the right one and -5 the
 * focused component's command or else the centre one.
 */
public class Screen implements ActionListener {

    /** The screens that going back returns to. */
    public static Stack screenStack = new Stack();
    /** Open dialogs, the newest last; activeDialog is the newest. */
    private static Vector dialogs = new Vector();
    public static Popup activeDialog;
    /** The open command menu, or null. */
    public static Popup activePopup;

    public String title;
    public String screenId;
    public String statusText;
    public SoftKey leftCommand, centerCommand, rightCommand;
    public ContainerWidget root;
    /** The chat or text input line of the screen, or null. */
    public InputField inputBar;
    /** The widget that takes pointer drags until the pointer is released. */
    public Component activeWidget;
    /** A panel that a tap on a table shows or hides, or null. */
    public Popup overlay;
    /** The bounds of the soft-key bar. */
    public Component softKeyBar;
    public boolean pointerHeld, dragging;
    public int pressY;
    public boolean headerVisible = true;
    /** Whether the title bar is drawn: a table paints the whole screen above its soft keys. */
    public boolean titleVisible = true;
    /** Horizontal offset of the slide-in when shown; it shrinks to 0. */
    private int slideX;
    /** The left key of a table's chat line, which says the line typed. */
    private SoftKey sayCommand;

    public Screen() {
        this(false);
    }

    /**
     * With chrome the title bar and the soft-key bar are painted over the root.
     */
    public Screen(boolean chrome) {
        headerVisible = chrome;
        root = new ContainerWidget(0, 0, MainCanvas.width, MainCanvas.height);
        softKeyBar = new Component(0, MainCanvas.height - Theme.marginMedium, MainCanvas.width, Theme.marginMedium);
    }

    /**
     * Makes this the current screen. Mode -1 slides it in from the left, 1 from the right and 0
     * shows it at once. With reset the selected component takes the focus.
     */
    public void show(int mode, boolean reset) {
        Screen old = MainCanvas.currentScreen;
        if (old != null && old != this) {
            old.onExit(mode);
        }
        slideX = mode * MainCanvas.width;
        MainCanvas.currentScreen = this;
        Component focus = root.getDeepSelected();
        if (reset && focus != root && !focus.focused) {
            focus.activate();
        }
        onShow();
        applyTheme();
        MainCanvas.instance.update();
    }

    /** Shows this screen again when going back to it. */
    public void back(int mode) {
        show(mode, false);
    }

    /**
     * Goes back to the screen under the current one, or to the main menu when none is kept; a
     * screen given instead is shown.
     */
    public static void setCurrent(Screen screen) {
        if (screen != null) {
            screen.show(1, true);
            return;
        }
        // Going back leaves the dialogs of the screen left behind.
        if (MainCanvas.currentScreen != null) {
            MainCanvas.currentScreen.dismissAll();
        }
        if (!screenStack.empty()) {
            ((Screen) screenStack.pop()).back(-1);
        } else if (Alerts.currentPlayer != null && !"MAINMENU".equals(MainCanvas.currentScreen.screenId)) {
            Alerts.showMainMenu();
        }
    }

    public void onShow() {
    }

    public void onExit(int mode) {
    }

    public void applyTheme() {
    }

    public void refreshStatus() {
    }

    public void tick() {
    }

    /** One frame of animation: the slide, the widgets and the dialogs. */
    public void update() {
        tick();
        slideX = slideX * 2 / 3;
        root.refreshChildren();
        if (sayCommand != null) {
            // A table's chat line shows, and its left key says it, only while it holds text.
            inputBar.visible = inputBar.text.length() > 0;
            inputBar.leftCommand = inputBar.visible ? sayCommand : null;
        }
        for (int i = 0; i < dialogs.size(); i++) {
            Popup dialog = (Popup) dialogs.elementAt(i);
            // A dialog that starts above the screen slides down to its centerY, else to the middle.
            if (dialog.y < 0 && dialog.centerY == 0) {
                dialog.centerY = (MainCanvas.height - Theme.marginMedium - dialog.height) / 2;
            }
            if (dialog.y < dialog.centerY) {
                dialog.y = Math.min(dialog.centerY, dialog.y + Math.max(4, (dialog.centerY - dialog.y) / 3));
            }
            dialog.refreshChildren();
        }
        refreshStatus();
    }

    public void drawBackground() {
        MainCanvas.graphics.setColor(Theme.colorPanel);
        MainCanvas.graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
    }

    /** Paints the root container; subclasses paint their own content around it. */
    public void paint() {
        Graphics g = MainCanvas.graphics;
        g.translate(slideX, 0);
        Component.paintAt(root);
        g.translate(-slideX, 0);
    }

    /** The title bar, the soft-key bar, the command menu and the dialogs, over everything else. */
    final void paintFrame() {
        Graphics g = MainCanvas.graphics;
        g.setClip(0, 0, MainCanvas.width, MainCanvas.height);
        drawBackground();
        paint();
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, MainCanvas.width, MainCanvas.height);
        // The chat line being typed is drawn over whatever the table painted.
        if (inputBar != null && inputBar.parent == root && inputBar.visible) {
            Component.paintAt(inputBar);
        }
        int bar = softKeyBar.height;
        if (headerVisible && titleVisible) {
            g.setColor(Theme.colorMaroon);
            g.fillRect(0, 0, MainCanvas.width, bar);
            String head = title != null ? title : statusText;
            if (head != null) {
                Font.defaultFont.drawString(g, head, MainCanvas.width >> 1, (bar - Font.defaultFont.getHeight()) >> 1, 17);
            }
        }
        for (int i = 0; i < dialogs.size(); i++) {
            Component.paintAt((Popup) dialogs.elementAt(i));
        }
        if (activePopup != null) {
            Component.paintAt(activePopup);
        }
        if (headerVisible || activeDialog != null || activePopup != null) {
            g.setColor(Theme.colorMaroon);
            g.fillRect(0, MainCanvas.height - bar, MainCanvas.width, bar);
            int ty = MainCanvas.height - bar + ((bar - Font.defaultFont.getHeight()) >> 1);
            SoftKey c;
            if ((c = currentLeft()) != null && c.label != null) {
                Font.defaultFont.drawString(g, c.label, 2, ty, 20);
            }
            if ((c = currentCenter()) != null && c.label != null) {
                Font.defaultFont.drawString(g, c.label, MainCanvas.width >> 1, ty, 17);
            }
            if ((c = currentRight()) != null && c.label != null) {
                Font.defaultFont.drawString(g, c.label, MainCanvas.width - 2, ty, 24);
            }
        }
    }

    private Component focused() {
        if (activeDialog != null) {
            return activeDialog.getDeepSelected();
        }
        return root.getDeepSelected();
    }

    /** The input line, while it is on screen and no dialog covers it. */
    private InputField typing() {
        return activePopup == null && activeDialog == null && inputBar != null && inputBar.parent != null ? inputBar : null;
    }

    /**
     * The left key: the menu's, else the input line's, else the nearest one set on the focus or
     * its containers.
     */
    private SoftKey currentLeft() {
        if (activePopup != null) {
            return activePopup.leftCommand;
        }
        if (typing() != null && inputBar.leftCommand != null) {
            return inputBar.leftCommand;
        }
        for (Component c = focused(); c != null; c = c.parent) {
            if (c.leftCommand != null) {
                return c.leftCommand;
            }
        }
        return activeDialog != null ? activeDialog.leftCommand : leftCommand;
    }

    private SoftKey currentCenter() {
        if (activePopup != null) {
            return activePopup.centerCommand;
        }
        for (Component c = focused(); c != null; c = c.parent) {
            if (c.selectCommand != null) {
                return c.selectCommand;
            }
            if (c.centerCommand != null) {
                return c.centerCommand;
            }
        }
        return activeDialog != null ? activeDialog.centerCommand : centerCommand;
    }

    private SoftKey currentRight() {
        if (activePopup != null) {
            return activePopup.rightCommand;
        }
        if (typing() != null && inputBar.rightCommand != null) {
            return inputBar.rightCommand;
        }
        for (Component c = focused(); c != null; c = c.parent) {
            if (c.rightCommand != null) {
                return c.rightCommand;
            }
        }
        return activeDialog != null ? activeDialog.rightCommand : rightCommand;
    }

    /**
     * Soft keys fire on release: the open menu picks or closes, otherwise the left, right or
     * centre command runs with the focused component as its source. Typing goes to the input line
     * when the screen shows one; other keys go to the menu, else the newest dialog, else the root.
     */
    public boolean handleKey(int type, int keyCode) {
        if (activePopup != null) {
            if (type == 1 && (keyCode == -5 || keyCode == -6)) {
                Component item = activePopup.getDeepSelected();
                closePopup();
                if (item instanceof ToggleItem && ((ToggleItem) item).selectCommand != null) {
                    ((ToggleItem) item).selectCommand.perform(new Object[] {((ToggleItem) item).selectCommand, this});
                }
                return true;
            }
            if (type == 1 && keyCode == -7) {
                closePopup();
                return true;
            }
            return activePopup.handleKey(type, keyCode);
        }
        if (type == 1 && (keyCode == -5 || keyCode == -6 || keyCode == -7)) {
            SoftKey c = keyCode == -6 ? currentLeft() : keyCode == -7 ? currentRight() : currentCenter();
            if (c == Alerts.closeCmd && activeDialog != null) { // a dialog's close closes only the dialog
                remove(activeDialog);
                return true;
            }
            if (c != null && c != Component.emptyCommand) {
                Component source = focused();
                c.perform(new Object[] {c, source == null ? (Object) this : source});
                return true;
            }
        }
        if (typing() != null && (keyCode > 0 || keyCode == -8)) {
            return inputBar.handleKey(type, keyCode);
        }
        return (activeDialog != null ? (Component) activeDialog : root).handleKey(type, keyCode);
    }

    /** A tap takes the focus to the component under it; outside an open menu it closes the menu. */
    public void onPointerPressed(int px, int py) {
        pointerHeld = true;
        pressY = py;
        ContainerWidget target = activePopup != null ? (ContainerWidget) activePopup
                : activeDialog != null ? (ContainerWidget) activeDialog : root;
        if (py >= MainCanvas.height - softKeyBar.height) {
            return;
        }
        if (!target.contains(px, py)) {
            if (target == activePopup) {
                closePopup();
            }
            return;
        }
        Component c = hit(target, px - target.x, py - target.y);
        if (c != null) {
            c.activate();
            c.onPointerPressed(px, py);
        }
    }

    /** The deepest focusable component of the container at x, y of the container's own space. */
    private static Component hit(ContainerWidget container, int x, int y) {
        x += container.offsetX;
        y += container.offsetY;
        for (int i = container.getChildCount(); --i >= 0;) {
            Component child = container.getChild(i);
            if (child.visible && child.contains(x, y)) {
                if (child instanceof ContainerWidget) {
                    Component inner = hit((ContainerWidget) child, x - child.x, y - child.y);
                    if (inner != null) {
                        return inner;
                    }
                }
                if (child.focusable) {
                    return child;
                }
            }
        }
        return null;
    }

    public void onPointerDragged(int px, int py) {
        if (activeWidget != null) {
            activeWidget.onPointerDragged(px, py);
        }
    }

    /**
     * A release on the soft-key bar acts as that soft key; one on the component pressed acts as
     * the fire key.
     */
    public void onPointerReleased(int px, int py) {
        pointerHeld = false;
        if (activeWidget != null) {
            activeWidget.onPointerReleased(px, py);
            activeWidget = null;
            return;
        }
        int bar = softKeyBar.height;
        if (py >= MainCanvas.height - bar) {
            int third = MainCanvas.width / 3;
            handleKey(1, px < third ? -6 : px >= 2 * third ? -7 : -5);
        } else if (Math.abs(py - pressY) < 8 && focused() != null && focused() != root) {
            handleKey(1, -5);
        }
    }

    /** Opens a menu of the commands; position 0 puts it on the left, 1 on the right, 2 centred. */
    public void showMenu(Vector commands, int position) {
        int rowHeight = Font.defaultFont.getHeight() + 6;
        int w = 0;
        for (int i = 0; i < commands.size(); i++) {
            w = Math.max(w, Font.defaultFont.stringWidth(((SoftKey) commands.elementAt(i)).label) + 30);
        }
        w = Math.min(Math.max(w, MainCanvas.width / 2), MainCanvas.width - 8);
        int h = Math.min(commands.size() * (rowHeight + 1) + 8, MainCanvas.height - 2 * Theme.marginMedium);
        int px = position == 0 ? 2 : position == 1 ? MainCanvas.width - w - 2 : (MainCanvas.width - w) >> 1;
        Popup menu = new Popup(px, MainCanvas.height - Theme.marginMedium - h, w, h);
        menu.setLayoutMode(1);
        menu.marginX = 2;
        menu.marginY = 2;
        // The rows stand inside the border, as wide as the margins leave them.
        menu.offsetX = -(menu.marginX + menu.marginY);
        menu.scrollable = true;
        for (int i = 0; i < commands.size(); i++) {
            SoftKey c = (SoftKey) commands.elementAt(i);
            ToggleItem item = new ToggleItem(c, Font.defaultFont);
            item.setBounds(0, 0, w - 8, rowHeight);
            menu.addChild(item, false);
        }
        menu.layout();
        menu.leftCommand = new SoftKey(Strings.get("select"), null);
        menu.centerCommand = Component.emptyCommand;
        menu.rightCommand = new SoftKey(Strings.get("close"), null);
        if (menu.getChildCount() > 0) {
            menu.getChild(0).activate();
        }
        activePopup = menu;
    }

    /** Closes the open menu, or else the newest dialog. */
    public void closePopup() {
        if (activePopup != null) {
            activePopup = null;
        } else if (activeDialog != null) {
            remove(activeDialog);
        }
    }

    /** Opens a dialog over the screen. */
    public void show(Popup dialog) {
        dialogs.removeElement(dialog);
        dialogs.addElement(dialog);
        activeDialog = dialog;
        if (dialog.getDeepSelected() != dialog) {
            dialog.getDeepSelected().activate();
        }
        MainCanvas.instance.update();
    }

    public void remove(Popup dialog) {
        dialogs.removeElement(dialog);
        activeDialog = dialogs.isEmpty() ? null : (Popup) dialogs.lastElement();
    }

    /** Closes the newest dialog, or the menu when no dialog is open. */
    public void closeDialog() {
        if (activeDialog != null) {
            remove(activeDialog);
        } else {
            closePopup();
        }
    }

    public void dismissAll() {
        dialogs.removeAllElements();
        activeDialog = null;
        closePopup();
    }

    public void dispose() {
        dismissAll();
        root.clearChildren();
    }

    /**
     * Shows or hides a table's chat line above the soft-key bar: while it is shown, typed keys
     * and the emoticons picked go into it, and its left key says it with sendChat.
     */
    public void showChatLine(boolean shown) {
        if (sayCommand == null) {
            inputBar = new InputField(0, MainCanvas.height - 2 * Theme.marginMedium, MainCanvas.width, Theme.marginMedium);
            inputBar.focusable = false;
            sayCommand = new SoftKey(Strings.get("chat"), new ActionListener() {
                public void onAction(Object event) {
                    String text = inputBar.getText();
                    inputBar.setText("");
                    sendChat(text);
                }
            });
        }
        if (inputBar.parent == root) {
            root.removeChild(inputBar);
            inputBar.parent = null;
        }
        if (shown) {
            root.addChild(inputBar, false);
        }
    }

    /** Says a line at a table: each table shows it at its own seat and sends it. */
    public void sendChat(String text) {
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    public void onAction(Object event) {
        if (event instanceof Object[] && ((Object[]) event)[0] == Alerts.closeCmd) {
            setCurrent(null);
        }
    }
}
