// Stand-in for the engine's native side of FacebookUtils: records each native callback.
package org.cocos2dx.lib;

import com.solrinia.games.boastsieve.FacebookUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * In place of the engine's native code, each callback only has NativeCallbacks record and print
 * its name and any argument.
 */
@Implements(FacebookUtils.class)
public class ShadowFacebookUtils {
    @Implementation
    protected static void nativeOnFacebookLoginSuccess(String loginResultStr) {
        NativeCallbacks.record("nativeOnFacebookLoginSuccess", loginResultStr);
    }

    @Implementation
    protected static void nativeOnFacebookLoginFailed() {
        NativeCallbacks.record("nativeOnFacebookLoginFailed");
    }

    @Implementation
    protected static void nativeOnFacebookShareSuccess() {
        NativeCallbacks.record("nativeOnFacebookShareSuccess");
    }

    @Implementation
    protected static void nativeOnFacebookShareFailed() {
        NativeCallbacks.record("nativeOnFacebookShareFailed");
    }

    @Implementation
    protected static void nativeOnFacebookInviteSuccess() {
        NativeCallbacks.record("nativeOnFacebookInviteSuccess");
    }

    @Implementation
    protected static void nativeOnFacebookInviteFailed() {
        NativeCallbacks.record("nativeOnFacebookInviteFailed");
    }
}
