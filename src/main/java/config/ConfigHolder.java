package config;

import events.InputEvent;

/**
 * Counts the input events of the current input session; reset when input finishes.
 */
public final class ConfigHolder {
    private static final ConfigHolder instance = new ConfigHolder();

    private final int[] counts = new int[InputEvent.values().length];

    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return instance;
    }

    public synchronized void sendInputEvent(InputEvent event) {
        counts[event.ordinal()]++;
    }

    public synchronized void reset() {
        java.util.Arrays.fill(counts, 0);
    }
}
