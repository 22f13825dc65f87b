/**
 * Sections under a row of tabs. Only the selected section shows; left and right switch sections
 * and tell the handler, the other keys go to the section shown.
 */
public class TabView extends ContainerWidget {

    /** The tab row: one ToggleItem a section. */
    public ContainerWidget tabRow;
    /** The sections, in tab order. */
    public ContainerWidget body;
    /** Told when another section is selected. */
    public ActionListener handler;
    private int selected;

    public TabView(int x, int y, int width, int height) {
        super(x, y, width, height);
        focusable = true;
        tabRow = new ContainerWidget(0, 0, width, Theme.marginMedium);
        tabRow.scrollable = true;
        body = new ContainerWidget(0, Theme.marginMedium, width, height - Theme.marginMedium);
        body.focusable = true;
        addChild(tabRow, false);
        addChild(body, false);
        body.setSelected(true);
        selectedChild = body;
    }

    public void addSection(String name, ContainerWidget section, TextFace font) {
        ToggleItem tab = new ToggleItem(name);
        tab.normalFont = font;
        tab.alignment = 17;
        tab.focusable = false;
        tabRow.addChild(tab, false);
        section.setBounds(0, 0, body.width, body.height);
        body.addChild(section, false);
        layoutTabs();
        if (body.getChildCount() == 1) {
            selectSection(0);
        } else {
            section.visible = false;
        }
    }

    /**
     * Each tab is as wide as its label, and the room left is shared among the tabs; when the
     * labels are wider than the row, the row scrolls to the tab selected; when they fit, it stands
     * unscrolled.
     */
    private void layoutTabs() {
        int n = tabRow.getChildCount();
        int free = width;
        for (int i = 0; i < n; i++) {
            free -= labelWidth(i);
        }
        if (free >= 0) {
            tabRow.offsetX = 0;
        }
        for (int i = 0, x = 0; i < n; i++) {
            int w = labelWidth(i) + Math.max(0, free / n);
            tabRow.getChild(i).setBounds(x, 0, w, tabRow.height);
            x += w;
        }
    }

    private int labelWidth(int index) {
        ToggleItem tab = (ToggleItem) tabRow.getChild(index);
        return tab.normalFont.stringWidth(tab.text) + 8;
    }

    public ContainerWidget getSection(int index) {
        return (ContainerWidget) body.getChild(index);
    }

    public int sectionCount() {
        return body.getChildCount();
    }

    /** The index of the section shown. */
    public int selectedSection() {
        return selected;
    }

    public int indexOfSection(String name) {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            if (name.equals(((ToggleItem) tabRow.getChild(i)).text)) {
                return i;
            }
        }
        return -1;
    }

    /** Shows the section of that name; false when there is none. */
    public boolean openSection(String name) {
        int index = indexOfSection(name);
        if (index < 0) {
            return false;
        }
        selectSection(index);
        return true;
    }

    public void selectSection(int index) {
        if (index < 0 || index >= body.getChildCount()) {
            return;
        }
        selected = index;
        for (int i = 0; i < body.getChildCount(); i++) {
            body.getChild(i).visible = false;
            body.getChild(i).selectable = false;
            body.getChild(i).focused = false;
            ((ToggleItem) tabRow.getChild(i)).checked = false;
        }
        Component section = body.getChild(index);
        section.visible = true;
        section.selectable = true;
        section.focused = true;
        ToggleItem tab = (ToggleItem) tabRow.getChild(index);
        tab.checked = true;
        tab.highlighted = false;
        tabRow.scrollTo(tab.x, 0, tab.width, tab.height);
        body.selectedChild = section;
        // The section, or what it holds selected, takes the focus, so the keys reach this view.
        Component focus = section instanceof ContainerWidget ? ((ContainerWidget) section).getDeepSelected() : section;
        if (focus != null && focus.focusable) {
            focus.activate();
        }
        if (handler != null) {
            handler.onAction(new Object[] {null, this});
        }
    }

    public void removeSection(int index) {
        if (index < 0 || index >= body.getChildCount()) {
            return;
        }
        Component section = body.getChild(index);
        Component[] kept = new Component[body.getChildCount() - 1];
        for (int i = 0, j = 0; i < body.getChildCount(); i++) {
            if (i != index) {
                kept[j++] = body.getChild(i);
            }
        }
        body.clearChildren();
        for (int i = 0; i < kept.length; i++) {
            body.addChild(kept[i], false);
        }
        tabRow.removeChild(tabRow.getChild(index));
        layoutTabs();
        section.visible = false;
        selectSection(Math.min(index, body.getChildCount() - 1));
    }

    public boolean handleKey(int type, int keyCode) {
        Component section = body.getChild(selected);
        if (section != null && section.handleKey(type, keyCode)) {
            return true;
        }
        if (type == 0 && (keyCode == -3 || keyCode == -4) && body.getChildCount() > 1) {
            int next = selected + (keyCode == -3 ? -1 : 1);
            selectSection((next + body.getChildCount()) % body.getChildCount());
            return true;
        }
        return false;
    }
}
