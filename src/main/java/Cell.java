/**
 * A square of the Caro board: its column and row, the seat that holds it (-1 when empty) and the
 * parity of the move that took it. size is the side of a square on screen in pixels.
 */
public final class Cell {
    public static int size = 16;

    public int col, row;
    public int value;
    public int turn;

    public Cell(int col, int row) {
        this.col = col;
        this.row = row;
    }
}
