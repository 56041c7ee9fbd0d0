/*
 * Builds a modal, non-resizable about dialog over a parent frame and centers it there. The header
 * holds a painted gold tile with a king glyph plus a localized title and version. The body turns
 * one localized string into lines of text, then adds two credit panels, each with an optional
 * classpath logo and a link label that opens the system browser. A footer close button disposes
 * the dialog. Text and fonts come from I18n, except for a few literal credit strings.
 */
package lansafen.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import lansafen.i18n.I18n;

public class AboutDialog extends JDialog {

    /**
     * This palette is shared by every styled component. BG_DARK is both the page background and
     * the color of the king drawn on the gold tile.
     */
    private static final Color BG_DARK  = new Color(22, 22, 26);
    private static final Color PANEL_BG = new Color(32, 32, 38);
    private static final Color ACCENT   = new Color(200, 160, 60);
    private static final Color TEXT_MAIN = new Color(230, 225, 210);
    private static final Color TEXT_DIM  = new Color(140, 135, 120);
    private static final Color SEPARATOR = new Color(60, 58, 50);

    public AboutDialog(JFrame parent) {
        // Passing true makes the dialog modal, so the parent frame takes no input until it closes.
        // The header name below reuses the same title key.
        super(parent, I18n.getInstance().t("about_title"), true);
        setUndecorated(false);
        setResizable(false);
        buildUI();
        // pack must run after buildUI so it picks up the 420x520 preferred size set at the end of
        // buildUI. setLocationRelativeTo comes after pack so centering uses that final size.
        pack();
        setLocationRelativeTo(parent);
    }

    private void buildUI() {
        I18n i18n = I18n.getInstance();
        JPanel root = new JPanel(new BorderLayout(0, 0));
        root.setBackground(BG_DARK);
        root.setBorder(new EmptyBorder(0, 0, 0, 0));
        setContentPane(root);

        // ── Header with gold square + dark king ─────────────────────────────
        JPanel header = new JPanel(new BorderLayout());
        header.setBackground(PANEL_BG);
        header.setBorder(new EmptyBorder(20, 24, 16, 24));

        JPanel iconPanel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                // Painting the inherited background first keeps the area outside the rounded tile
                // cleared before the tile is drawn.
                super.paintComponent(g);
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                // gold square
                g2.setColor(ACCENT);
                // Leaves a 2 px margin inside the 60x60 panel. The square is 56 px wide, and the
                // glyph is centered on that width.
                g2.fillRoundRect(2, 2, 56, 56, 8, 8);
                // dark king on top
                g2.setColor(BG_DARK);
                g2.setFont(new Font("Serif", Font.BOLD, 30));
                FontMetrics fm = g2.getFontMetrics();
                String king = "♔";
                // Centers the glyph across the 56 px tile width. For example, a glyph 30 px wide
                // gives x = (56 - 30) / 2 = 13.
                int x = (56 - fm.stringWidth(king)) / 2;
                // Places the baseline so the glyph's visible height is centered in the 60 px
                // panel, then lifts it 2 px. With ascent 28 and descent 8 this gives (60 + 28 - 8)
                // / 2 - 2 = 38.
                int y = (60 + fm.getAscent() - fm.getDescent()) / 2 - 2;
                g2.drawString(king, x, y);
            }
        };
        iconPanel.setPreferredSize(new Dimension(60, 60));
        // Non-opaque, so the header's PANEL_BG shows through around the rounded corners of the
        // tile.
        iconPanel.setOpaque(false);

        JPanel titleBlock = new JPanel();
        titleBlock.setLayout(new BoxLayout(titleBlock, BoxLayout.Y_AXIS));
        titleBlock.setBackground(PANEL_BG);
        // The 16 px left inset separates the title block from the icon panel on its left.
        titleBlock.setBorder(new EmptyBorder(4, 16, 0, 0));

        JLabel appName = new JLabel(i18n.t("about_title"));
        appName.setFont(i18n.getUIFont("Georgia", Font.BOLD, 24));
        appName.setForeground(ACCENT);

        JLabel version = new JLabel(i18n.t("about_version"));
        version.setFont(i18n.getUIFont("Georgia", Font.ITALIC, 12));
        version.setForeground(TEXT_DIM);

        titleBlock.add(appName);
        titleBlock.add(Box.createVerticalStrut(2));
        titleBlock.add(version);

        header.add(iconPanel, BorderLayout.WEST);
        header.add(titleBlock, BorderLayout.CENTER);
        root.add(header, BorderLayout.NORTH);

        // ── Body ─────────────────────────────────────────────────────────────
        JPanel body = new JPanel();
        body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));
        body.setBackground(BG_DARK);
        body.setBorder(new EmptyBorder(20, 24, 12, 24));

        // main about text lines
        String[] lines = i18n.t("about_text").split("\\|");
        for (String line : lines) {
            // The blank check runs first, so a segment of only spaces becomes a gap and never
            // reaches the two-space branch.
            if (line.trim().isEmpty()) {
                body.add(Box.createVerticalStrut(10));
            } else if (line.startsWith("  ")) {
                JLabel lbl = new JLabel(line);
                lbl.setFont(i18n.getUIFont("Monospaced", Font.PLAIN, 12));
                lbl.setForeground(TEXT_DIM);
                // The labels and panels placed in body all use LEFT_ALIGNMENT, so the Y-axis
                // BoxLayout lines them up on the left edge rather than centering them by width.
                lbl.setAlignmentX(LEFT_ALIGNMENT);
                body.add(lbl);
            } else {
                JLabel lbl = new JLabel(line);
                lbl.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 13));
                lbl.setForeground(TEXT_MAIN);
                lbl.setAlignmentX(LEFT_ALIGNMENT);
                body.add(lbl);
                body.add(Box.createVerticalStrut(2));
            }
        }

        body.add(Box.createVerticalStrut(18));

        // ── Separator above the brand panel ─────────────────────────────────
        JSeparator sep = new JSeparator();
        sep.setForeground(SEPARATOR);
        sep.setBackground(BG_DARK);
        // The huge width with a 1 px height lets the separator span the body without BoxLayout
        // stretching it vertically into spare space.
        sep.setMaximumSize(new Dimension(9999, 1));
        body.add(sep);
        body.add(Box.createVerticalStrut(16));

        // ── Brand: logo + text side by side ─────────────────────────────────
        JPanel brandPanel = new JPanel(new BorderLayout(10, 0));
        brandPanel.setBackground(BG_DARK);
        brandPanel.setAlignmentX(LEFT_ALIGNMENT);

        // logo — left side, vertically centered
        URL logoUrl = getClass().getResource("/Images/LOGOEuropeSoftwares.gif");
        if (logoUrl != null) {
            ImageIcon logoIcon = new ImageIcon(logoUrl);
            JLabel logoLabel = new JLabel(logoIcon);
            logoLabel.setVerticalAlignment(SwingConstants.CENTER);
            brandPanel.add(logoLabel, BorderLayout.WEST);
        }

        // title + clickable link — right side
        JPanel textBlock = new JPanel();
        textBlock.setLayout(new BoxLayout(textBlock, BoxLayout.Y_AXIS));
        textBlock.setBackground(BG_DARK);

        JLabel companyTitle = new JLabel("Free Softwares, Sharewares & Web");
        companyTitle.setFont(i18n.getUIFont("SansSerif", Font.BOLD, 12));
        companyTitle.setForeground(TEXT_MAIN);
        companyTitle.setAlignmentX(LEFT_ALIGNMENT);
        textBlock.add(companyTitle);

        textBlock.add(Box.createVerticalStrut(3));

        // These are local constants captured by the listener below. Hover swaps between them.
        final Color LINK_NORMAL = new Color(180, 180, 180);
        final Color LINK_HOVER  = Color.WHITE;

        JLabel linkLabel = new JLabel("https://www.vendor.example/");
        linkLabel.setFont(i18n.getUIFont("SansSerif", Font.PLAIN, 12));
        linkLabel.setForeground(LINK_NORMAL);
        linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        linkLabel.setAlignmentX(LEFT_ALIGNMENT);

        // A click browses to a fixed redirect address, not the text shown on the label. Entering
        // and leaving the label toggles its color between the two link colors.
        linkLabel.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                try {
                    // When Desktop is unsupported, a click does nothing. Any failure from building
                    // the URI or launching the browser is printed and swallowed, so the dialog
                    // stays usable.
                    if (Desktop.isDesktopSupported())
                        Desktop.getDesktop().browse(
                            new URI("https://redirections.vendor.example/redirections.aspx?SOFTWARE=JC0"));
                } catch (Exception ex) { ex.printStackTrace(); }
            }
            @Override public void mouseEntered(MouseEvent e) {
                linkLabel.setForeground(LINK_HOVER);
            }
            @Override public void mouseExited(MouseEvent e) {
                linkLabel.setForeground(LINK_NORMAL);
            }
        });

        textBlock.add(linkLabel);
        brandPanel.add(textBlock, BorderLayout.CENTER);
        body.add(brandPanel);

        body.add(Box.createVerticalStrut(14));

        // ── Separator above Claude ───────────────────────────────────────────
        JSeparator sep2 = new JSeparator();
        sep2.setForeground(SEPARATOR);
        sep2.setBackground(BG_DARK);
        sep2.setMaximumSize(new Dimension(9999, 1));
        body.add(sep2);
        body.add(Box.createVerticalStrut(14));

        // ── Claude: logo + text side by side ────────────────────────────────
        JPanel claudePanel = new JPanel(new BorderLayout(10, 0));
        claudePanel.setBackground(BG_DARK);
        claudePanel.setAlignmentX(LEFT_ALIGNMENT);

        // A missing resource simply leaves the panel without a logo, as with the brand logo above.
        URL claudeLogoUrl = getClass().getResource("/Images/LOGOClaudeAI.gif");
        if (claudeLogoUrl != null) {
            ImageIcon claudeLogoIcon = new ImageIcon(claudeLogoUrl);
            JLabel claudeLogoLabel = new JLabel(claudeLogoIcon);
            claudeLogoLabel.setVerticalAlignment(SwingConstants.CENTER);
            claudePanel.add(claudeLogoLabel, BorderLayout.WEST);
        }

        JPanel claudeTextBlock = new JPanel();
        claudeTextBlock.setLayout(new BoxLayout(claudeTextBlock, BoxLayout.Y_AXIS));
        claudeTextBlock.setBackground(BG_DARK);

        // Unlike the literal brand title, this title is localized.
        JLabel claudeTitle = new JLabel(i18n.t("about_generated_with_claude"));
        claudeTitle.setFont(i18n.getUIFont("SansSerif", Font.BOLD, 12));
        claudeTitle.setForeground(TEXT_MAIN);
        claudeTitle.setAlignmentX(LEFT_ALIGNMENT);
        claudeTextBlock.add(claudeTitle);

        claudeTextBlock.add(Box.createVerticalStrut(3));

        final Color CLAUDE_LINK_NORMAL = new Color(180, 180, 180);
        final Color CLAUDE_LINK_HOVER  = Color.WHITE;

        JLabel claudeLinkLabel = new JLabel("https://claude.ai/");
        claudeLinkLabel.setFont(i18n.getUIFont("SansSerif", Font.PLAIN, 12));
        claudeLinkLabel.setForeground(CLAUDE_LINK_NORMAL);
        claudeLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        claudeLinkLabel.setAlignmentX(LEFT_ALIGNMENT);

        // Here the click opens the same address the label displays, with the same hover coloring
        // and error handling as the first link.
        claudeLinkLabel.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                try {
                    if (Desktop.isDesktopSupported())
                        Desktop.getDesktop().browse(
                            new URI("https://claude.ai/"));
                } catch (Exception ex) { ex.printStackTrace(); }
            }
            @Override public void mouseEntered(MouseEvent e) {
                claudeLinkLabel.setForeground(CLAUDE_LINK_HOVER);
            }
            @Override public void mouseExited(MouseEvent e) {
                claudeLinkLabel.setForeground(CLAUDE_LINK_NORMAL);
            }
        });

        claudeTextBlock.add(claudeLinkLabel);
        claudePanel.add(claudeTextBlock, BorderLayout.CENTER);
        body.add(claudePanel);

        body.add(Box.createVerticalStrut(14));

        // ── Separator before Close ───────────────────────────────────────────
        JSeparator sep3 = new JSeparator();
        sep3.setForeground(SEPARATOR);
        sep3.setBackground(BG_DARK);
        sep3.setMaximumSize(new Dimension(9999, 1));
        body.add(sep3);
        body.add(Box.createVerticalStrut(16));

        // The body goes in the center region, so the header stays at the top and the footer at the
        // bottom of the fixed-size window.
        root.add(body, BorderLayout.CENTER);

        // ── Footer: close button ────────────────────────────────────────────
        JPanel footer = new JPanel(new BorderLayout());
        footer.setBackground(BG_DARK);
        footer.setBorder(new EmptyBorder(4, 24, 20, 24));

        JButton closeBtn = new JButton(i18n.t("about_close"));
        closeBtn.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
        closeBtn.setForeground(TEXT_MAIN);
        // This is the resting background. The hover listener below switches to a lighter shade and
        // restores exactly this value on exit.
        closeBtn.setBackground(new Color(50, 48, 42));
        closeBtn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(80, 75, 60), 1),
            new EmptyBorder(7, 24, 7, 24)));
        closeBtn.setFocusPainted(false);
        closeBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // dispose closes the modal dialog and releases its resources, which also ends the block on
        // the parent frame.
        closeBtn.addActionListener(e -> dispose());
        closeBtn.addMouseListener(new MouseAdapter() {
            @Override public void mouseEntered(MouseEvent e) {
                closeBtn.setBackground(new Color(75, 70, 55));
            }
            @Override public void mouseExited(MouseEvent e) {
                closeBtn.setBackground(new Color(50, 48, 42));
            }
        });

        // The east region pins the button to the right edge of the footer at its preferred width.
        footer.add(closeBtn, BorderLayout.EAST);
        root.add(footer, BorderLayout.SOUTH);

        getContentPane().setBackground(BG_DARK);
        // The fixed preferred size makes pack in the constructor size the window to 420x520 rather
        // than to the combined size of its children.
        setPreferredSize(new Dimension(420, 520));
    }
}
