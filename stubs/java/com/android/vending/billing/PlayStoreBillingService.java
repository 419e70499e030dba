// Stand-in for the Play Store's billing service (a billing service, not served here). Its catalogue
// and its owned purchases start empty, so nothing is paid; only a test's own call adds a product or
// an owned purchase. The host binds it to the billing BIND intent.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<>();
    private final Map<String, String[]> owned = new LinkedHashMap<>(); // token -> data, signature

    public PlayStoreBillingService(Context context) {
        this.context = context;
    }

    public synchronized void addProduct(String productId, String price) {
        prices.put(productId, price);
    }

    public synchronized void addPurchase(String purchaseToken, String purchaseData, String dataSignature) {
        owned.put(purchaseToken, new String[] {purchaseData, dataSignature});
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(id)) {
                // Each entry carries only productId and price, and the apiVersion, packageName and
                // type arguments are ignored, unlike the Play Store's service, whose SKU details
                // also carry type, title and description.
                details.add(new JSONObject(Map.of("productId", id, "price", prices.get(id))).toString());
            }
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent purchase = new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle bundle = response(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // Every owned purchase is listed whatever the type, and the continuation token is ignored,
        // unlike the Play Store's service, which filters by type and also returns an
        // INAPP_PURCHASE_ITEM_LIST.
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : RESULT_ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
