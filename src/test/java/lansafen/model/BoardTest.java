/*
 * Tests the rules through short games from the start position. The helpers turn coordinate strings
 * into the board's own legal moves, so every move played has passed getLegalMovesFor.
 */
package lansafen.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class BoardTest {

    /** Plays moves such as "e2e4" or "h7g8N" through getLegalMovesFor, as the board panel does. */
    public static Board play(Board board, String... moves) {
        for (String m : moves) board.applyMove(legal(board, m));
        return board;
    }

    /**
     * Parses "e2e4": rank digit 2 gives row 8 - 2 = 6 and file e gives column 4. A fifth letter
     * selects a promotion, N for knight and otherwise the first letter of the type name. Without
     * it only a non-promotion move matches, since substring(4) is then empty.
     */
    static Move legal(Board board, String m) {
        int fr = 8 - (m.charAt(1) - '0'), fc = m.charAt(0) - 'a';
        int tr = 8 - (m.charAt(3) - '0'), tc = m.charAt(2) - 'a';
        for (Move move : board.getLegalMovesFor(fr, fc)) {
            String promo = move.promotionPiece == null ? "" : move.promotionPiece == PieceType.KNIGHT ? "N"
                    : move.promotionPiece.name().substring(0, 1);
            if (move.toRow == tr && move.toCol == tc && promo.equals(m.substring(4))) return move;
        }
        // An illegal move in a test's script fails that test.
        throw new AssertionError(m + " is not legal");
    }

    /**
     * Every legal move of the side to move, in Move's string form, compared in the tests with
     * strings such as e2e3.
     */
    static List<String> allMoves(Board board) {
        List<String> all = new ArrayList<>();
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                if (board.getPiece(r, c) != null && board.getPiece(r, c).getColor() == board.getCurrentTurn())
                    for (Move m : board.getLegalMovesFor(r, c)) all.add(m.toString());
        return all;
    }

    /**
     * Null when the king has no such move, which lets tests assert that castling is refused.
     */
    static Move kingMove(Board board, String from, String to) {
        return board.getLegalMovesFor(8 - (from.charAt(1) - '0'), from.charAt(0) - 'a').stream()
                .filter(m -> m.toString().equals(from + to)).findFirst().orElse(null);
    }

    @Test
    void startPositionGivesWhiteTwentyMoves() {
        Board board = new Board();
        assertEquals(PieceColor.WHITE, board.getCurrentTurn());
        assertEquals(Board.GameState.ONGOING, board.getGameState());
        assertEquals(PieceType.KING, board.getPiece(7, 4).getType());
        assertEquals(PieceColor.BLACK, board.getPiece(0, 3).getColor());
        List<String> moves = allMoves(board);
        assertEquals(20, moves.size());
        assertTrue(moves.containsAll(List.of("e2e3", "e2e4", "g1f3", "g1h3")));
    }

    @Test
    void pinnedPieceCannotMoveAndCheckMustBeAnswered() {
        // The bishop on b4 pins the c3 knight (row 5, column 2) to the king on e1.
        Board pinned = play(new Board(), "d2d4", "e7e6", "b1c3", "f8b4");
        assertTrue(pinned.getLegalMovesFor(5, 2).isEmpty());

        Board check = play(new Board(), "e2e4", "f7f6", "d1h5");
        assertEquals(Board.GameState.CHECK, check.getGameState());
        // Only g6 blocks the diagonal check from h5, since f7 is itself covered by the queen.
        assertEquals(List.of("g7g6"), allMoves(check));
    }

    @Test
    void castlingOnBothWingsMovesTheRook() {
        // These moves clear every square between each king and both of its rooks.
        Board board = play(new Board(), "e2e4", "e7e5", "g1f3", "g8f6", "f1c4", "f8c5", "d2d3", "d7d6",
                "c1e3", "c8e6", "b1c3", "b8c6", "d1d2", "d8d7");
        assertTrue(kingMove(board, "e1", "g1").isCastle);
        // Castling long sends the a1 rook to d1, which is row 7, column 3.
        board.applyMove(kingMove(board, "e1", "c1"));
        assertEquals(PieceType.ROOK, board.getPiece(7, 3).getType());
        assertNull(board.getPiece(7, 0));
        board.applyMove(kingMove(board, "e8", "g8"));
        assertEquals(PieceType.ROOK, board.getPiece(0, 5).getType());
        assertNull(board.getPiece(0, 7));
        // Plies 15 and 16, at indices 14 and 15.
        assertEquals(List.of("O-O-O", "O-O"), board.getMoveHistory().subList(14, 16));
    }

    @Test
    void castlingRefusedAfterRookMovedOrThroughAttackedSquare() {
        // h1g1 and back restores the squares but leaves the rook marked as moved, so only the
        // queen side can still castle.
        Board rookMoved = play(new Board(), "e2e4", "e7e5", "g1f3", "g8f6", "f1c4", "f8c5", "d2d3", "d7d6",
                "c1e3", "c8e6", "b1c3", "b8c6", "d1d2", "d8d7", "h1g1", "h7h6", "g1h1", "h6h5");
        assertNull(kingMove(rookMoved, "e1", "g1"));
        assertTrue(kingMove(rookMoved, "e1", "c1").isCastle);

        // The bishop on a6 covers f1 along the diagonal that e2e4 opened, so the king may not
        // cross f1.
        Board attacked = play(new Board(), "e2e4", "b7b6", "g2g3", "c8a6", "g1f3", "b8c6", "f1h3", "g8f6");
        assertNull(kingMove(attacked, "e1", "g1"));
    }

    @Test
    void enPassantOnlyRightAfterTheDoubleStep() {
        Board now = play(new Board(), "e2e4", "a7a6", "e4e5", "d7d5");
        // d7d5 passed beside the e5 pawn, making d6 the en passant square.
        Move ep = legal(now, "e5d6");
        assertTrue(ep.isEnPassant);
        now.applyMove(ep);
        // The captured pawn disappears from d5, not from d6.
        assertNull(now.getPiece(3, 3));
        assertEquals(PieceType.PAWN, now.getPiece(2, 3).getType());
        assertEquals("exd6", now.getMoveHistory().get(4));

        Board later = play(new Board(), "e2e4", "a7a6", "e4e5", "d7d5", "a2a3", "h7h6");
        // After two more plies the capture onto column 3 is gone.
        assertTrue(later.getLegalMovesFor(3, 4).stream().noneMatch(m -> m.toCol == 3));
    }

    @Test
    void promotionOffersFourPiecesAndPlacesTheChosenOne() {
        Board board = play(new Board(), "h2h4", "g7g5", "h4g5", "a7a6", "g5g6", "a6a5", "g6h7", "a5a4");
        List<PieceType> choices = new ArrayList<>();
        // The h7 pawn can capture on g8 (column 6); h8 is blocked by the rook.
        for (Move m : board.getLegalMovesFor(1, 7)) if (m.toCol == 6) choices.add(m.promotionPiece);
        assertEquals(List.of(PieceType.QUEEN, PieceType.ROOK, PieceType.BISHOP, PieceType.KNIGHT), choices);
        play(board, "h7g8N");
        assertEquals(PieceType.KNIGHT, board.getPiece(0, 6).getType());
        assertEquals(PieceColor.WHITE, board.getPiece(0, 6).getColor());
        assertEquals("hxg8=N", board.getMoveHistory().get(8));
    }

    @Test
    void foolsMateIsCheckmate() {
        Board board = play(new Board(), "f2f3", "e7e5", "g2g4", "d8h4");
        assertEquals(Board.GameState.CHECKMATE, board.getGameState());
        assertEquals("Qh4#", board.getMoveHistory().get(3));
        assertTrue(allMoves(board).isEmpty());
    }

    @Test
    void noMoveWithoutCheckIsStalemate() {
        // After the last move Black is not in check but has no legal move.
        Board board = play(new Board(), "e2e3", "a7a5", "d1h5", "a8a6", "h5a5", "h7h5", "h2h4", "a6h6",
                "a5c7", "f7f6", "c7d7", "e8f7", "d7b7", "d8d3", "b7b8", "d3h7", "b8c8", "f7g6", "c8e6");
        assertEquals(Board.GameState.STALEMATE, board.getGameState());
        assertEquals("Qe6", board.getMoveHistory().get(18));
    }

    @Test
    void historyNamesTheMovingPieceWhereTwoCouldGo() {
        // Nbd2: both knights reach d2 from different files. N4f3: the d2 and d4 knights share a
        // file, so the rank is used instead.
        Board board = play(new Board(), "d2d4", "e7e5", "d4e5", "h7h6", "g1f3", "h6h5", "b1d2", "g7g6",
                "f3d4", "g6g5", "d4f3");
        assertEquals(List.of("d4", "e5", "dxe5", "h6", "Nf3", "h5", "Nbd2", "g6", "Nd4", "g5", "N4f3"),
                board.getMoveHistory());
    }

    @Test
    void copyIsIndependent() {
        Board board = play(new Board(), "e2e4");
        // Playing on the copy must leave the original's turn, history, squares and moved flags
        // unchanged.
        Board copy = board.copy();
        play(copy, "e7e5");
        assertEquals(PieceColor.BLACK, board.getCurrentTurn());
        assertEquals(1, board.getMoveHistory().size());
        assertNull(board.getPiece(3, 4));
        assertFalse(board.getPiece(1, 4).hasMoved());
    }
}
