package org.cocos2dx.lua;

import static org.cocos2dx.lua.TestHost.bindPlayStore;
import static org.cocos2dx.lua.TestHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;

import com.android.vending.billing.PlayStoreBillingService;
import com.solrinia.games.boastsieve.AppController;
import com.solrinia.games.boastsieve.ChannelUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.cocos2dx.lib.NativeCallbacks;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Its query is room=42, which is the value the launch tests expect AppController to report.
     */
    private static final Intent LINK = new Intent(Intent.ACTION_VIEW, Uri.parse("boastsieve://open?room=42"));

    @Before
    public void bindTheStore() {
        // NativeCallbacks.calls is static, so it is cleared here to stop one test's callbacks from
        // showing up in the next.
        NativeCallbacks.calls.clear();
        // Must run before launch, because the Google Play helper binds the billing service while
        // onCreate runs and the binding only resolves to a store registered beforehand.
        bindPlayStore(new PlayStoreBillingService(RuntimeEnvironment.getApplication()));
    }

    /** The start: launches the app from a link, as Android would, and prints what it set up. */
    @Test
    public void launchSetsUpEachChannel() {
        AppActivity activity = launch(LINK);
        // With the store already bound, the check is expected to report nativeOnGoogleplayReady at
        // once, which the assertion below looks for.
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

    @Test
    public void channelsAndAppInfoComeFromTheManifest() {
        launch(LINK);
        // The Google Play flag is expected as the string "1", and a key with nothing set is
        // expected as an empty string rather than null.
        assertEquals("1", AppController.getMetaData("supportGoogleplayFlag"));
        assertEquals("", AppController.getMetaData("XG_V2_ACCESS_ID"));
        assertTrue(ChannelUtils.isSupportGoogleplay() && ChannelUtils.isSupportPingxx() && ChannelUtils.isSupportFacebook());
        assertTrue(!ChannelUtils.isSupportShareSDK() && !ChannelUtils.isSupportXg() && !ChannelUtils.isSupportAppsFlyer());
        assertEquals("Boast Sieve", AppController.getAppName());
        assertEquals("1.0.0", AppController.getAppVersionCode());
        assertEquals("com.cybetix.kz", AppController.getPackageName());
    }

    @Test
    public void openUrlQueryIsReadOnceForEachLink() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class, LINK).setup();
        assertEquals("room=42", AppController.getOpenUrlQuery());
        // The query is handed out once: a second read with no new link gives an empty string.
        assertEquals("", AppController.getOpenUrlQuery());

        // newIntent goes through onNewIntent, so the new link's query replaces the consumed one
        // and can be read again.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("boastsieve://open?room=7")));
        assertEquals("room=7", AppController.getOpenUrlQuery());
    }

    @Test
    public void vibrateAndCopyReachTheDevice() {
        AppActivity activity = launch(LINK);
        AppController.vibrate();
        AppController.copy("room 42");

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration is expected to last 500 milliseconds.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceIdentifiers() {
        AppActivity activity = launch(LINK);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9a3f0c21be44d7e1");

        // getIDFA is expected to return the device's ANDROID_ID unchanged.
        assertEquals("9a3f0c21be44d7e1", AppController.getIDFA());
        assertTrue(new File(AppController.getExternalStorageDirectory()).isAbsolute());
        String uuid = AppController.getUUID();
        // Parsing the value and printing it again must give the same string, which holds only for
        // a UUID in its canonical lower-case form.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        // Each call is expected to make a new UUID rather than reuse a stored one.
        assertNotEquals(uuid, AppController.getUUID());
    }

    @Test
    public void recordingGivesWholeSecondsAndRefusesASecondStart() throws Exception {
        launch(LINK);
        String file = File.createTempFile("voice", ".aac").getPath();
        // A start returns 1, and a start while already recording returns 0 and leaves the first
        // recording running.
        assertEquals(1, AppController.startRec(file));
        assertEquals(0, AppController.startRec(file));
        SystemClock.sleep(2900);
        // After about 2.9 seconds the stop reports 2, so the length is cut down to whole seconds,
        // not rounded. A stop with nothing recording, and a stop right after a start, are both
        // expected to report 1.
        assertEquals(2, AppController.stopRec());
        assertEquals(1, AppController.stopRec());

        assertEquals(1, AppController.startRec(file));
        assertEquals(1, AppController.stopRec());
    }

    /** A recorder that fails at prepare when its output has no folder, as a device's does, and captures no audio. */
    @Implements(MediaRecorder.class)
    public static class ShadowSilentMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            // The failing start below passes a path inside a temp file, which is a file and not a
            // folder, so prepare throws and startRec is expected to return 0.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                throw new IllegalStateException("prepare failed: no folder for " + getOutputPath());
            }
            super.prepare();
        }

        @Implementation
        protected void stop() {
            // Every stop throws, yet the test expects stopRec to return 1 and a later start to
            // succeed, so a failed stop must still release the recorder.
            throw new IllegalStateException("stop failed: no audio data");
        }
    }

    @Test
    @Config(shadows = ShadowSilentMediaRecorder.class)
    public void recordingStartsAgainAfterAFailedStartOrStop() throws Exception {
        launch(LINK);
        assertEquals(0, AppController.startRec(new File(File.createTempFile("voice", "").getPath(), "voice.aac").getPath()));
        String file = File.createTempFile("voice", ".aac").getPath();
        assertEquals(1, AppController.startRec(file));
        assertEquals(1, AppController.stopRec());
        assertEquals(1, AppController.startRec(file));
        assertEquals(1, AppController.stopRec());
    }

    @Test
    public void senjiaDataDecryptsWithTheDerivedKeyAndIv() throws Exception {
        launch(LINK);
        // The JSON carries the key text, the IV text and the plaintext under data. Only the data
        // value is encrypted.
        String encrypted = AppController.encryptSenjiaData("{\"Key\":\"k3y\",\"IV\":\"iv-1\",\"data\":\"{\\\"coin\\\":100}\"}");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The AES key is the SHA-256 of the key text's UTF-16LE bytes, which is 32 bytes and so
        // gives AES-256. The IV is the MD5 of the IV text's UTF-16LE bytes, which is 16 bytes and
        // matches the AES block size. The result is Base64 text.
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("k3y".getBytes(StandardCharsets.UTF_16LE)), "AES"),
                new IvParameterSpec(MessageDigest.getInstance("MD5").digest("iv-1".getBytes(StandardCharsets.UTF_16LE))));
        byte[] data = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        assertEquals("{\"coin\":100}", new String(data, StandardCharsets.UTF_8));
        // Input without a Key entry gives an empty string instead of ciphertext.
        assertEquals("", AppController.encryptSenjiaData("{\"IV\":\"iv-1\",\"data\":\"x\"}"));
    }
}
