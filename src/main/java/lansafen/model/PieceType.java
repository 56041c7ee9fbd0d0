/*
 * The six piece kinds, used by Piece and by Move's promotion field.
 */
package lansafen.model;

public enum PieceType {
    KING, QUEEN, ROOK, BISHOP, KNIGHT, PAWN
}
