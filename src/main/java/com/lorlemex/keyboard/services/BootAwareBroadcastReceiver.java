/*
 * Receives a broadcast and reads its action, taking no further step with it.
 */
package com.lorlemex.keyboard.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootAwareBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        intent.getAction();
    }
}
