/**
 * A Co Tuong (9 x 10) or Co Vua (8 x 8) board and the rules its pieces move by. A cell holds 0
 * when empty, a piece of the side that moves first as a positive number and one of the other side
 * as the same number negated: 1 king (general), 2 queen (advisor), 3 bishop (elephant), 4 knight
 * (horse), 5 rook (chariot), 6 cannon, 7 pawn (soldier). Row 0 is the second side's back row.
 */
public final class ChessBoard {

    private static final byte[] CHESS_ROW = {5, 4, 3, 2, 1, 3, 4, 5};
    private static final byte[] XIANGQI_ROW = {5, 4, 3, 2, 1, 2, 3, 4, 5};

    public final boolean chess;
    public final int columns, rows;
    public final byte[] cells;
    /** 1 while the first side is to move, -1 for the other. */
    public int side = 1;
    /** Co Vua: the cell a pawn passed over with its double step (-1 for none), and the cells moved from or to. */
    private int passed = -1;
    private final boolean[] moved;

    public ChessBoard(boolean chess) {
        this.chess = chess;
        columns = chess ? 8 : 9;
        rows = chess ? 8 : 10;
        cells = new byte[columns * rows];
        moved = new boolean[cells.length];
        for (int c = 0; c < columns; c++) {
            byte piece = chess ? CHESS_ROW[c] : XIANGQI_ROW[c];
            cells[c] = (byte) -piece;
            cells[(rows - 1) * columns + c] = piece;
            if (chess) {
                cells[columns + c] = -7;
                cells[(rows - 2) * columns + c] = 7;
            } else if (c % 2 == 0) {
                cells[3 * columns + c] = -7;
                cells[6 * columns + c] = 7;
            }
        }
        if (!chess) {
            cells[2 * columns + 1] = cells[2 * columns + 7] = -6;
            cells[7 * columns + 1] = cells[7 * columns + 7] = 6;
        }
    }

    private ChessBoard(ChessBoard board) {
        chess = board.chess;
        columns = board.columns;
        rows = board.rows;
        cells = new byte[board.cells.length];
        System.arraycopy(board.cells, 0, cells, 0, cells.length);
        moved = new boolean[cells.length];
        System.arraycopy(board.moved, 0, moved, 0, moved.length);
        side = board.side;
        passed = board.passed;
    }

    private static int sign(int n) {
        return n > 0 ? 1 : n < 0 ? -1 : 0;
    }

    /** The pieces strictly between two cells of one line, or -1 when they share no line. */
    private int between(int from, int to) {
        int dc = to % columns - from % columns, dr = to / columns - from / columns;
        if (dc != 0 && dr != 0 && Math.abs(dc) != Math.abs(dr)) {
            return -1;
        }
        int step = sign(dr) * columns + sign(dc), n = 0;
        for (int i = from + step; i != to; i += step) {
            n += cells[i] != 0 ? 1 : 0;
        }
        return n;
    }

    /** Co Tuong: whether a row lies on the own side of the river. */
    private boolean home(int row, int own) {
        return own > 0 ? row >= 5 : row <= 4;
    }

    private boolean palace(int column, int row, int own) {
        return column >= 3 && column <= 5 && (own > 0 ? row >= 7 : row <= 2);
    }

    /** Whether the piece on from goes to to by its own way of moving, checks aside. */
    private boolean reaches(int from, int to) {
        int piece = cells[from], own = sign(piece), kind = Math.abs(piece), target = cells[to];
        int fc = from % columns, fr = from / columns, tc = to % columns, tr = to / columns;
        int dc = tc - fc, dr = tr - fr, ac = Math.abs(dc), ar = Math.abs(dr), forward = -own;
        if (from == to || piece == 0 || target * own > 0) {
            return false;
        }
        boolean straight = ac == 0 || ar == 0;
        if (chess) {
            switch (kind) {
            case 1:
                return ac <= 1 && ar <= 1 || castles(from, to);
            case 2:
                return between(from, to) == 0;
            case 3:
                return ac == ar && between(from, to) == 0;
            case 4:
                return ac * ar == 2;
            case 5:
                return straight && between(from, to) == 0;
            default:
                if (dc == 0 && target == 0) {
                    return dr == forward || dr == 2 * forward && fr == (own > 0 ? rows - 2 : 1) && between(from, to) == 0;
                }
                return ac == 1 && dr == forward && (target != 0 || to == passed);
            }
        }
        switch (kind) {
        case 1:
            return ac + ar == 1 && palace(tc, tr, own);
        case 2:
            return ac == 1 && ar == 1 && palace(tc, tr, own);
        case 3:
            return ac == 2 && ar == 2 && home(tr, own) && cells[(from + to) / 2] == 0;
        case 4:
            return ac * ar == 2 && cells[ac == 2 ? from + dc / 2 : from + dr / 2 * columns] == 0;
        case 5:
            return straight && between(from, to) == 0;
        case 6:
            return straight && between(from, to) == (target == 0 ? 0 : 1);
        default:
            return ac == 0 && dr == forward || ar == 0 && ac == 1 && !home(fr, own);
        }
    }

    /** Co Vua: the unmoved king goes two cells toward an unmoved rook, over cells no enemy reaches. */
    private boolean castles(int from, int to) {
        int rook = to > from ? from + 3 : from - 4, own = cells[from];
        return to / columns == from / columns && Math.abs(to - from) == 2 && !moved[from] && !moved[rook]
                && cells[rook] == own * 5 && cells[to] == 0 && between(from, rook) == 0
                && !attacked(from, -own) && !attacked((from + to) / 2, -own);
    }

    /** Whether a piece of side by could take on the cell. */
    private boolean attacked(int cell, int by) {
        byte held = cells[cell];
        cells[cell] = (byte) (held == 0 ? -by : held);
        boolean hit = false;
        for (int i = 0; i < cells.length && !hit; i++) {
            hit = cells[i] * by > 0 && reaches(i, cell);
        }
        cells[cell] = held;
        return hit;
    }

    /** Whether the king of side own is attacked; in Co Tuong, also when the two generals face each other. */
    public boolean inCheck(int own) {
        int king = -1, other = -1;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == own) {
                king = i;
            } else if (cells[i] == -own) {
                other = i;
            }
        }
        if (king < 0) {
            return true;
        }
        return attacked(king, -own) || !chess && other >= 0 && king % columns == other % columns && between(king, other) == 0;
    }

    /** A move of the side to move by the rules, that does not leave its own king in check. */
    public boolean legal(int from, int to) {
        if (from < 0 || to < 0 || from >= cells.length || to >= cells.length || cells[from] * side <= 0 || !reaches(from, to)) {
            return false;
        }
        ChessBoard after = new ChessBoard(this);
        after.move(from, to);
        return !after.inCheck(side);
    }

    /** Whether the side to move has any legal move. */
    public boolean canMove() {
        for (int from = 0; from < cells.length; from++) {
            for (int to = 0; cells[from] * side > 0 && to < cells.length; to++) {
                if (legal(from, to)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Makes a move: castling takes its rook along, en passant its pawn, a pawn on the last row becomes a queen. */
    public void move(int from, int to) {
        int piece = cells[from], kind = Math.abs(piece);
        if (chess && kind == 7 && to == passed) {
            cells[to + (piece > 0 ? columns : -columns)] = 0;
        }
        if (chess && kind == 1 && Math.abs(to - from) == 2) {
            int rook = to > from ? from + 3 : from - 4;
            cells[(from + to) / 2] = cells[rook];
            cells[rook] = 0;
        }
        passed = chess && kind == 7 && Math.abs(to - from) == 2 * columns ? (from + to) / 2 : -1;
        boolean promoted = chess && kind == 7 && (to / columns == 0 || to / columns == rows - 1);
        cells[to] = (byte) (promoted ? sign(piece) * 2 : piece);
        cells[from] = 0;
        moved[from] = moved[to] = true;
        side = -side;
    }
}
