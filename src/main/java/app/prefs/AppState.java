package app.prefs;

/**
 * Process-wide state of the app's screens, kept in memory only.
 */
public final class AppState {

    private static volatile boolean activityDestroyed;

    private AppState() {
    }

    public static void setActivityDestroyed(boolean destroyed) {
        activityDestroyed = destroyed;
    }
}
