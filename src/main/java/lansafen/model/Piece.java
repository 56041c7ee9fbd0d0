/*
 * Piece pairs a fixed type and color with a mutable moved flag. copy returns a separate Piece
 * holding the same three values, so a later setMoved on one object leaves the other unchanged.
 * getSymbol maps type and color to a chess glyph, with hollow glyphs for white and filled glyphs
 * for black.
 */
package lansafen.model;

public class Piece {
    private final PieceType type;
    private final PieceColor color;
    /**
     * The constructor sets this to false, and only setMoved or copy change it afterwards.
     */
    private boolean hasMoved;

    public Piece(PieceType type, PieceColor color) {
        this.type    = type;
        this.color   = color;
        this.hasMoved = false;
    }

    public PieceType getType()   { return type; }
    public PieceColor getColor() { return color; }
    public boolean hasMoved()    { return hasMoved; }
    public void setMoved(boolean moved) { this.hasMoved = moved; }

    public Piece copy() {
        Piece p = new Piece(type, color);
        // This is assigned directly because the constructor always resets the flag to false.
        p.hasMoved = this.hasMoved;
        return p;
    }

    /** Unicode symbol for display */
    public String getSymbol() {
        switch (type) {
            case KING:   return color == PieceColor.WHITE ? "♔" : "♚";
            case QUEEN:  return color == PieceColor.WHITE ? "♕" : "♛";
            case ROOK:   return color == PieceColor.WHITE ? "♖" : "♜";
            case BISHOP: return color == PieceColor.WHITE ? "♗" : "♝";
            case KNIGHT: return color == PieceColor.WHITE ? "♘" : "♞";
            case PAWN:   return color == PieceColor.WHITE ? "♙" : "♟";
            // Only reached if PieceType gains a constant without a matching case here. A null type
            // throws before the switch can pick a branch.
            default:     return "?";
        }
    }
}
