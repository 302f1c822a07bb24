package eventmanager;

import events.InputEvent;
import typingevents.CorrectionAction;
import typingevents.KeyInputKind;

/**
 * Counts the typing events of the input logic: correction actions and key kinds; input events go
 * on to the session counter, config.ConfigHolder.
 */
public final class ConfigHolder {
    private static final ConfigHolder instance = new ConfigHolder();

    private final int[] correctionCounts = new int[CorrectionAction.values().length];
    private final int[] keyInputCounts = new int[KeyInputKind.values().length];

    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return instance;
    }

    public void logInputEvent(InputEvent event) {
        config.ConfigHolder.getInstance().sendInputEvent(event);
    }

    public synchronized void logCorrectionAction(CorrectionAction action) {
        correctionCounts[action.ordinal()]++;
    }

    public synchronized void logKeyInputKind(KeyInputKind kind) {
        keyInputCounts[kind.ordinal()]++;
    }
}
