package com.android.inputmethod.latin.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Hands a result from another thread: set() stores it once, get() waits for it up to a timeout.
 */
public class AsyncResultHolder<E> {
    private final Object mLock = new Object();

    private E mResult;
    private final CountDownLatch mLatch;

    public AsyncResultHolder() {
        mLatch = new CountDownLatch(1);
    }

    /** Stores the result; only the first call counts. */
    public void set(final E result) {
        synchronized (mLock) {
            if (mLatch.getCount() > 0) {
                mResult = result;
                mLatch.countDown();
            }
        }
    }

    /** The result, or defaultValue when none came within timeOut milliseconds. */
    public E get(final E defaultValue, final long timeOut) {
        try {
            return mLatch.await(timeOut, TimeUnit.MILLISECONDS) ? mResult : defaultValue;
        } catch (InterruptedException e) {
            return defaultValue;
        }
    }
}
