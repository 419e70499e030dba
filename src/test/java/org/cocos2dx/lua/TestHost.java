package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the device does around the app in the tests: launching it, binding the Play Store, waiting. */
final class TestHost {
    static AppActivity launch(Intent intent) {
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    static void bindPlayStore(PlayStoreBillingService store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
