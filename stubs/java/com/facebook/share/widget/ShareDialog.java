// Stand-in for the Facebook SDK's ShareDialog: starts the share screen for a result.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends ContentDialog<Sharer.Result> {
    public static final int REQUEST_CODE = 0xfb02;

    public ShareDialog(Activity activity) {
        super(activity, "com.facebook.SHARE", REQUEST_CODE, Sharer.Result::new);
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        start(content.extras);
    }
}
