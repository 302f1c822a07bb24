package app.util3;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams in finally blocks without letting a failure to close escape.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
