package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt. The login screen is
 * played by whoever answers its request; its result carries the user's token, id and profile.
 */
public class FacebookSdk {
    public static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }
}
