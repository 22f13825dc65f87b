import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the two boards check before a move is sent, and by which the end of a game is seen.
 */
public class ChessBoardTest {

    private static ChessBoard empty(boolean chess) {
        ChessBoard board = new ChessBoard(chess);
        java.util.Arrays.fill(board.cells, (byte) 0);
        return board;
    }

    private static int at(ChessBoard board, int column, int row) {
        return row * board.columns + column;
    }

    @Test
    public void coTuongPieces() {
        ChessBoard board = new ChessBoard(false);
        assertTrue(board.legal(at(board, 1, 9), at(board, 2, 7))); // the horse
        board.cells[at(board, 1, 8)] = 7;
        assertFalse(board.legal(at(board, 1, 9), at(board, 2, 7))); // its leg is blocked
        assertFalse(board.legal(at(board, 1, 7), at(board, 1, 2))); // a cannon takes only over one piece
        assertTrue(board.legal(at(board, 1, 7), at(board, 1, 4)));
        board.cells[at(board, 1, 3)] = -7;
        assertTrue(board.legal(at(board, 7, 7), at(board, 7, 0)));
        assertFalse(board.legal(at(board, 0, 6), at(board, 1, 6))); // a soldier goes sideways only over the river
        assertFalse(board.legal(at(board, 4, 9), at(board, 4, 6))); // the general keeps to its palace

        board = empty(false);
        board.cells[at(board, 4, 9)] = 1;
        board.cells[at(board, 3, 0)] = -1;
        board.cells[at(board, 2, 5)] = 3;
        assertFalse(board.legal(at(board, 4, 9), at(board, 3, 9))); // the generals may not face each other
        assertFalse(board.legal(at(board, 2, 5), at(board, 4, 3))); // an elephant stays home
        assertTrue(board.legal(at(board, 2, 5), at(board, 4, 7)));
        board.cells[at(board, 3, 5)] = 5;
        board.side = -1;
        assertTrue(board.inCheck(-1));
        assertFalse(board.canMove()); // mate: the rook's file, or facing the general
    }

    @Test
    public void coVuaSpecialMoves() {
        ChessBoard board = empty(true);
        board.cells[at(board, 4, 7)] = 1;
        board.cells[at(board, 7, 7)] = 5;
        board.cells[at(board, 0, 7)] = 5;
        board.cells[at(board, 4, 0)] = -1;
        board.cells[at(board, 3, 0)] = -5;
        assertTrue(board.legal(at(board, 4, 7), at(board, 6, 7))); // castling short
        assertFalse(board.legal(at(board, 4, 7), at(board, 2, 7))); // not over a cell the rook holds
        board.move(at(board, 4, 7), at(board, 6, 7));
        assertTrue(board.cells[at(board, 5, 7)] == 5 && board.cells[at(board, 7, 7)] == 0);

        board = empty(true);
        board.cells[at(board, 4, 7)] = 1;
        board.cells[at(board, 4, 0)] = -1;
        board.cells[at(board, 4, 3)] = 7;
        board.cells[at(board, 3, 1)] = -7;
        board.cells[at(board, 0, 1)] = 7;
        board.side = -1;
        board.move(at(board, 3, 1), at(board, 3, 3));
        assertTrue(board.legal(at(board, 4, 3), at(board, 3, 2))); // en passant
        board.move(at(board, 4, 3), at(board, 3, 2));
        assertTrue(board.cells[at(board, 3, 3)] == 0);
        board.move(at(board, 4, 0), at(board, 3, 0));
        board.move(at(board, 0, 1), at(board, 0, 0));
        assertTrue(board.cells[at(board, 0, 0)] == 2); // the pawn became a queen

        board = empty(true);
        board.cells[at(board, 0, 0)] = -1;
        board.cells[at(board, 2, 1)] = 2;
        board.cells[at(board, 7, 7)] = 1;
        board.side = -1;
        assertFalse(board.canMove());
        assertFalse(board.inCheck(-1)); // stalemate, not mate
    }
}
