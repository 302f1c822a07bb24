package events;

/**
 * One key press and how long the keyboard took to handle it.
 */
public final class TimedKeyEvent {
    private final int code;
    private final long durationNanos;

    public TimedKeyEvent(int code, long durationNanos) {
        this.code = code;
        this.durationNanos = durationNanos;
    }

    public int getCode() {
        return code;
    }

    public long getDurationNanos() {
        return durationNanos;
    }
}
