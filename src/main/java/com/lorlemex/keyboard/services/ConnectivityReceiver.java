/*
 * On a connectivity broadcast, notifies the app component through onNetworkAvailable when
 * NetworkUtils reports a connection and the app is not in the background.
 */
package com.lorlemex.keyboard.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.AppUtils;
import app.util3.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (NetworkUtils.isConnected(context)) {
            // Any exception from the app lookup or the callback is printed, so the receiver still
            // returns normally.
            try {

                if (!AppUtils.isAppInBackground(context)) {
                    BobbleApp.getInstance().getAppComponent().onNetworkAvailable("connectivityReceiver");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
