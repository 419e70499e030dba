/*
 * Robolectric tests of PingUtils payments against a MockWebServer that plays the payment server. A
 * pay call posts the order to the url it contains, and the server's answer body opens a payment
 * screen as its charge extra. That screen's result is then delivered back through AppActivity. The
 * tests check the posted fields for each channel, the callback for each result, and that an
 * unknown channel or an unreachable server opens nothing.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.TestHost.launch;
import static org.cocos2dx.lua.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.solrinia.games.boastsieve.AppController;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.NativeCallbacks;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The game's payment server is a MockWebServer on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PingUtilsTest {
    /**
     * A new server for each test, started before the launch and shut down after the test.
     */
    private final MockWebServer server = new MockWebServer();
    private ShadowActivity activity;

    @Before
    public void launchApp() throws Exception {
        server.start();
        activity = shadowOf(launch(new Intent(Intent.ACTION_MAIN)));
        NativeCallbacks.calls.clear();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static String order(int channelId, String url) {
        // Price 600 is expected in the post as amount. The url field tells pay where to post the
        // order.
        return "{\"channel_id\":" + channelId + ",\"price\":600,\"product_id\":\"gem_10\",\"user_id\":77,"
                + "\"open_id\":\"o-1\",\"platform\":\"android\",\"version\":\"1.0.0\",\"app_package\":\"com.cybetix.kz\","
                + "\"app_channel_id\":\"gp\",\"sub_channel\":\"s1\",\"url\":\"" + url + "\"}";
    }

    /** Pays, checks the order the server got, and returns the payment screen that its answer opened. */
    private Intent pay(int channelId, String channel) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"id\":\"ch_" + channel + "\"}"));
        AppController.pay(order(channelId, server.url("/charge").toString()));
        // Waits up to five seconds for the post. channel_id 1, 2 and 3 are expected to be sent as
        // upacp, alipay and wx.
        JSONObject posted = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals(channel, posted.getString("channel"));
        assertEquals(600, posted.getInt("amount"));
        assertEquals("o-1", posted.getString("open_id"));
        // The post runs off the main thread, so the screen only opens once the main looper has run
        // its answer.
        waitFor(() -> activity.peekNextStartedActivityForResult() != null);
        Intent screen = activity.getNextStartedActivityForResult().intent;
        assertEquals("{\"id\":\"ch_" + channel + "\"}", screen.getStringExtra("charge"));
        return screen;
    }

    @Test
    public void payPostsTheOrderAndReportsAPaidResult() throws Exception {
        // A cancelled payment reports nothing, while RESULT_OK reports nativeOnPingResult with no
        // payload.
        activity.receiveResult(pay(1, "upacp"), Activity.RESULT_CANCELED, null);
        assertTrue(NativeCallbacks.calls.isEmpty());
        activity.receiveResult(pay(2, "alipay"), Activity.RESULT_OK, new Intent());
        assertEquals(Collections.singletonList("nativeOnPingResult"), NativeCallbacks.calls);
        pay(3, "wx");
    }

    @Test
    public void unknownChannelOrUnreachableServerOpensNoScreen() throws Exception {
        // channel_id 4 maps to no channel, so no request reaches the server.
        AppController.pay(order(4, server.url("/charge").toString()));
        assertEquals(0, server.getRequestCount());

        MockWebServer closed = new MockWebServer();
        closed.start();
        // Shut down right after starting, so its address refuses connections.
        closed.shutdown();
        AppController.pay(order(1, closed.url("/charge").toString()));
        // Payments post one at a time on this executor: once it runs this, the failed post has ended.
        CountDownLatch ended = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // Runs anything the failed post queued on the main thread before the test checks that no
        // screen opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getNextStartedActivityForResult());
        assertTrue(NativeCallbacks.calls.isEmpty());
    }
}
