/*
 * Answers whether each optional SDK is enabled for this build by reading manifest meta-data once
 * and caching the answer in a tri-state flag per SDK. The first three checks need the value to be
 * exactly "1", while the last three treat any non-empty value as enabled.
 */
package com.solrinia.games.boastsieve;

public class ChannelUtils {
    /**
     * The flags are unsynchronized; concurrent first calls may each read meta-data, but they
     * compute and store the same result.
     */
    private static int supportShareSDKFlag = 2; // 0 not support, 1 support, 2 undefined
    private static int supportPingxxFlag = 2; // 0 not support, 1 support, 2 undefined
    private static int supportGoogleplayFlag = 2; // 0 not support, 1 support, 2 undefined
    private static int supportFacebookFlag = 2; // 0 not support, 1 support, 2 undefined
    private static int supportXgFlag = 2; // 0 not support, 1 support, 2 undefined
    private static int supportAppsFlyerFlag = 2; // 0 not support, 1 support, 2 undefined
    public  static String appsFlyerDevKey = "";

    public static boolean isSupportShareSDK() {
        if (supportShareSDKFlag == 2) {
            // Any other value, such as "true", or a missing key, which getMetaData turns into an
            // empty string, caches 0 for the rest of the process.
            if ("1".equals(AppController.getMetaData("supportShareSDKFlag"))) {
                supportShareSDKFlag = 1;
            } else {
                supportShareSDKFlag = 0;
            }
        }

        if (supportShareSDKFlag == 1) {
            return true;
        }

        return false;
    }

    public static boolean isSupportPingxx() {
        if (supportPingxxFlag == 2) {
            if ("1".equals(AppController.getMetaData("supportPingxxFlag"))) {
                supportPingxxFlag = 1;
            } else {
                supportPingxxFlag = 0;
            }
        }

        if (supportPingxxFlag == 1) {
            return true;
        }

        return false;
    }

    public static boolean isSupportGoogleplay() {
        if (supportGoogleplayFlag == 2) {
            if ("1".equals(AppController.getMetaData("supportGoogleplayFlag"))) {
                supportGoogleplayFlag = 1;
            } else {
                supportGoogleplayFlag = 0;
            }
        }

        if (supportGoogleplayFlag == 1) {
            return true;
        }

        return false;
    }

    public static boolean isSupportFacebook() {
        if (supportFacebookFlag == 2) {
            // Enabled whenever the application id meta-data is present and non-empty; absence
            // yields "" from getMetaData and caches 0.
            if ("".equals(AppController.getMetaData("com.facebook.sdk.ApplicationId"))) {
                supportFacebookFlag = 0;
            } else {
                supportFacebookFlag = 1;
            }
        }

        if (supportFacebookFlag == 1) {
            return true;
        }

        return false;
    }

    public static boolean isSupportXg() {
        if (supportXgFlag == 2) {
            if ("".equals(AppController.getMetaData("XG_V2_ACCESS_ID"))) {
                supportXgFlag = 0;
            } else {
                supportXgFlag = 1;
            }
        }

        if (supportXgFlag == 1) {
            return true;
        }

        return false;
    }

    public static boolean isSupportAppsFlyer() {
        if (supportAppsFlyerFlag == 2) {
            // The dev key is filled in only as a side effect of the first call here, so code
            // reading appsFlyerDevKey must call isSupportAppsFlyer first.
            appsFlyerDevKey = AppController.getMetaData("appsflyerdevkey");
            if ("".equals(appsFlyerDevKey)) {
                supportAppsFlyerFlag = 0;
            } else {
                supportAppsFlyerFlag = 1;
            }
        }

        if (supportAppsFlyerFlag == 1) {
            return true;
        }

        return false;
    }
}
