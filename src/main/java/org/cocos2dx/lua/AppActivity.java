/*
 * Connects the Android activity lifecycle to the channel helpers. Creation stores the activity and
 * the launch link's query before it starts each helper that ChannelUtils reports as supported. A
 * later link only refreshes the query. Results go to the Facebook and Google Play helpers and
 * then, in every case, to AppController. Resume and pause reach only the Facebook helper, and
 * destroy shuts down Facebook and Google Play before the base class runs.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solrinia.games.boastsieve.AppController;
import com.solrinia.games.boastsieve.ChannelUtils;
import com.solrinia.games.boastsieve.FacebookUtils;
import com.solrinia.games.boastsieve.GoogleplayUtils;
import com.solrinia.games.boastsieve.PingUtils;

/**
 * The activity that Android launches. It sets s_Instance for the helpers, keeps the query of the
 * link that opened it, sets going each channel that ChannelUtils reports on, and hands on its
 * results and lifecycle calls to the helpers.
 */
public class AppActivity extends Activity {
    public static AppActivity s_Instance;
    /**
     * Starts empty and is overwritten only by a link that carries a query, so a later link without
     * one leaves the previous query in place.
     */
    public static String s_openUrlQuery = "";

    private final AppController appController = new AppController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any helper starts, so a helper that reads it during its own setup finds
        // this activity.
        s_Instance = this;
        takeOpenUrlQuery(getIntent());

        if (ChannelUtils.isSupportFacebook()) {
            FacebookUtils.getInstance().initSdk();
        }
        if (ChannelUtils.isSupportGoogleplay()) {
            // The constructor binds the billing service.
            GoogleplayUtils.getInstance();
        }
        if (ChannelUtils.isSupportPingxx()) {
            PingUtils.getInstance().initSdk();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the launch intent, so later getIntent calls return this link rather than the
        // one the activity was created with.
        setIntent(intent);
        takeOpenUrlQuery(intent);
    }

    private static void takeOpenUrlQuery(Intent intent) {
        Uri uri = intent.getData();
        // For a link ending in ?room=7, getQuery gives room=7. A link with no query, or an intent
        // with no data, changes nothing.
        if (uri != null && uri.getQuery() != null) {
            s_openUrlQuery = uri.getQuery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ChannelUtils.isSupportFacebook()) {
            FacebookUtils.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (ChannelUtils.isSupportGoogleplay()) {
            GoogleplayUtils.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        appController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ChannelUtils.isSupportFacebook()) {
            FacebookUtils.getInstance().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ChannelUtils.isSupportFacebook()) {
            FacebookUtils.getInstance().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (ChannelUtils.isSupportFacebook()) {
            FacebookUtils.getInstance().onDestroy();
        }
        if (ChannelUtils.isSupportGoogleplay()) {
            GoogleplayUtils.getInstance().onDestroy();
        }
        super.onDestroy();
    }
}
