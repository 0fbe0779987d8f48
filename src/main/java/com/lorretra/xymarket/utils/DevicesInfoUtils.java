/*
 * Converts dp to pixels and reads the screen width for layouts, and collects device facts into
 * XYStatistics' static fields. Each get* method and hasSDCard writes its own fields and returns
 * nothing, so callers must run them before those fields are read. Values passed through nonNull
 * turn a null into an empty string.
 */
package com.lorretra.xymarket.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lorretra.xysdk.tools.Property;

/**
 * Screen sizes, and the device facts the statistics headers carry: the get* methods store them in
 * XYStatistics' static fields.
 */
public class DevicesInfoUtils {

    /**
     * Rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8, where a bare
     * cast of 7.5 would give 7.
     */
    public static int dip2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** IMSI and IMEI where the platform still gives them, and the SIM operator ("未知" without one). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void getSimInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service only SIM_TYPE is set, and IMSI and IMEI keep whatever they
        // held before.
        if (tm == null) {
            XYStatistics.SIM_TYPE = "未知";
            return;
        }
        // Both reads share one try, so if the IMSI read throws, IMEI is not set either; if only
        // the IMEI read throws, IMSI is already stored.
        try {
            XYStatistics.IMSI = nonNull(tm.getSubscriberId());
            XYStatistics.IMEI = nonNull(tm.getDeviceId());
        } catch (SecurityException e) {
            // no READ_PHONE_STATE, or not allowed since API 29: both stay empty
        }
        String operator = tm.getSimOperatorName();
        XYStatistics.SIM_TYPE = operator == null || operator.isEmpty() ? "未知" : operator;
    }

    public static void getWlanMac(Context context) {
        XYStatistics.MAC = nonNull(Property.getWlanMac(context));
    }

    public static String getIP(Context context) {
        return Property.getIP(context);
    }

    public static void getBuildInfo() {
        XYStatistics.MOBILE_BRAND = Build.BRAND + " " + Build.MODEL;
        XYStatistics.MOBILE_OS = "Android " + Build.VERSION.RELEASE;
    }

    /** "widthxheight" in pixels. */
    public static void getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        XYStatistics.SCREEN_SIZE = dm.widthPixels + "x" + dm.heightPixels;
    }

    /** 1 with mounted external storage, else 0. */
    public static void hasSDCard() {
        XYStatistics.HAVE_SD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
    }

    public static void getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            XYStatistics.APP_VERSION = String.valueOf(info.versionCode);
            XYStatistics.PACKAGE_NAME = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HardwareIds")
    public static void getAndroidId(Context context) {
        XYStatistics.UUID = nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Maps null to an empty string, so the fields these reads set never hold null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
