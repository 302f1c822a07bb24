/*
 * Concrete subclass that passes the Context to TfLiteJavaInitializerBase and adds no behaviour of
 * its own.
 */
package app.tflite;

import android.content.Context;

import com.google.android.gms.tflite.internal.TfLiteJavaInitializerBase;

public final class TfLiteJavaInitializer extends TfLiteJavaInitializerBase {
    public TfLiteJavaInitializer(final Context context) {
        super(context);
    }
}
