/*
 * Sends account and custom events to the DataEye SDK from JSON strings passed to its static
 * methods. The instance exists only to receive lifecycle calls: LifeCycleProxy hands it the
 * activity in onCreate, init then needs that activity for initConfig, and the pause, resume and
 * destroy calls drive the SDK's session. Every event helper ends in tracking_event, which parses
 * the string again and sends all keys but event as text.
 */
package com.calmeno.ro;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.DCEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataEye implements ILifeCycle {
	private static DataEye _instance = null;
	private static String TAG = "DataEye_LUA";
	private Activity activity = null;
	public DataEye()
    {
		LifeCycleProxy.getInstance().addListener(this);
    }

	public static void init(String params) {
		Log.d(TAG, "init:" + params);
		try {
			JSONObject req = new JSONObject(params);
			String appid = req.optString("appid");
			String channel = req.optString("channel");
			// The activity here was stored by onCreate when the instance registered, so it is null
			// if the proxy had no activity at that point.
			DCAgent.initConfig(DataEye.getInstance().getActivity(), appid, channel); 
			DCAgent.setReportMode(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void login(String account_id) {
		Log.d(TAG, "login:" + account_id);
		DCAccount.login(account_id);
	}

	public static void logout() {
		Log.d(TAG, "logout");
		DCAccount.logout();
	}

	public static void event_login(String params) {
		Log.d(TAG, "event_login:" + params);
		try {
			JSONObject req = new JSONObject(params);
			DCAccount.setGameServer(req.optString("servername"));
			DCAccount.setLevel(req.optInt("level"));
			// tracking_event parses the whole string again, so servername and level also go out in
			// the event data.
			tracking_event(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void event_create(String params) {
		Log.d(TAG, "event_create:" + params);
		try {
			JSONObject req = new JSONObject(params);
			tracking_event(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void event_levelup(String params) {
		Log.d(TAG, "event_levelup:" + params);
		try {
			JSONObject req = new JSONObject(params);
			DCAccount.setLevel(req.optInt("level"));
			tracking_event(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For {"event":"pay","amount":10,"vip":true} this sends event pay with data {amount: "10",
	 * vip: "true"}; invalid JSON only prints a stack trace and sends nothing.
	 */
	public static void tracking_event(String params) {
		Log.d(TAG, "tracking_event:" + params );
		try {
			JSONObject req = new JSONObject(params);
			String event = req.optString("event");
			Iterator<String> iter = req.keys();
			Map<String,String> data = new HashMap<>();
			while(iter.hasNext()) {
				String key = iter.next();
				// The name goes in as the first argument of onEvent, so it is kept out of the data
				// map.
				if (key.equals("event")) {
                    continue;
                }
				String value = req.optString(key);
				data.put(key,value);
			}
			DCEvent.onEvent(event,data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


    public static DataEye getInstance() {
    	if (_instance == null) {
    		_instance = new DataEye();
    	}
    	return _instance;
    }

    public Activity getActivity(){
        return activity;
    }


    @Override
    public void onCreate(Activity context)
    {
    	activity = context;
    }

    @Override
    public void onPause(Activity context)
    {
    	DCAgent.onPause(context);
    }

    @Override
    public void onResume(Activity context)
    {
    	DCAgent.onResume(context);
    }

    public void onStop(Activity context)
    {
    }

    public void onDestroy(Activity context)
    {
    	 // Ending the account session on destroy matches an explicit logout.
    	 DCAccount.logout();
    }


	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onNewIntent(Activity context, Intent intent) {
		
	}

	@Override
	public void onStart(Activity context) {
		
	}

	@Override
	public void onRestart(Activity context) {
		
	}
    
}
