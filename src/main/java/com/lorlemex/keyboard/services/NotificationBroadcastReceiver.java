/*
 * Hands each non-null broadcast intent to NotificationServices, which handles it as queued
 * background work; a null intent is ignored.
 */
package com.lorlemex.keyboard.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        NotificationServices.enqueue(context, intent);
    }
}
