package com.android.inputmethod.latin.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One single-thread executor for each name, so that the tasks given under one name run in order.
 */
public final class ExecutorUtils {
    private static final ConcurrentHashMap<String, ExecutorService> sExecutorMap = new ConcurrentHashMap<>();

    private ExecutorUtils() {
    }

    public static ExecutorService getExecutor(final String name) {
        return sExecutorMap.computeIfAbsent(name, key -> Executors.newSingleThreadExecutor(runnable -> {
            final Thread thread = new Thread(runnable, key);
            thread.setDaemon(true);
            return thread;
        }));
    }
}
