/*
 * Static bridge between Java and the native engine: it keeps the activity passed to
 * setCurrentActivity, queues callback strings onto the GL thread, and reports device, memory and
 * CPU details. setCurrentActivity must run before getDevicesInfo or getAvailMemory, since both use
 * the stored activity or its ActivityManager.
 */
package com.calmeno.ro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.calmeno.ro.devices.Devices;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class RO {
	private static final String TAG = "RO";
	private static Activity _gameActivity = null;
	private static ActivityManager activityManager = null;
	public static void setCurrentActivity(Activity gameActivity) {
		Log.d(TAG, "setCurrentActivity calling...");
		_gameActivity = gameActivity;
		activityManager = (ActivityManager) _gameActivity.getSystemService(Context.ACTIVITY_SERVICE);
	}
	public static void callNative(final String result){
		Log.d(TAG, "callNative calling...");
		// The callback runs on the renderer thread through queueEvent instead of on the calling
		// thread.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				JniCallback.nativeSDKCallback(result);
			}
		});
	}
	/**
	 * Copies every device key and value into one JSON object string.
	 */
	public static String getDevicesInfo() throws JSONException {
		JSONObject info = new JSONObject();
		Map<String, String> maps = Devices.getDevicesInfo(_gameActivity);
		for (String k : maps.keySet()) {
			info.put(k, maps.get(k));
		}
		return info.toString();
	}
	public static long getAvailMemory() {// 获取当前可用内存，返回数据以字节为单位。
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);
		return mi.availMem;
	}
	/**
	 * Builds "type" from the first line of /proc/cpuinfo, joining tokens from the third on with a
	 * trailing space, and "hz" from the third token of the second line; for example "Processor :
	 * ARMv7 rev 1" gives "ARMv7 rev 1 ".
	 */
	public static String getCpuInfo() throws JSONException {
		String line = "";
		String[] tokens;
		String[] cpuInfo = { "", "" };
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
			line = reader.readLine();
			tokens = line.split("\\s+");
			for (int i = 2; i < tokens.length; i++) {
				cpuInfo[0] = cpuInfo[0] + tokens[i] + " ";
			}
			line = reader.readLine();
			tokens = line.split("\\s+");
			cpuInfo[1] += tokens[2];
			reader.close();
		} catch (IOException e) {
		}
		JSONObject info = new JSONObject();
		info.put("type", cpuInfo[0]);
		info.put("hz", cpuInfo[1]);
		return info.toString();
	}
}
