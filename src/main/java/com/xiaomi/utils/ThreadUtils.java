package com.xiaomi.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import app.process.Logger;

/**
 * Main-thread and background helpers of the ad SDK.
 */
public final class ThreadUtils {

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * Runs the callable on the main thread and waits for its result; null when it throws.
     */
    public static <T> T callSync(Callable<T> callable) {
        try {
            if (isMainThread()) {
                return callable.call();
            }
            FutureTask<T> task = new FutureTask<>(callable);
            mainHandler.post(task);
            return task.get();
        } catch (Exception e) {
            Logger.error("ThreadUtils", "callSync failed", e);
            return null;
        }
    }
}
