// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no Firebase server is reachable, so
// the registration token is made on this device, a random UUID kept in the app's preferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {

    static final String PREFS = "firebase_messaging";
    static final String KEY_TOKEN = "token";

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    // Like Firebase, takes no context: the running application is the one the token belongs to.
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(ActivityThread.currentApplication());
    }

    public Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            if (!prefs.edit().putString(KEY_TOKEN, token).commit()) {
                return new Task<>(null, new IOException("The new token could not be stored"));
            }
        }
        return new Task<>(token, null);
    }
}
