/*
 * Runs a timer built with 2 and Black active, and checks that the listener is told Black lost
 * while White's count stays at 2.
 */
package lansafen.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import lansafen.model.PieceColor;

class BlitzTimerTest {

    @Test
    void activeSideRunsOutAndTheListenerHearsWhich() throws Exception {
        CompletableFuture<PieceColor> loser = new CompletableFuture<>();
        BlitzTimer timer = new BlitzTimer(2, loser::complete);
        // Switched and started on the Swing thread; the future then waits up to 10 seconds for the
        // loser.
        SwingUtilities.invokeAndWait(() -> { timer.switchTo(PieceColor.BLACK); timer.start(); });
        assertEquals(PieceColor.BLACK, loser.get(10, TimeUnit.SECONDS));
        assertEquals(0, timer.getBlackSeconds());
        assertEquals(2, timer.getWhiteSeconds());
    }
}
