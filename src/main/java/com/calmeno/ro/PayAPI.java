/*
 * Runs Google Play in-app purchases through IabHelper and reports each outcome to the native side
 * as JSON through GameSDK.callNative. init sets up billing and queries the inventory, and any
 * purchases the account already owns are sent one at a time to the notify URL by checkTask. pay
 * launches the purchase flow, caches the request's extinfo under the product id, and posts the
 * signature and data to the same URL. A reply with status 1 clears the cache entry and consumes
 * the purchase. The activity arrives through the lifecycle proxy's onCreate, and setClientInfo
 * must supply the notify URL, before init, pay or the receipt methods are used.
 */
package com.calmeno.ro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.calmeno.ro.util.Base64;
import com.calmeno.ro.util.IabHelper;
import com.calmeno.ro.util.IabResult;
import com.calmeno.ro.util.Inventory;
import com.calmeno.ro.util.Purchase;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAPI implements ILifeCycle {
	private static Activity _activity = null;
	private static PayAPI _api = null;
	/**
	 * Lazily creates the shared instance; because the constructor also assigns _api, the most
	 * recently constructed object is the one returned.
	 */
	public static PayAPI getInstance() {
		if (_api == null) {
			_api = new PayAPI();
		}
		return _api;
	}
	/**
	 * Registering with the lifecycle proxy is what delivers onCreate, which sets the activity, and
	 * onActivityResult, which completes purchases.
	 */
	public PayAPI() {
		_api = this;
		LifeCycleProxy.getInstance().addListener(this);
	}
	
	private static String TAG = "PayAPI_LUA";

	private static final String google_pub_key = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	private static final String google_payload = "";
	public String notifyURL = null;
	public String[] productIdList = null;
	private static String SP = "wegames_ror_receipt_cache";
	/**
	 * Expects JSON with "notify" and a comma-separated "products" string, so "a,b" becomes
	 * ["a","b"]; a missing key yields "" and a one-element array [""]. On malformed JSON both
	 * fields keep their previous values.
	 */
	public void setClientInfo(String clientInfo){
		try{
			JSONObject jsonParams = new JSONObject(clientInfo);
			this.notifyURL = jsonParams.optString("notify");
			this.productIdList = jsonParams.optString("products").split(",");
			GameSDK.log(TAG,"notifyURL:"+this.notifyURL);
			GameSDK.log(TAG,"products:"+this.productIdList.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private IabHelper iabHelper;
	/**
	 * Without Play services the helper stays unset, so init has to succeed before pay or
	 * finishPurchase are called.
	 */
	public void init(){
		if (!GoogleAPI.getInstance().checkPlayService()){
			return;
		}
		iabHelper = new IabHelper(_activity, google_pub_key);
		iabHelper.enableDebugLogging(true);

		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess()) {
					Log.d(TAG, "Problem setting up in-app billing: " + result);
					return;
				}
				// The null checks inside the callbacks guard against the helper being cleared
				// before an asynchronous step returns.
				if (iabHelper != null) {
					Log.d(TAG, "Setup successful. Querying inventory.");
					iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							Log.d(TAG, "Query inventory finished.");
							if (iabHelper != null) {
								if (result.isFailure()) {
                                    Log.d(TAG, "Failed to query inventory: " + result);
								} else {
									Log.d(TAG, "Query inventory was successful.");
									PayAPI.getInstance().checkInventory(inventory);
									Log.d(TAG, "Initial inventory query finished");
								}
							}
						}
					});
				}
			}
		});
	}
	
	
	/**
	 * Called with the product id as the key, so there is one cached entry per product and a later
	 * purchase of the same product overwrites it; commit writes synchronously.
	 */
	public void addReceipt(String orderId,String extinfo){
		GameSDK.log(TAG,"addReceipt=>"+orderId+","+extinfo);
		SharedPreferences settings = _activity.getSharedPreferences("wegames_and_receipts", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(orderId, extinfo);
		editor.commit();
	}
	/**
	 * Returns "" when nothing is cached for the key, and that empty extinfo is still sent by
	 * checkTask.
	 */
	public String getReceipt(String orderId){
		GameSDK.log(TAG,"getReceipt=>"+orderId);
		SharedPreferences settings = _activity.getSharedPreferences("wegames_and_receipts", Context.MODE_PRIVATE);
		return settings.getString(orderId, "");
	}
	public void removeReceipt(String orderId){
		GameSDK.log(TAG,"removeReceipt=>"+orderId);
		SharedPreferences settings = _activity.getSharedPreferences("wegames_and_receipts", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(orderId);
		editor.commit();
	}

	/**
	 * Cursor into inventoryPurchases; checkCount is the list size captured when the check starts.
	 */
	private int checkIndex = 0;
	private int checkCount = 0;
	public List<Purchase> inventoryPurchases = null;
	/**
	 * Restarts the sequential check from the first owned purchase; with an empty inventory no
	 * request is made.
	 */
	private void checkInventory(Inventory inventory){
		inventoryPurchases = inventory.getAllPurchases();
		checkIndex = 0;
		checkCount = inventoryPurchases.size();
		if (checkCount>0){
			checkTask();
		}else{
			GameSDK.log(TAG,"no purchase for check");
		}
	}
	// Verifies pending purchases one after another with the server
	public void checkTask(){
		// Only one verification request is in flight at a time, because the next call is made from
		// onPostExecute; with 3 purchases, indexes 0, 1 and 2 are sent and the chain stops when
		// checkIndex reaches 3.
		final Purchase purchase = inventoryPurchases.get(checkIndex);
		final String url = this.notifyURL;
		// The product id doubles as the cache key, matching the key that pay passes to addReceipt.
		final String orderId = purchase.getSku();
		GameSDK.log(TAG,"check purchase=>"+orderId);
		final String extinfo = getReceipt(orderId);
		final String sig = Base64.encode(purchase.getSignature().getBytes());
		final String data = Base64.encode(purchase.getOriginalJson().getBytes());
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... v) {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("extinfo", extinfo);
				maps.put("sig", sig);
				maps.put("data", data);
				// The blocking HTTP post runs on the background thread; onPostExecute then handles
				// the reply on the UI thread.
				return GameHttp.post(url, maps);
			}

			protected void onPostExecute(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Only status 1 counts as verified; any other status leaves the purchase
					// unconsumed, so it reappears in the inventory and is sent again at the next
					// init.
					if (json.optInt("status") == 1) {
						removeReceipt(orderId);
						GameSDK.log(TAG,"check purchase success");
						PayAPI.getInstance().finishPurchase(purchase);
					} else {
						GameSDK.log(TAG,"check purchase failed");
					}
					// The cursor advances whether or not the purchase was verified.
					checkIndex++;
					if(checkIndex<checkCount){
						checkTask();
					}else{
						GameSDK.log(TAG,"check purchases all completed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		task.execute();
	}

	/**
	 * Reports a failed payment with code -100; "msg" is added only when an error text is given.
	 */
	public void pay_on_fault(String error){
		JSONObject info = new JSONObject();
		try {
			info.put("platform", "wegames");
			info.put("source", "google");
			info.put("act", "pay");
			info.put("code", -100);
			if (!TextUtils.isEmpty(error)){
				info.put("msg", error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameSDK.callNative(info.toString());
	}
	/**
	 * Consuming is what lets the same product be bought again; the result is only logged and
	 * reported nowhere else.
	 */
	public void finishPurchase(Purchase purchase){
		iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase,IabResult result) {
				Log.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

				if (iabHelper != null) {
					if (result.isSuccess()) {
						Log.i(TAG,"Consumption successful. Provisioning.");
					} else {
                        Log.i(TAG,"Consumption fail. Provisioning.");
					}
					Log.i(TAG,"End consumption flow.");
				}
			}
		});
	}

	/**
	 * Request code that onActivityResult matches to route the billing result back to the helper.
	 */
	private static final int RC_PAY_REQUEST = 10001;
	/**
	 * params is JSON with "id", the product to buy, and "extinfo", which is passed through to the
	 * server.
	 */
	public void pay(String params) {
		try {
			final JSONObject req = new JSONObject(params);
			String item = req.optString("id");
			iabHelper.launchPurchaseFlow(_activity, item, RC_PAY_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
					Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
					if (iabHelper == null) {
						pay_on_fault(null);
					} else if (result.isFailure()) {
						pay_on_fault(null);
						Log.d(TAG, "Error purchasing: " + result);
					} else {
						String extinfo = req.optString("extinfo");
						HashMap<String, String> maps = new HashMap<String, String>();
						maps.put("extinfo", extinfo);
						final String orderId = purchase.getSku();
						// The extinfo is cached before contacting the server, so if verification
						// does not succeed, checkTask can resend it at the next init.
						PayAPI.this.addReceipt(orderId,extinfo);
						String sig = Base64.encode(purchase.getSignature().getBytes());
						String data = Base64.encode(purchase.getOriginalJson().getBytes());
                        maps.put("sig", sig);
                        maps.put("data", data);
						Log.d(TAG, "sig:" + sig);
						Log.d(TAG, "data:" + data);

						GameHttp.process_post(notifyURL, maps, new GameHttp.HttpResult() {
							@Override
							public void onSuccess(String result) {
								try {
									JSONObject json = new JSONObject(result);
									// On status 1 the cache entry is removed, the purchase
									// consumed and code 0 reported; other statuses and unparseable
									// replies report a fault with a message.
									if (json.optInt("status") == 1) {
										removeReceipt(orderId);
										PayAPI.getInstance().finishPurchase(purchase);
										JSONObject info = new JSONObject();
										info.put("platform", "wegames");
										info.put("source", "google");
										info.put("act", "pay");
										info.put("code", 0);
										info.put("msg", "pay success");
										GameSDK.callNative(info.toString());
									} else {
										PayAPI.getInstance().pay_on_fault("支付信息验证失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									PayAPI.getInstance().pay_on_fault("支付信息验证失败");
								}
							}

							@Override
							public void onFailed() {
								//支付验证失败，需要购买回复功能才能处理此订单~！
								PayAPI.getInstance().pay_on_fault(null);
							}
						});
					}
				}
			},google_payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Activity activity) {
		// Stored in a static field, so every instance uses the activity from the latest onCreate.
		_activity = activity;
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored here.
		if (requestCode == RC_PAY_REQUEST) {
			if (iabHelper != null){
				iabHelper.handleActivityResult(requestCode,resultCode, data);
			}
		}
	}

}
