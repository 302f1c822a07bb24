package metrics;

import android.os.SystemClock;
import android.util.Log;

/**
 * Writes a module's input metrics to logcat.
 */
public final class MetricsLogger {
    private static final String TAG = "MetricsLogger";

    private MetricsLogger() {
    }

    /**
     * startMs is an SystemClock.elapsedRealtime() value; the time logged runs from it to now.
     */
    public static void logImageInput(ModuleRegistry module, int format, int inputType, long startMs,
            int height, int width, int byteLength, int rotation) {
        Log.d(TAG, module.getName() + " image input: format=" + format + " inputType=" + inputType
                + " size=" + width + "x" + height + " bytes=" + byteLength + " rotation=" + rotation
                + " took=" + (SystemClock.elapsedRealtime() - startMs) + "ms");
    }
}
