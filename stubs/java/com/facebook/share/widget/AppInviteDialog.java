// Stand-in for the Facebook SDK's AppInviteDialog: starts the invite screen for a result.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends ContentDialog<AppInviteDialog.Result> {
    public static final int REQUEST_CODE = 0xfb03;

    public static class Result {
    }

    public AppInviteDialog(Activity activity) {
        super(activity, "com.facebook.APP_INVITE", REQUEST_CODE, Result::new);
    }

    public static boolean canShow() {
        return true;
    }

    public void show(AppInviteContent content) {
        start(content.extras);
    }
}
