// Stand-in for what the Facebook SDK's ShareDialog and AppInviteDialog share: each starts its screen
// for a result on the activity that it was given, with its own request code.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.function.Supplier;

abstract class ContentDialog<RESULT> {
    private final Activity activity;
    private final String action;
    private final int requestCode;
    private final Supplier<RESULT> success;

    ContentDialog(Activity activity, String action, int requestCode, Supplier<RESULT> success) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
        this.success = success;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode, callback, data -> success.get());
    }

    void start(Bundle content) {
        activity.startActivityForResult(new Intent(action).putExtras(content), requestCode);
    }
}
