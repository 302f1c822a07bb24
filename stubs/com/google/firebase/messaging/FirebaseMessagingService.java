// Stand-in for com.google.firebase:firebase-messaging (not served by the registry). Push is a
// service that is not rebuilt: nothing delivers messages or tokens to this service; it only
// lets the app's subclass exist, be declared and be called directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
