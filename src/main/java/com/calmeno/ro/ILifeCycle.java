/*
 * Activity lifecycle callbacks that LifeCycleProxy relays to each registered SDK wrapper, always
 * with the activity the proxy holds.
 */
package com.calmeno.ro;

import android.app.Activity;
import android.content.Intent;

public interface ILifeCycle {
    void onCreate(Activity context);
    void onStart(Activity context);
    void onRestart(Activity context);
    void onPause(Activity context);
    void onResume(Activity context);
    void onStop(Activity context);
    void onDestroy(Activity context);
    void onNewIntent(Activity context,Intent intent);
    void onActivityResult(Activity context,int requestCode, int resultCode,Intent data);
}
