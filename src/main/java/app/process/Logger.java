package app.process;

import android.content.Context;
import android.util.Log;

/**
 * Logcat output of the ad SDK code. Debug, verbose and info lines are written only while debug
 * logging is on (setDebug, or setExtraLogging); warnings and errors are always written. Tags get
 * the prefix named in init.
 */
public final class Logger {

    private static volatile boolean debug;
    private static volatile boolean extraLogging;
    private static volatile String prefix = "";

    private Logger() {
    }

    public static void init(Context context, String name) {
        prefix = name == null ? "" : name + "-";
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setExtraLogging(boolean enabled) {
        extraLogging = enabled;
    }

    public static boolean isDebug() {
        return debug || extraLogging;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isLoggable() {
        return isDebug();
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void d(String tag, Object msg, Throwable t) {
        if (isDebug()) Log.d(prefix + tag, String.valueOf(msg), t);
    }

    public static void debug(String tag, Object msg) {
        if (isDebug()) Log.d(prefix + tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object... parts) {
        if (isDebug()) Log.d(prefix + tag, concat(parts));
    }

    public static void debugArgs(String tag, Object... parts) {
        if (isDebug()) Log.d(prefix + tag, concat(parts));
    }

    public static void debugConcat(String tag, Object... parts) {
        debugArgs(tag, parts);
    }

    public static void verbose(String tag, Object msg) {
        if (isDebug()) Log.v(prefix + tag, String.valueOf(msg));
    }

    public static void verbose(String tag, Object msg, Throwable t) {
        if (isDebug()) Log.v(prefix + tag, String.valueOf(msg), t);
    }

    public static void info(String tag, Object msg) {
        if (isDebug()) Log.i(prefix + tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg, Throwable t) {
        if (isDebug()) Log.i(prefix + tag, String.valueOf(msg), t);
    }

    public static void infoArgs(String tag, Object... parts) {
        if (isDebug()) Log.i(prefix + tag, concat(parts));
    }

    public static void infoConcat(String tag, Object... parts) {
        infoArgs(tag, parts);
    }

    public static void warn(String tag, Object msg) {
        Log.w(prefix + tag, String.valueOf(msg));
    }

    public static void warn(String tag, Object msg, Throwable t) {
        Log.w(prefix + tag, String.valueOf(msg), t);
    }

    public static void warning(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void warnConcat(String tag, Object... parts) {
        Log.w(prefix + tag, concat(parts));
    }

    public static void warnParts(String tag, Object... parts) {
        warnConcat(tag, parts);
    }

    public static void e(String tag, Object... parts) {
        Log.e(prefix + tag, concat(parts));
    }

    public static void error(String tag, Object msg) {
        Log.e(prefix + tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg, Throwable t) {
        Log.e(prefix + tag, String.valueOf(msg), t);
    }

    public static void errorWithCause(String tag, Object msg, Throwable t) {
        error(tag, msg, t);
    }

    private static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) sb.append(part);
        }
        return sb.toString();
    }
}
