/*
 * Drives the real window from the test thread. Every component query goes through onEdt, each wait
 * polls with waitFor, and clicks are queued with invokeLater because they may open modal dialogs.
 * Squares are pressed with mouse events at pixel positions based on 72-pixel squares. Components
 * are found by walking the tree by type and text, so labels are picked by their tree position.
 * Each test begins with start or Main.main and ends with every window disposed.
 */
package lansafen.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import lansafen.Main;

/** The window as Main opens it, driven through its components; needs a display (Xvfb). */
class GameWindowTest {

    private GameWindow window;

    // ── Helpers ──────────────────────────────────────────────────────────

    private static <T> T onEdt(Callable<T> task) throws Exception {
        // On the Swing thread the task runs directly, since invokeAndWait cannot be called from
        // that thread.
        if (SwingUtilities.isEventDispatchThread()) return task.call();
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // Exceptions are carried out of the Swing thread and rethrown in the caller.
            try { result.set(task.call()); } catch (Exception e) { error.set(e); }
        });
        if (error.get() != null) throw error.get();
        return result.get();
    }

    /** Polls on the Swing thread until the task gives a non-null, non-false value. */
    private static <T> T waitFor(String what, Callable<T> task) throws Exception {
        // Polls for 15 seconds in 20 ms steps; each poll runs on the Swing thread.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            T value = onEdt(task);
            // Null or Boolean.FALSE means not yet; any other value, true included, is returned.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    private static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A JMenu holds its items in its popup, so getMenuComponents is needed to reach them.
        for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            // Recursion gives depth-first tree order, which the label indices rely on.
            if (c instanceof Container) found.addAll(all((Container) c, type));
        }
        return found;
    }

    private static <T extends AbstractButton> T button(Container root, Class<T> type, String text) {
        return all(root, type).stream().filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("No button " + text));
    }

    /**
     * Only showing dialogs count, so a closed dialog with the same title is ignored.
     */
    private static JDialog dialog(String title) throws Exception {
        return waitFor("dialog " + title, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
            return null;
        });
    }

    /** Clicks later on the Swing thread, since the click may open a modal dialog. */
    private static void click(AbstractButton b) { SwingUtilities.invokeLater(b::doClick); }

    /**
     * Waits until the dialog has closed, so the next step sees the state after the answer.
     */
    private static void answer(String title, String buttonText) throws Exception {
        JDialog d = dialog(title);
        click(onEdt(() -> button(d, JButton.class, buttonText)));
        waitFor(title + " to close", () -> !d.isShowing());
    }

    /**
     * The mode dialog must be answered before the window is looked up.
     */
    private void start(String mode) throws Exception {
        Main.main(new String[0]);
        answer("Game mode", mode);
        window = waitFor("the game window", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof GameWindow && w.isShowing()) return (GameWindow) w;
            return null;
        });
    }

    private BoardPanel board() throws Exception { return onEdt(() -> all(window.getContentPane(), BoardPanel.class).get(0)); }

    /** Presses the mouse on a square such as "e2", wherever the board shows it. */
    private void press(String square) throws Exception {
        BoardPanel panel = board();
        int col = square.charAt(0) - 'a', row = 8 - (square.charAt(1) - '0');
        boolean flipped = onEdt(panel::isFlipped);
        // Square centre: column 4 gives x = 4 * 72 + 36 = 324. When flipped, both axes are
        // mirrored, so e2 appears at column 3, row 1.
        int x = (flipped ? 7 - col : col) * 72 + 36, y = (flipped ? 7 - row : row) * 72 + 36;
        // Dispatched later, like click, because the second press of a promotion opens the
        // Promotion dialog.
        SwingUtilities.invokeLater(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    private void play(String... moves) throws Exception {
        for (String m : moves) { press(m.substring(0, 2)); press(m.substring(2, 4)); }
    }

    private String history() throws Exception {
        return onEdt(() -> all(window.getContentPane(), JTextArea.class).get(0).getText());
    }

    /** In tree order: title, subtitle, turn, status, history heading. */
    private JLabel label(int index) throws Exception {
        return onEdt(() -> all(window.getContentPane(), JLabel.class).get(index));
    }

    private BufferedImage snapshot() throws Exception {
        BoardPanel panel = board();
        return onEdt(() -> {
            // 576 = 8 * 72 pixels, enough for the whole board; paint draws the panel into the
            // image.
            BufferedImage img = new BufferedImage(576, 576, BufferedImage.TYPE_INT_RGB);
            panel.paint(img.getGraphics());
            return img;
        });
    }

    private Color pixel(int x, int y) throws Exception { return new Color(snapshot().getRGB(x, y)); }

    /** Whether the rank number of displayed row dr, inside the 3 px border, stands out from its square. */
    private static boolean rankLabelShows(BufferedImage img, int dr) {
        // Reference red value, taken inside the square away from its top-left corner.
        int square = new Color(img.getRGB(60, dr * 72 + 30)).getRed();
        // Scans pixels 3 to 15 in from the square's corner; a red difference above 40 counts as
        // label ink.
        for (int x = 3; x < 16; x++)
            for (int y = dr * 72 + 3; y < dr * 72 + 16; y++)
                if (Math.abs(new Color(img.getRGB(x, y)).getRed() - square) > 40) return true;
        return false;
    }

    private JMenuItem menuItem(String text) throws Exception {
        return onEdt(() -> button(window.getJMenuBar(), JMenuItem.class, text));
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Disposing every window keeps one test's window and dialogs from being found by the next
        // test.
        onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
    }

    // ── Jobs ─────────────────────────────────────────────────────────────

    @Test
    void startOpensTheWindowAndTheModeDialog() throws Exception {
        // Opens without start so the mode dialog can be inspected unanswered; its owner is the
        // game window.
        Main.main(new String[0]);
        JDialog mode = dialog("Game mode");
        GameWindow w = (GameWindow) mode.getOwner();
        assertEquals("Northwind LansaFen", w.getTitle());
        assertTrue(w.isShowing());
        assertEquals(List.of("Language", "Help"),
                onEdt(() -> List.of(w.getJMenuBar().getMenu(0).getText(), w.getJMenuBar().getMenu(1).getText())));
        assertEquals(1, onEdt(() -> all(w.getContentPane(), BoardPanel.class).size()));
    }

    @Test
    void playingBlackFlipsTheBoardAndTheComputerOpensAgainAfterTheDialogIsClosed() throws Exception {
        start("Vs computer as Black");
        // Black sits at the bottom, so the board is flipped before any move is made.
        assertTrue(onEdt(board()::isFlipped));
        // The computer plays White's first move unprompted.
        waitFor("the computer's first move", () -> history().startsWith("1. "));
        play("a7a6");
        waitFor("the computer's second move", () -> history().contains("2. "));

        click(onEdt(() -> button(window.getContentPane(), JButton.class, "Game mode")));
        JDialog mode = dialog("Game mode");
        // Closing by the window rather than a mode button must keep Black and still start a new
        // game.
        SwingUtilities.invokeLater(() -> mode.dispatchEvent(new WindowEvent(mode, WindowEvent.WINDOW_CLOSING)));
        waitFor("the mode dialog to close", () -> !mode.isShowing());
        assertTrue(onEdt(board()::isFlipped));
        // A single White move followed by the two-space gap before Black's shows the old game was
        // replaced.
        waitFor("the computer to open the new game", () -> history().matches("1\\. \\S+  "));
        assertEquals("Turn: Black", label(2).getText());
    }

    @Test
    void clicksSelectShowTargetsAndPlayOnlyLegalMoves() throws Exception {
        start("Two players");
        press("e2");
        // Centre of e3, the square ahead of the selected e2 pawn, must show a green target dot.
        Color dot = pixel(4 * 72 + 36, 5 * 72 + 36);
        assertTrue(dot.getGreen() > dot.getRed(), "dot on e3: " + dot);
        // e5 is not a target of the e2 pawn; pressing it ends the selection, so the later e4 press
        // plays nothing.
        press("e5");
        press("e4");
        assertEquals("", history());
        press("e2");
        // Pressing another own piece moves the selection to the g1 knight.
        press("g1");
        press("f3");
        play("e7e5");
        press("f3");
        // e5 holds a black pawn the knight can take; the sample sits 7 pixels in from e5's left
        // side, where the ring is expected.
        Color ring = pixel(4 * 72 + 7, 3 * 72 + 36);
        assertTrue(ring.getGreen() > ring.getRed(), "ring on e5: " + ring);
        // Each line holds the move number, White's move and two spaces, then Black's move and a
        // newline.
        assertEquals("1. Nf3  e5\n", history());
    }

    @Test
    void promotionDialogPlacesTheChosenPiece() throws Exception {
        start("Two players");
        // The last move captures onto g8 and opens the Promotion dialog.
        play("h2h4", "g7g5", "h4g5", "a7a6", "g5g6", "a6a5", "g6h7", "a5a4", "h7g8");
        answer("Promotion", "♘");
        waitFor("the promotion", () -> history().endsWith("hxg8=N  "));
        // Black's pawn takes on b2 and then on a1, its own promotion row.
        play("a4a3", "e2e3", "a3b2", "e3e4", "b2a1");
        JDialog black = dialog("Promotion");
        // Each glyph must stand out from its button: the RGB sums of foreground and background
        // must differ by more than 300 of a possible 765.
        for (JButton b : onEdt(() -> all(black, JButton.class))) {
            Color fg = b.getForeground(), bg = b.getBackground();
            int diff = fg.getRed() + fg.getGreen() + fg.getBlue() - bg.getRed() - bg.getGreen() - bg.getBlue();
            assertTrue(Math.abs(diff) > 300, b.getText() + " in " + fg + " on " + bg);
        }
        answer("Promotion", "♞");
        // A Black move closes its history line with a newline.
        waitFor("black's promotion", () -> history().endsWith("bxa1=N\n"));
    }

    @Test
    void computerRepliesAfterShowingTheThinkingText() throws Exception {
        start("Vs computer as White");
        JLabel status = label(3);
        List<String> texts = new ArrayList<>();
        // Records every text the status label takes, so a short-lived thinking message is not
        // missed.
        onEdt(() -> { status.addPropertyChangeListener("text", e -> texts.add((String) e.getNewValue())); return null; });
        play("e2e4");
        waitFor("the computer's reply", () -> history().matches("1\\. e4  \\S+\n"));
        assertEquals("The computer is thinking...", onEdt(() -> texts.get(0)));
        assertEquals("Turn: White", label(2).getText());
        BufferedImage img = snapshot();
        List<String> highlighted = new ArrayList<>();
        for (int row = 0; row < 8; row++)
            for (int col = 0; col < 8; col++) {
                // Samples near each square's top-right corner and compares with the two plain
                // square colours; any other colour is a highlight.
                int rgb = img.getRGB(col * 72 + 60, row * 72 + 8) & 0xFFFFFF;
                if (rgb != 0xF0D9B5 && rgb != 0xB58863) highlighted.add("" + (char) ('a' + col) + (8 - row));
            }
        // Two highlighted squares, neither of them e4, so the highlight marks the computer's reply
        // rather than White's move.
        assertEquals(2, highlighted.size(), highlighted.toString());
        assertFalse(highlighted.contains("e4"));
    }

    @Test
    void historyPairsNumberedMovesInAlgebraicNotation() throws Exception {
        start("Two players");
        play("e2e4", "d7d5", "e4d5", "g8f6", "f1b5");
        // Bb5 gives check, so the + suffix from Board appears in the history.
        waitFor("the history", () -> history().equals("1. e4  d5\n2. exd5  Nf6\n3. Bb5+  "));
    }

    @Test
    void labelsShowTurnAndCheckAndTheCheckedKingGlows() throws Exception {
        start("Two players");
        assertEquals("Turn: White", label(2).getText());
        assertEquals("Game in progress", label(3).getText());
        play("e2e4", "f7f6", "d1h5");
        waitFor("check", () -> "Check!".equals(label(3).getText()));
        assertEquals("Turn: Black", label(2).getText());
        // Near the left edge of e8 in the unflipped view; the checked king's square must be tinted
        // red.
        Color glow = pixel(4 * 72 + 8, 36);
        assertTrue(glow.getRed() > glow.getGreen() + 60, "e8 glow: " + glow);
    }

    @Test
    void checkmateOffersANewGame() throws Exception {
        start("Two players");
        play("f2f3", "e7e5", "g2g4", "d8h4");
        JDialog end = dialog("Game over");
        // The dialog names the result and the winner, and the status label changes as well.
        assertTrue(onEdt(() -> all(end, JLabel.class).stream().anyMatch(l -> "Checkmate: Black wins.".equals(l.getText()))));
        assertEquals("Checkmate!", label(3).getText());
        answer("Game over", "New game");
        waitFor("a fresh game", () -> history().isEmpty());
        assertEquals("Turn: White", label(2).getText());
    }

    @Test
    void newGameButtonClearsTheGameAndKeepsTheMode() throws Exception {
        start("Two players");
        play("e2e4");
        click(onEdt(() -> button(window.getContentPane(), JButton.class, "New game")));
        waitFor("a fresh game", () -> history().isEmpty());
        assertEquals("Turn: White", label(2).getText());
        // Both sides still move by clicks, so the two-player mode survived the new game.
        play("e2e4", "e7e5");
        waitFor("both sides to move", () -> history().equals("1. e4  e5\n"));
    }

    @Test
    void flippedBoardStillMapsClicksToSquares() throws Exception {
        start("Two players");
        BufferedImage img = snapshot();
        // Displayed rows 4 and 5 of the left column are a4 and a3 unflipped and h5 and h6 flipped;
        // a rank number must show in both cases.
        assertTrue(rankLabelShows(img, 4) && rankLabelShows(img, 5), "rank numbers on a4 and a3");
        click(onEdt(() -> button(window.getContentPane(), JButton.class, "Flip board")));
        waitFor("the flip", board()::isFlipped);
        img = snapshot();
        assertTrue(rankLabelShows(img, 4) && rankLabelShows(img, 5), "rank numbers on h5 and h6");
        // Clicks still reach e2 and e4 through the mirrored coordinates in press.
        play("e2e4");
        waitFor("e4", () -> history().equals("1. e4  "));
    }

    @Test
    void frenchRetranslatesTheWindow() throws Exception {
        start("Two players");
        // The finally block switches back because I18n is one shared instance whose language would
        // otherwise carry into later tests.
        try {
            click(menuItem("Français"));
            waitFor("French", () -> "Trait : Blancs".equals(label(2).getText()));
            assertEquals("Partie en cours", label(3).getText());
            assertEquals("Historique", label(4).getText());
            // button throws when a text is missing, so these lookups act as the assertions.
            onEdt(() -> button(window.getContentPane(), JButton.class, "Nouvelle partie"));
            onEdt(() -> button(window.getContentPane(), JButton.class, "Tourner l'échiquier"));
            onEdt(() -> button(window.getContentPane(), JButton.class, "Mode de jeu"));
            assertEquals("Langue", onEdt(() -> window.getJMenuBar().getMenu(0).getText()));
            assertEquals("Aide", onEdt(() -> window.getJMenuBar().getMenu(1).getText()));
            menuItem("À propos");
        } finally {
            click(menuItem("English"));
            waitFor("English", () -> "Turn: White".equals(label(2).getText()));
        }
    }

    @Test
    void aboutDialogShowsItsTextAndCloses() throws Exception {
        start("Two players");
        click(menuItem("About"));
        JDialog about = dialog("LansaFen");
        List<String> texts = onEdt(() -> all(about.getContentPane(), JLabel.class).stream().map(JLabel::getText).toList());
        assertTrue(texts.containsAll(List.of("LansaFen", "Version 1.0", "A chess game for one or two players.")), texts.toString());
        answer("LansaFen", "Close");
    }

    @Test
    void rulesDialogShowsTheSections() throws Exception {
        start("Two players");
        // Shown through invokeLater so that opening the dialog cannot block the test thread.
        SwingUtilities.invokeLater(() -> new GameRulesDialog(window).setVisible(true));
        JDialog rules = dialog("Game rules");
        String text = onEdt(() -> all(rules.getContentPane(), JTextPane.class).get(0).getText());
        for (String section : List.of("The pieces\n", "Special moves\n", "End of the game\n", "The computer\n", "Blitz clock\n"))
            assertTrue(text.contains(section), section);
        assertFalse(text.contains("§"));
        answer("Game rules", "Close");
    }
}
