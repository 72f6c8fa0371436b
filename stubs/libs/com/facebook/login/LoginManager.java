// Stand-in for the Facebook SDK's LoginManager. Facebook sign-in cannot be had here, so the
// account Facebook would sign in is set by whoever drives the app with signInAs; while none is
// set, a login is cancelled by the user.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static JSONObject account;

    public static LoginManager getInstance() {
        return instance;
    }

    // The account the next logins sign in (a null email: Facebook gives none); a null id means
    // the user cancels them.
    public static void signInAs(String id, String email, String firstName, String lastName) {
        if (id == null) {
            account = null;
            return;
        }
        try {
            account = new JSONObject().put("id", id).put("first_name", firstName)
                    .put("last_name", lastName).put("email", email);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // The login a LoginButton click starts: answers on the main thread, as on return from Facebook.
    public void logIn(List<String> permissions, FacebookCallback<LoginResult> callback) {
        final JSONObject profile = account;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (profile == null) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), profile, permissions);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
