/*
 * Static bridge between the game and the platform SDK wrappers: it posts actions to the UI thread,
 * forwards lifecycle calls to LifeCycleProxy and sends replies back as JSON. onCreate must run
 * first, since it stores the activity every action needs and creates each wrapper singleton after
 * handing that activity to the proxy. Replies from any wrapper go through callNative, which moves
 * them to the GL thread before calling JniCallback.
 */
package com.calmeno.ro;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK {
	private static final String TAG = "GameSDK_LUA";

	private static  String appid = "";
	private static  String appkey = "";
	private static  String access_token = null;
	private static  String player_id = null;
	private static  String user_id = null;
	private static Activity _gameActivity;

	public static void onCreate(Activity context){
		Log.d(TAG,"onCreate");
		_gameActivity = context;
		GameHttp.onCreate(_gameActivity);
		// Set before the getInstance calls below, because each new wrapper registers with the
		// proxy and receives onCreate with this activity at once.
		LifeCycleProxy.getInstance().setActivity(_gameActivity);
		DataEye.getInstance();
		GoogleAPI.getInstance();
		PayAPI.getInstance();
		FacebookAPI.getInstance();
		AdjustAPI.getInstance();
		// 首次激活埋点
        AdWordsConversionReporter.reportWithConversionId(_gameActivity.getApplicationContext(),
          "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00", false);
	}

	public static String encodeString(String source) {
		// Uses the platform default charset and Base64.DEFAULT, which wraps lines and ends with a
		// newline, e.g. "abc" becomes "YWJj\n".
		return Base64.encodeToString(source.getBytes(), Base64.DEFAULT);
	}

    public static String decodeString(String dist){
		return new String(Base64.decode(dist, Base64.DEFAULT));
	}

	public static void log(String TAG,String msg){
		Log.d(TAG,"================"+msg);
	}

    public static void onStart(){
		LifeCycleProxy.getInstance().dispatchStart();
	}
	public static void onRestart(){
		LifeCycleProxy.getInstance().dispatchRestart();
	}
	public static void onPause(){
		LifeCycleProxy.getInstance().dispatchPause();
	}
	public static void onResume(){
		LifeCycleProxy.getInstance().dispatchResume();
	}
	public static void onStop(){
		LifeCycleProxy.getInstance().dispatchStop();
	}
    public static void onDestroy(){
		LifeCycleProxy.getInstance().dispatchDestroy();
	}
	public static void onNewIntent(Intent intent){
		LifeCycleProxy.getInstance().dispatchNewIntent(intent);
	}
	public static void onActivityResult(int requestCode, int resultCode,Intent data){
		LifeCycleProxy.getInstance().dispatchActivityResult(requestCode,resultCode,data);
	}
	public static void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults){

	}
	
	public static void callNative(final String result) {
		Log.d(TAG,"callNative calling...");
        // queueEvent runs the callback on the GL render thread, so native code never receives a
        // reply on the UI thread or on an SDK callback thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
                JniCallback.nativeSDKCallback(result);
			}
		});
	}


	public static void init(final String params) {
		Log.d(TAG,"init..." + params);
		// SDK objects here are touched only on the UI thread; _gameActivity must already be set by
		// onCreate.
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Client info from params is stored before any wrapper's init runs.
				PayAPI.getInstance().setClientInfo(params);

				GoogleAPI.getInstance().init();
				PayAPI.getInstance().init();
				FacebookAPI.getInstance().init();
				AdjustAPI.getInstance().init();

				try {
					JSONObject json = new JSONObject();
					json.put("platform","wegames");
					json.put("act","init");
					json.put("code",0);
					json.put("msg","init success");
					// Sent once all four init calls have returned, not after any asynchronous work
					// they start.
					GameSDK.callNative(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	public static void pay(final String params) {
		Log.d(TAG,"pay..." + params);
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PayAPI.getInstance().pay(params);
			}
		});
	}

	public static void logout() {
		Log.d(TAG,"logout...");
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("platform","wegames");
					json.put("act","logout");
					json.put("code",0);
					json.put("msg","logout success");
					GameSDK.callNative(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The login reply arrives later through callNative from FacebookAPI, not from this method.
	 */
	public static void facebook_login() {
		Log.d(TAG,"facebook_login...");
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FacebookAPI.getInstance().login();
			}
		});
	}

	public static void google_login() {
		Log.d(TAG,"google_login...");
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GoogleAPI.getInstance().login();
			}
		});
	}

	public static void tracking(final String params) {
		Log.d(TAG,"tracking..." + params);
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Expects an eventtoken key, e.g. {"eventtoken":"abc123"} tracks an Adjust
					// event with token abc123; invalid JSON only prints a stack trace.
					JSONObject json = new JSONObject(params);
					String eventtoken = json.optString("eventtoken");
					AdjustAPI.getInstance().tracking(eventtoken);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void exit() {
		Log.d(TAG,"exit...");
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_gameActivity.finish();
			}
		});
	}
	
}
