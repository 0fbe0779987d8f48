/*
 * Reads Android system properties by reflection and derives values from them: the market and
 * statistics host names, the channel, a host MAC value and a cached Android environment code.
 * getAndroidVer probes the SDK level and CPU ABI lists once and caches the result in a static
 * field, which PackageUtils uses to choose its install mask.
 */
package com.lorretra.xymarket.mobile.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lorretra.xymarket.mobile.App;

import java.lang.reflect.Method;
import java.util.Locale;

public class Property {
    public static final int ANDROID_4_4 = 0x2c;
    public static final int ANDROID_5_1 = 0x33;
    public static final int ANDROID_7_1 = 0x47;
    public static final int ANDROID_7_6 = 0x4c;
    public static final int ANDROID_9_0_ARM64 = 0x60;
    public static final int ANDROID_12_0_ARM64 = 0x78;

    /**
     * Zero means not yet probed; getAndroidVer fills it on first call.
     */
    private static int androidVer = 0;

    /**
     * SystemProperties.get is a static method found by reflection, so the receiver passed to
     * invoke is ignored. Any failure is logged and def is returned.
     */
    public static String getProp(String propString, String def) {
        try {
            Class<?> sysClass = Class.forName("android.os.SystemProperties");
            Method method = sysClass.getMethod("get", String.class, String.class);
            return (String) method.invoke(sysClass, propString, def);
        } catch (Exception e) {
            Log.d("property", "get property error, "+ e.getMessage());
        }
        return def;
    }

    public static String getBaseHostName() {
        final String key = "murl";
        final String key_w = "lorretra.murl";
        // murl takes precedence over lorretra.murl, and both fall back to "www". The value
        // becomes the leading host label.
        return com.lorretra.xysdk.tools.Property.url("https://" + Property.getProp(key, Property.getProp(key_w, "www")) + ".appstore.example/");
    }

    /**
     * 上传統計數據的域名
     */
    public static String getEventHostName() {
        final String key = "murl";
        final String key_w = "lorretra.murl";
        String env = Property.getProp(key, Property.getProp(key_w, "www"));
        // Any value other than "www" becomes part of the host after "stat-", while "www" maps to
        // the plain stat host.
        if (!env.equals("www")) {
            return com.lorretra.xysdk.tools.Property.url("http://stat-" + Property.getProp(key, Property.getProp(key_w, "www")) + ".appstore.example/");
        } else {
            return com.lorretra.xysdk.tools.Property.url("http://" + "stat" + ".appstore.example/");
        }

    }

    public static String getHostMacProp() {
        final String key = "ro.lorretra.hmac";
        return Property.getProp(key, "01:23:45:67:89:ab");
    }

    /**
     * The value from ChannelUtil comes first; only if that call throws is the channel property,
     * with its fixed default, used.
     */
    public static String getChannel() {

        try {
            return ChannelUtil.getChannel(App.application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String key_w = "lorretra.channel";
        return Property.getProp(key_w, "7c8c0000");
    }

    public static String getMemuVersion() {
        final String key_w = "lorretra.memu_version";
        return Property.getProp(key_w, "0");
    }

    /**
     * 判定是否华语区
     */
    public static boolean isChineseChannel() {
        String channel = getChannel();
        String language = Locale.getDefault().getLanguage();
        // Channels without the "cd5e" prefix always count; those with it count only when the
        // default locale's language is "zh".
        return !channel.startsWith("cd5e") || "zh".equals(language);
    }

    /*
     * 判定是否低版本的Android（4.4~5.1）
     */
    public static boolean isLowAndroidVersion() {
        int androidVer = Property.getAndroidVer();
        // These literals equal ANDROID_4_4 and ANDROID_5_1.
        return androidVer == 0x2c || androidVer == 0x33;
    }

    /*
     * 获取当前安卓版本号
     */
    public static int getAndroidVer() {
        //做过一次判断过就直接返回androidVer
        if (androidVer != 0) {
            return androidVer;
        }
        //默认版本
        androidVer = ANDROID_7_6;
        String selector = "ro.build.version.sdk";
        String sdkVer = Property.getProp(selector, "");

        String selectorabi32 = "ro.product.cpu.abilist32";
        String property32 = Property.getProp(selectorabi32, "");

        String selectorabi64 = "ro.product.cpu.abilist64";
        String property64 = Property.getProp(selectorabi64, "");

        // SDK 31 or 28 map to their ARM64 codes only with a non-empty 64-bit ABI list. SDK "28"
        // without one matches no later branch and stays ANDROID_7_6, and SDK "25" with both ABI
        // lists empty also stays ANDROID_7_6.
        if ("31".equals(sdkVer) && !TextUtils.isEmpty(property64)) {
            androidVer = ANDROID_12_0_ARM64;
        } else if ("28".equals(sdkVer) && !TextUtils.isEmpty(property64)) {
            androidVer = ANDROID_9_0_ARM64;
        } else if ("25".equals(sdkVer)) {
            if (!TextUtils.isEmpty(property64)) {
                androidVer = ANDROID_7_6;
            } else if (!TextUtils.isEmpty(property32)) {
                androidVer = ANDROID_7_1;
            }
        } else if ("22".equals(sdkVer)) {
            androidVer = ANDROID_5_1;
        } else if ("19".equals(sdkVer)) {
            androidVer = ANDROID_4_4;
        }

        return androidVer;
    }
}
