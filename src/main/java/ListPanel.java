import java.util.Vector;

/**
 * A scrolling list of rows, or the grid of a room's tables: each table shows its picture and how
 * many play at it, and the focused table is the board list's selectedPos.
 */
public final class ListPanel extends ContainerWidget {

    private BoardListScreen owner;
    /** The table grid is laid out on its first frame, once the board list has set its columns. */
    private boolean laidOut;

    public ListPanel(int x, int y, int width, int height) {
        super(x, y, width, height);
        setLayoutMode(1);
    }

    public ListPanel(BoardListScreen owner, int layout, Vector boards) {
        super(layout);
        this.owner = owner;
        FrameAnimation[] frames = BoardListScreen.listMode == 1 ? ImageCache.fourPlayerBoardFrames : ImageCache.twoPlayerBoardFrames;
        FrameAnimation frame = frames[Math.min(BoardListScreen.currentRoom.level, frames.length - 1)];
        for (int i = 0; i < boards.size(); i++) {
            BoardEntry board = (BoardEntry) boards.elementAt(i);
            FrameWidget cell = new FrameWidget((i + 1) + " (" + board.playerCount + ")");
            cell.image = frame.createFrameImage(board.playerCount > 0 ? 1 : 0);
            cell.checked = board.hasPassword;
            int side = Math.max(frame.frameWidth, frame.frameHeight) + (Theme.borderWidth << 1);
            cell.setBounds(0, 0, side, side);
            addChild(cell, false);
        }
    }

    /** Keeps the board list's selectedPos on the focused table, after keys and each frame. */
    public void refreshChildren() {
        super.refreshChildren();
        if (owner != null && !laidOut) {
            laidOut = true;
            layout();
        }
        if (owner != null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChild(i) == selectedChild) {
                    owner.selectedPos = i;
                }
            }
        }
    }

    public boolean handleKey(int type, int keyCode) {
        boolean used = super.handleKey(type, keyCode);
        refreshChildren();
        return used;
    }
}
