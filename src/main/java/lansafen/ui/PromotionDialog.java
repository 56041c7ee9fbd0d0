/*
 * Shows a modal, borderless row of four buttons offering the promotion pieces in the given colour.
 * Pressing one records its type and disposes the dialog, so the caller's setVisible(true) returns
 * and getChosen reads the result.
 */
package lansafen.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import lansafen.i18n.I18n;
import lansafen.model.Piece;
import lansafen.model.PieceColor;
import lansafen.model.PieceType;

/**
 * Modal dialog for choosing a promotion piece.
 */
public class PromotionDialog extends JDialog {

    /**
     * Queen is what getChosen returns if the dialog goes away without any button being pressed.
     */
    private PieceType chosen = PieceType.QUEEN;

    public PromotionDialog(JFrame parent, PieceColor color) {
        // Passing true makes the dialog modal, which is what lets the caller block on setVisible
        // until a choice is made.
        super(parent, I18n.getInstance().t("promotion_title"), true);
        // With no title bar, the translated title passed above is never displayed.
        setUndecorated(true);

        JPanel panel = new JPanel(new GridLayout(1, 4, 4, 4));
        panel.setBackground(new Color(40, 40, 40));
        panel.setBorder(BorderFactory.createLineBorder(new Color(200, 160, 80), 2));

        // The order of this array sets the left-to-right button order in the one-row grid.
        PieceType[] types = {PieceType.QUEEN, PieceType.ROOK, PieceType.BISHOP, PieceType.KNIGHT};

        Font pieceFont;
        try {
            pieceFont = new Font("Segoe UI Symbol", Font.PLAIN, 48);
        } catch (Exception e) {
            pieceFont = new Font("Dialog", Font.PLAIN, 48);
        }

        for (PieceType type : types) {
            Piece piece = new Piece(type, color);
            JButton btn = new JButton(piece.getSymbol());
            btn.setFont(pieceFont);
            // Black pieces are drawn light grey so they stay visible on the dark button background;
            // their filled symbols still set them apart from the white ones.
            btn.setForeground(color == PieceColor.WHITE ? Color.WHITE : Color.LIGHT_GRAY);
            btn.setBackground(new Color(60, 55, 50));
            btn.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            btn.setFocusPainted(false);
            btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // The type is stored before dispose, so it is already set when the blocked setVisible
            // call returns to the caller.
            btn.addActionListener(e -> { chosen = type; dispose(); });
            btn.addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) { btn.setBackground(new Color(100, 90, 70)); }
                public void mouseExited(MouseEvent e) { btn.setBackground(new Color(60, 55, 50)); }
            });
            panel.add(btn);
        }

        setContentPane(panel);
        pack();
        setLocationRelativeTo(parent);
    }

    public PieceType getChosen() { return chosen; }
}
