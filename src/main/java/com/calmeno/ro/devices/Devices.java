/*
 * Gathers device and app details into a string map, and can join that map into a key=value string.
 * getDevicesInfo reads telephony data, screen size and package data, each group in its own try
 * block, so a failure leaves that group's defaults in place. The device id falls back from the
 * telephony id to OpenUDID_manager, which init syncs, and then to a random UUID kept in shared
 * preferences. getDevicesInfoString builds on getDevicesInfo.
 */
package com.calmeno.ro.devices;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Devices {

    /**
     * Syncs the OpenUDID store from this context and logs whether it reports itself initialized.
     */
    public static void init(Context context) {
        OpenUDID_manager.sync(context);
        Log.d("Devices", "OpenUDUD\u951f\u65a4\u62f7\u951f\u82a5\u6168\u951f\u65a4\u62f7\u951f\u65a4\u62f7"
                + (OpenUDID_manager.isInitialized() ? "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7"
                : "\u5a62\u60f0\u7cbe\u7459\ufffd"));
    }

    /**
     * Always returns all twelve keys; any value whose lookup fails keeps its default of "" or "0".
     */
    public static Map<String, String> getDevicesInfo(Context context) {

        Map<String, String> generalParams = new HashMap<String, String>();

        String device_id = "";
        String device_model = Build.MODEL; //机型
        String os_version = Build.VERSION.RELEASE; // 版本
        String resolution = "";
        String network_type = "";
        String carrier = "";
        String app_name = "";
        String app_version = "";
        // is_jail_break and platform are never reassigned, so they are always reported as "0".
        String is_jail_break = "0";
        String platform = "0";
        String mcc = "0";

        try {
            // Any exception in this block skips its remaining steps, leaving network_type and
            // carrier empty.
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String mccmnc = telephonyManager.getSimOperator();
            // Takes the first three digits of the SIM operator code; without a SIM or an operator
            // the code is empty or short, and mcc stays "0".
            if (mccmnc.length() >= 3) {
                mcc = mccmnc.substring(0, 3);
            }
            //  需要"android.permission.READ_PHONE_STATE"权限
            try {
                // Reading the device id can throw without phone-state permission; the catch keeps
                // device_id as "" so the fallback below applies.
                device_id = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (device_id == null || device_id.length() <= 0) {
                device_id = OpenUDID_manager.getOpenUDID();
            }

            // The numeric network type code becomes its decimal text, for example 13 becomes "13".
            network_type = telephonyManager.getNetworkType() + "";
            String IMSI = telephonyManager.getSubscriberId();

            // The carrier label is picked by the IMSI's first five digits, for example a prefix of
            // "46003" selects the third label. Any other prefix gets the last label, and a null
            // IMSI leaves carrier "".
            if (null != IMSI) {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
                        || IMSI.startsWith("46007")) {
                    carrier = "中国移动";
                } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                    carrier = "移动联通";
                } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                    carrier = "中国电信";
                } else {
                    carrier = "位置运营商";
                }
            }
        } catch (Exception e) {
            Log.e("Devices", "TelephonyManager \u7035\ufffd\u951f\u754c\ufffd\ufffd\u951f\ufffd");
        }

        try {
            // The cast throws when the context is not an Activity, and the empty catch then leaves
            // resolution, app_name and app_version all "".
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // Width and height are joined with "*", for example "1080*1920".
            resolution = display.getWidth() + "*" + display.getHeight();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            // The label may be styled text; only its plain text is kept.
            app_name = pm.getApplicationLabel(ai).toString();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            app_version = pinfo.versionName;
        } catch (Exception e) {
        }
        // Read outside the try blocks, so the package name is present even when the lookups above
        // fail.
        String package_name = context.getPackageName();

        // Ids shorter than six characters, including the empty id left when every earlier source
        // failed, are replaced: "12345" becomes the stored UUID.
        if (TextUtils.isEmpty(device_id) || device_id.length() < 6) {
            device_id = getUUID(context);
        }
        generalParams.put("device_id", device_id);
        generalParams.put("device_model", device_model);
        generalParams.put("os_version", os_version);
        generalParams.put("resolution", resolution);
        generalParams.put("network_type", network_type);
        generalParams.put("carrier", carrier);
        generalParams.put("app_name", app_name);
        generalParams.put("app_version", app_version);
        generalParams.put("package_name", package_name);
        generalParams.put("is_jail_break", is_jail_break);
        generalParams.put("platform", platform);
        generalParams.put("mcc", mcc);

        return generalParams;
    }

    /**
     * Returns the UUID saved under "UUID" in the "game_commons" preferences, creating and
     * committing a random one on first use so later calls return the same value.
     */
    public static String getUUID(Context context) {
        SharedPreferences mShare = context.getSharedPreferences("game_commons",Context.MODE_PRIVATE);
        String uuid = mShare.getString("UUID", "");
        if (TextUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = mShare.edit();
            edit.putString("UUID", uuid);
            edit.commit();
        }
        return uuid;
    }


    /**
     * Joins entries as key=value pairs separated by "&", such as "mcc=460&platform=0", in HashMap
     * iteration order; values are not encoded.
     */
    public static String getDevicesInfoString(Context context) {
        String results = null;
        Map<String, String> infos = getDevicesInfo(context);
        if (null != infos && !infos.isEmpty()) {
            results = "";
            int n = 0;
            for (String key : infos.keySet()) {
                String value = infos.get(key);
                results += key + "=" + value;
                // Counting entries keeps the separator off the last pair, so no trailing "&" is
                // produced.
                if (n != infos.size() - 1) {
                    results += "&";
                }
                n++;
            }
        }
        return results;
    }
}
