// Stand-in for the Facebook SDK's FacebookSdk (a sign-in service, not served here): nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
