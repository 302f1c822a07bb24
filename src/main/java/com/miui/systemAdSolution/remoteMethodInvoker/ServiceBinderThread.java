/*
 * Thread that binds the intent's service to the given connection through that connection's
 * context, with flag 1 (Context.BIND_AUTO_CREATE), so the bind runs off the caller's thread. Any
 * exception from the bind is swallowed.
 */
package com.miui.systemAdSolution.remoteMethodInvoker;

import android.content.Intent;

class ServiceBinderThread extends Thread {
    final CricketMatchManager connection;
    final Intent intent;

    ServiceBinderThread(CricketMatchManager serviceConnection, Intent intent) {
        this.connection = serviceConnection;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            this.connection.mContext.bindService(this.intent, this.connection, 1);
        } catch (Exception e) {
        }
    }
}
