// Stand-in for the engine's native side of GoogleplayUtils: records each native callback.
package org.cocos2dx.lib;

import com.solrinia.games.boastsieve.GoogleplayUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * In place of native code, each callback only records and prints its name and any JSON argument.
 */
@Implements(GoogleplayUtils.class)
public class ShadowGoogleplayUtils {
    @Implementation
    protected static void nativeOnGoogleplayReady() {
        NativeCallbacks.record("nativeOnGoogleplayReady");
    }

    @Implementation
    protected static void nativeOnGoogleplayQueryProducts(String retJson) {
        NativeCallbacks.record("nativeOnGoogleplayQueryProducts", retJson);
    }

    @Implementation
    protected static void nativeOnGoogleplayResult(String retJson) {
        NativeCallbacks.record("nativeOnGoogleplayResult", retJson);
    }

    @Implementation
    protected static void nativeOnGoogleplayResultFailed(String retJson) {
        NativeCallbacks.record("nativeOnGoogleplayResultFailed", retJson);
    }
}
