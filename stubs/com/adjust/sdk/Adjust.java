package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adjust attribution SDK, which is not rebuilt: it keeps the config, whether the
 * app is resumed, and each tracked event.
 */
public class Adjust {
    public static AdjustConfig config;
    public static boolean resumed;
    public static final List<AdjustEvent> events = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    /**
     * Only recorded; Adjust sends the event.
     */
    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }
}
