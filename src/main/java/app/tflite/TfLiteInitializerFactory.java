package app.tflite;

import android.content.Context;

import mb.a_2;

public class TfLiteInitializerFactory {
    /**
     * Builds a fresh initializer on every call and returns its a() result.
     */
    public static a_2 createInitializer(final Context context) {
        return new TfLiteJavaInitializer(context).a();
    }
}
