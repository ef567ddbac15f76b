/*
 * Forwards game events and activity pause and resume to the Adjust SDK through one lazily built
 * instance. Building it registers it with LifeCycleProxy, whose pause and resume dispatches then
 * keep Adjust's session in step, while GameSDK.init calls init once and GameSDK.tracking passes
 * each event token to tracking.
 */
package com.calmeno.ro;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustAPI implements ILifeCycle{
    private static String TAG = "AdjustAPI_LUA";
    private static AdjustAPI _api = null;
    public static AdjustAPI getInstance() {
        if (_api == null) {
            _api = new AdjustAPI();
        }
        return _api;
    }

    /**
     * Registering here makes LifeCycleProxy call onCreate at once, with whatever activity the
     * proxy holds at that moment.
     */
    public AdjustAPI() {
        _api = this;
        LifeCycleProxy.getInstance().addListener(this);
    }

    public void init() {
        Log.d(TAG,"init...");
        // Marks the session resumed at SDK init without waiting for the next resume dispatch.
        Adjust.onResume();
    }

    public void tracking(String point) {
        final AdjustEvent event = new AdjustEvent(point);
        Adjust.trackEvent(event);
    }

    @Override
    public void onCreate(Activity context) {
        Log.d(TAG,"onCreate...");
    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onPause(Activity context) {
        Adjust.onPause();
    }

    @Override
    public void onResume(Activity context) {
        Adjust.onResume();
    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }
}
