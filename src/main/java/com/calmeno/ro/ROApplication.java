/*
 * Starts Adjust tracking when the application process is created, using the production environment
 * and logging only errors.
 */
package com.calmeno.ro;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

public class ROApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        onAdjustCreate();
    }

    //Adjust
    private void onAdjustCreate() {
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = "production";
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.ERROR);
        Adjust.onCreate(config);
    }
}
