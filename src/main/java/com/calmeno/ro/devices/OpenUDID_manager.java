/*
 * Keeps one random id per app install. sync reads it from private preferences, or makes a
 * 32-character hex UUID, stores it with commit and caches it in a static field that the getters
 * read. Until sync runs, getOpenUDID returns null and isInitialized returns false.
 */
package com.calmeno.ro.devices;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's open id: made once, kept in the app's preferences, the same on every later sync.
 */
public class OpenUDID_manager {
    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";
    private static String openUDID = null;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).commit();
        }
        openUDID = id;
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
