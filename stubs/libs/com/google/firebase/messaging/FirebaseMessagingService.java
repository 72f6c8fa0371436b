// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a started service that hands
// each push to onMessageReceived. A push is delivered by starting the service with an intent
// whose extras are the message's data (plus "from"); see RemoteMessage. A new registration token
// is delivered by starting it with the action NEW_TOKEN and the token in "token": it becomes the
// one FirebaseMessaging.getToken() hands out, and onNewToken hears of it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    // Hook for subclasses: a data message has arrived.
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    // Hook for subclasses: the device's registration token has changed.
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && NEW_TOKEN.equals(intent.getAction())) {
            String token = intent.getStringExtra("token");
            getSharedPreferences(FirebaseMessaging.PREFS, MODE_PRIVATE).edit()
                    .putString(FirebaseMessaging.KEY_TOKEN, token).commit();
            onNewToken(token);
        } else if (intent != null && intent.getExtras() != null) {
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
