/*
 * Runs the chess game window: a BoardPanel draws the shared Board and reports player moves to
 * handlePlayerMove, which applies them and then updates the move history, the status labels and
 * the repaint. In vs-AI mode the same Board is handed to a single-thread executor where the engine
 * searches for a reply. That reply comes back through SwingUtilities.invokeLater and is applied
 * only if the board field still holds the searched board. newGame replaces both the board and the
 * executor, and it is reached from the mode dialog, the New Game button and the end dialog; a
 * language switch rewrites texts and fonts through refreshUI.
 */
package lansafen.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import lansafen.engine.LansaFenEngine;
import lansafen.i18n.I18n;
import lansafen.model.Board;
import lansafen.model.Move;
import lansafen.model.PieceColor;

/**
 * Main game window: board, side panel with status and move history, and menus.
 * Fonts are chosen according to the selected language.
 */
public class GameWindow extends JFrame {

    private Board board;
    private BoardPanel boardPanel;
    private JTextArea moveHistoryArea;
    private JLabel statusLabel;
    private JLabel turnLabel;
    private JLabel histLabel;
    private JButton btnNewGame;
    private JButton btnFlipBoard;
    private JButton btnGameMode;
    /**
     * Created once in the constructor and reused across every new game; getBestMove runs on the
     * executor thread, never on the Swing thread.
     */
    private LansaFenEngine engine;

    // Game mode
    private boolean vsAI = true;       // default: vs AI
    /**
     * Only consulted together with vsAI, so two-player mode leaves whatever value the previous
     * choice set without effect.
     */
    private boolean playerIsWhite = true;
    /**
     * One worker thread, so searches queue rather than overlap; newGame discards this executor and
     * creates a fresh one, because a shut-down executor rejects further submissions.
     */
    private ExecutorService aiExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set on the Swing thread when a search is submitted, cleared when its result is handled or
     * when a new game starts; while true, handlePlayerMove drops every click.
     */
    private boolean aiThinking = false;

    // Colors
    private static final Color BG_DARK   = new Color(22, 22, 26);
    private static final Color PANEL_BG = new Color(32, 32, 38);
    private static final Color ACCENT    = new Color(200, 160, 60);
    private static final Color TEXT_MAIN = new Color(230, 225, 210);
    private static final Color TEXT_DIM  = new Color(140, 135, 120);

    /**
     * Shared language state: every t() lookup and getUIFont call follows the language most
     * recently passed to setLanguage.
     */
    private final I18n i18n = I18n.getInstance();

    // Menu references for refresh
    private JMenu helpMenuRef;
    /**
     * These references let refreshUI retranslate the Help menu; the language menu is relabelled
     * inside its own item listener instead, since no field holds it.
     */
    private JMenuItem onlineHelpItemRef;
    private JMenuItem forumItemRef;
    private JMenuItem tutorialsItemRef;
    private JMenuItem aboutItemRef;

    /**
     * Builds the components before pack so the frame sizes to its content, shows the frame, then
     * blocks in the modal mode dialog, which always ends in newGame and so replaces the Board
     * created here.
     */
    public GameWindow() {
        engine = new LansaFenEngine();
        board  = new Board();

        setTitle("Northwind LansaFen");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setResizable(false);
        getContentPane().setBackground(BG_DARK);

        buildUI();
        pack();
        setLocationRelativeTo(null);
        setVisible(true);

        showModeDialog();
    }

    /**
     * Lays out the menu bar, the title strip (north), the board (center) and the side panel
     * (east), and stores into fields the labels, buttons and menu items that refreshUI, applyFonts
     * and updateStatus later rewrite, so it must run before any of them.
     */
    private void buildUI() {
        setLayout(new BorderLayout(0, 0));

        // ── Menu bar ──────────────────────────────────────────────────
        JMenuBar menuBar = new JMenuBar();
        menuBar.setBackground(BG_DARK);

        // Language menu - each item shown in a font suited to its language
        JMenu langMenu = new JMenu(i18n.t("language_menu"));
        langMenu.setForeground(Color.BLACK);
        langMenu.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
        // Each item's text is the language key as is, never passed through t(), so the list reads
        // the same whatever language is active.
        for (String lang : I18n.LANGUAGES.keySet()) {
            JMenuItem item = new JMenuItem(lang);
            // Use language-aware font for each language item
            item.setFont(I18n.getLanguageAwareFont(lang, new Font("Georgia", Font.PLAIN, 12)));
            item.setBackground(BG_DARK);
            item.setForeground(Color.BLACK);
            // The language is set first so that refreshUI and the relabelling of langMenu both
            // read the new translations.
            item.addActionListener(e -> {
                i18n.setLanguage(lang);
                refreshUI();
                langMenu.setText(i18n.t("language_menu"));
                langMenu.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
            });
            langMenu.add(item);
        }
        menuBar.add(langMenu);

        // Help menu
        JMenu helpMenu = new JMenu(i18n.t("menu_help"));
        helpMenu.setForeground(Color.BLACK);
        helpMenu.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));

        JMenuItem onlineHelpItem = new JMenuItem(i18n.t("menu_online_help"));
        onlineHelpItem.setBackground(BG_DARK);
        onlineHelpItem.setForeground(Color.BLACK);
        onlineHelpItem.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
        onlineHelpItem.addActionListener(e -> openOnlineHelp());
        helpMenu.add(onlineHelpItem);

        JMenuItem forumItem = new JMenuItem(i18n.t("menu_forum"));
        forumItem.setBackground(BG_DARK);
        forumItem.setForeground(Color.BLACK);
        forumItem.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
        forumItem.addActionListener(e -> openForum());
        helpMenu.add(forumItem);

        JMenuItem tutorialsItem = new JMenuItem(i18n.t("menu_tutorials"));
        tutorialsItem.setBackground(BG_DARK);
        tutorialsItem.setForeground(Color.BLACK);
        tutorialsItem.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
        tutorialsItem.addActionListener(e -> openTutorials());
        helpMenu.add(tutorialsItem);

        helpMenu.addSeparator();

        JMenuItem aboutItem = new JMenuItem(i18n.t("menu_about"));
        aboutItem.setBackground(BG_DARK);
        aboutItem.setForeground(Color.BLACK);
        aboutItem.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
        aboutItem.addActionListener(e -> showAbout());
        helpMenu.add(aboutItem);

        helpMenuRef = helpMenu;
        onlineHelpItemRef = onlineHelpItem;
        forumItemRef = forumItem;
        tutorialsItemRef = tutorialsItem;
        aboutItemRef = aboutItem;

        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // ── Top: title bar ────────────────────────────────────────────
        JPanel titleBar = new JPanel(new BorderLayout());
        titleBar.setBackground(BG_DARK);
        titleBar.setBorder(new EmptyBorder(12, 20, 8, 20));

        JLabel title = new JLabel("LANSAFEN");
        title.setFont(new Font("Georgia", Font.BOLD, 22));
        title.setForeground(ACCENT);

        JLabel subtitle = new JLabel("LansaFen Engine v1.0");
        subtitle.setFont(new Font("Georgia", Font.ITALIC, 11));
        subtitle.setForeground(TEXT_DIM);

        JPanel titleLeft = new JPanel();
        titleLeft.setLayout(new BoxLayout(titleLeft, BoxLayout.Y_AXIS));
        titleLeft.setBackground(BG_DARK);
        titleLeft.add(title);
        titleLeft.add(subtitle);

        titleBar.add(titleLeft, BorderLayout.WEST);
        add(titleBar, BorderLayout.NORTH);

        // ── Center: board ─────────────────────────────────────────────
        boardPanel = new BoardPanel(board);
        boardPanel.setBorder(new LineBorder(new Color(60, 55, 45), 3));

        JPanel boardWrapper = new JPanel(new GridBagLayout());
        boardWrapper.setBackground(BG_DARK);
        boardWrapper.setBorder(new EmptyBorder(4, 16, 16, 8));
        boardWrapper.add(boardPanel);
        add(boardWrapper, BorderLayout.CENTER);

        // BoardPanel calls onMove for completed moves; for a pawn promotion it calls
        // onPromotionNeeded and continues through the callback once a piece type is known.
        boardPanel.setMoveListener(new BoardPanel.MoveListener() {
            @Override
            public void onMove(Move move) { handlePlayerMove(move); }
            @Override
            public void onPromotionNeeded(int fr, int fc, int tr, int tc, PieceColor color, BoardPanel.PromotionCallback cb) {
                // The dialog is modal, so setVisible blocks until a piece button disposes it;
                // getChosen then returns that type, or the queen default if the dialog closed
                // without a press.
                PromotionDialog dlg = new PromotionDialog(GameWindow.this, color);
                dlg.setVisible(true);
                cb.chosen(dlg.getChosen());
            }
        });

        // ── Right panel ───────────────────────────────────────────────
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
        rightPanel.setBackground(PANEL_BG);
        rightPanel.setBorder(new CompoundBorder(
                new MatteBorder(0, 1, 0, 0, new Color(50, 48, 42)),
                new EmptyBorder(16, 14, 16, 14)
        ));
        // Fixes the column width at 196; the 168-wide history, separators and buttons below fit
        // inside it after the two 14-pixel side insets.
        rightPanel.setPreferredSize(new Dimension(196, 576));

        // Turn indicator
        turnLabel = makeLabel(i18n.t("turn_label") + i18n.t("white"), i18n.getUIFont("Georgia", Font.BOLD, 13), ACCENT);
        statusLabel = makeLabel(i18n.t("status_ongoing"), i18n.getUIFont("Georgia", Font.ITALIC, 11), TEXT_DIM);
        rightPanel.add(turnLabel);
        rightPanel.add(Box.createVerticalStrut(4));
        rightPanel.add(statusLabel);
        rightPanel.add(Box.createVerticalStrut(18));
        rightPanel.add(makeSep());
        rightPanel.add(Box.createVerticalStrut(14));

        // Move history
        histLabel = makeLabel(i18n.t("history_label"), i18n.getUIFont("Georgia", Font.BOLD, 12), TEXT_MAIN);
        rightPanel.add(histLabel);
        rightPanel.add(Box.createVerticalStrut(6));

        moveHistoryArea = new JTextArea();
        moveHistoryArea.setEditable(false);
        moveHistoryArea.setBackground(new Color(26, 26, 30));
        moveHistoryArea.setForeground(TEXT_MAIN);
        moveHistoryArea.setFont(i18n.getUIFont("Monospaced", Font.PLAIN, 12));
        moveHistoryArea.setBorder(new EmptyBorder(6, 6, 6, 6));
        JScrollPane scroll = new JScrollPane(moveHistoryArea);
        scroll.setBackground(new Color(26, 26, 30));
        scroll.setBorder(new LineBorder(new Color(55, 52, 45), 1));
        scroll.setPreferredSize(new Dimension(168, 260));
        // Without a maximum size, the Y_AXIS BoxLayout would stretch the history pane to fill the
        // column's spare height.
        scroll.setMaximumSize(new Dimension(168, 260));
        rightPanel.add(scroll);
        rightPanel.add(Box.createVerticalStrut(18));
        rightPanel.add(makeSep());
        rightPanel.add(Box.createVerticalStrut(14));

        // Buttons
        btnNewGame = makeButton(i18n.t("btn_new_game"), e -> newGame());
        // Only changes the view orientation; the board and the side to move are untouched.
        btnFlipBoard = makeButton(i18n.t("btn_flip_board"), e -> boardPanel.setFlipped(!boardPanel.isFlipped()));
        btnGameMode = makeButton(i18n.t("btn_game_mode"), e -> showModeDialog());

        rightPanel.add(btnNewGame);
        rightPanel.add(Box.createVerticalStrut(8));
        rightPanel.add(btnFlipBoard);
        rightPanel.add(Box.createVerticalStrut(8));
        rightPanel.add(btnGameMode);
        // The glue absorbs the leftover height so the labels and buttons stay stacked at the top.
        rightPanel.add(Box.createVerticalGlue());

        add(rightPanel, BorderLayout.EAST);
    }

    /**
     * Re-reads every translated text and UI font after a language switch. The turn and status
     * texts are rebuilt by updateStatus from the board, and pack recomputes the frame size because
     * translated labels differ in width.
     */
    private void refreshUI() {
        histLabel.setText(i18n.t("history_label"));
        btnNewGame.setText(i18n.t("btn_new_game"));
        btnFlipBoard.setText(i18n.t("btn_flip_board"));
        btnGameMode.setText(i18n.t("btn_game_mode"));

        if (helpMenuRef != null) { helpMenuRef.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12)); helpMenuRef.setText(i18n.t("menu_help")); }
        if (onlineHelpItemRef != null) { onlineHelpItemRef.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12)); onlineHelpItemRef.setText(i18n.t("menu_online_help")); }
        if (forumItemRef != null) { forumItemRef.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12)); forumItemRef.setText(i18n.t("menu_forum")); }
        if (tutorialsItemRef != null) { tutorialsItemRef.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12)); tutorialsItemRef.setText(i18n.t("menu_tutorials")); }
        if (aboutItemRef != null) { aboutItemRef.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12)); aboutItemRef.setText(i18n.t("menu_about")); }

        applyFonts();
        updateStatus();
        pack();
        repaint();
    }

    /**
     * Apply language-aware fonts to all text components.
     */
    private void applyFonts() {
        // Menu fonts are set in refreshUI itself, and the title labels keep fixed fonts, so only
        // these components follow the language here.
        turnLabel.setFont(i18n.getUIFont("Georgia", Font.BOLD, 13));
        statusLabel.setFont(i18n.getUIFont("Georgia", Font.ITALIC, 11));
        histLabel.setFont(i18n.getUIFont("Georgia", Font.BOLD, 12));
        moveHistoryArea.setFont(i18n.getUIFont("Monospaced", Font.PLAIN, 12));
        btnNewGame.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
        btnFlipBoard.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
        btnGameMode.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
    }

    /**
     * Left alignment matches that of the buttons and the history pane; in a Y_AXIS BoxLayout mixed
     * X alignments would shift components sideways against each other.
     */
    private JLabel makeLabel(String text, Font font, Color color) {
        JLabel label = new JLabel(text);
        label.setFont(font);
        label.setForeground(color);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        return label;
    }

    /**
     * A maximum height of 1 keeps the BoxLayout from handing the separator spare vertical space.
     */
    private JSeparator makeSep() {
        JSeparator sep = new JSeparator();
        sep.setForeground(new Color(60, 58, 50));
        sep.setBackground(PANEL_BG);
        sep.setMaximumSize(new Dimension(168, 1));
        return sep;
    }

    /**
     * Builds a side-panel button with the current UI font; the hover listener swaps the background
     * on enter, and on exit it restores the same colour it was created with.
     */
    private JButton makeButton(String text, ActionListener listener) {
        JButton btn = new JButton(text);
        btn.setFont(i18n.getUIFont("Georgia", Font.PLAIN, 12));
        btn.setForeground(Color.BLACK);
        btn.setBackground(new Color(50, 48, 42));
        btn.setBorder(new CompoundBorder(
                new LineBorder(new Color(80, 75, 60), 1),
                new EmptyBorder(7, 10, 7, 10)
        ));
        btn.setFocusPainted(false);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        btn.setAlignmentX(Component.LEFT_ALIGNMENT);
        btn.setMaximumSize(new Dimension(168, 36));
        btn.addActionListener(listener);
        btn.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) { btn.setBackground(new Color(75, 70, 55)); }
            public void mouseExited(MouseEvent e)  { btn.setBackground(new Color(50, 48, 42)); }
        });
        return btn;
    }

    /**
     * Option indices map to modes: 0 human White against the engine, 1 human Black against the
     * engine, 2 two players. Closing the dialog returns CLOSED_OPTION (-1), which keeps both flags
     * as they were but still starts a new game.
     */
    private void showModeDialog() {
        String[] options = {
            i18n.t("mode_vs_ai_white"),
            i18n.t("mode_vs_ai_black"),
            i18n.t("mode_2players")
        };
        int choice = JOptionPane.showOptionDialog(this,
                i18n.t("mode_dialog_msg"),
                i18n.t("mode_dialog_title"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);

        if (choice == 0) {
            vsAI = true;  playerIsWhite = true;
        } else if (choice == 1) {
            vsAI = true;  playerIsWhite = false;
        } else if (choice == 2) {
            vsAI = false;
        }
        newGame();
    }

    /**
     * Order matters here: shutdownNow interrupts any running search, a fresh executor replaces the
     * dead one, and a new Board is assigned before any trigger, so a late engine result sees board
     * != aiBoard and is dropped.
     */
    private void newGame() {
        aiExecutor.shutdownNow();
        aiExecutor = Executors.newSingleThreadExecutor();
        aiThinking = false;
        board = new Board();
        boardPanel.setBoard(board);
        boardPanel.setLastMove(null);
        // Puts the human's pieces at the bottom: vs engine as Black gives true, vs engine as White
        // gives false, and two-player gives false whatever playerIsWhite holds.
        boardPanel.setFlipped(!playerIsWhite && vsAI);
        moveHistoryArea.setText("");
        updateStatus();
        boardPanel.repaint();
        // When the human plays Black, the engine must make White's first move.
        if (vsAI && !playerIsWhite) triggerAI();
    }

    /**
     * Ignores the move while a search is pending, in AI mode when it is not the human's colour to
     * move, and after checkmate or stalemate; in two-player mode the colour check is skipped, so
     * both sides move from the same board.
     */
    private void handlePlayerMove(Move move) {
        if (aiThinking) return;
        if (vsAI && board.getCurrentTurn() != (playerIsWhite ? PieceColor.WHITE : PieceColor.BLACK)) return;
        if (board.getGameState() == Board.GameState.CHECKMATE || board.getGameState() == Board.GameState.STALEMATE) return;

        board.applyMove(move);
        boardPanel.setLastMove(move);
        updateMoveHistory();
        updateStatus();
        boardPanel.repaint();

        // Game over is checked before triggering the engine, so no search starts on a finished
        // position.
        if (checkGameOver()) return;
        if (vsAI) triggerAI();
    }

    /**
     * Marks a search as pending and shows the thinking text, then searches a copy of the board
     * reference off the Swing thread; the guard at the top also covers the call from newGame.
     */
    private void triggerAI() {
        if (board.getGameState() == Board.GameState.CHECKMATE || board.getGameState() == Board.GameState.STALEMATE) return;
        aiThinking = true;
        statusLabel.setText(i18n.t("ai_thinking"));

        // The board being searched; a new game replaces the field and makes this result stale
        Board aiBoard = board;
        aiExecutor.submit(() -> {
            Move aiMove = engine.getBestMove(aiBoard);
            // The result is handled on the Swing thread, so the board and every component are
            // changed only there.
            SwingUtilities.invokeLater(() -> {
                if (board != aiBoard) return;
                aiThinking = false;
                // A null move, or a position that has ended in the meantime, leaves the board as
                // it is and skips the game-over check.
                if (aiMove != null && board.getGameState() != Board.GameState.CHECKMATE
                        && board.getGameState() != Board.GameState.STALEMATE) {
                    board.applyMove(aiMove);
                    boardPanel.setLastMove(aiMove);
                    updateMoveHistory();
                    updateStatus();
                    boardPanel.repaint();
                    checkGameOver();
                }
            });
        });
    }

    /**
     * At checkmate the side to move is the one mated, so the winner is its opposite; for example,
     * Black to move and mated gives the White-wins message. Returns true only when an end dialog
     * has been shown.
     */
    private boolean checkGameOver() {
        Board.GameState state = board.getGameState();
        if (state == Board.GameState.CHECKMATE) {
            PieceColor winner = board.getCurrentTurn().opposite();
            String msg = (winner == PieceColor.WHITE) ? i18n.t("end_white_wins") : i18n.t("end_black_wins");
            showEndDialog(msg);
            return true;
        }
        if (state == Board.GameState.STALEMATE) {
            showEndDialog(i18n.t("end_stalemate"));
            return true;
        }
        return false;
    }

    /**
     * The first button returns 0, which equals YES_OPTION, and the second returns 1, which equals
     * NO_OPTION. Closing the dialog returns CLOSED_OPTION and leaves the finished board in place,
     * where handlePlayerMove ignores further moves.
     */
    private void showEndDialog(String msg) {
        int option = JOptionPane.showOptionDialog(
                this, msg,
                i18n.t("end_dialog_title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null,
                new String[]{i18n.t("btn_new_game_end"), i18n.t("btn_quit")},
                i18n.t("btn_new_game_end")
        );
        if (option == JOptionPane.YES_OPTION) newGame();
        else if (option == JOptionPane.NO_OPTION) System.exit(0);
    }

    /**
     * Rebuilds both labels from the board alone, so calling it also replaces any thinking message;
     * states other than the three listed show the ongoing text.
     */
    private void updateStatus() {
        Board.GameState state = board.getGameState();
        PieceColor turn = board.getCurrentTurn();
        turnLabel.setText(i18n.t("turn_label") + (turn == PieceColor.WHITE ? i18n.t("white") : i18n.t("black")));

        switch (state) {
            case CHECK:     statusLabel.setText(i18n.t("status_check"));     break;
            case CHECKMATE: statusLabel.setText(i18n.t("status_checkmate")); break;
            case STALEMATE: statusLabel.setText(i18n.t("status_stalemate")); break;
            default:        statusLabel.setText(i18n.t("status_ongoing"));   break;
        }
    }

    /**
     * Rebuilds the whole text from the board's history each time, two moves per numbered line:
     * even indices open a line with number i/2+1, odd ones end it. For example, three entries a,
     * b, c give "1. a  b\n2. c  ".
     */
    private void updateMoveHistory() {
        List<String> history = board.getMoveHistory();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < history.size(); i++) {
            if (i % 2 == 0) sb.append((i / 2 + 1)).append(". ");
            sb.append(history.get(i));
            if (i % 2 == 0) sb.append("  ");
            else            sb.append("\n");
        }
        moveHistoryArea.setText(sb.toString());
        // Moving the caret to the end makes the scroll pane follow the latest move.
        moveHistoryArea.setCaretPosition(moveHistoryArea.getDocument().getLength());
    }

    private void showAbout() {
        AboutDialog dlg = new AboutDialog(this);
        dlg.setVisible(true);
    }

    /**
     * Appends the current language code to the address, then opens it in the default browser when
     * Desktop supports BROWSE, otherwise shows the address in a message. Any exception, such as a
     * malformed URI or a failed launch, is reported in an error dialog; openForum and
     * openTutorials follow the same steps.
     */
    private void openOnlineHelp() {
        try {
            String url = "https://help.northwind.example/?SOFTWARE=JC0&LANGUAGE=" + i18n.getCurrentLanguageCode();
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                Desktop.getDesktop().browse(new URI(url));
            else JOptionPane.showMessageDialog(this, url, i18n.t("menu_online_help"), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) { JOptionPane.showMessageDialog(this, ex.getMessage(), i18n.t("menu_online_help"), JOptionPane.ERROR_MESSAGE); }
    }

    private void openForum() {
        try {
            String url = "https://forum.northwind.example/?SOFTWARE=JC0&LANGUAGE=" + i18n.getCurrentLanguageCode();
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                Desktop.getDesktop().browse(new URI(url));
            else JOptionPane.showMessageDialog(this, url, i18n.t("menu_forum"), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) { JOptionPane.showMessageDialog(this, ex.getMessage(), i18n.t("menu_forum"), JOptionPane.ERROR_MESSAGE); }
    }

    private void openTutorials() {
        try {
            String url = "https://tutorials.northwind.example/?SOFTWARE=JC0&LANGUAGE=" + i18n.getCurrentLanguageCode();
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                Desktop.getDesktop().browse(new URI(url));
            else JOptionPane.showMessageDialog(this, url, i18n.t("menu_tutorials"), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) { JOptionPane.showMessageDialog(this, ex.getMessage(), i18n.t("menu_tutorials"), JOptionPane.ERROR_MESSAGE); }
    }
}
