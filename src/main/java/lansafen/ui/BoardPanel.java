/*
 * Draws an eight-by-eight chess board from a Board model and turns mouse presses into moves for a
 * registered MoveListener. A press either selects a piece of the side to move, storing its legal
 * moves, or completes a move to one of those stored destinations. Promotions are handed to the
 * listener together with a callback, which reports the chosen Move later. Painting layers the
 * squares, highlights, coordinates and glyphs, then draws move markers on top. Board coordinates
 * are used throughout, and the flipped flag mirrors only the screen mapping.
 */
package lansafen.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import lansafen.model.Board;
import lansafen.model.Move;
import lansafen.model.Piece;
import lansafen.model.PieceColor;
import lansafen.model.PieceType;

/**
 * Chess board display panel.
 * Handles mouse interaction, piece selection, and move highlighting.
 */
public class BoardPanel extends JPanel {

    /**
     * Receives the panel's output; every callback into it is skipped while no listener is set.
     */
    public interface MoveListener {
        /** Called when user picks a move. */
        void onMove(Move move);
        /** Called when a pawn promotion must be resolved. */
        void onPromotionNeeded(int fromRow, int fromCol, int toRow, int toCol,
                               PieceColor color, PromotionCallback cb);
    }

    /**
     * Passed out with a promotion request; the listener calls it with the chosen piece type to
     * finish the move.
     */
    public interface PromotionCallback {
        void chosen(PieceType type);
    }

    // ── Colours ──────────────────────────────────────────────────────────

    private static final int SQUARE_SIZE = 72;

    /** Light square */
    private static final Color LIGHT_SQUARE = new Color(240, 217, 181);
    /** Dark square */
    private static final Color DARK_SQUARE  = new Color(181, 136, 99);

    /** Selected square tint */
    private static final Color SELECT_COLOR  = new Color(106, 168, 79, 180);
    /** Legal move dot */
    private static final Color MOVE_DOT     = new Color(106, 168, 79, 140);
    /** Capture ring color */
    private static final Color CAPTURE_RING = new Color(106, 168, 79, 160);
    /** Check highlight */
    private static final Color CHECK_COLOR  = new Color(220, 50, 50, 180);
    /** Last-move highlight */
    private static final Color LAST_MOVE    = new Color(205, 210, 106, 160);
    /** Coordinate colour on dark squares */
    private static final Color COORD_LIGHT  = new Color(240, 217, 181);
    /** Coordinate colour on light squares */
    private static final Color COORD_DARK   = new Color(181, 136, 99);

    // ── State ─────────────────────────────────────────────────────────────

    private Board     board;
    /**
     * Board coordinates of the selected square; both are -1 together when nothing is selected, and
     * handleClick tests only selectedRow.
     */
    private int       selectedRow  = -1;
    private int       selectedCol  = -1;
    /**
     * Legal moves of the selected piece; handleClick matches clicks against them and
     * paintComponent draws a marker for each.
     */
    private List<Move> legalMoves  = new ArrayList<>();
    /**
     * Painted as a tint on its from and to squares; null means no highlight.
     */
    private Move      lastMove     = null;
    /**
     * When set, the board is drawn rotated 180 degrees, so row r and column c appear at display
     * row 7-r and column 7-c.
     */
    private boolean   flipped      = false;
    private MoveListener moveListener;

    // ── Fonts ─────────────────────────────────────────────────────────────

    private Font pieceFont;
    private Font coordFont;

    // ── Constructor ───────────────────────────────────────────────────────

    public BoardPanel(Board board) {
        this.board = board;
        // Eight squares of 72 pixels give a preferred size of 576 by 576.
        setPreferredSize(new Dimension(8 * SQUARE_SIZE, 8 * SQUARE_SIZE));
        setBackground(new Color(40, 40, 40));

        // Segoe UI Symbol for Unicode chess glyphs, Dialog as fallback.
        try {
            pieceFont = new Font("Segoe UI Symbol", Font.PLAIN, 52);
        } catch (Exception e) {
            pieceFont = new Font("Dialog", Font.PLAIN, 52);
        }
        coordFont = new Font("Georgia", Font.BOLD, 11);

        // A press, not a full click, selects or moves, so the action happens as soon as the button
        // goes down.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                handleClick(e.getX(), e.getY());
            }
        });
    }

    public void setMoveListener(MoveListener listener) { this.moveListener = listener; }
    /**
     * Neither this nor setLastMove repaints, so the change shows on the next repaint.
     */
    public void setBoard(Board newBoard) { this.board = newBoard; }
    public void setFlipped(boolean flipped) { this.flipped = flipped; repaint(); }
    public boolean isFlipped() { return flipped; }
    public void setLastMove(Move m) { this.lastMove = m; }

    // ── Mouse handling ────────────────────────────────────────────────────

    private void handleClick(int px, int py) {
        // Integer division maps pixels to a screen square, for example (150, 500) gives column 2,
        // row 6.
        int col = px / SQUARE_SIZE;
        int row = py / SQUARE_SIZE;
        // The flip is undone before the range test; a press beyond 576 pixels gives index 8, or -1
        // after flipping, and both are rejected.
        if (flipped) { row = 7 - row; col = 7 - col; }
        if (row < 0 || row > 7 || col < 0 || col > 7) return;

        // A selection exists, so this click is either a destination, a reselection or a
        // deselection.
        if (selectedRow != -1) {
            // Find matching legal move(s)
            Move chosenMove = null;
            List<Move> promotionMoves = new ArrayList<>();
            for (Move m : legalMoves) {
                if (m.toRow == row && m.toCol == col) {
                    // Several moves can share one destination when they differ only in promotion
                    // piece; those are collected so the callback can choose among them.
                    if (m.promotionPiece != null) promotionMoves.add(m);
                    else chosenMove = m;
                }
            }
            if (!promotionMoves.isEmpty()) {
                // The squares and the side to move are captured before clearSelection resets the
                // selection.
                final int fr = selectedRow, fc = selectedCol;
                final int tr = row, tc = col;
                PieceColor color = board.getCurrentTurn();
                clearSelection();
                if (moveListener != null)
                    moveListener.onPromotionNeeded(fr, fc, tr, tc, color, (type) -> {
                        for (Move m : promotionMoves) {
                            if (m.promotionPiece == type) {
                                if (moveListener != null) moveListener.onMove(m);
                                return;
                            }
                        }
                    });
                return;
            }
            if (chosenMove != null) {
                clearSelection();
                if (moveListener != null) moveListener.onMove(chosenMove);
            } else {
                // Try selecting another of own pieces
                Piece p = board.getPiece(row, col);
                if (p != null && p.getColor() == board.getCurrentTurn()) {
                    selectedRow = row; selectedCol = col;
                    legalMoves = board.getLegalMovesFor(row, col);
                    repaint();
                } else {
                    clearSelection(); repaint();
                }
            }
        } else {
            // Nothing selected — select own piece
            Piece p = board.getPiece(row, col);
            if (p != null && p.getColor() == board.getCurrentTurn()) {
                selectedRow = row; selectedCol = col;
                legalMoves = board.getLegalMovesFor(row, col);
                repaint();
            }
        }
    }

    /**
     * Resets the selection and empties the move list, removing every move marker on the next
     * paint.
     */
    private void clearSelection() {
        selectedRow = -1; selectedCol = -1;
        legalMoves.clear();
        repaint();
    }

    // ── Rendering ─────────────────────────────────────────────────────────

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,       RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Find checked king position
        int checkRow = -1, checkCol = -1;
        // In check the side to move is the one in check, so its king is the square to mark.
        if (board.getGameState() == Board.GameState.CHECK ||
            board.getGameState() == Board.GameState.CHECKMATE) {
            PieceColor turn = board.getCurrentTurn();
            for (int r = 0; r < 8; r++)
                for (int c = 0; c < 8; c++) {
                    Piece p = board.getPiece(r, c);
                    if (p != null && p.getType() == PieceType.KING && p.getColor() == turn)
                    { checkRow = r; checkCol = c; }
                }
        }

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // row and col stay board coordinates for all model lookups; dr and dc are only
                // where the square is drawn.
                int dr = flipped ? 7 - row : row;
                int dc = flipped ? 7 - col : col;
                int x  = dc * SQUARE_SIZE;
                int y  = dr * SQUARE_SIZE;

                // ── Square background ─────────────────────────────────────
                Color base = (row + col) % 2 == 0 ? LIGHT_SQUARE : DARK_SQUARE;
                g2.setColor(base);
                g2.fillRect(x, y, SQUARE_SIZE, SQUARE_SIZE);

                // ── Last-move highlight ───────────────────────────────────
                if (lastMove != null &&
                    ((row == lastMove.fromRow && col == lastMove.fromCol) ||
                     (row == lastMove.toRow   && col == lastMove.toCol))) {
                    g2.setColor(LAST_MOVE);
                    g2.fillRect(x, y, SQUARE_SIZE, SQUARE_SIZE);
                }

                // ── Selected square ───────────────────────────────────────
                if (row == selectedRow && col == selectedCol) {
                    g2.setColor(SELECT_COLOR);
                    g2.fillRect(x, y, SQUARE_SIZE, SQUARE_SIZE);
                }

                // ── Check highlight ───────────────────────────────────────
                if (row == checkRow && col == checkCol) {
                    // The gradient fades from strong red at the centre to clear at radius 0.7*72,
                    // about 50.4 pixels, just short of the corners at about 50.9, so the tint
                    // fades out by the square's edge.
                    RadialGradientPaint rgp = new RadialGradientPaint(
                        x + SQUARE_SIZE/2f, y + SQUARE_SIZE/2f,
                        SQUARE_SIZE * 0.7f,
                        new float[]{0f, 1f},
                        new Color[]{new Color(220, 0, 0, 200), new Color(220, 0, 0, 0)}
                    );
                    g2.setPaint(rgp);
                    g2.fillRect(x, y, SQUARE_SIZE, SQUARE_SIZE);
                    g2.setPaint(null);
                }

                // ── Coordinates ───────────────────────────────────────────
                g2.setFont(coordFont);
                // The coordinate is drawn in the opposite square colour so it contrasts with the
                // square it sits on.
                Color coordColor = (row + col) % 2 == 0 ? COORD_DARK : COORD_LIGHT;
                g2.setColor(coordColor);
                // Rank number on the leftmost displayed column
                if (dc == 0) {
                    int rankNum = 8 - row;
                    g2.drawString(String.valueOf(rankNum), x + 3, y + 14);
                }
                // File letter on the bottom displayed row
                if (dr == 7) {
                    // Board column 0 is file a and column 7 is file h; when flipped, the letters
                    // run h to a from left to right.
                    char fileLetter = (char)('a' + col);
                    g2.drawString(String.valueOf(fileLetter),
                        x + SQUARE_SIZE - 10, y + SQUARE_SIZE - 3);
                }

                // ── Piece ─────────────────────────────────────────────────
                Piece piece = board.getPiece(row, col);
                if (piece != null) drawPiece(g2, piece, x, y);
            }
        }

        // ── Legal move indicators (drawn on top of all squares/pieces) ────
        for (Move m : legalMoves) {
            int dr = flipped ? 7 - m.toRow : m.toRow;
            int dc = flipped ? 7 - m.toCol : m.toCol;
            int x  = dc * SQUARE_SIZE;
            int y  = dr * SQUARE_SIZE;
            int cx = x + SQUARE_SIZE / 2;
            int cy = y + SQUARE_SIZE / 2;

            // Occupancy of the destination square decides the marker, so a move onto an empty
            // square gets a dot.
            if (board.getPiece(m.toRow, m.toCol) != null) {
                // Capture: ring
                g2.setColor(CAPTURE_RING);
                // The 7-pixel stroke centred on an oval inset by 5 pixels places the ring about
                // 1.5 to 8.5 pixels inside the square's edge.
                g2.setStroke(new BasicStroke(7f));
                g2.drawOval(x + 5, y + 5, SQUARE_SIZE - 10, SQUARE_SIZE - 10);
                // The stroke is put back to 1 pixel so the thick ring width does not carry into
                // later drawing.
                g2.setStroke(new BasicStroke(1f));
            } else {
                // Non-capture: filled dot
                g2.setColor(MOVE_DOT);
                // The 20-pixel dot is centred, for example from 26 to 46 pixels across a 72-pixel
                // square.
                int dot = 20;
                g2.fillOval(cx - dot/2, cy - dot/2, dot, dot);
            }
        }
    }

    // ── Piece rendering ───────────────────────────────────────────────────

    private void drawPiece(Graphics2D g2, Piece piece, int x, int y) {
        g2.setFont(pieceFont);
        FontMetrics fm = g2.getFontMetrics();
        String sym = piece.getSymbol();
        int sw = fm.stringWidth(sym);
        int sh = fm.getAscent();
        // Centres the glyph, for example with a width of 40 and an ascent of 50, tx is x+16 and ty
        // is y+55, with the baseline raised 6 pixels.
        int tx = x + (SQUARE_SIZE - sw) / 2;
        int ty = y + (SQUARE_SIZE + sh) / 2 - 6;

        // Drop shadow (semi-transparent dark glyph offset)
        g2.setColor(new Color(0, 0, 0, 60));
        // The shadow is drawn first, offset 2 pixels down and right, so the glyph painted next
        // covers all of it except that edge.
        g2.drawString(sym, tx + 2, ty + 2);

        // Piece fill
        if (piece.getColor() == PieceColor.WHITE) {
            // Both colours fill the same symbol from getSymbol, so the side shows only through the
            // fill colour.
            g2.setColor(Color.WHITE);
        } else {
            g2.setColor(new Color(20, 20, 20));
        }
        g2.drawString(sym, tx, ty);
    }
}
