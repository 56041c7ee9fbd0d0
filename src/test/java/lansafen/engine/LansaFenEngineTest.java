/*
 * Checks the engine's choice in four short positions built with BoardTest.play, and that searching
 * leaves the given board exactly as it was.
 */
package lansafen.engine;

import static lansafen.model.BoardTest.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import lansafen.model.Board;
import lansafen.model.Move;
import lansafen.model.Piece;

class LansaFenEngineTest {

    private final LansaFenEngine engine = new LansaFenEngine();

    /**
     * Records the turn, the history and each square's symbol and moved flag, so any change the
     * search makes to the board or its pieces shows up as a difference.
     */
    private static String snapshot(Board board) {
        StringBuilder sb = new StringBuilder(board.getCurrentTurn() + " " + board.getMoveHistory());
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++) {
                Piece p = board.getPiece(r, c);
                sb.append(p == null ? "." : p.getSymbol() + p.hasMoved());
            }
        return sb.toString();
    }

    @Test
    void takesMateInOneAndLeavesTheBoardUnchanged() {
        // Here f7 is guarded only by Black's king, so Qxf7 mates.
        Board board = play(new Board(), "e2e4", "e7e5", "f1c4", "b8c6", "d1h5", "g8f6");
        String before = snapshot(board);
        Move move = engine.getBestMove(board);
        assertEquals(before, snapshot(board));
        assertEquals("h5f7", move.toString());
        board.applyMove(move);
        assertEquals(Board.GameState.CHECKMATE, board.getGameState());
    }

    @Test
    void takesAHangingQueen() {
        // The black queen on g5 stands on a knight square of f3.
        Board board = play(new Board(), "e2e4", "e7e5", "g1f3", "d8g5");
        assertEquals("f3g5", engine.getBestMove(board).toString());
    }

    @Test
    void answersCheckWithALegalMove() {
        Board board = play(new Board(), "e2e4", "f7f6", "d1h5");
        assertEquals("g7g6", engine.getBestMove(board).toString());
    }

    @Test
    void returnsNullWhenMated() {
        // White is already mated, so there is no move to return.
        Board board = play(new Board(), "f2f3", "e7e5", "g2g4", "d8h4");
        assertNull(engine.getBestMove(board));
    }
}
