package tracking;

import events.TimedKeyEvent;

/**
 * Adds up the time the keyboard spends handling key presses in a typing session; the typing
 * summary reads the total, and flush starts the next session from zero.
 */
public class AnalyticsTracker {
    private long durationNanos;

    public synchronized void record(TimedKeyEvent event) {
        durationNanos += event.getDurationNanos();
    }

    public synchronized long getDurationNanos() {
        return durationNanos;
    }

    public synchronized void flush() {
        durationNanos = 0;
    }
}
