/**
 * Holds child components in an array and arranges them as a vertical list when layoutMode is 1 or
 * as a grid when it is 2; layout leaves positions alone for any other mode. Children are added and
 * removed by copying into a new array each time. Keys go first to the focused child from
 * findFocusable, and only unconsumed direction keys move the selection through moveSelection,
 * which activates the next visible focusable child or, for a nested container, its deepest
 * selected component. Taps descend through nested containers, drawing paints the focused child
 * last, and autoSize lets layout resize this container and keep an autoSize parent's height in
 * step.
 */
public class ContainerWidget extends Component {

    /**
     * Chooses the branch in layout: 1 stacks children vertically, 2 places them in a grid, and any
     * other value makes layout do nothing.
     */
    private int layoutMode;
    /**
     * Grid column count and the step used by the column-move keys; the list layout resets it to 1,
     * and 0 lets the grid layout fit as many columns as the width allows.
     */
    public int columns = 1;
    /**
     * Replaced by a new array on every add or remove rather than resized in place, so a reference
     * held elsewhere keeps the old contents.
     */
    public Component[] children;

    /**
     * When set, moveSelection jumps from one end of the children to the other instead of staying
     * put.
     */
    public boolean wrapAround = false;

    /**
     * Gap in pixels between list rows and between grid rows.
     */
    public int spacing = 1;
    /**
     * Set to the first focusable child added and cleared when that child is removed;
     * getDeepSelected follows this chain downward.
     */
    public Component selectedChild;
    /**
     * When set, layout sizes this container from its children instead of fitting children to its
     * current size.
     */
    public boolean autoSize = false;
    /** Whether new content scrolls the container to its end. */
    public boolean autoScroll = true;

    /**
     * Uses layout mode 0, so layout places nothing until setLayoutMode picks a real mode.
     */
    public ContainerWidget(int x, int y, int width, int height) {
        this(x, y, width, height, 0, false);
    }

    /**
     * Every constructor ends here, so each container starts with an empty child array and is
     * focusable.
     */
    private ContainerWidget(int x, int y, int width, int height, int layout, boolean unused) {
        super(x, y, width, height);
        this.layoutMode = layout;
        children = new Component[0];
        focusable = true;
    }

    public ContainerWidget() {
        this(0, 0, 1, 1, 0, false);
    }

    public ContainerWidget(int layout) {
        this(0, 0, 1, 1, layout, false);
    }

    /**
     * Pass relayout as false to add several children and lay out once at the end.
     */
    public final void addChild(Component child, boolean relayout) {
        Component[] newChildren = new Component[this.children.length + 1];
        System.arraycopy(this.children, 0, newChildren, 0, this.children.length);
        int lastIndex = newChildren.length - 1;
        newChildren[lastIndex] = child;
        this.children = newChildren;
        // The parent link lets layout adjust an autoSize parent's height.
        child.parent = this;
        // Only the first focusable child added becomes selected; later ones leave the selection
        // alone.
        if (selectedChild == null && child.focusable) {
            selectedChild = child;
        }
        if (relayout) {
            this.layout();
        }
    }

    /**
     * A null component or an empty container does nothing. Removing the selected child clears the
     * selection instead of moving it. Later entries shift down one slot once the match is passed,
     * and the container lays out again afterwards; a component it does not hold changes nothing.
     */
    public final void removeChild(Component component) {
        if (component == null || children.length == 0) {
            return;
        }
        if (component == selectedChild) {
            selectedChild = null;
        }
        Component[] newChildren = new Component[this.children.length - 1];
        int found = 0;
        for (int i = 0; i < newChildren.length; ++i) {
            if (children[i] == component) {
                found = 1;
            }
            // Once the match is passed each slot takes its right neighbour. Removing B from [A, B,
            // C] copies A, then C at index 1, giving [A, C]; removing C copies A and B and leaves
            // found at 0.
            newChildren[i] = children[found != 0 ? i + 1 : i];
        }
        // The last old slot is never read by the loop, so it is checked here; a match there is
        // kept out simply by the shorter array.
        if (found == 0 && children[newChildren.length] != component) return;
        this.children = newChildren;
        this.layout();
    }

    /**
     * Does not lay out again or reset the removed children's parent field.
     */
    public final void clearChildren() {
        selectedChild = null;
        children = new Component[0];
    }

    /**
     * Returns at once if this container is hidden. With a focused component and more than one
     * child, the selection moves forward one step from the last focused child. Wrapping is forced
     * on for that step and then restored. Otherwise the component is deselected. In every case
     * past the first check, the component ends up hidden.
     */
    public final void hideChild(Component component) {
        if (!visible) {
            return;
        }
        // With a single child there is nowhere to move, so that child is just deselected.
        if (component.focused && children.length > 1) {
            int idx = lastFocusedIndex();
            if (wrapAround) {
                moveSelection(true, idx, 1);
            } else {
                wrapAround = true;
                moveSelection(true, idx, 1);
                wrapAround = false;
            }
        } else {
            component.setSelected(false);
        }
        component.visible = false;
    }

    /**
     * Returns null for an empty container or an index out of range, so callers can pass a computed
     * index without checking it.
     */
    public final Component getChild(int index) {
        if (children.length == 0 || index < 0 || index >= children.length) {
            return null;
        }
        return children[index];
    }

    /**
     * Lays out at once, so children are repositioned for the new mode immediately.
     */
    public final void setLayoutMode(int mode) {
        this.layoutMode = mode;
        this.layout();
    }

   public void layout() {
        switch (this.layoutMode) {
            case 1: {
                // Cleared first so an empty list reports a content height of zero.
                this.contentSize.second = 0;
                if (this.children.length == 0) {
                    return;
                }
                this.columns = 1;
                int count = this.children.length;
                int childWidth = 0;
                if (this.autoSize) {
                    int i = 0;
                    while (i < count) {
                        if (childWidth < this.children[i].width) {
                            childWidth = this.children[i].width;
                        }
                        ++i;
                    }
                    // The operator adds both margins twice. Widths 30 and 40 with marginX 2 and
                    // marginY 1 give 40 + 2 * 3 = 46.
                    this.contentSize.first = childWidth + 2 * (this.marginX + this.marginY);
                    this.width = this.contentSize.first;
                } else if (this.width > 0) {
                    childWidth = this.width - 2 * (this.marginX + this.marginY);
                }
                int yPos = 0;
                int index = 0;
                while (index < count) {
                    // Every child is placed at x 0 with the shared width and keeps its own height.
                    this.getChild(index).setBounds(0, yPos, childWidth, this.getChild(index).height);
                    if (this.getChild(index) instanceof ContainerWidget) {
                        ((ContainerWidget)this.getChild(index)).layout();
                    }
                    // Each row starts one spacing below the previous bottom. Heights 10 and 20
                    // with spacing 1 put the second child at y 11 and leave yPos at 32.
                    yPos = this.getChild(index).y + this.getChild(index).height + this.spacing;
                    ++index;
                }
                // The trailing spacing is taken off, so the example above gives a content height
                // of 31.
                this.contentSize.second = yPos - this.spacing;
                // The parent's height loses this container's old height and gains the new one, so
                // an autoSize parent keeps a running total without laying itself out again.
                if (this.autoSize) {
                    if (this.parent != null && this.parent.autoSize) {
                        this.parent.height = this.parent.height - this.height;
                    }
                    // The shift binds after the addition, so this adds twice the sum of both
                    // margins.
                    this.height = this.contentSize.second + (this.marginX + this.marginY << 1);
                    if (this.parent == null || !this.parent.autoSize) break;
                    this.parent.height = this.parent.height + this.height;
                    break;
                }
                // A container with a fixed nonzero height keeps it; only a zero height is filled
                // in from the content.
                if (this.height != 0) break;
                this.height = this.contentSize.second + (this.marginX + this.marginY << 1);
                break;
            }
            
            case 2: {
                if (this.children.length == 0) {
                    return;
                }
                int cellGap = 0;
                int maxWidth = 0;
                int maxHeight = 0;
                int childCount = this.children.length;
                // Every cell gets the widest width and tallest height found among the children.
                int j = childCount;
                while (--j >= 0) {
                    Component child = this.getChild(j);
                    maxWidth = Math.max(maxWidth, child.width);
                    maxHeight = Math.max(maxHeight, child.height);
                }
                if (this.columns > 0) {
                    if (this.autoSize && this.width > 0) {
                        // Divides the space left after margins and column gaps evenly. Width 100,
                        // marginX 2, 3 columns and spacing 1 give (100 - 4 - 4) / 3 = 30 per cell.
                        maxWidth = (this.width - 2 * this.marginX - (this.columns + 1) * this.spacing) / this.columns;
                    }
                    this.contentSize.first = this.columns * maxWidth + (this.columns + 1) * this.spacing;
                    this.width = this.contentSize.first + 2 * this.marginX;
                } else {
                    int free = this.width - 2 * this.marginX;
                    // Fits as many cells as the free width holds, at least one. Free width 100 and
                    // cells 30 wide give 3 columns.
                    this.columns = Math.max(free / maxWidth, 1);
                    // Spreads the leftover width over the gaps, so the example gives (100 - 90) /
                    // 4 = 2 and cells start at x 2, 34 and 66; with a fixed column count cellGap
                    // stays 0.
                    cellGap = (free - maxWidth * this.columns) / (this.columns + 1);
                    this.contentSize.first = free;
                }
                // Rounds up, so 7 children in 3 columns need 3 rows.
                int numberOfLines = childCount / this.columns;
                if (childCount % this.columns != 0) {
                    ++numberOfLines;
                }
                // Three rows of height 10 with spacing 1 give 30 + 2 = 32.
                this.contentSize.second = numberOfLines * maxHeight + (numberOfLines - 1) * this.spacing;
                j = 0;
                while (j < childCount) {
                    int column = j % this.columns;
                    int row = j / this.columns;
                    Component component = this.getChild(j);
                    // Child 4 of 3 columns lands in column 1, row 1, at y = maxHeight + spacing.
                    component.setBounds(column * maxWidth + (column + 1) * cellGap, row * maxHeight + row * this.spacing, maxWidth, maxHeight);
                    ++j;
                }
                if (!this.autoSize) break;
                this.width = this.contentSize.first + 2 * this.marginX;
                // Both dimensions grow by twice marginX over the content size.
                this.height = this.contentSize.second + 2 * this.marginX;
                break;
            }
        }
    }

    /**
     * Reports 0 rather than failing when the array is absent.
     */
    public final int getChildCount() {
        if (this.children == null) {
            return 0;
        }
        return this.children.length;
    }

   /**
    * Children are scanned from last to first, and the first focused one wins. With deep set, the
    * scan descends into a focused container instead of returning it. A container with no focused
    * child returns itself if focusable, or null otherwise.
    */
   public final Component findFocusable(boolean deep) {
        ContainerWidget container = this;
        outer:
        while (true) {
            // A container without a child array counts as the focus target itself.
            if (container.children == null) {
                return container;
            }
            int n = container.children.length;
            while (--n >= 0) {
                Component c;
                if (!(c = container.children[n]).focused) continue;
                if (!deep || !(c instanceof ContainerWidget)) {
                    return c;
                }
                container = (ContainerWidget) c;
                continue outer;
            }
            if (container.focusable) {
                return container;
            }
            return null;
        }
    } 
   
    /**
     * Returns the index of the last focused child, or -1; only focused is tested.
     */
    public final int lastFocusedIndex() {
        if (this.children != null) {
            int count = this.children.length;
            int i = count;
            while (--i >= 0) {
                Component child = this.children[i];
                if (child.focused) {
                    return i;
                }
               
            }
        }
        return -1;
    }

    public void refreshChildren() {
        super.refreshChildren();
        if (this.children != null) {
            int childCount = this.children.length;
            int i = childCount;
            while (--i >= 0) {
                Component child = this.children[i];
                if (!child.visible) continue;
                child.refreshChildren();
            }
        }
    }

    public void drawChildren() {
        // Shifts the drawing origin by the scroll offset for the children; the closing translate
        // undoes it so the caller's graphics state is unchanged.
        MainCanvas.graphics.translate(-offsetX, -offsetY);
        if (children != null) {
            // Non-deep lookup gives the last focused direct child, this container, or null.
            Component component = findFocusable(false);
            for (int i = 0; i < children.length; i++) {
                if (!children[i].visible
                        || (component == children[i]
                        || (children[i] instanceof OverlayWidget))) {
                    continue;
                }
                paintAt(children[i]);
            }
            // vẽ thành phần đang focus sau cùng
            if (component != this
                    && component != null && component.visible && !(component instanceof OverlayWidget)) {
                paintAt(component);
            }
        }
        MainCanvas.graphics.translate(offsetX, offsetY);
    }

   /**
    * Steps from startIndex by offset in the given direction, passing over hidden or unfocusable
    * children, and returns whether some component was activated.
    */
   private boolean moveSelection(boolean direction, int startIndex, int offset) {
        int steps = children == null ? 0 : children.length; // a walk past every child finds none
        while (children != null && children.length != 0 && steps-- > 0) {
            int i = 0;
            boolean hasFocusable = false;
            while (i < children.length) {
                if (children[i].focusable) {
                    hasFocusable = true;
                    break;
                }
                i++;
            }
            if (!hasFocusable) {
                return false;
            }
            // Out of range, the index wraps to the other end or falls back to startIndex. With 4
            // children, start 3 and offset 1, the result is 0 with wrapAround and 3 without, which
            // then stops the walk.
            int newIndex = startIndex + (direction ? offset : -offset);
            if (newIndex < 0) {
                newIndex = wrapAround ? (children.length - 1) : startIndex;
            } else if (newIndex >= children.length) {
                newIndex = wrapAround ? 0 : startIndex;
            }
            // The startIndex > 0 guard keeps a start of -1 from being used as an index; the
            // identity check stops on the same component at both slots.
            if (startIndex == newIndex
                    || (startIndex > 0 && (children[startIndex] == children[newIndex]))) {
                return false;
            }
            Component target;
            if ((target = children[newIndex]).visible
                    && target.focusable) {
                // A nested container hands focus to its deepest selected component rather than
                // taking it itself.
                if (target instanceof ContainerWidget) {
                    ((ContainerWidget) target).getDeepSelected().activate();
                } else {
                    target.activate();
                }
                return true;
            }
            // bỏ qua thành phần ẩn hoặc không focus được, đi tiếp
            startIndex = newIndex;
        }
        return false;
    }

    /**
     * Follows selectedChild links down while each is visible and focusable, returning the first
     * non-container reached or the container whose selection stops the walk.
     */
    public final Component getDeepSelected() {
        ContainerWidget component = this;
        while (!(component.selectedChild == null
                || (!component.selectedChild.visible
                || component.selectedChild.focusable == false))) {
            if (!(component.selectedChild instanceof ContainerWidget)) {
                return component.selectedChild;
            }
            component = (ContainerWidget) component.selectedChild;
        }
        return component;
    }

   /**
    * The focused child gets the key first; only when it does not consume it are the navigation
    * keys tried here.
    */
   public boolean handleKey(int eventType, int keyCode) {
        // chuyển phím cho thành phần đang focus xử lý trước
        Component component = findFocusable(false);
        // Skipping this container avoids handing the key back to itself.
        if ( !(component==this)  && component != null) {
            boolean consumed;
            if (consumed = component.handleKey(eventType, keyCode)) {
                return consumed;
            }
        }

        boolean handled = false;
        // xử lý phím điều hướng navi trong container
        if (eventType == 0
                && keyCode == -3
                && this.layoutMode != 1) {
            // In list mode keys -3 and -4 are ignored, so only the column keys move through a
            // list.
            handled = this.moveSelection(false, this.lastFocusedIndex(), 1);
        } else if (eventType == 0
                && keyCode == -4
                && this.layoutMode != 1) {
            handled = this.moveSelection(true, this.lastFocusedIndex(), 1);
        } else if (eventType == 0
                && keyCode == -2) {
            // Moves forward by a whole row of columns; in list mode columns is 1, so this steps to
            // the next child.
            handled = this.moveSelection(true, this.lastFocusedIndex(), this.columns);
        } else if (eventType == 0
                && keyCode == -1) {
            handled = this.moveSelection(false, this.lastFocusedIndex(), this.columns);
        }
        return handled;
    }

    /**
     * A tap on no child falls back to this container's own handling; a tap that hits nothing
     * focusable returns false.
     */
    public boolean dispatchTap(int x, int y) {
        Component component;
        if ((component = findTapTarget(x, y)) == this) {
            return super.dispatchTap(x, y);
        }
        if (component != null) {
            return component.dispatchTap(x, y);
        }
        return false;
    }

    /**
     * The focusable component at the point x, y. Later children are checked first, and a visible
     * container that contains the point is descended into.
     */
    private Component findTapTarget(int x, int y) {
        ContainerWidget container = this;
        outer:
        while (true) {
            int n = container.children.length;
            while (--n >= 0) {
                Component component;
                if (!(component = container.getChild(n)).visible
                        || !component.contains(x, y)) {
                    continue;
                }
                // Any visible container under the point is entered even if not focusable, and its
                // outer siblings are not checked afterwards.
                if (component instanceof ContainerWidget) {
                    container = (ContainerWidget) component;
                    continue outer;
                }
                if (component.focusable) {
                    return component;
                }
            }
            // When nothing inside takes the tap, the container itself answers only if focusable
            // and under the point.
            if (container.focusable && container.contains(x, y)) {
                return container;
            }
            return null;
        }
    }

    /** Scrolls so the end of the content is at the bottom. */
    public final void scrollToEnd() {
        // Content 150 high in a container 100 high gives scrollY 50; shorter content gives 0.
        scrollY = Math.max(0, contentSize.second - height);
    }

    /** Gives the focus to the child at index, when it can take it. */
    public final void selectItem(int index) {
        // getChild already returns null for a bad index, so out-of-range values do nothing.
        Component child = getChild(index);
        if (child != null && child.focusable) {
            child.activate();
        }
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isLocked() {
        return this.locked;
    }
}
