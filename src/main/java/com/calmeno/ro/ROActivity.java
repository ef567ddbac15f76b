/*
 * Wires the game activity into the SDK layer. On creation it records itself with RO, initialises
 * Devices and hands itself to GameSDK. Every later lifecycle callback, new intent, activity result
 * and permission result is forwarded to the matching GameSDK method. Each override calls super
 * first, so GameSDK sees each callback after Cocos2dxActivity has handled it.
 */
package com.calmeno.ro;

import android.content.Intent;
import android.os.Bundle;

import com.calmeno.ro.devices.Devices;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity: it starts the SDK and hands its lifecycle to GameSDK.
 */
public class ROActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three calls run after super.onCreate and in this order, so RO and Devices already
        // hold the activity when GameSDK.onCreate starts.
        RO.setCurrentActivity(this);
        Devices.init(this);
        GameSDK.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSDK.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDK.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDK.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screens started for a result, such as the sign-in and purchase screens in the tests,
        // reach GameSDK only through this forward, with the request code unchanged.
        GameSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
