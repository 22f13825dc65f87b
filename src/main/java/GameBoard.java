/**
 * Holds a 20 by 20 grid of Cells, each starting with value -1, and a cursor that reset puts at
 * (10, 10). place and mark both store a value, move the cursor there and set the cell's turn to
 * moveCount parity. Only place then advances moveCount, so turns alternate with place calls.
 */
public final class GameBoard {

  private Cell[][] cells;

  int cursorX, cursorY;

  int moveCount = 0;

  public GameBoard() {
    cells = new Cell[ 20 ][ 20 ];
    reset();
  }

  public final Cell cellAt(int i, int j) {
    return cells[ i ][ j ];
  }

  public final Cell currentCell() {
    return cells[ cursorX ][ cursorY ];
  }

  public final void reset() {
    for (int i = 0; i < cells.length; i++) {
      for (int j = 0; j < cells.length; j++) {
        cells[ i ][ j ] = new Cell(i, j);
        cells[ i ][ j ].value = -1;
      }
    }

    setCursor(10, 10);

    moveCount = 0;
  }

  public final Cell place(int i, int j, int cmd) {
    setCursor(i, j);

    cells[ i ][ j ].value = cmd;
    cells[ i ][ j ].turn = moveCount % 2;

    moveCount++;

    return cells[ i ][ j ];
  }

  public final Cell mark(int i, int j, int cmd) {
    setCursor(i, j);

    cells[ i ][ j ].value = cmd;
    cells[ i ][ j ].turn = moveCount % 2;

    return cells[ i ][ j ];
  }

  public final void setCursor(int x, int y) {
    cursorX = x;
    cursorY = y;
  }
}
