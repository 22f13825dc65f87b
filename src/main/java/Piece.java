import javax.microedition.lcdui.Graphics;

/**
 * A falling Tetris piece: seven shapes of four cells around a pivot, each in four rotations.
 * Columns run 0 to 9 and rows down from 0; row 0 is above the visible board.
 */
public final class Piece {

    /** The cells of each shape as column and row offsets from the pivot. */
    private static final int[][][] SHAPES = {
        {{-1, 0}, {0, 0}, {1, 0}, {2, 0}},   // I
        {{0, 0}, {1, 0}, {0, 1}, {1, 1}},    // O
        {{-1, 0}, {0, 0}, {1, 0}, {0, 1}},   // T
        {{0, 0}, {1, 0}, {-1, 1}, {0, 1}},   // S
        {{-1, 0}, {0, 0}, {0, 1}, {1, 1}},   // Z
        {{-1, 0}, {0, 0}, {1, 0}, {-1, 1}},  // L
        {{-1, 0}, {0, 0}, {1, 0}, {1, 1}}};  // J

    public ColorCell[] cells = new ColorCell[4];
    private byte shape, column, rotation;
    private int row;

    private Piece(byte shape, byte column, byte rotation, int row) {
        this.shape = shape;
        this.column = column;
        this.rotation = rotation;
        this.row = row;
        for (int i = 0; i < 4; i++) {
            cells[i] = new ColorCell(shape % 7, 0, 0);
        }
        place();
    }

    public static Piece create(byte shape) {
        return new Piece((byte) ((shape & 0x7f) % 7), (byte) 4, (byte) 0, 0);
    }

    public Piece copy() {
        return new Piece(shape, column, rotation, row);
    }

    private void place() {
        int[][] offsets = SHAPES[shape];
        for (int i = 0; i < 4; i++) {
            int dx = offsets[i][0], dy = offsets[i][1];
            if (shape != 1) {
                for (int r = 0; r < rotation; r++) {
                    int t = dx;
                    dx = -dy;
                    dy = t;
                }
            }
            cells[i].setPosition(column + dx, row + dy);
        }
    }

    public byte getShape() {
        return shape;
    }

    public byte getColumn() {
        return column;
    }

    public byte getRotation() {
        return rotation;
    }

    public int getRow() {
        return row;
    }

    public void moveLeft() {
        column--;
        place();
    }

    public void moveRight() {
        column++;
        place();
    }

    public void moveDown() {
        row++;
        place();
    }

    /** After a drop went one row too far: back to the last free row. */
    public void land() {
        row--;
        place();
    }

    public void rotate(boolean clockwise) {
        rotation = (byte) ((rotation + (clockwise ? 1 : 3)) % 4);
        place();
    }

    public void paint(Graphics g, int size) {
        for (int i = 0; i < 4; i++) {
            cells[i].paintBevel(g, size);
        }
    }

    /** Where the piece would land, drawn as frames. */
    public void paintGhost(Graphics g, int size) {
        for (int i = 0; i < 4; i++) {
            cells[i].paintFrame(g, size);
        }
    }
}
