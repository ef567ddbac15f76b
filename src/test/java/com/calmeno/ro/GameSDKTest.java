/*
 * Tests GameSDK as the game activity sees it: app start configuring Adjust, module registration
 * order, lifecycle forwarding, replies to the game, Adjust tracking, text encoding and exit. Most
 * tests build a fresh activity with Game.start, then read what the modules recorded in static
 * fields. Replies are awaited with Game.reply, which drains the UI thread and the GL thread until
 * one arrives.
 */
package com.calmeno.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.LogLevel;
import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.ShadowJniCallback;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {
    @Test
    public void appStartConfiguresAdjust() {
        // Adjust is configured when the application is created, before any activity, so this test
        // needs no Game.start.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ROApplication);
        assertEquals(RuntimeEnvironment.getApplication(), Adjust.config.context);
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.config.appToken);
        assertEquals("production", Adjust.config.environment);
        assertEquals(LogLevel.ERROR, Adjust.config.logLevel);
    }

    @Test
    public void gameStartRegistersModulesWithTheActivity() throws Exception {
        // Cleared first because these statics outlive earlier tests in the same JVM; the
        // activity's start must fill them again.
        GoogleApiClient.lastBuilt = null;
        AdWordsConversionReporter.reports.clear();
        ROActivity activity = Game.start().get();

        List<Class<?>> order = new ArrayList<>();
        for (ILifeCycle module : LifeCycleProxy.getInstance()._listens) {
            order.add(module.getClass());
        }
        // This is the order in which LifeCycleProxy holds the modules, so each lifecycle call
        // reaches them in this order.
        assertEquals(Arrays.asList(DataEye.class, GoogleAPI.class, PayAPI.class, FacebookAPI.class,
                AdjustAPI.class), order);
        assertEquals(activity, LifeCycleProxy.getInstance()._activity);
        assertEquals(activity, DataEye.getInstance().getActivity());
        assertEquals(activity.getApplicationContext(), FacebookSdk.applicationContext);
        assertTrue(AppEventsLogger.active);
        assertNotNull(GoogleApiClient.lastBuilt);
        // Start must send exactly one conversion report, its values joined by '/', with amount
        // 0.00 and a final false.
        assertEquals(Arrays.asList("YOUR_CONVERSION_ID/YOUR_CONVERSION_LABEL/0.00/false"),
                AdWordsConversionReporter.reports);
        assertTrue(RO.getAvailMemory() >= 0);
    }

    @Test
    public void lifecycleReachesTheModules() throws Exception {
        ActivityController<ROActivity> game = Game.start();
        GoogleApiClient client = GoogleApiClient.lastBuilt;
        // The Google client is already connected after start, before any login.
        assertTrue(client.isConnected());

        game.pause();
        // Pausing turns off Adjust, DataEye and the Facebook event logger, and resuming turns all
        // three back on.
        assertFalse(Adjust.resumed);
        assertFalse(DCAgent.resumed);
        assertFalse(AppEventsLogger.active);
        game.resume();
        assertTrue(Adjust.resumed);
        assertTrue(DCAgent.resumed);
        assertTrue(AppEventsLogger.active);

        DataEye.login("u1");
        game.pause().stop();
        // Stopping disconnects the Google client, and destroying the activity logs the DataEye
        // account out.
        assertFalse(client.isConnected());
        game.destroy();
        assertNull(DCAccount.accountId);
    }

    @Test
    public void logoutReplies() throws Exception {
        Game.start();
        GameSDK.logout();
        JSONObject reply = Game.reply();
        assertEquals("logout", reply.getString("act"));
        assertEquals(0, reply.getInt("code"));
        assertEquals("logout success", reply.getString("msg"));
    }

    @Test
    public void trackingTracksTheAdjustEvent() throws Exception {
        Game.start();
        Adjust.events.clear();
        // The eventtoken key names the Adjust event; the call is handled asynchronously, so settle
        // runs before the events are counted.
        GameSDK.tracking("{\"eventtoken\":\"abc123\"}");
        Game.settle();
        assertEquals(1, Adjust.events.size());
        assertEquals("abc123", Adjust.events.get(0).eventToken);
    }

    @Test
    public void encodedTextDecodesWhole() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            text.append("仙境传说 Ragnarök ");
        }
        String encoded = GameSDK.encodeString(text.toString());
        // Ten repeats make the encoding long enough to hold a line break. trim removes a trailing
        // newline, so the check needs a break inside, and decoding must still return the exact
        // text, multi-byte characters included.
        assertTrue(encoded.trim().contains("\n"));
        assertEquals(text.toString(), GameSDK.decodeString(encoded));
    }

    @Test
    public void exitFinishesTheGame() throws Exception {
        ROActivity activity = Game.start().get();
        GameSDK.exit();
        Game.settle();
        // The activity finishes from queued work, which settle runs before the check.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void repliesArriveInOrderOnTheGlThread() throws Exception {
        Game.start();
        GameSDK.logout();
        // Two calls back to back: the replies must come in call order, and both must be delivered
        // on the GL thread, never on the test's thread.
        GameSDK.init("{}");
        assertEquals("logout", Game.reply().getString("act"));
        assertEquals("init", Game.reply().getString("act"));
        for (String thread : ShadowJniCallback.threads) {
            assertEquals("GLThread", thread);
            assertNotEquals(Thread.currentThread().getName(), thread);
        }
        assertEquals(2, ShadowJniCallback.threads.size());
    }
}
