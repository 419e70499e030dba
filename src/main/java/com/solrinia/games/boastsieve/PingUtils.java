/*
 * Starts a payment through the Ping++ SDK. pay parses the product JSON, maps channel_id to a
 * channel name and posts a PaymentRequest as JSON to the url given in that input. This runs on an
 * AsyncTask, and the server's reply is then passed to Pingpp.createPayment on the main thread. The
 * URL field is shared: pay sets it, and each PaymentTask copies it when pay creates it.
 * onActivityResult tells native code only about a successful result.
 */
package com.solrinia.games.boastsieve;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.cocos2dx.lua.AppActivity;

public class PingUtils {
	private static PingUtils instance = null;

	public static PingUtils getInstance() {
		if (instance==null) {
			instance = new PingUtils();
		}
		
		return instance;
	}
	
    public PingUtils(){
    	// Turns off the SDK's debug logging once this singleton is first created.
    	PingppLog.DEBUG = false;
    }
    
    public void initSdk() {
    	
    }
    
	
	/**
	 * Gson fills these fields by name from pay's JSON. url picks the endpoint, and channel_id
	 * picks the channel.
	 */
	class ProductInfo {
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
	}
	
	/**
	 * Gson serializes these fields by name into the POST body, with amount taken from the
	 * product's price.
	 */
	class PaymentRequest {
		public PaymentRequest(String channel, int amount, String product_id,
				int user_id, String open_id, String platform, String version,
				String app_package, String app_channel_id, String sub_channel) {
			this.channel = channel;
			this.amount = amount;
			this.product_id = product_id;
			this.user_id = user_id;
			this.open_id = open_id;
			this.platform = platform;
			this.version = version;
			this.app_package = app_package;
			this.app_channel_id = app_channel_id;
			this.sub_channel = sub_channel;
		}
		String channel;
		int amount;
		String product_id;
		int user_id;
		String open_id;
		String platform;
		String version;
		String app_package;
		String app_channel_id;
		String sub_channel;
	}
	
	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
		
		// The URL of the pay() call that made this task.
		private final String url = URL;
		
		@Override
		protected void onPreExecute() {
			// nothing
		}
	
		@Override
		protected String doInBackground(PaymentRequest... pr) {
			// Only the first request is used, since pay always passes exactly one.
			PaymentRequest paymentRequest = pr[0];
			String data = null;
	
			Gson gson = new Gson();
			String json = gson.toJson(paymentRequest);
			
			try {
				// Any failure is printed and leaves data null, which makes onPostExecute skip the
				// payment.
				data = postJson(url, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			return data;
		}
	
		@Override
		protected void onPostExecute(String data) {
			// A failed request produces no native callback, so the game gets no result in that
			// case.
			if (data != null) {
				Pingpp.createPayment(AppActivity.s_Instance, data);
			}
		}
	}
	
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_UPACP = "upacp";
	private static final String CHANNEL_JDPAY_WAP = "jdpay_wap";
	private static final String CHANNEL_BFB ="bfb";
	
	private String URL;
	public void pay(String payInfoStr) {
		Gson gson = new Gson();
		ProductInfo productInfo = gson.fromJson(payInfoStr, ProductInfo.class);
		URL = productInfo.url;
		
		String ch = null;
		
		// For example, channel_id 2 selects "alipay". Any value other than 1, 2 or 3 returns
		// without a task or a callback.
		if (productInfo.channel_id==1) {
			ch=CHANNEL_UPACP;
		}else if (productInfo.channel_id==2) {
			ch=CHANNEL_ALIPAY;
		}else if (productInfo.channel_id==3) {
			ch=CHANNEL_WECHAT;
		}else {
			return;
		}
		
		PaymentTask payTask = new PaymentTask();
		payTask.execute(new PaymentRequest(ch, productInfo.price, 
				productInfo.product_id, productInfo.user_id, productInfo.open_id,
				productInfo.platform, productInfo.version, productInfo.app_package,
				productInfo.app_channel_id, productInfo.sub_channel));
	}
	
	/**
	 * Blocks until the response body is read, so it runs only inside doInBackground. The body is
	 * returned whatever the HTTP status is.
	 */
	private static String postJson(String url, String json) throws IOException {
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");

		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder().url(url).post(body).build();
		OkHttpClient client = new OkHttpClient();
		Response response = client.newCall(request).execute();
		
		return response.body().string();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is passed to native code, and cancelled or failed results produce no
		// callback.
		if (requestCode ==Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				nativeOnPingResult();
			}
		}
	}

	
    ///////////////////////////////////////////////////////////////////////////
	//native function
    native private static void nativeOnPingResult();
    
	
}
