package com.calmeno.ro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.ShadowJniCallback;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game as the device does and waits on it, for the start and the tests.
 */
public class Game {
    /** Clears what lives on between runs in one JVM, then builds ROActivity through resume. */
    public static ActivityController<ROActivity> start() throws Exception {
        // These singletons are static and outlive each test in one JVM; clearing them makes every
        // start build fresh modules.
        for (Class<?> c : new Class<?>[]{LifeCycleProxy.class, DataEye.class, GoogleAPI.class,
                PayAPI.class, FacebookAPI.class, AdjustAPI.class}) {
            for (String name : new String[]{"_instance", "_api"}) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    f.set(null, null);
                } catch (NoSuchFieldException e) {
                    // each class names its singleton one way
                }
            }
        }
        // The stub's reply queue and thread log are static too.
        ShadowJniCallback.replies.clear();
        ShadowJniCallback.threads.clear();
        return Robolectric.buildActivity(ROActivity.class).create().start().resume();
    }

    /** Runs the UI thread's pending work, then waits for the GL thread to deliver what it holds. */
    public static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // The GL thread runs events in order, so this countdown means all work queued before it
        // has run. After 5 seconds it returns without failing.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    /** The next reply to the game, letting the UI thread and background work run until it comes. */
    public static JSONObject reply() throws Exception {
        // At most 200 rounds of settle plus a 50 ms poll, over 10 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            settle();
            String r = ShadowJniCallback.replies.poll(50, TimeUnit.MILLISECONDS);
            if (r != null) {
                return new JSONObject(r);
            }
        }
        throw new AssertionError("no reply to the game");
    }
}
