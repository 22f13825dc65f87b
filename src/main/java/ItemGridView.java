/**
 * Grid of square cells, each getCellSize pixels wide, separated by spacing.
 */
final class ItemGridView extends ContainerWidget {

	/**
	 * Store screen whose item list, cell size, selection index, menu panel and item list this grid
	 * reads and writes.
	 */
	private final AvatarStoreScreen owner;

	ItemGridView(AvatarStoreScreen owner, int columns) {
		super(2);
		this.owner = owner;
	}

	/** The grid taking the focus selects its first item when none is selected. */
	public final void setSelected(boolean selected) {
		super.setSelected(selected);
		// A selectedIndex of -1 means no item is selected.
		if (selected && owner.selectedIndex == -1) {
			owner.selectedIndex = 0;
		}
	}

	protected final void paintBorder() {
		MainCanvas.graphics.setColor(Theme.colorWhite);
		MainCanvas.graphics.drawRoundRect(0, 0, width - 1, height - 1, 8, 8);
	}

	public final void drawChildren() {
		int labelX = -1;
		int labelY = -1;
		// Cells are placed in content coordinates, so the scroll offset is taken off here and put
		// back at the end of the method.
		MainCanvas.graphics.translate(-scrollX, -scrollY);

		for (int index = 0; index < AvatarStoreScreen.getItems(owner).size(); index++) {
			ItemEntry entry = (ItemEntry) AvatarStoreScreen.getItems(owner).elementAt(index);
			int column;
			// Example: cellSize 40, spacing 4, column 2 gives cellX 2*40 + 3*4 = 92.
			int cellX = (column = index % columns) * AvatarStoreScreen.getCellSize(owner) + (column + 1) * spacing;

			// Clips to the cell so a large item image is cut at the cell's edges.
			MainCanvas.graphics.setClip(cellX, 0, AvatarStoreScreen.getCellSize(owner), AvatarStoreScreen.getCellSize(owner));
			if (entry.id != -1) {
				// Anchor 17 is HCENTER|TOP, so the image is centred across the cell and hangs from
				// its top.
				MainCanvas.graphics.drawImage(ImageCache.getImage(entry.id), cellX + (AvatarStoreScreen.getCellSize(owner) >> 1),
						0, 17);
			} else {
				// An id of -1 draws marker 1 instead, at the cell's centre, since anchor 3 is
				// HCENTER|VCENTER.
				MainCanvas.graphics.drawImage(ImageCache.markers[1], cellX + (AvatarStoreScreen.getCellSize(owner) >> 1),
						0 + (AvatarStoreScreen.getCellSize(owner) >> 1), 3);
			}

			// The clip is reset to the whole canvas in screen coordinates, so the translation is
			// lifted while it is set and then put back.
			MainCanvas.graphics.translate(scrollX, scrollY);
			MainCanvas.graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
			MainCanvas.graphics.translate(-scrollX, -scrollY);

			// Only the selected cell of a focused grid gets the red frame and a label position.
			if (focused && index == owner.selectedIndex) {
				MainCanvas.graphics.setColor(Theme.colorRed);
				MainCanvas.graphics.drawRoundRect(cellX, 0, AvatarStoreScreen.getCellSize(owner), AvatarStoreScreen.getCellSize(owner),
						Theme.lineSpacing, Theme.lineSpacing);
				if (owner.itemList != null && entry.id != -1 && owner.selectedIndex != -1
						&& owner.itemList.focused) {
					// The two image half-widths cancel, so labelX is the cell centre; if that
					// centre, less scrollX, is nearer the left edge than half the label's width,
					// it is pushed right. Example: label 60 wide, centre 20, scroll 0 gives labelX
					// 30.
					if ((labelX = cellX + (AvatarStoreScreen.getCellSize(owner) >> 1)
							- (ImageCache.getImage(entry.id).getWidth() >> 1)
							+ (ImageCache.getImage(entry.id).getWidth() >> 1)) - scrollX < Font.labelFont
							.stringWidth(AvatarStoreScreen.getDaysText(owner)) >> 1) {
						labelX = (Font.labelFont.stringWidth(AvatarStoreScreen.getDaysText(owner)) >> 1) + scrollX;
					}
					// Screens under 240 pixels tall put the label one cell size down; taller ones
					// place it above the item list and the bottom margin.
					if (MainCanvas.height < 240) {
						labelY = AvatarStoreScreen.getCellSize(owner);
					} else {
						labelY = MainCanvas.height - Theme.marginMedium
								- owner.itemList.top - Font.labelFont.getHeight()
								- owner.itemList.padding;
					}
				}
			}

			// Active items get marker 0 at the top-right of their cell, anchor 24 being RIGHT|TOP.
			if (entry.id != -1 && entry.active) {
				MainCanvas.graphics.drawImage(ImageCache.markers[0], cellX + AvatarStoreScreen.getCellSize(owner), 0, 24);
			}
			// In store type 0 every cell also shows the item's level followed by the money sign
			// near its bottom-right corner.
			if (AvatarStoreScreen.storeType == 0) {
				Font.labelFont.drawString(MainCanvas.graphics, new StringBuffer().append(entry.level)
						.append(Strings.get("moneySign")).toString(),
						cellX + AvatarStoreScreen.getCellSize(owner) - Theme.borderWidth,
						AvatarStoreScreen.getCellSize(owner) - 2, 24);
			}
		}

		// The label is drawn after all cells so none paints over it; labelX still -1 means no
		// focused item set a position.
		if (AvatarStoreScreen.storeType == 0 && owner.itemList != null && labelX != -1) {
			if (owner.selectedIndex != -1 && owner.itemList.focused) {
				AvatarStoreScreen.drawLabel(AvatarStoreScreen.getDaysText(owner), labelX, labelY);
			}
		} else if (AvatarStoreScreen.storeType == 1 && owner.itemList != null && labelX != -1
				&& owner.selectedIndex != -1 && owner.itemList.focused) {
			AvatarStoreScreen.drawLabel(AvatarStoreScreen.getDaysText(owner), labelX, labelY);
		}
		MainCanvas.graphics.translate(scrollX, scrollY);
	}

	public final boolean handleKey(int mode, int keyCode) {
		// Keys are ignored when there are no items, in any mode but 0, or while the menu panel has
		// focus.
		if (!AvatarStoreScreen.getItems(owner).isEmpty() && mode == 0
				&& !AvatarStoreScreen.getMenuPanel(owner).focused) {
			boolean handled = false;
			// -2 adds one row; going past the last item activates the menu panel.
			if (keyCode == -2) {
				owner.selectedIndex += columns;
				if (owner.selectedIndex >= AvatarStoreScreen.getItems(owner).size()) {
					AvatarStoreScreen.getMenuPanel(owner).activate();
				}
				handled = true;
			} else if (keyCode == -1) {
				// -1 takes off one row; going above the first row activates the menu panel.
				owner.selectedIndex -= columns;
				if (owner.selectedIndex < 0) {
					AvatarStoreScreen.getMenuPanel(owner).activate();
				}
				handled = true;
			} else if (keyCode == -4) {
				// -4 steps to the next item and wraps past the end. Example: 7 items, index 6
				// becomes 7, then 0.
				owner.selectedIndex++;
				owner.lastRemovedId = -1;
				if (owner.selectedIndex >= AvatarStoreScreen.getItems(owner).size()) {
					owner.selectedIndex = 0;
				}
				handled = true;
			} else if (keyCode == -3) {
				// -3 steps back and wraps from 0 to the last item.
				owner.selectedIndex--;
				owner.lastRemovedId = -1;
				if (owner.selectedIndex < 0) {
					owner.selectedIndex = AvatarStoreScreen.getItems(owner).size() - 1;
				}
				handled = true;
			}

			// Brings the selected cell into view using the same x formula as drawChildren; this
			// runs for any key, handled or not.
			int column = owner.selectedIndex % columns;
			int row = owner.selectedIndex / columns;
			scrollTo(column * AvatarStoreScreen.getCellSize(owner) + (column + 1) * spacing, row * AvatarStoreScreen.getCellSize(owner),
					AvatarStoreScreen.getCellSize(owner), AvatarStoreScreen.getCellSize(owner));
			return handled;
		}
		return false;
	}

	public final boolean dispatchTap(int x, int y) {
		super.dispatchTap(x, y);

		for (int index = 0; index < AvatarStoreScreen.getItems(owner).size(); index++) {
			int column = index % columns;
			int row = index / columns;
			int cellX = column * AvatarStoreScreen.getCellSize(owner) + (column + 1) * spacing;
			int cellY = row * AvatarStoreScreen.getCellSize(owner);
			// The tap is made local to the grid's content: its left edge and padding are taken off
			// and the scroll offset added.
			int localX = x - left - padding + scrollX;
			int localY = y - top - padding + scrollY;

			// The bounds are strict, so taps on a cell's edge or in the spacing select nothing.
			// Example: cell size 40, spacing 4, column 0 accepts x from 5 to 43.
			if (localX > cellX && localX < cellX + AvatarStoreScreen.getCellSize(owner) && localY > cellY
					&& localY < cellY + AvatarStoreScreen.getCellSize(owner)) {
				owner.selectedIndex = index;
				owner.lastRemovedId = -1;
				return true;
			}
		}
		return false;
	}
}
