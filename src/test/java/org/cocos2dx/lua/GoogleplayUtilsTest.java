package org.cocos2dx.lua;

import static org.cocos2dx.lua.TestHost.bindPlayStore;
import static org.cocos2dx.lua.TestHost.launch;
import static org.cocos2dx.lua.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingService;
import com.solrinia.games.boastsieve.AppController;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.NativeCallbacks;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** GoogleplayUtils binds once per process, so every test here shares the one Play Store it bound. */
@RunWith(RobolectricTestRunner.class)
public class GoogleplayUtilsTest {
    private static final String PAY = "{\"product_id\":\"gem_10\",\"developerPayload\":\"order-7\"}";
    private static final String PURCHASE = "{\"productId\":\"gem_10\",\"purchaseToken\":\"tok-1\"}";
    private static final String PAID = "nativeOnGoogleplayResult {\"purchaseData\":\"{\\\"productId\\\":\\\"gem_10\\\",\\\"purchaseToken\\\":\\\"tok-1\\\"}\",\"dataSignature\":\"sig-1\"}";
    /**
     * Kept in a static, so a purchase one test leaves owned would still be owned in the next. The
     * owned-purchase test therefore consumes both of its purchases at the end.
     */
    private static PlayStoreBillingService store;

    private ShadowActivity activity;

    @Before
    public void launchWithThePlayStore() {
        if (store == null) {
            store = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
        }
        bindPlayStore(store);
        activity = shadowOf(launch(new Intent(Intent.ACTION_MAIN)));
        // Cleared after launch, so the ready report from connecting does not count against the
        // test.
        NativeCallbacks.calls.clear();
    }

    private static String failed(int logId, int logCode) {
        // For example, failed(7, 8) gives nativeOnGoogleplayResultFailed
        // {"log_id":7,"log_code":8}.
        return "nativeOnGoogleplayResultFailed {\"log_id\":" + logId + ",\"log_code\":" + logCode + "}";
    }

    @Test
    public void checkReportsReadyOnceConnected() {
        AppController.checkForGooglePlay();
        assertEquals(Collections.singletonList("nativeOnGoogleplayReady"), NativeCallbacks.calls);
    }

    @Test
    public void queryProductsReportsThePricesTheStoreHas() throws Exception {
        store.addProduct("gem_10", "0.99");
        // Only gem_10 is in the catalogue, so gem_99 is left out of the reported map.
        AppController.queryProducts("[{\"product_id\":\"gem_10\"},{\"product_id\":\"gem_99\"}]");
        waitFor(() -> !NativeCallbacks.calls.isEmpty());
        assertEquals(Collections.singletonList("nativeOnGoogleplayQueryProducts {\"gem_10\":\"0.99\"}"), NativeCallbacks.calls);
    }

    @Test
    public void payReportsThePurchaseScreensResult() {
        AppController.payForGooglePlay(PAY);
        // The purchase screen is launched as an IntentSender with request code 10001, the code the
        // results below are sent under.
        assertEquals(10001, activity.getLastIntentSenderRequest().requestCode);
        AppController.payForGooglePlay(PAY);
        activity.callOnActivityResult(10001, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "sig-1"));
        AppController.payForGooglePlay(PAY);
        activity.callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
        AppController.payForGooglePlay(PAY);
        activity.callOnActivityResult(10001, Activity.RESULT_FIRST_USER, null);

        // The first screen is never answered, so the second pay is expected to fail with log_id 2.
        // After a RESULT_OK answer, a cancel gives log_id 5 and any other code gives log_id 4.
        assertEquals(Arrays.asList(failed(2, 0), PAID, failed(5, 0), failed(4, 0)), NativeCallbacks.calls);
    }

    @Test
    public void ownedPurchaseIsReportedByPayAndRecharge() {
        store.addPurchase("tok-1", PURCHASE, "sig-1");
        store.addPurchase("tok-2", "{\"purchaseToken\":\"tok-2\"}", "sig-2");
        AppController.payForGooglePlay(PAY);
        AppController.rechargeForGooglePlay();
        store.consumePurchase(3, "", "tok-1");
        store.consumePurchase(3, "", "tok-2");

        assertEquals(Arrays.asList(PAID, failed(3, 0), PAID), NativeCallbacks.calls);
    }

    @Test
    public void consumeRemovesTheOwnedPurchaseOrReportsNotOwned() throws Exception {
        store.addPurchase("tok-1", PURCHASE, "sig-1");
        AppController.consumePurchaseForGooglePlay("tok-1");
        // The consume runs off the main thread, so the test waits until the store holds no
        // purchase data.
        waitFor(() -> store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        AppController.rechargeForGooglePlay();
        // With nothing owned, a recharge reports nothing at all.
        assertTrue(NativeCallbacks.calls.isEmpty());

        AppController.consumePurchaseForGooglePlay("tok-9");
        waitFor(() -> !NativeCallbacks.calls.isEmpty());
        // Consuming a token the store does not own gives log_id 7. The store's code 8 is passed on
        // as the log_code.
        assertEquals(Collections.singletonList(failed(7, 8)), NativeCallbacks.calls);
    }
}
