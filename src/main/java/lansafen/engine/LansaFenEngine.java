package lansafen.engine;

import java.util.ArrayList;
import java.util.List;

import lansafen.model.Board;
import lansafen.model.Move;
import lansafen.model.Piece;
import lansafen.model.PieceType;

/**
 * Computer player: a three-ply alpha-beta (negamax) search over material and centre control.
 * The given board is never changed; every move is tried on a copy.
 */
public class LansaFenEngine {

    private static final int DEPTH = 3;
    /** Above any material score; a mate found sooner scores higher. */
    private static final int MATE  = 1_000_000;

    /** Best legal move for the side to move, or null when it has none. */
    public Move getBestMove(Board board) {
        Board root = board.copy();
        Move best = null;
        int alpha = -MATE - 1;
        for (Move m : legalMoves(root)) {
            Board next = root.copy();
            next.applyMove(m);
            int score = -negamax(next, DEPTH - 1, -MATE - 1, -alpha, 1);
            if (best == null || score > alpha) { best = m; alpha = score; }
        }
        return best;
    }

    private int negamax(Board board, int depth, int alpha, int beta, int ply) {
        Board.GameState state = board.getGameState();
        if (state == Board.GameState.CHECKMATE) return -(MATE - ply);
        if (state == Board.GameState.STALEMATE) return 0;
        if (depth == 0) return evaluate(board);
        for (Move m : legalMoves(board)) {
            Board next = board.copy();
            next.applyMove(m);
            int score = -negamax(next, depth - 1, -beta, -alpha, ply + 1);
            if (score >= beta) return beta;
            if (score > alpha) alpha = score;
        }
        return alpha;
    }

    /** All legal moves of the side to move; a promotion is tried as a queen only. */
    private List<Move> legalMoves(Board board) {
        List<Move> moves = new ArrayList<>();
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++) {
                Piece p = board.getPiece(r, c);
                if (p == null || p.getColor() != board.getCurrentTurn()) continue;
                for (Move m : board.getLegalMovesFor(r, c))
                    if (m.promotionPiece == null || m.promotionPiece == PieceType.QUEEN) moves.add(m);
            }
        return moves;
    }

    /** Material in centipawns plus a small centre bonus, from the side to move's view. */
    private int evaluate(Board board) {
        int score = 0;
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++) {
                Piece p = board.getPiece(r, c);
                if (p == null) continue;
                int value = value(p.getType());
                if (p.getType() != PieceType.KING) {
                    // 0 on the edge up to 3 on the four centre squares.
                    int edge = Math.min(Math.min(r, 7 - r), Math.min(c, 7 - c));
                    value += 5 * edge;
                }
                score += p.getColor() == board.getCurrentTurn() ? value : -value;
            }
        return score;
    }

    private static int value(PieceType type) {
        switch (type) {
            case PAWN:   return 100;
            case KNIGHT: return 300;
            case BISHOP: return 300;
            case ROOK:   return 500;
            case QUEEN:  return 900;
            default:     return 0;
        }
    }
}
