/*
 * Builds a modal, resizable dialog that shows the translated game rules as styled text between a
 * title bar and a footer with a close button. The constructor joins three translated strings with
 * "||", splits the result on '|', and passes each piece to appendLine. appendLine picks a style
 * for each piece from its first character: header, bullet, blank spacer or body text. The close
 * button, the Escape key and the window's close box all dispose the dialog.
 */
package lansafen.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import lansafen.i18n.I18n;

public class GameRulesDialog extends JDialog {

    // ── Palette ──────────────────────────────────────────────────────────────
    private static final Color BG_DARK      = new Color(0x2B, 0x21, 0x1B);
    /**
     * Used for both the text pane and the scroll pane, so the area around short text matches the
     * text background.
     */
    private static final Color PANEL_BG     = new Color(0x3A, 0x2B, 0x23);
    private static final Color ACCENT       = new Color(0xF0, 0xB7, 0x4D);
    private static final Color TEXT_MAIN    = new Color(0xFA, 0xF2, 0xE1);
    private static final Color TEXT_DIM     = new Color(0xCD, 0xBE, 0xA8);
    private static final Color SECTION_COLOR = new Color(0xF0, 0xB7, 0x4D);
    private static final Color BULLET_COLOR  = new Color(0xF0, 0xB7, 0x4D);
    private static final Color BODY_COLOR    = new Color(0xEF, 0xE5, 0xD2);

    public GameRulesDialog(Frame parent) {
        // The true flag makes the dialog modal, so setVisible(true) blocks the caller until the
        // dialog is disposed.
        super(parent, true);
        I18n i18n = I18n.getInstance();

        setTitle(i18n.t("menu_game_rules"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(true);
        getContentPane().setBackground(BG_DARK);
        setLayout(new BorderLayout(0, 0));

        // ── Title bar ─────────────────────────────────────────────────────────
        JPanel titleBar = new JPanel();
        titleBar.setLayout(new BoxLayout(titleBar, BoxLayout.Y_AXIS));
        titleBar.setBackground(BG_DARK);
        // The one-pixel bottom matte line separates the title from the rules, and the empty border
        // pads the labels inside it.
        titleBar.setBorder(new CompoundBorder(
                new MatteBorder(0, 0, 1, 0, new Color(60, 55, 45)),
                new EmptyBorder(14, 20, 12, 20)));

        JLabel titleLabel = new JLabel(i18n.t("menu_game_rules"));
        titleLabel.setFont(i18n.getUIFont("Georgia", Font.BOLD, 18));
        titleLabel.setForeground(ACCENT);
        // Both labels in the Y_AXIS BoxLayout use the same alignment, so they line up at the left
        // edge instead of being offset from each other.
        titleLabel.setAlignmentX(LEFT_ALIGNMENT);

        // Shows whatever getCurrentLanguage returns as a small italic subtitle under the title.
        JLabel langLabel = new JLabel(i18n.getCurrentLanguage());
        langLabel.setFont(i18n.getUIFont("Georgia", Font.ITALIC, 11));
        langLabel.setForeground(TEXT_DIM);
        langLabel.setAlignmentX(LEFT_ALIGNMENT);

        titleBar.add(titleLabel);
        titleBar.add(Box.createVerticalStrut(3));
        titleBar.add(langLabel);
        add(titleBar, BorderLayout.NORTH);

        // ── Rules content ─────────────────────────────────────────────────────
        JTextPane textPane = new JTextPane();
        textPane.setEditable(false);
        textPane.setBackground(PANEL_BG);
        textPane.setForeground(TEXT_MAIN);
        textPane.setBorder(new EmptyBorder(16, 20, 16, 20));
        // This is only the default font; appendLine gives every inserted piece its own family,
        // size and colour.
        textPane.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 13));

        DefaultStyledDocument doc = new DefaultStyledDocument();
        textPane.setStyledDocument(doc);

        // Append all rule content: game_rules_text + ai_levels + blitz
        String rawText = i18n.t("game_rules_text")
                + "||" + i18n.t("rules_ai_levels")
                + "||" + i18n.t("rules_blitz");
        // split takes a regex, so the pipe is escaped. For example "A|B" + "||" + "C" becomes
        // "A|B||C", which splits into ["A","B","","C"], and the empty piece becomes a spacer.
        // split drops trailing empty strings, so a translation ending in '|' adds no spacer at the
        // end.
        String[] lines = rawText.split("\\|");
        for (String line : lines) {
            appendLine(doc, line, i18n);
        }

        JScrollPane scroll = new JScrollPane(textPane);
        scroll.setBackground(PANEL_BG);
        scroll.setBorder(new CompoundBorder(
                new MatteBorder(0, 0, 1, 0, new Color(50, 48, 42)),
                new EmptyBorder(0, 0, 0, 0)));
        // Each scroll-arrow click or wheel step moves 14 pixels instead of the scroll bar's small
        // default.
        scroll.getVerticalScrollBar().setUnitIncrement(14);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        add(scroll, BorderLayout.CENTER);

        // Scroll to top
        SwingUtilities.invokeLater(() -> textPane.setCaretPosition(0));

        // ── Footer with close button ─────────────────────────────────────────
        JPanel footer = new JPanel(new BorderLayout());
        footer.setBackground(BG_DARK);
        footer.setBorder(new EmptyBorder(12, 20, 14, 20));

        JButton closeBtn = new JButton(i18n.t("about_close"));
        closeBtn.setFont(i18n.getUIFont("Georgia", Font.BOLD, 12));
        closeBtn.setForeground(TEXT_MAIN);
        // The mouseExited handler restores this same colour, so if it changes here it must change
        // there too.
        closeBtn.setBackground(new Color(106, 75, 54));
        closeBtn.setBorder(new CompoundBorder(
                new LineBorder(new Color(160, 122, 88), 1),
                new EmptyBorder(7, 24, 7, 24)));
        closeBtn.setFocusPainted(false);
        // Opaque and content-area filling let the custom background actually paint behind the
        // button text.
        closeBtn.setOpaque(true);
        closeBtn.setContentAreaFilled(true);
        closeBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        closeBtn.addActionListener(e -> dispose());
        closeBtn.addMouseListener(new MouseAdapter() {
            @Override public void mouseEntered(MouseEvent e) {
                closeBtn.setBackground(new Color(131, 95, 69));
            }
            @Override public void mouseExited(MouseEvent e) {
                closeBtn.setBackground(new Color(106, 75, 54));
            }
        });

        // Binding Escape on the root pane with WHEN_IN_FOCUSED_WINDOW closes the dialog whichever
        // child has focus, including the text pane.
        getRootPane().registerKeyboardAction(
                e -> dispose(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        footer.add(closeBtn, BorderLayout.EAST);
        add(footer, BorderLayout.SOUTH);

        // Setting the preferred size before pack gives a 600x560 window. Centering on the parent
        // comes after pack, so it uses that final size.
        setPreferredSize(new Dimension(600, 560));
        pack();
        setLocationRelativeTo(parent);
    }

    /** Appends one line of rules text/bullet/empty line to the document.
     *  Lines beginning with § are rendered as section headers. */
    private void appendLine(DefaultStyledDocument doc, String line, I18n i18n) {
        try {
            // The header marker must be the very first character, while the bullet and blank tests
            // trim first. So " §Intro" is shown as body text, keeping its leading space.
            if (line.startsWith("§")) {
                // Section header
                String text = line.substring(1).trim();
                SimpleAttributeSet attrs = new SimpleAttributeSet();
                StyleConstants.setFontFamily(attrs, i18n.getUIFont("Georgia", Font.BOLD, 14).getFamily());
                StyleConstants.setFontSize(attrs, 14);
                StyleConstants.setBold(attrs, true);
                StyleConstants.setForeground(attrs, SECTION_COLOR);
                // Space above and below are paragraph attributes; insertString applies only the
                // character attributes, so the next call is still needed.
                StyleConstants.setSpaceAbove(attrs, 14f);
                StyleConstants.setSpaceBelow(attrs, 4f);
                doc.insertString(doc.getLength(), text + "\n", attrs);
                // Spacing and indent are paragraph attributes, so they are set on the line's
                // paragraph as well.
                doc.setParagraphAttributes(doc.getLength() - text.length() - 1, text.length(), attrs, false);
                // Thin separator
                SimpleAttributeSet sepAttrs = new SimpleAttributeSet();
                // An extra 4-point newline adds a slim gap under each header.
                StyleConstants.setFontSize(sepAttrs, 4);
                StyleConstants.setForeground(sepAttrs, new Color(80, 75, 60));
                doc.insertString(doc.getLength(), "\n", sepAttrs);
            } else if (line.trim().startsWith("•")) {
                // Bullet item
                String text = line.trim();
                SimpleAttributeSet attrs = new SimpleAttributeSet();
                StyleConstants.setFontFamily(attrs, i18n.getUIFont("Georgia", Font.PLAIN, 13).getFamily());
                StyleConstants.setFontSize(attrs, 13);
                StyleConstants.setForeground(attrs, BODY_COLOR);
                // Left indent is also a paragraph attribute and takes effect only through the
                // setParagraphAttributes call below.
                StyleConstants.setLeftIndent(attrs, 20f);
                StyleConstants.setSpaceBelow(attrs, 3f);
                doc.insertString(doc.getLength(), text + "\n", attrs);
                // The paragraph start is found back from the new length. If the length was 10 and
                // text is "• Pawn" (6 chars), the length becomes 17, and 17 - 6 - 1 = 10 is where
                // the line begins.
                doc.setParagraphAttributes(doc.getLength() - text.length() - 1, text.length(), attrs, false);
            } else if (line.trim().isEmpty()) {
                // Blank line — small spacer
                SimpleAttributeSet attrs = new SimpleAttributeSet();
                // A blank piece, such as the one each "||" produces, adds a gap shorter than a
                // 13-point text line.
                StyleConstants.setFontSize(attrs, 6);
                doc.insertString(doc.getLength(), "\n", attrs);
            } else {
                // Body text
                SimpleAttributeSet attrs = new SimpleAttributeSet();
                StyleConstants.setFontFamily(attrs, i18n.getUIFont("Georgia", Font.PLAIN, 13).getFamily());
                StyleConstants.setFontSize(attrs, 13);
                StyleConstants.setForeground(attrs, BODY_COLOR);
                StyleConstants.setSpaceBelow(attrs, 3f);
                // Body text is inserted untrimmed, so its offsets use line.length(), including any
                // leading spaces.
                doc.insertString(doc.getLength(), line + "\n", attrs);
                doc.setParagraphAttributes(doc.getLength() - line.length() - 1, line.length(), attrs, false);
            }
        } catch (BadLocationException ex) {
            // Each call has its own try, so a failed insert is only logged and the constructor's
            // loop still appends the remaining lines.
            System.err.println("GameRulesDialog: " + ex.getMessage());
        }
    }
}
