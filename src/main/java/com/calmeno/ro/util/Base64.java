package com.calmeno.ro.util;

/**
 * Standard Base64 on one line, for the purchase data posted to the notify server.
 */
public class Base64 {
    public static String encode(byte[] data) {
        // NO_WRAP keeps the output free of line breaks, unlike DEFAULT.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
