package lansafen;

import javax.swing.SwingUtilities;

import lansafen.ui.GameWindow;

/** Starts LansaFen: the game window opens on the Swing event thread. */
public class Main {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(GameWindow::new);
    }
}
