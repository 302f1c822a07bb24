package com.android.inputmethod.latin.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A handler that holds its owner only weakly, so that pending messages do not keep the owner
 * alive.
 */
public class LeakGuardHandlerWrapper<T> extends Handler {
    private final WeakReference<T> mOwnerInstanceRef;

    public LeakGuardHandlerWrapper(final T ownerInstance) {
        this(ownerInstance, Looper.myLooper());
    }

    public LeakGuardHandlerWrapper(final T ownerInstance, final Looper looper) {
        super(looper);
        if (ownerInstance == null) {
            throw new NullPointerException("ownerInstance is null");
        }
        mOwnerInstanceRef = new WeakReference<>(ownerInstance);
    }

    /** The owner, or null once it is gone. */
    public T getOwnerInstance() {
        return mOwnerInstanceRef.get();
    }
}
