package com.quadarix.bobbleapp.nativeapi.api;

import android.content.Context;

/**
 * Entry point of the native Bobble library, which the application sets up once at start. The
 * native library itself is not part of this build (a plain stand-in for that engine): init only
 * records that the application asked for it, with the application context the library would use.
 */
public class BobbleAPI {

    private static Context appContext;

    private final Context context;

    public BobbleAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init() {
        appContext = context;
    }
}
