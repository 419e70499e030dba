/*
 * Robolectric tests that drive the Facebook login, share and invite through AppController and
 * answer the screens they open, as a device would. Each call starts a screen for a result. The
 * test then sends a result code and data back through AppActivity, which hands it to the Facebook
 * helper, and finally compares the ordered native callbacks. A last test checks that resume and
 * pause are logged as app events.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.TestHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solrinia.games.boastsieve.AppController;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.NativeCallbacks;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookUtilsTest {
    private static final Intent ERROR = new Intent().putExtra("error", "network");

    private ShadowActivity activity;

    @Before
    public void launchApp() {
        NativeCallbacks.calls.clear();
        // Launched with no link data, so the stored link query is left unchanged.
        activity = shadowOf(launch(new Intent(Intent.ACTION_MAIN)));
    }

    /** Delivers the screen's result to AppActivity as a device would. */
    private void answer(int resultCode, Intent data) {
        // getNextStartedActivityForResult removes the screen from the queue, so each answer
        // matches exactly one earlier call. The result goes back under that screen's request code.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, resultCode, data);
    }

    @Test
    public void loginReportsTheTokenOfASuccessfulLogin() {
        AppController.facebookLogin();
        // A cancelled login and an error are both reported as nativeOnFacebookLoginFailed.
        answer(Activity.RESULT_CANCELED, null);
        AppController.facebookLogin();
        answer(Activity.RESULT_OK, ERROR);
        AppController.facebookLogin();
        answer(Activity.RESULT_OK, new Intent().putExtra("token", "tk-1").putExtra("user_id", "1001"));
        // Once a login has succeeded, another login is expected to open no screen and to report
        // the same openid and token again.
        AppController.facebookLogin();

        assertNull(activity.getNextStartedActivityForResult());
        String success = "nativeOnFacebookLoginSuccess {\"openid\":\"1001\",\"token\":\"tk-1\"}";
        assertEquals(Arrays.asList("nativeOnFacebookLoginFailed", "nativeOnFacebookLoginFailed", success, success),
                NativeCallbacks.calls);
    }

    @Test
    public void shareReportsSuccessAndErrorButNotCancel() {
        String share = "{\"title\":\"Boast\",\"url\":\"https://example.com/room\",\"content\":\"Join\",\"image\":\"https://example.com/a.png\"}";
        AppController.facebookShare(share);
        // peek leaves the screen queued so that answer can still consume it. The JSON title
        // arrives as the content_title extra.
        assertEquals("Boast", activity.peekNextStartedActivityForResult().intent.getStringExtra("content_title"));
        answer(Activity.RESULT_OK, new Intent());
        AppController.facebookShare(share);
        answer(Activity.RESULT_OK, ERROR);
        AppController.facebookShare(share);
        // A cancelled share reports nothing, which is why the expected list has only two entries.
        answer(Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("nativeOnFacebookShareSuccess", "nativeOnFacebookShareFailed"), NativeCallbacks.calls);
    }

    @Test
    public void inviteReportsSuccessOrFailure() {
        String invite = "{\"link\":\"https://example.com/app\",\"image\":\"https://example.com/a.png\"}";
        AppController.facebookInvite(invite);
        assertEquals("https://example.com/app", activity.peekNextStartedActivityForResult().intent.getStringExtra("applink_url"));
        answer(Activity.RESULT_OK, new Intent());
        AppController.facebookInvite(invite);
        // Unlike a share, a cancelled invite counts as a failure.
        answer(Activity.RESULT_CANCELED, null);
        AppController.facebookInvite(invite);
        answer(Activity.RESULT_OK, ERROR);

        assertEquals(Arrays.asList("nativeOnFacebookInviteSuccess", "nativeOnFacebookInviteFailed",
                "nativeOnFacebookInviteFailed"), NativeCallbacks.calls);
    }

    @Test
    public void resumeAndPauseReachAppEvents() {
        ShadowLog.clear();
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        app.pause();

        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppEventsLogger");
        // Resume is expected to log activateApp and pause to log deactivateApp, each followed by
        // the package name.
        assertEquals("activateApp com.cybetix.kz", events.get(0).msg);
        assertEquals("deactivateApp com.cybetix.kz", events.get(1).msg);
    }
}
