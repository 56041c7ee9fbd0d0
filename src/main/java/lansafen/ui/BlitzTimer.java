package lansafen.ui;

import lansafen.model.PieceColor;

/**
 * Standalone timer logic for Blitz mode. Drives its own javax.swing.Timer at 1 Hz.
 * All methods run on the EDT (Swing Timer fires on EDT).
 */
public class BlitzTimer {

    /**
     * Remaining seconds per side. tick() clamps a side to 0 once it runs out.
     */
    private int whiteSeconds;
    private int blackSeconds;
    private PieceColor activeColor;
    private final javax.swing.Timer swingTimer;
    private final TimeoutListener listener;
    private Runnable displayRefresh; // called on EDT after each tick for label update
    private boolean running = false;

    public interface TimeoutListener {
        void onTimeout(PieceColor loser);
    }

    public BlitzTimer(int initialSeconds, TimeoutListener listener) {
        this.whiteSeconds = initialSeconds;
        this.blackSeconds = initialSeconds;
        this.listener = listener;
        this.activeColor = PieceColor.WHITE;
        // Fires every 1000 ms on the EDT, so each tick removes one second from the active side.
        this.swingTimer = new javax.swing.Timer(1000, e -> tick());
    }

    /** Set a callback that fires on EDT after every tick (for label refresh). */
    public void setDisplayRefresh(Runnable refresh) {
        this.displayRefresh = refresh;
    }

    /** Start the timer. Must be called on EDT. */
    public void start() {
        // The running flag keeps repeated start() calls from restarting the Swing timer.
        if (!running) {
            running = true;
            swingTimer.start();
        }
    }

    /** Stop the timer. Must be called on EDT. */
    public void stop() {
        running = false;
        swingTimer.stop();
    }

    /** Switch which side's timer ticks down. Must be called on EDT. */
    public void switchTo(PieceColor color) {
        // This does not restart the 1 s period. The next tick is charged in full to whichever side
        // is active when it fires.
        this.activeColor = color;
    }

    public int getWhiteSeconds() { return whiteSeconds; }
    public int getBlackSeconds() { return blackSeconds; }
    public PieceColor getActive() { return activeColor; }

    /** Reset both timers to the given seconds. Stops the timer. */
    public void reset(int newSeconds) {
        // Stopping first leaves the clock paused after a reset, so start() must be called again.
        stop();
        whiteSeconds = newSeconds;
        blackSeconds = newSeconds;
        activeColor = PieceColor.WHITE;
    }

    private void tick() {
        if (activeColor == PieceColor.WHITE) {
            whiteSeconds--;
            // Using "<=" also catches a start of 0 or less. The display is refreshed before the
            // listener runs, so it already shows 0.
            if (whiteSeconds <= 0) {
                whiteSeconds = 0;
                stop();
                if (displayRefresh != null) {
                    displayRefresh.run();
                }
                listener.onTimeout(PieceColor.WHITE);
                return;
            }
        } else {
            blackSeconds--;
            if (blackSeconds <= 0) {
                blackSeconds = 0;
                stop();
                if (displayRefresh != null) {
                    displayRefresh.run();
                }
                listener.onTimeout(PieceColor.BLACK);
                return;
            }
        }
        if (displayRefresh != null) {
            displayRefresh.run();
        }
    }
}
