package com.lorretra.xysdk.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts of the current configuration. Sizes are in pixels.
 */
public class DevicesInfoUtils {

    /** 是否横屏 **/
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 屏幕宽度 **/
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度 **/
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
