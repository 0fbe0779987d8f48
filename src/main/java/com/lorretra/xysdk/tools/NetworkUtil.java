/*
 * Maps the active connection reported by ConnectivityManager to a short label, checking first
 * whether anything is connected, then the connection type, and for cellular the radio subtype.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型
 */
public class NetworkUtil {

    /**
     * The active network as reported in statistics: "wifi", "ethernet", "2g", "3g", "4g", "5g",
     * "mobile" for another cellular type, or "none" when nothing is connected.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is still connecting also yields "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only Wi-Fi, Ethernet and mobile are told apart; every other connection type ends at the
        // outer default.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                // Subtypes are grouped by radio generation; for example NETWORK_TYPE_HSPAP returns
                // "3g" and NETWORK_TYPE_NR returns "5g".
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // IWLAN is counted with LTE, so it also reports "4g".
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return "4g";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5g";
                    // NETWORK_TYPE_UNKNOWN and any subtype not listed above fall here.
                    default:
                        return "mobile";
                }
            // Any other connection type, such as Bluetooth or VPN, is reported as "mobile" too.
            default:
                return "mobile";
        }
    }
}
