// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a started service that hands
// each push to onMessageReceived. A push is delivered by starting the service with an intent
// whose extras are the message's data (plus "from"); see RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    // Hook for subclasses: a data message has arrived.
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    // Hook for subclasses: the device's registration token has changed.
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
