package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the OAID device-identifier library, which no registry here serves: it reports
 * no OAID and no IMEI (none can be had here) and the Android ID that the platform gives.
 */
public final class DeviceIdentifier {

    private DeviceIdentifier() {
    }

    /** Nothing to fetch: the callback is told at once that registration is complete. */
    public static void register(Application application, IRegisterCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static String getOAID(Context context) {
        return "";
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
