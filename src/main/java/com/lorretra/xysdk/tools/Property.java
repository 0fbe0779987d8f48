/*
 * Reads Android system properties by reflection on android.os.SystemProperties and derives device
 * details from them and from the network. These are a checked property value, a URL moved onto a
 * server property, a host MAC, a platform check, the Wi-Fi MAC and a local IPv4 address. Each
 * reflective property read catches failures, logs them and falls back to a default instead of
 * throwing.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class Property {

    /**
     * Matches four dot-separated parts, each 0 to 255 written without leading zeros. A part such
     * as 01 fails, and IPv6 text never matches.
     */
    private  static Pattern ipPattern = Pattern.compile("((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)"
            + "(\\.((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d))"
            + "{3}");
    /**
     * Asks for the property with "-1" as the fallback. Since '-' fails the letters-and-digits
     * check, a "-1" result yields defValue, as does any value with other characters, such as
     * "1.2". An empty value passes the check and is returned as is.
     */
    public static String getprop(String key, String defValue) {


        String value = defValue;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            value = (String)(method.invoke(spClz, key, "-1"));
            if (!value.matches("([A-Z]|[a-z]|[0-9]){0,}")){
                value = defValue;
            }
        } catch (Exception e) {

            Log.d("property", "get property error, "+e.getMessage());
        }


        return value;

    }

    /**
     * The setting "lorretra.server" (a system property holding a base URL such as
     * http://127.0.0.1:8080/) replaces the scheme and host of url, keeping its path; unset, url
     * is returned as it is.
     */
    public static String url(String url) {
        String base = "";
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            base = (String) method.invoke(null, "lorretra.server", "");
        } catch (Exception e) {
            Log.d("property", "get property error, " + e.getMessage());
        }
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int host = url.indexOf("//");
        int path = url.indexOf('/', host < 0 ? 0 : host + 2);
        return base.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
    /**
     * Accepts only letters, digits and colons; a value with any other character falls back to the
     * built-in MAC literal.
     */
    public static String getHostMacProp() {

        String value = null;
        String res = "01:23:45:67:89:ab";
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            value = (String) (method.invoke(spClz, "ro.lorretra.hmac", "01:23:45:67:89:ab"));
            if (value.matches("([A-Z]|[a-z]|[0-9]|[:]){0,}")) {
                res = value;
            }
        } catch (Exception e) {

            res = value;
            Log.d("property", "get property error, " + e.getMessage());
        }


        return res;
    }
    /**
     * True when lorretra.channel reads "0", and also when it cannot be read or fails getprop's
     * check, since the default passed is "0".
     */
    public static boolean platformIsPhone() {
        return "0".equals(getprop("lorretra.channel", "0"));
    }
    /**
     * A null context returns the fixed MAC literal without querying Wi-Fi.
     */
    public static String getWlanMac(Context context) {
        if (context == null)
            return "01:23:45:67:89:ab";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }


    private static String intoIp(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    public static String getIP(Context context) {

        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            if (ipAddress != 0) {
                return intoIp(ipAddress);
            }
        }
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    String sAddr = inetAddress.getHostAddress().toString();
                    if (!inetAddress.isLoopbackAddress() && ipPattern.matcher(sAddr).matches()) {

                        return sAddr;
                    }
                }
            }
        } catch (Exception e) {
        }
        return "127.0.0.1";
    }
    /**
     * 获取模拟器版本
     */
    public static String getMemuVersion() {
        String memuVersion = "0";
        // The initial "0" is replaced here; getprop itself returns "0" when the property is
        // missing or rejected.
        memuVersion = Property.getprop("lorretra.memu_version", "0");
        return memuVersion;
    }

}
