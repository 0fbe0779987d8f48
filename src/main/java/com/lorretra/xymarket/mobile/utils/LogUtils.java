package com.lorretra.xymarket.mobile.utils;

import android.util.Log;

/**
 * Writes tagged messages to the Android log.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
