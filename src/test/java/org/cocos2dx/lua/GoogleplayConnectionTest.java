/*
 * Checks Google Play billing before the billing service has connected, by launching without
 * registering a store for the BIND intent. Pay and recharge are expected to fail at once. The
 * check is expected to wait, and connecting the recorded binding by hand should then deliver the
 * ready callback to it.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.TestHost.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingService;
import com.solrinia.games.boastsieve.AppController;

import java.util.Arrays;

import org.cocos2dx.lib.NativeCallbacks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launched with no Play Store bound: billing waits for the service to connect. */
@RunWith(RobolectricTestRunner.class)
public class GoogleplayConnectionTest {
    @Test
    public void payAndRechargeFailUntilConnectedAndAWaitingCheckReportsReady() {
        // No bindPlayStore here, so the helper's bind stays pending and the service is not
        // connected.
        launch(new Intent(Intent.ACTION_MAIN));
        AppController.payForGooglePlay("{\"product_id\":\"gem_10\",\"developerPayload\":\"order-7\"}");
        AppController.rechargeForGooglePlay();
        AppController.checkForGooglePlay();
        // Pay and recharge each report log_id 1 with log_code 0. The check adds nothing yet, so
        // the list holds only two entries.
        String notConnected = "nativeOnGoogleplayResultFailed {\"log_id\":1,\"log_code\":0}";
        assertEquals(Arrays.asList(notConnected, notConnected), NativeCallbacks.calls);

        // Connecting the first recorded binding acts as the Play Store answering. Only the waiting
        // check reports, as nativeOnGoogleplayReady.
        shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0).onServiceConnected(
                new ComponentName("com.android.vending", "InAppBillingService"),
                new PlayStoreBillingService(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList(notConnected, notConnected, "nativeOnGoogleplayReady"), NativeCallbacks.calls);
    }
}
