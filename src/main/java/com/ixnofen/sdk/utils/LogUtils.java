package com.ixnofen.sdk.utils;

import android.util.Log;

import com.ixnofen.sdk.JZSDK;

/**
 * Logs only when the JZ_LOG meta-data turns logging on.
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        // The flag is read again on every call, so nothing here caches it.
        if (JZSDK.getInstance().enableLog()) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (JZSDK.getInstance().enableLog()) {
            Log.e(tag, msg);
        }
    }
}
