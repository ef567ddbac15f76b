/*
 * Declares the native method that receives each JSON reply from GameSDK.callNative.
 */
package com.calmeno.ro;

public class JniCallback {
    public static native void nativeSDKCallback(String result);
}
