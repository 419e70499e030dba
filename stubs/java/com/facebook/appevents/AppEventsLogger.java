// Stand-in for the Facebook SDK's AppEventsLogger: logs where an app events session starts and
// ends; no server takes the events.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivateApp " + context.getPackageName());
    }
}
