package org.cocos2dx.lib;

import com.calmeno.ro.JniCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the game's native side, which in the game hands each reply to the Lua code. This
 * Robolectric shadow prints each reply on one line and keeps it, with the thread that brought it,
 * in order.
 */
@Implements(JniCallback.class)
public class ShadowJniCallback {
    public static final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();
    public static final LinkedBlockingQueue<String> threads = new LinkedBlockingQueue<>();

    @Implementation
    protected static void nativeSDKCallback(String result) {
        System.out.println("reply: " + result);
        threads.add(Thread.currentThread().getName());
        replies.add(result);
    }
}
