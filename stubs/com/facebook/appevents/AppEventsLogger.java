package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for Facebook app events (see com.facebook.FacebookSdk): it keeps whether the app is
 * active.
 */
public class AppEventsLogger {
    public static boolean active;

    public static void activateApp(Context context) {
        active = true;
    }

    public static void deactivateApp(Context context) {
        active = false;
    }
}
