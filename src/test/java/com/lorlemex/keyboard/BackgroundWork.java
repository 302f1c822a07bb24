package com.lorlemex.keyboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Waits for work that a screen runs on a background thread and finishes on the main looper. */
public final class BackgroundWork {

    private BackgroundWork() {
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Like await, with the main looper's clock running: posted delays come due as they would. */
    public static void awaitWithClock(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs what the main looper holds now, each task at its time, the clock running to the last
     * that is due within ten seconds: a timer set further ahead (Play services' analytics sets
     * one a minute on) waits for its time.
     */
    public static void runPosted() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        long last = Math.min(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis(),
                SystemClock.uptimeMillis() + 10_000);
        awaitWithClock(() -> SystemClock.uptimeMillis() >= last);
    }
}
