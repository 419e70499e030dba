/*
 * Connects the game to the platform in-app billing service (API version 3) and reports every
 * outcome to native code as JSON strings. The constructor binds the service asynchronously, and
 * mService stays null until onServiceConnected runs. Every call checks it first. pay() first looks
 * for an owned purchase through recharge(false), then launches the buy flow, and the host activity
 * must forward its results to onActivityResult. lastPayStr marks a pending purchase between pay()
 * and a result. It is cleared by doPaySuccess or doPayFail. consumePurchase and queryProducts run
 * the binder calls on new threads, so their callbacks arrive off the main thread.
 */
package com.solrinia.games.boastsieve;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleplayUtils {
    /**
     * Request code passed to startIntentSenderForResult in pay and matched in onActivityResult, so
     * only the purchase flow's result is handled there.
     */
    static final int RC_REQUEST = 10001;
	private static GoogleplayUtils instance = null;

	/**
	 * The first call constructs the instance, which binds through AppActivity.s_Instance, so that
	 * activity must already exist by then.
	 */
	public static GoogleplayUtils getInstance() {
		if (instance==null) {
			instance = new GoogleplayUtils();
		}
		
		return instance;
	}
	
    public GoogleplayUtils(){
        // 1 means check() was called before the service connected, and 0 means no readiness answer
        // is pending.
        try_check_status = 0;
    	ServiceConnection mServiceConn = new ServiceConnection() {
    		@Override
    		public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, every method reports or skips as not connected until a new
                // connection sets mService again.
                mService = null;
    		}

    		@Override
    		public void onServiceConnected(ComponentName name, 
    				IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Answers a check() that arrived before the connection exactly once, then resets
                // so a reconnect does not fire it again.
                if (try_check_status==1) {
                	try_check_status=0;
                    nativeOnGoogleplayReady();
                }
    		}
    	};
    	
        
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The bind intent is limited to the store package so that only that app's billing service
        // can answer it.
        serviceIntent.setPackage("com.android.vending");
        
        // Binding is asynchronous: this returns before onServiceConnected, so the instance starts
        // with mService null.
        AppActivity.s_Instance.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }
    
    public void initSdk() {
    	
    }
    
    /**
     * Non-empty while a purchase flow started by pay is pending; any success or failure report
     * clears it, including reports that come from other calls.
     */
    private String lastPayStr = "";
    private IInAppBillingService mService = null;
    private int try_check_status = 0;
    
    /**
     * Values sent as log_id in the failure JSON, telling native code which step failed.
     */
    private int gp_log_not_connected = 1;
    private int gp_log_running_other = 2;
    private int gp_log_consuming_last = 3;
    private int gp_log_pay_request_failed = 4;
    private int gp_log_pay_request_cancelled = 5;
    private int gp_log_get_purchases_failed = 6;
    private int gp_log_consume_purchase_failed = 7;
    private int gp_log_remote_exception = 8;
    
    /**
     * Sent as log_code together with gp_log_remote_exception to tell which binder call threw.
     */
    private int remote_exception_get_purchases = 1;
    private int remote_exception_consume = 2;
    private int remote_exception_buy = 3;
    
    /**
     * For example, doPayFail(gp_log_consume_purchase_failed, 5) clears lastPayStr and sends
     * {"log_id":7,"log_code":5}.
     */
    public void doPayFail(int log_id, int code) {
    	lastPayStr = "";
		JSONObject object = new JSONObject();
		try {
			object.put("log_id", log_id);
			object.put("log_code", code);
			nativeOnGoogleplayResultFailed(object.toString());
		} catch (JSONException e) {

		}
    }
    
    public void doPaySuccess(String purchaseData, String dataSignature) {
    	lastPayStr = "";
		JSONObject object = new JSONObject();
		try {
			object.put("purchaseData", purchaseData);
			object.put("dataSignature", dataSignature);
			nativeOnGoogleplayResult(object.toString());
			
		} catch (JSONException e) {

		}
    }

    /**
     * Success is not reported: only a nonzero response code, a missing connection or an exception
     * reaches native code, through doPayFail.
     */
    public void consumePurchase(final String purchaseToken) {
        if (mService==null) {
        	doPayFail(gp_log_not_connected, 0);
        }else {
        	new Thread(new Runnable() {
    			@Override
    			public void run() {
    			        try {
    						// Checked again inside the thread because onServiceDisconnected may
    						// clear mService between the outer check and this run.
    						if (mService!=null) {
    					        int ret = mService.consumePurchase(3, AppController.getPackageName(), purchaseToken);
    							if (ret!=0) {
    								doPayFail(gp_log_consume_purchase_failed, ret);
    							}
    			        	}else {
    			        		doPayFail(gp_log_not_connected, 0);
    			        	}
    					}catch (Exception e) {
    						doPayFail(gp_log_remote_exception, remote_exception_consume);
    					}
    			}
    		}).start();
        }
    }
   
    
    /**
     * Expects a JSON array of objects, each with product_id, and sends back one object that maps
     * each productId to its price string. If there is no connection, a non-zero response or any
     * parse or remote error, nothing is sent at all.
     */
    public void queryProducts(final String queryInfoStr) {
    	if (mService!=null) {
    		new Thread(new Runnable() {
    			@Override
    			public void run() {
    			        try {
    			            ArrayList<String> skuList = new ArrayList<String> ();
    						JSONArray array = new JSONArray(queryInfoStr);
    						for (int i = 0; i < array.length(); i++) {
    							skuList.add(array.getJSONObject(i).getString("product_id") );
    						}
    						
    				        Bundle querySkus = new Bundle();
    				        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

    				        if (mService!=null) {
    					        Bundle skuDetails = mService.getSkuDetails(3, 
    					                        AppController.getPackageName(), "inapp", querySkus);
    					        
    					        int response = skuDetails.getInt("RESPONSE_CODE");
    					        // Any nonzero response code is dropped silently, so the caller
    					        // gets no callback in that case.
    					        if (response == 0) {
    					           ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
    					           
    					           JSONObject products = new JSONObject();
    					           for (String thisResponse : responseList) {
    					               JSONObject object = new JSONObject(thisResponse);
    					               String sku = object.getString("productId");
    					               String price = object.getString("price");
    					               products.put(sku, price);
    					           }
    					           
    								nativeOnGoogleplayQueryProducts(products.toString());
    					        }
    				        }
    					}catch (Exception e) {
    						
    					}
    				
    			}
    		}).start();
    	}
	}
    
    public void check() {
    	// A readiness request already waiting for the connection makes repeated calls no-ops.
    	if (try_check_status!=0) return;
    	
        try_check_status = 1;
        
        // If already connected, answers at once and clears the pending flag. Otherwise
        // onServiceConnected answers later.
        if (mService!=null) {
        	try_check_status = 0;
            nativeOnGoogleplayReady();
        }
    }
    
    /**
     * Synchronously asks for owned inapp items on the caller's thread and returns true only if at
     * least one exists, after reporting it through doPaySuccess. isShowFailed decides whether
     * not-connected, bad-response and exception cases reach native code. pay passes false, so
     * those cases stay silent there.
     */
    public boolean recharge(boolean isShowFailed) {
    	if (mService==null) {
    		if (isShowFailed) doPayFail(gp_log_not_connected, 0);
    	}else {
			        try {
						Bundle ownedItems = mService.getPurchases(3, AppController.getPackageName(), "inapp", null);

						int response = ownedItems.getInt("RESPONSE_CODE");
						if (response != 0) {
				        	if (isShowFailed) doPayFail(gp_log_get_purchases_failed, 0);
							return false;
						}
						
						ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> dataSignatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					    // Only the first owned item is reported per call. If more are returned,
					    // they are not reported on this call.
					    int size = purchaseDataList.size();
						if (size>0) {
							String purchaseData = purchaseDataList.get(0);
							String dataSignature = dataSignatureList.get(0);
							doPaySuccess(purchaseData, dataSignature);
							return true;
						}
					}catch (Exception e) {
						if (isShowFailed) doPayFail(gp_log_remote_exception, remote_exception_get_purchases);
					} 
			
    	}
		
    	return false;
    }
    
    private ProductInfo lastProductInfo;
    /**
     * The order matters: an owned purchase is reported first, so for example an unconsumed earlier
     * item yields doPaySuccess and then doPayFail(gp_log_consuming_last), and no new purchase
     * starts. After that come the connection check and the pending-flow check.
     */
    public void pay(String payInfoStr) {
    	if (recharge(false)) {
    		doPayFail(gp_log_consuming_last, 0);
    	}else if (mService==null) {
    		doPayFail(gp_log_not_connected, 0);
    	}else if (lastPayStr!="") {
    		doPayFail(gp_log_running_other, 0);
    	}else {
	        lastPayStr = payInfoStr;
	        Gson gson = new Gson();
	        // Gson maps the input JSON to ProductInfo by field name, and only product_id and
	        // developerPayload are sent to getBuyIntent.
	        lastProductInfo = gson.fromJson(lastPayStr, ProductInfo.class);
		        
	        try {
		        Bundle buyIntentBundle = mService.getBuyIntent(3, AppController.getPackageName(), 
		        		lastProductInfo.product_id, "inapp", lastProductInfo.developerPayload);
		        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		        // Starts the store purchase screen, and its result comes back through
		        // onActivityResult with RC_REQUEST.
		        AppActivity.s_Instance.startIntentSenderForResult(pendingIntent.getIntentSender(), 
		        			RC_REQUEST, 
		        			new Intent(),
		        			0,
		        			0,
		        			0);
	        }catch (Exception e) {
	        	// doPayFail also clears lastPayStr here, so a failed launch does not block the
	        	// next pay.
	        	doPayFail(gp_log_remote_exception, remote_exception_buy);
	        }
    	}
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == RC_REQUEST) {
    		if (mService==null) {
    			doPayFail(gp_log_not_connected, 0);
    		} else {
		        if (resultCode == Activity.RESULT_OK) {
		            // The purchase is only reported here, not consumed, so consumption needs a
		            // separate consumePurchase call with the token.
		            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		            doPaySuccess(purchaseData, dataSignature);
		        }else {
		        	// Cancellation and every other non-OK result code are reported with different
		        	// log ids.
		        	if (resultCode==Activity.RESULT_CANCELED) {
			        	doPayFail(gp_log_pay_request_cancelled, 0);
		        	}else {
			        	doPayFail(gp_log_pay_request_failed, 0);
		        	}
		        }
    		}
        }
	}

	public void onDestroy(){
    }
	
	//local class
    class ProductInfo {
		 /**
		  * Filled by Gson from pay's JSON by field name. Fields absent from the input stay at
		  * their defaults.
		  */
		 int user_id;
		 String product_id;
		 String name;
		 int price;
		 int channel_id;
		 String app_channel_id;
		 
		 String app_package;
		 String app_bundle_id;
		 String open_id;
		 String sub_channel;
		 
		 String url;
		 String version;
		 String platform;
		 
		 int diamond;
		 String developerPayload;
	}
    
    ///////////////////////////////////////////////////////////////////////////
	//native function
    native private static void nativeOnGoogleplayReady();
    /**
     * Implemented in native code. queryProducts and the failures reported inside consumePurchase
     * call these from worker threads.
     */
    native private static void nativeOnGoogleplayQueryProducts(String retJson);
    native private static void nativeOnGoogleplayResult(String retJson);
    native private static void nativeOnGoogleplayResultFailed(String retJson);
    
    
	
}
