/*
 * Logging entry points that drop every message. printIfDebug prints a stack trace only while
 * debugEnabled is true, and debugEnabled starts false; disableLogging only sets it false.
 */
package app.util3;

public final class Logger {

    private static boolean debugEnabled;

    public static void disableLogging() {
        debugEnabled = false;
    }

    // The log methods below are intentionally no-ops.
    public static void logMessage(String msg) {
    }

    public static void logTagged(String tag, String msg) {
    }

    public static void logError(String tag, String msg, Throwable e) {
    }

    public static void logEvent(String type, String msg) {
    }

    public static void printIfDebug(Throwable e) {
        if (debugEnabled) {
            e.printStackTrace();
        }
    }


}
