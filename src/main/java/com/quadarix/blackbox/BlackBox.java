package com.quadarix.blackbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

import com.getkeepsafe.relinker.ReLinker;

/**
 * Bridge to the native "blackbox" library.
 */
public class BlackBox {

    /**
     * Counted down exactly once, by whichever load callback runs, because init starts loading only
     * once.
     */
    private static final CountDownLatch  countDownLatch  = new CountDownLatch( 1 );
    private static       Boolean                   isLoadedSuccess = null;
    private static       boolean                   isInit          = false;
    @SuppressLint ( "StaticFieldLeak" )
    private static       Context                   context         = null;

    private static void assertNotMainThread(String message) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception(message);
        }

    }

    /**
     * Generates a Bobble-Id. Must not be called on the main thread; blocks until the native
     * library load attempt started by {@link #init(Context)} has finished.
     *
     * @return Bobble-Id string
     */
    public static String generateBBID() throws Exception {
        assertNotMainThread("generateBBID() should not be called on main thread");
        // The latch is released on both load success and failure, so this stops waiting once loading has
        // been attempted. init must have been called first, otherwise this waits forever.
        countDownLatch.await();
        if (!Boolean.TRUE.equals(isLoadedSuccess)) {
            throw new Exception("Native library blackbox could not be loaded");
        }
        return GSK(context);
    }

    /**
     * Stores the application context and starts loading the native library.
     * Later calls only update the stored context.
     *
     * @param context : context whose application context is kept
     */
    public static void init(Context context) {
        // Stored before the isInit check so that every call refreshes it. Only the application
        // context is kept, so no Activity stays referenced by this static field.
        BlackBox.context = context.getApplicationContext();
        if (isInit) return;
        isInit = true;
        ReLinker.loadLibrary( context, "blackbox", new ReLinker.LoadListener() {
            @Override
            public void success() {
                isLoadedSuccess = true;
                countDownLatch.countDown();
            }

            @Override
            public void failure(Throwable throwable) {
                isLoadedSuccess = false;
                countDownLatch.countDown();
            }
        } );
    }

    private static native String GSK(Context context);

}
