/*
 * Holds a chess position and applies the rules to it. pseudoMoves builds each piece's moves from
 * its pattern, and getLegalMovesFor keeps those that leave the mover's king unattacked once played
 * on a row-cloned board. applyMove plays one move and then updates the en passant square, the
 * turn, the stored game state and the history. The state is worked out eagerly by computeState, so
 * getGameState only reads a field. Notation is built before the pieces move, because capture
 * detection and disambiguation read the board as it was. A position must hold a king of each
 * colour, since findKing throws otherwise.
 */
package lansafen.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chess position with the rules of the game. Row 0 is rank 8 and column 0 is file a, as in Move.
 * Only applyMove changes a board; legality checks play their moves on copies.
 */
public class Board {

    /** State of the side to move. */
    public enum GameState { ONGOING, CHECK, CHECKMATE, STALEMATE }

    /**
     * Row and column offsets; knight and king steps are symmetric, so the same pairs serve for
     * generating moves and, read from the target square, for finding attackers.
     */
    private static final int[][] KNIGHT_STEPS = {{-2,-1},{-2,1},{-1,-2},{-1,2},{1,-2},{1,2},{2,-1},{2,1}};
    private static final int[][] KING_STEPS   = {{-1,-1},{-1,0},{-1,1},{0,-1},{0,1},{1,-1},{1,0},{1,1}};
    private static final int[][] ROOK_DIRS    = {{-1,0},{1,0},{0,-1},{0,1}};
    private static final int[][] BISHOP_DIRS  = {{-1,-1},{-1,1},{1,-1},{1,1}};
    /**
     * Order in which promotion moves are generated; the tests expect this order.
     */
    private static final PieceType[] PROMOTIONS = {PieceType.QUEEN, PieceType.ROOK, PieceType.BISHOP, PieceType.KNIGHT};

    /**
     * The constructors fill these rows; the private copy constructor clones each row array, so
     * pieces moved on a copy never reach this board's squares.
     */
    private final Piece[][] squares = new Piece[8][];
    private PieceColor currentTurn = PieceColor.WHITE;
    /** Square a pawn may capture onto en passant, right after an enemy double step; -1 if none. */
    private int enPassantRow = -1, enPassantCol = -1;
    /**
     * The private copy constructor shares this list rather than copying it; only copy gives a
     * board a list of its own.
     */
    private List<String> moveHistory = new ArrayList<>();
    private GameState gameState = GameState.ONGOING;

    /** The standard start position, White to move. */
    public Board() {
        PieceType[] backRank = {PieceType.ROOK, PieceType.KNIGHT, PieceType.BISHOP, PieceType.QUEEN,
                                PieceType.KING, PieceType.BISHOP, PieceType.KNIGHT, PieceType.ROOK};
        for (int r = 0; r < 8; r++) squares[r] = new Piece[8];
        for (int c = 0; c < 8; c++) {
            // Black holds rows 0 and 1 and White rows 6 and 7, so White's pawns advance towards
            // row 0.
            squares[0][c] = new Piece(backRank[c], PieceColor.BLACK);
            squares[1][c] = new Piece(PieceType.PAWN, PieceColor.BLACK);
            squares[6][c] = new Piece(PieceType.PAWN, PieceColor.WHITE);
            squares[7][c] = new Piece(backRank[c], PieceColor.WHITE);
        }
    }

    /**
     * There is no range check: a row or column outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Piece getPiece(int row, int col) { return squares[row][col]; }
    public PieceColor getCurrentTurn() { return currentTurn; }
    public GameState getGameState() { return gameState; }
    /** One entry a ply in algebraic notation. */
    public List<String> getMoveHistory() { return Collections.unmodifiableList(moveHistory); }

    /** Copy that shares the pieces and history, for legality checks that never mark a piece. */
    private Board(Board other) {
        // Only the row arrays are cloned and the Piece objects stay shared, so movePieces on such
        // a copy must run with markMoved false to leave the other board's pieces as they were.
        for (int r = 0; r < 8; r++) squares[r] = other.squares[r].clone();
        currentTurn  = other.currentTurn;
        enPassantRow = other.enPassantRow;
        enPassantCol = other.enPassantCol;
        moveHistory  = other.moveHistory;
        gameState    = other.gameState;
    }

    /** Independent copy: pieces, turn, en passant chance, history and state. */
    public Board copy() {
        // Starts from the shallow copy, then gives it its own copy of each piece and of the
        // history list.
        Board b = new Board(this);
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                if (squares[r][c] != null) b.squares[r][c] = squares[r][c].copy();
        b.moveHistory = new ArrayList<>(moveHistory);
        return b;
    }

    /** Legal moves of the piece on that square: its own king is never left in check. */
    public List<Move> getLegalMovesFor(int row, int col) {
        List<Move> legal = new ArrayList<>();
        Piece p = squares[row][col];
        // An empty square yields an empty list, not null.
        if (p == null) return legal;
        // Each candidate is played on a shallow copy without marking pieces, and it is kept only
        // if the mover's king is not attacked afterwards. The king is looked up again because it
        // may be the piece that moved. This one test covers pins, answering check and en passant
        // captures that expose the king.
        for (Move m : pseudoMoves(row, col, p)) {
            Board after = new Board(this);
            after.movePieces(m, false);
            int[] king = after.findKing(p.getColor());
            if (!after.isAttacked(king[0], king[1], p.getColor().opposite())) legal.add(m);
        }
        return legal;
    }

    /** Plays a move from getLegalMovesFor, records it and passes the turn. */
    public void applyMove(Move m) {
        // Taken before movePieces, because capture detection and disambiguation need the board as
        // it stood before the move.
        String notation = notation(m);
        Piece p = squares[m.fromRow][m.fromCol];
        // Read before the move, since a promotion replaces p on the board.
        boolean doubleStep = p.getType() == PieceType.PAWN && Math.abs(m.toRow - m.fromRow) == 2;
        movePieces(m, true);
        // The skipped square: e2e4 gives row (6 + 4) / 2 = 5 and column 4, which is e3. Any other
        // move clears it, so en passant is offered for a single reply only.
        enPassantRow = doubleStep ? (m.fromRow + m.toRow) / 2 : -1;
        enPassantCol = doubleStep ? m.fromCol : -1;
        currentTurn = currentTurn.opposite();
        // Computed after the turn passes, so the state describes the side that must answer this
        // move.
        gameState = computeState();
        // Stalemate adds no suffix.
        if (gameState == GameState.CHECKMATE) notation += "#";
        else if (gameState == GameState.CHECK) notation += "+";
        moveHistory.add(notation);
    }

    /**
     * Moves the pieces of m without any legality check and without touching the turn, the en
     * passant square or the history.
     */
    private void movePieces(Move m, boolean markMoved) {
        Piece p = squares[m.fromRow][m.fromCol];
        squares[m.fromRow][m.fromCol] = null;
        // The captured pawn stands beside the mover, on the mover's starting row and the target
        // column, not on the target square.
        if (m.isEnPassant) squares[m.fromRow][m.toCol] = null;
        if (m.isCastle) {
            // Castling is a two-column king move: a king moving to a higher column takes the rook
            // from column 7 to 5, otherwise the rook goes from 0 to 3.
            int rookFrom = m.toCol > m.fromCol ? 7 : 0;
            int rookTo   = m.toCol > m.fromCol ? 5 : 3;
            Piece rook = squares[m.fromRow][rookFrom];
            squares[m.fromRow][rookFrom] = null;
            squares[m.fromRow][rookTo] = rook;
            if (markMoved) rook.setMoved(true);
        }
        // A promotion places a new piece on the target square instead of the pawn object.
        if (m.promotionPiece != null) p = new Piece(m.promotionPiece, p.getColor());
        if (markMoved) p.setMoved(true);
        squares[m.toRow][m.toCol] = p;
    }

    /**
     * Stops scanning at the first piece with a legal move; checkmate and stalemate differ only in
     * whether the king is attacked.
     */
    private GameState computeState() {
        int[] king = findKing(currentTurn);
        boolean inCheck = isAttacked(king[0], king[1], currentTurn.opposite());
        boolean canMove = false;
        for (int r = 0; r < 8 && !canMove; r++)
            for (int c = 0; c < 8 && !canMove; c++)
                if (squares[r][c] != null && squares[r][c].getColor() == currentTurn)
                    canMove = !getLegalMovesFor(r, c).isEmpty();
        if (canMove) return inCheck ? GameState.CHECK : GameState.ONGOING;
        return inCheck ? GameState.CHECKMATE : GameState.STALEMATE;
    }

    /**
     * Returns the first king of that colour in row-major order, as {row, col}.
     */
    private int[] findKing(PieceColor color) {
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++) {
                Piece p = squares[r][c];
                if (p != null && p.getType() == PieceType.KING && p.getColor() == color) return new int[]{r, c};
            }
        throw new IllegalStateException("No " + color + " king on the board");
    }

    /**
     * Looks outwards from the target square for each kind of attacker: pawns, knights and the king
     * at fixed offsets, and rooks, bishops and queens at the first occupied square of each line.
     */
    private boolean isAttacked(int row, int col, PieceColor by) {
        // A pawn of "by" attacks from the rank behind it, seen from its own side.
        int pawnRow = row + (by == PieceColor.WHITE ? 1 : -1);
        // Example: White pawns attack e5 (row 3) from row 4, that is from d4 or f4.
        for (int dc = -1; dc <= 1; dc += 2)
            if (isPiece(pawnRow, col + dc, PieceType.PAWN, by)) return true;
        for (int[] s : KNIGHT_STEPS)
            if (isPiece(row + s[0], col + s[1], PieceType.KNIGHT, by)) return true;
        for (int[] s : KING_STEPS)
            if (isPiece(row + s[0], col + s[1], PieceType.KING, by)) return true;
        return slidingAttack(row, col, by, ROOK_DIRS, PieceType.ROOK)
            || slidingAttack(row, col, by, BISHOP_DIRS, PieceType.BISHOP);
    }

    private boolean slidingAttack(int row, int col, PieceColor by, int[][] dirs, PieceType slider) {
        for (int[] d : dirs) {
            int r = row + d[0], c = col + d[1];
            // Skips empty squares; only the first occupied square on a line can attack along it,
            // because it blocks whatever stands behind.
            while (onBoard(r, c) && squares[r][c] == null) { r += d[0]; c += d[1]; }
            // A queen counts on both rook and bishop lines.
            if (onBoard(r, c) && (isPiece(r, c, slider, by) || isPiece(r, c, PieceType.QUEEN, by))) return true;
        }
        return false;
    }

    private boolean isPiece(int r, int c, PieceType type, PieceColor color) {
        return onBoard(r, c) && squares[r][c] != null
            && squares[r][c].getType() == type && squares[r][c].getColor() == color;
    }

    private static boolean onBoard(int r, int c) { return r >= 0 && r < 8 && c >= 0 && c < 8; }

    /** Moves by the piece's own pattern, before the king-safety test. */
    private List<Move> pseudoMoves(int row, int col, Piece p) {
        List<Move> moves = new ArrayList<>();
        PieceColor color = p.getColor();
        // These moves may still leave the mover's own king in check; getLegalMovesFor filters
        // them.
        switch (p.getType()) {
            case PAWN:   addPawnMoves(moves, row, col, color); break;
            case KNIGHT: addSteps(moves, row, col, color, KNIGHT_STEPS); break;
            case BISHOP: addSlides(moves, row, col, color, BISHOP_DIRS); break;
            case ROOK:   addSlides(moves, row, col, color, ROOK_DIRS); break;
            case QUEEN:  addSlides(moves, row, col, color, ROOK_DIRS); addSlides(moves, row, col, color, BISHOP_DIRS); break;
            // Castling is added as a king move, and addCastles makes its own attack checks for the
            // squares the king passes.
            case KING:   addSteps(moves, row, col, color, KING_STEPS); addCastles(moves, row, col, p); break;
        }
        return moves;
    }

    /**
     * Accepts any target on the board that is empty or holds an enemy piece.
     */
    private void addSteps(List<Move> moves, int row, int col, PieceColor color, int[][] steps) {
        for (int[] s : steps) {
            int r = row + s[0], c = col + s[1];
            if (onBoard(r, c) && (squares[r][c] == null || squares[r][c].getColor() != color))
                moves.add(new Move(row, col, r, c));
        }
    }

    /**
     * Walks each direction up to the edge or the first piece; an enemy piece there becomes a
     * capture and ends the line, while an own piece ends it without a move.
     */
    private void addSlides(List<Move> moves, int row, int col, PieceColor color, int[][] dirs) {
        for (int[] d : dirs) {
            int r = row + d[0], c = col + d[1];
            while (onBoard(r, c)) {
                if (squares[r][c] != null) {
                    if (squares[r][c].getColor() != color) moves.add(new Move(row, col, r, c));
                    break;
                }
                moves.add(new Move(row, col, r, c));
                r += d[0]; c += d[1];
            }
        }
    }

    private void addPawnMoves(List<Move> moves, int row, int col, PieceColor color) {
        // White moves towards row 0 and starts on row 6; Black does the reverse.
        int dir = color == PieceColor.WHITE ? -1 : 1;
        int startRow = color == PieceColor.WHITE ? 6 : 1;
        int r = row + dir;
        // If the square ahead is off the board, the captures are skipped as well.
        if (!onBoard(r, col)) return;
        if (squares[r][col] == null) {
            addPawnMove(moves, row, col, r, col, false);
            // The double step needs both squares ahead empty and is added directly, since it can
            // never land on a promotion row. From e2 (row 6) it targets row 4, which is e4.
            if (row == startRow && squares[r + dir][col] == null)
                moves.add(new Move(row, col, r + dir, col));
        }
        // Tries both diagonal columns; the en passant square is tested only when the diagonal
        // holds no enemy piece.
        for (int c = col - 1; c <= col + 1; c += 2) {
            if (!onBoard(r, c)) continue;
            if (squares[r][c] != null && squares[r][c].getColor() != color) addPawnMove(moves, row, col, r, c, false);
            else if (r == enPassantRow && c == enPassantCol) addPawnMove(moves, row, col, r, c, true);
        }
    }

    /** A pawn reaching the last rank gives one move per promotion piece. */
    private void addPawnMove(List<Move> moves, int row, int col, int r, int c, boolean enPassant) {
        // Rows 0 and 7 are the last ranks. A promotion never carries the en passant flag, since en
        // passant squares lie on rows 2 and 5.
        if (r == 0 || r == 7) {
            for (PieceType t : PROMOTIONS) moves.add(new Move(row, col, r, c, false, false, t));
        } else {
            moves.add(new Move(row, col, r, c, false, enPassant, null));
        }
    }

    /**
     * Requires an unmoved king that is not in check, an unmoved rook of its colour in the corner
     * of its row, every square between them empty, and the square the king crosses and the square
     * it lands on both unattacked.
     */
    private void addCastles(List<Move> moves, int row, int col, Piece king) {
        PieceColor enemy = king.getColor().opposite();
        if (king.hasMoved() || isAttacked(row, col, enemy)) return;
        // King side: rook on file h; queen side: rook on file a, with b-file also empty.
        for (int rookCol : new int[]{7, 0}) {
            Piece rook = squares[row][rookCol];
            if (rook == null || rook.getType() != PieceType.ROOK || rook.getColor() != king.getColor() || rook.hasMoved())
                continue;
            // step points from the king towards the rook, and the king lands two squares that way:
            // from e1 that is g1 or c1.
            int step = rookCol > col ? 1 : -1;
            boolean clear = true;
            for (int c = col + step; c != rookCol; c += step) clear &= squares[row][c] == null;
            // The king's own square was checked on entry; these are the crossed and landing
            // squares.
            if (clear && !isAttacked(row, col + step, enemy) && !isAttacked(row, col + 2 * step, enemy))
                moves.add(new Move(row, col, row, col + 2 * step, true, false, null));
        }
    }

    /** Algebraic notation of a move about to be played, without the check suffix. */
    private String notation(Move m) {
        // Castling names neither the piece nor the square, so it needs no disambiguation.
        if (m.isCastle) return m.toCol > m.fromCol ? "O-O" : "O-O-O";
        Piece p = squares[m.fromRow][m.fromCol];
        // Column 4 and row 4 give "e4": files count from 'a' and ranks count down from 8.
        String target = "" + (char) ('a' + m.toCol) + (8 - m.toRow);
        boolean capture = squares[m.toRow][m.toCol] != null || m.isEnPassant;
        if (p.getType() == PieceType.PAWN) {
            // A pawn capture names its starting file, as in exd5; a promotion appends = and the
            // letter, as in hxg8=N.
            String s = capture ? (char) ('a' + m.fromCol) + "x" + target : target;
            return m.promotionPiece == null ? s : s + "=" + letter(m.promotionPiece);
        }
        // Other pieces get their letter, any disambiguation, an x on capture, then the target:
        // Nbd2, Bxc6.
        return letter(p.getType()) + disambiguation(m, p) + (capture ? "x" : "") + target;
    }

    /** File, rank or both of the moving piece when a like piece could also reach the square. */
    private String disambiguation(Move m, Piece p) {
        // A rival is any other piece of the same type and colour with a legal move onto the
        // target; sameFile and sameRank record whether any rival shares the mover's file or rank.
        boolean rival = false, sameFile = false, sameRank = false;
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++) {
                Piece q = squares[r][c];
                if ((r == m.fromRow && c == m.fromCol) || q == null
                        || q.getType() != p.getType() || q.getColor() != p.getColor()) continue;
                for (Move o : getLegalMovesFor(r, c))
                    if (o.toRow == m.toRow && o.toCol == m.toCol) {
                        rival = true;
                        sameFile |= c == m.fromCol;
                        sameRank |= r == m.fromRow;
                    }
            }
        // The file is used first, the rank when a rival shares the file, and both when rivals
        // share file and rank. For example, knights on d2 and d4 that can both go to f3 make the
        // move from d4 read N4f3.
        if (!rival) return "";
        String file = String.valueOf((char) ('a' + m.fromCol));
        String rank = String.valueOf(8 - m.fromRow);
        if (!sameFile) return file;
        return sameRank ? file + rank : rank;
    }

    /**
     * Pawns get no letter.
     */
    private static String letter(PieceType type) {
        switch (type) {
            case KING:   return "K";
            case QUEEN:  return "Q";
            case ROOK:   return "R";
            case BISHOP: return "B";
            case KNIGHT: return "N";
            default:     return "";
        }
    }
}
