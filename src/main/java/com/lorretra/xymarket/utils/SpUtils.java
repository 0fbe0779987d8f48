/*
 * Thin wrappers over private-mode SharedPreferences. Each call looks up the file by name, and
 * writes go through apply, which updates memory at once and saves to disk in the background.
 */
package com.lorretra.xymarket.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name and key.
 */
public class SpUtils {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String file, String key, String defValue) {
        return sp(context, file).getString(key, defValue);
    }

    /**
     * The overload that runs is picked by the type of defValue. A value stored as a long must be
     * read with a long default such as -1L, or getString throws ClassCastException.
     */
    public static long getValue(Context context, String file, String key, long defValue) {
        return sp(context, file).getLong(key, defValue);
    }

    public static void putValue(Context context, String file, String key, String value) {
        sp(context, file).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String file, String key, long value) {
        sp(context, file).edit().putLong(key, value).apply();
    }

    /** Whether the user has accepted the agreement (MvpMainActivity), else defValue. */
    public static boolean getUserAgreed(Context context, boolean defValue) {
        return sp(context, "Setting").getBoolean("user_agreed", defValue);
    }

    public static void setUserAgreed(Context context, boolean agreed) {
        sp(context, "Setting").edit().putBoolean("user_agreed", agreed).apply();
    }
}
