// Stand-in for the engine's native side of PingUtils: records each native callback.
package org.cocos2dx.lib;

import com.solrinia.games.boastsieve.PingUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PingUtils.class)
public class ShadowPingUtils {
    @Implementation
    protected static void nativeOnPingResult() {
        NativeCallbacks.record("nativeOnPingResult");
    }
}
