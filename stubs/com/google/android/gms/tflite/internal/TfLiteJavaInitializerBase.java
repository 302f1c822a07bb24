// Stand-in for com.google.android.gms:play-services-tflite-java (not served by the registry).
// TensorFlow Lite from Play services is a service that is not rebuilt: initializing it always
// fails as "not available".
package com.google.android.gms.tflite.internal;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class TfLiteJavaInitializerBase {
    protected final Context context;

    public TfLiteJavaInitializerBase(Context context) {
        this.context = context;
    }

    public Task<Void> initialize() {
        return Tasks.forException(new IllegalStateException("TensorFlow Lite in Play services is not available"));
    }
}
