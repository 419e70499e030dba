package org.cocos2dx.lua;

import static org.cocos2dx.lua.TestHost.bindPlayStore;
import static org.cocos2dx.lua.TestHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.android.vending.billing.PlayStoreBillingService;
import com.solrinia.games.boastsieve.AppController;
import com.solrinia.games.boastsieve.ChannelUtils;

import org.cocos2dx.lib.NativeCallbacks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final Intent LINK = new Intent(Intent.ACTION_VIEW, Uri.parse("boastsieve://open?room=42"));

    /** The start: launches the app from a link, as Android would, and prints what it set up. */
    @Test
    public void launchSetsUpEachChannel() {
        bindPlayStore(new PlayStoreBillingService(RuntimeEnvironment.getApplication()));
        AppActivity activity = launch(LINK);
        AppController.checkForGooglePlay();

        System.out.println("link query: " + AppActivity.s_openUrlQuery);
        System.out.println("facebook: " + ChannelUtils.isSupportFacebook() + ", google play: "
                + ChannelUtils.isSupportGoogleplay() + ", ping++: " + ChannelUtils.isSupportPingxx()
                + ", sharesdk: " + ChannelUtils.isSupportShareSDK() + ", xg: " + ChannelUtils.isSupportXg()
                + ", appsflyer: " + ChannelUtils.isSupportAppsFlyer());
        System.out.println("billing connected: " + NativeCallbacks.calls.contains("nativeOnGoogleplayReady"));
        assertSame(activity, AppActivity.s_Instance);
        assertEquals("room=42", AppActivity.s_openUrlQuery);
        assertTrue(NativeCallbacks.calls.contains("nativeOnGoogleplayReady"));
    }
}
