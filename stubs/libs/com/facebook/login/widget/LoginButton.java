// Stand-in for the Facebook SDK's LoginButton: a click runs the app's own click listener first,
// then logs in through LoginManager with the read permissions set and reports to the callback.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions = Collections.singletonList("public_profile");
    private FacebookCallback<LoginResult> callback;
    private OnClickListener externalListener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        super.setOnClickListener(view -> {
            if (externalListener != null) {
                externalListener.onClick(view);
            }
            if (callback != null) {
                LoginManager.getInstance().logIn(permissions, callback);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    // The stand-in starts no Facebook activity, so no result passes through the callback manager.
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
