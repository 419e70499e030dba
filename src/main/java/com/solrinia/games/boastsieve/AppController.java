/*
 * Static bridge that exposes device, package and app facts and platform actions to callers outside
 * Java. It mostly reads through the running AppActivity instance or forwards to the recorder,
 * Facebook, Google Play, Ping and Senjia helpers. Lookups swallow exceptions and fall back to an
 * empty string or a default, so callers get a value instead of an exception. Actions that touch UI
 * services are posted to the UI thread and return before they take effect, and every method needs
 * AppActivity.s_Instance to be set first.
 */
package com.solrinia.games.boastsieve;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;

import java.util.UUID;

import org.cocos2dx.lua.AppActivity;

public class AppController {

    public static String outputFile = "";
    public static String appPushToken = "";

    public static String getMetaData(String metakey)
    {
		String metadata = "";

		try
		{
			ApplicationInfo appinfo = AppActivity.s_Instance.getPackageManager().getApplicationInfo(AppActivity.s_Instance.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle or key makes this line throw inside the try, so the
			// caller gets the empty string; ChannelUtils relies on that empty value.
			metadata = appinfo.metaData.get(metakey).toString();
		}
		catch (Exception ee)
		{
		    
		}

		return metadata;
    }

    public static String getAppName()
    {
        String appname = "";
		try
		{
			PackageManager pacman = AppActivity.s_Instance.getPackageManager();
			// Uses getPackageName below, which returns an empty string on failure; the label
			// lookup then throws and the name stays empty.
			ApplicationInfo pacpackage = pacman.getApplicationInfo(
				AppController.getPackageName(), 0);
			appname = (String) pacman
				.getApplicationLabel(pacpackage);
		}
		catch (Exception ee)
		{

		}
		
		return appname;
    }

    public static String getAppVersionCode()
    {
        String versionName = "1.0";
	    try
        {
            PackageManager packageManager = AppActivity.s_Instance.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					AppActivity.s_Instance.getPackageName(), 0);
            versionName = packageInfo.versionName;
			// The "1.0" fallback covers a null or empty version name as well as a failed lookup.
			if (versionName == null || versionName.length() <= 0)
			{
				versionName = "1.0";
			}
        }
        catch (Exception e)
        {
	        versionName = "1.0";
        }
		
		return versionName;
    }

    public static String getAppPushToken()
    {
        return appPushToken;
    }

    public static String getOpenUrlQuery()
    {
        String query = AppActivity.s_openUrlQuery;
        // Read-and-clear: each query is handed out once, and a second call before a new one is
        // stored returns the empty string.
        AppActivity.s_openUrlQuery = "";
        return query;
    }

    public static void vibrate()
    {
        // Returns before the 500 ms vibration starts, since the work runs later on the UI thread.
        AppActivity.s_Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator v = (Vibrator) AppActivity.s_Instance.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            }
        });
    }

    public static void copy(final String text)
    {
        AppActivity.s_Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager)AppActivity.s_Instance.getSystemService(Context.CLIPBOARD_SERVICE);
                // text is final so the posted Runnable can capture it; the clip is labelled "text"
                // and replaces the current primary clip.
                ClipData myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
            }
        });
    }

    public static void facebookLogin()
    {
        FacebookUtils.getInstance().login();
    }

    public static void facebookInvite(final String inviteInfoStr)
    {
        FacebookUtils.getInstance().invite(inviteInfoStr);
    }

    public static void facebookShare(final String shareInfoStr)
    {
        FacebookUtils.getInstance().share(shareInfoStr);
    }

    public static void queryProducts(final String queryInfoStr)
    {
        GoogleplayUtils.getInstance().queryProducts(queryInfoStr);
    }

    public static void pay(String payInfoStr){
        PingUtils.getInstance().pay(payInfoStr);
    }

    public static void payForGooglePlay(final String payInfoStr){
        GoogleplayUtils.getInstance().pay(payInfoStr);
    }


    public static void checkForGooglePlay(){
        GoogleplayUtils.getInstance().check();
    }

    public static void rechargeForGooglePlay(){
        GoogleplayUtils.getInstance().recharge(true);
    }

    public static void consumePurchaseForGooglePlay(String purchaseToken){
        GoogleplayUtils.getInstance().consumePurchase(purchaseToken);
    }

    public static void AFTrackEvent(final String jsonInfo)
    {
    }

    public static void AFSetCustomerUserID(final String userId)
    {
    }

    public static int startRec(String filename)
    {
        // Maps the recorder's boolean to 1 for a started recording and 0 when one is already
        // running or prepare or start failed.
        boolean is_ok = AndroidMediaRecorder.getInstance().startRec(filename);

        if (is_ok)
        {
            return 1;
        }

        return 0;
    }

    public static int stopRec()
    {
        // Passes through whole seconds recorded, at least 1, or 1 when there was nothing to stop.
        return AndroidMediaRecorder.getInstance().stopRec();
    }

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getPackageName()
    {
	    String name = "";
        try
        {
            PackageManager packageManager = AppActivity.s_Instance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    AppActivity.s_Instance.getPackageName(), 0);
            name = packageInfo.packageName;
        }
        catch (Exception e)
        {
        }

        return name;
    }

    public static String getIDFA()
    {
        return Settings.Secure.getString(AppActivity.s_Instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUUID()
    {
        return UUID.randomUUID().toString();
    }

    public static String encryptSenjiaData(String senjiaStr)
    {
        return SenjiaUtils.getInstance().encryptSenjiaData(senjiaStr);
    }

    /**
     * The only instance method here; it forwards only to PingUtils.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        PingUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
