package com.dataeye;

import android.content.Context;

/**
 * Stand-in for the DataEye analytics SDK, which can't be had here: it keeps the agent's
 * configuration and whether the app is resumed.
 */
public class DCAgent {
    public static Context context;
    public static String appId;
    public static String channel;
    public static int reportMode;
    public static boolean resumed;

    public static void initConfig(Context ctx, String id, String ch) {
        context = ctx;
        appId = id;
        channel = ch;
    }

    public static void setReportMode(int mode) {
        reportMode = mode;
    }

    public static void onPause(Context ctx) {
        resumed = false;
    }

    public static void onResume(Context ctx) {
        resumed = true;
    }
}
