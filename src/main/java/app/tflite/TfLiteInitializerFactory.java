package app.tflite;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class TfLiteInitializerFactory {
    /**
     * Builds a fresh initializer on every call and returns its initialize() result.
     */
    public static Task<?> createInitializer(final Context context) {
        return new TfLiteJavaInitializer(context).initialize();
    }
}
