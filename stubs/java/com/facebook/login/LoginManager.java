// Stand-in for the Facebook SDK's LoginManager: starts the login screen for a result; an OK result
// makes the token and user id that it carries the current AccessToken.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xfb01;
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            AccessToken.setCurrentAccessToken(
                    new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID)));
            return new LoginResult();
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
