/*
 * Two side colors. opposite maps each color to the other one.
 */
package lansafen.model;

public enum PieceColor {
    WHITE, BLACK;

    public PieceColor opposite() {
        return this == WHITE ? BLACK : WHITE;
    }
}
