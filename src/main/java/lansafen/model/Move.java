/*
 * Move is an immutable value for one move: source and target squares given as row and column,
 * flags for castling and en passant, and an optional promotion type. The four-argument constructor
 * fills in a plain move with no flags and no promotion.
 */
package lansafen.model;

public class Move {
    public final int fromRow, fromCol, toRow, toCol;
    public final boolean isCastle;
    public final boolean isEnPassant;
    public final PieceType promotionPiece; // null if no promotion

    public Move(int fromRow, int fromCol, int toRow, int toCol) {
        this(fromRow, fromCol, toRow, toCol, false, false, null);
    }

    public Move(int fromRow, int fromCol, int toRow, int toCol,
                boolean isCastle, boolean isEnPassant, PieceType promotionPiece) {
        this.fromRow      = fromRow;
        this.fromCol      = fromCol;
        this.toRow        = toRow;
        this.toCol        = toCol;
        this.isCastle     = isCastle;
        this.isEnPassant  = isEnPassant;
        this.promotionPiece = promotionPiece;
    }

    @Override
    public String toString() {
        char fc = (char)('a' + fromCol);
        char tc = (char)('a' + toCol);
        // Row 0 maps to rank 8 and column 0 to file a. For example, fromRow 6, fromCol 4 to toRow
        // 4, toCol 4 prints "e2e4". The castle, en passant and promotion fields are left out of
        // the text.
        return "" + fc + (8 - fromRow) + tc + (8 - toRow);
    }
}
