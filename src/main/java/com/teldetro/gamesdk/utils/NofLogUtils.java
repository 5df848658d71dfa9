/*
 * Sends info, debug and error lines to logcat under one tag; the tests read that tag back through
 * ShadowLog to follow startup.
 */
package com.teldetro.gamesdk.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class NofLogUtils {

    public static final String TAG = "NofSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
