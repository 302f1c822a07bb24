package com.miui.systemAdSolution.remoteMethodInvoker;

import android.content.Context;
import android.content.ServiceConnection;

/**
 * Stand-in for the MIUI system ad solution's remote-method service connection: it keeps the
 * context that ServiceBinderThread binds the service from.
 */
public abstract class CricketMatchManager implements ServiceConnection {
    final Context mContext;

    protected CricketMatchManager(Context context) {
        mContext = context;
    }
}
