/*
 * Reports usage events (clicks, detail views, downloads, gifts, logins, searches and installs) by
 * filling a typed header and posting it through RequestUtil. Each public report method returns
 * silently when NetworkUtil.checkNetowrkStatus is false. Otherwise it calls initHeader to copy the
 * cached device fields, sets action and op, and replaces null or empty arguments with "-1" via
 * checkString. The device fields are public statics shared across calls; initHeader and
 * getCommonHeader call DevicesInfoUtils whenever a field still holds its initial empty or -1
 * value, then read the field. getCommonHeader produces the same common data as key=value pairs
 * joined by "&", plus an ip entry.
 */
package com.lorretra.xymarket.utils;

import android.content.Context;

import com.lorretra.xymarket.entity.statistics.ClickHeader;
import com.lorretra.xymarket.entity.statistics.DetailHeader;
import com.lorretra.xymarket.entity.statistics.DownloadHeader;
import com.lorretra.xymarket.entity.statistics.GiftHeader;
import com.lorretra.xymarket.entity.statistics.Header;
import com.lorretra.xymarket.entity.statistics.LoginHeader;
import com.lorretra.xymarket.entity.statistics.SearchHeader;
import com.lorretra.xymarket.entity.statistics.SetupHeader;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XYStatistics {
    /**
     * Device identifier cache; an empty value makes initHeader and getCommonHeader call
     * DevicesInfoUtils.getSimInfo before reading it.
     */
    public static String IMSI = "";

    public static String IMEI = "";

    public static String MAC = "";

    public static String MOBILE_OS = "";

    public static String MOBILE_BRAND = "";

    public static String SCREEN_SIZE = "";

    /**
     * -1 means not yet determined and triggers DevicesInfoUtils.hasSDCard; the value is sent as a
     * string, so an undetermined state reports "-1".
     */
    public static int HAVE_SD = -1;

    public static String APP_VERSION = "";

    public static String PACKAGE_NAME = "";

    /**
     * Unlike the other fields it starts non-empty, and neither header builder refreshes it, so it
     * is sent as is unless other code assigns it.
     */
    public static String CHANNEL_ID = "逍遥模拟器";

    public static String UUID = "";

    public static String SIM_TYPE = "";

    /**
     * Only null or "" become "-1"; whitespace-only strings pass through unchanged.
     */
    private static String checkString(String in) {
        if (in == null || in.equals("")) {
            return "-1";
        } else {
            return in;
        }
    }

    public static void clickStatistics(Context context, String module, String resourceType, String appName,
            String packageAppName, String appId, String appFrom, String position) {
        // When the network check fails the event is dropped, since the method returns before
        // building a header.
        if (!NetworkUtil.checkNetowrkStatus(context)) {
            return;
        }
        ClickHeader header = new ClickHeader();
        // initHeader runs first and sets only common fields, so the event-specific assignments
        // that follow are not overwritten.
        initHeader(context, header);
        header.action = "postmobilemanagementop";
        header.op = "click";
        // module is copied raw here, so a null module stays null, unlike the fields passed through
        // checkString.
        header.module = module;
        header.resourceType = checkString(resourceType);
        header.appName = checkString(appName);
        header.packageAppName = checkString(packageAppName);
        header.appId = checkString(appId);
        header.appFrom = checkString(appFrom);
        header.position = checkString(position);
        RequestUtil.postClick(header);
    }

    public static void clickStatistics(Context context, String module, String resourceType, String position) {
        // The empty strings for the omitted app fields are turned into "-1" by checkString.
        clickStatistics(context, module, resourceType, "", "", "", "", position);
    }

    /**
     * This overload takes type before module and passes them to the full method in its
     * module-first order.
     */
    public static void detailStatistics(Context context, String type, String module) {
        detailStatistics(context, module, type, "", "", "", "", "");
    }

    public static void detailStatistics(Context context, String module, String type, String giftId, String giftName,
            String appName, String appId, String appFrom) {
        if (!NetworkUtil.checkNetowrkStatus(context)) {
            return;
        }
        DetailHeader header = new DetailHeader();
        initHeader(context, header);
        header.action = "postmobilemanagementop";
        header.op = "detail";
        header.module = module;
        header.type = checkString(type);
        header.giftId = checkString(giftId);
        header.giftName = checkString(giftName);
        header.appName = checkString(appName);
        header.appId = checkString(appId);
        header.appFrom = checkString(appFrom);
        RequestUtil.postDetail(header);
    }

    public static void downloadStatistics(Context context, String module, String position, String appName,
            String packageAppName, String appId, String appFrom, String type, String downloadType,
            String progressOnCancel, String downloadUrl) {
        if (!NetworkUtil.checkNetowrkStatus(context)) {
            return;
        }
        DownloadHeader header = new DownloadHeader();
        initHeader(context, header);
        header.action = "postmobilemanagementop";
        header.op = "download";
        // Here module also goes through checkString, unlike in the click, detail and gift reports.
        header.module = checkString(module);
        header.position = checkString(position);
        header.appName = checkString(appName);
        header.packageAppName = checkString(packageAppName);
        header.appId = checkString(appId);
        header.appFrom = checkString(appFrom);
        header.type = checkString(type);
        header.downloadType = checkString(downloadType);
        header.progressOnCancel = checkString(progressOnCancel);
        header.downloadUrl = checkString(downloadUrl);
        RequestUtil.postDownload(header);
    }

    public static void giftStatistics(Context context, String module, String position, String appName, String appId,
            String appFrom, String giftId, String giftName, String isSuccess) {
        if (!NetworkUtil.checkNetowrkStatus(context)) {
            return;
        }
        GiftHeader header = new GiftHeader();
        initHeader(context, header);
        header.action = "postmobilemanagementop";
        header.op = "gift";
        header.module = module;
        header.position = checkString(position);
        header.appName = checkString(appName);
        header.appId = checkString(appId);
        header.appFrom = checkString(appFrom);
        header.giftId = checkString(giftId);
        header.giftName = checkString(giftName);
        header.success = checkString(isSuccess);
        RequestUtil.postGift(header);
    }

    private static void initHeader(Context context, Header header) {
        header.userName = XYSDKConfig.currUsername;
        // SIM info is fetched again while any of IMSI, IMEI or SIM_TYPE is empty, or while
        // SIM_TYPE holds "未知", so that value is retried on every report.
        if (IMSI.equals("") || IMEI.equals("") || SIM_TYPE.equals("") || SIM_TYPE.equals("未知")) {
            DevicesInfoUtils.getSimInfo(context);
        }
        header.imsi = IMSI;
        header.imei = IMEI;
        if (MAC.equals("")) {
            DevicesInfoUtils.getWlanMac(context);
        }
        header.mac = MAC;
        header.networkType = NetworkUtil.getNetworkType(context);
        header.simcardType = SIM_TYPE;

        if (MOBILE_BRAND.equals("") || MOBILE_OS.equals("")) {
            DevicesInfoUtils.getBuildInfo();
        }
        header.mobileOS = MOBILE_OS;
        if (SCREEN_SIZE.equals("")) {
            DevicesInfoUtils.getResolution(context);
        }
        header.screen = SCREEN_SIZE;
        if (HAVE_SD == -1) {
            DevicesInfoUtils.hasSDCard();
        }
        header.hasSDCard = HAVE_SD + "";
        if (APP_VERSION.equals("") || PACKAGE_NAME.equals("")) {
            DevicesInfoUtils.getVersionCode(context);
        }
        header.versionCode = APP_VERSION;
        header.packageName = PACKAGE_NAME;
        // The timestamp uses a fresh formatter with Locale.CHINA in the device's default time
        // zone.
        header.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // agent carries MOBILE_BRAND, which is refreshed together with MOBILE_OS through
        // getBuildInfo.
        header.agent = MOBILE_BRAND;
        header.channelId = CHANNEL_ID;
        if (UUID.equals("")) {
            DevicesInfoUtils.getAndroidId(context);
        }
        header.UUID = UUID;
    }

    public static void loginStatistics(Context context, String type) {
        if (!NetworkUtil.checkNetowrkStatus(context)) {
            return;
        }
        LoginHeader header = new LoginHeader();
        initHeader(context, header);
        header.action = "postmobilemanagementop";
        header.op = "login";
        header.type = checkString(type);
        RequestUtil.postLogin(header);
    }

    public static void searchStatistics(Context context, String words, String type) {

        if (!NetworkUtil.checkNetowrkStatus(context)) {
            return;
        }
        SearchHeader header = new SearchHeader();
        initHeader(context, header);
        header.action = "postmobilemanagementop";
        header.op = "search";
        header.words = checkString(words);
        header.type = checkString(type);
        RequestUtil.postSearch(header);
    }

    public static void setupStatistics(Context context, String packageAppName) {

        if (!NetworkUtil.checkNetowrkStatus(context)) {
            return;
        }
        SetupHeader header = new SetupHeader();
        initHeader(context, header);
        header.action = "postmobilemanagementop";
        header.op = "setup";
        header.packageAppName = checkString(packageAppName);
        RequestUtil.postSetup(header);
    }

    /**
     * An instance method, so callers need an XYStatistics object even though it reads only static
     * state.
     */
    public String getCommonHeader(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("userName=" + XYSDKConfig.currUsername);
        if (IMSI.equals("") || IMEI.equals("") || SIM_TYPE.equals("") || SIM_TYPE.equals("未知")) {
            DevicesInfoUtils.getSimInfo(context);
        }
        builder.append("&imsi=" + IMSI + "&imei=" + IMEI);
        if (MAC.equals("")) {
            DevicesInfoUtils.getWlanMac(context);
        }
        // ip is fetched on every call and is not cached in a field, unlike the other values.
        builder.append("&mac=" + MAC).append("&ip=" + DevicesInfoUtils.getIP(context))
                .append("&simcardType=" + SIM_TYPE);

        if (MOBILE_BRAND.equals("") || MOBILE_OS.equals("")) {
            DevicesInfoUtils.getBuildInfo();
        }
        builder.append("&mobileOS=" + MOBILE_OS);
        if (SCREEN_SIZE.equals("")) {
            DevicesInfoUtils.getResolution(context);
        }
        builder.append("&screen=" + SCREEN_SIZE);
        if (HAVE_SD == -1) {
            DevicesInfoUtils.hasSDCard();
        }
        // HAVE_SD is appended as a number, so an undetermined state reads "hasSDCard=-1".
        builder.append("&hasSDCard=" + HAVE_SD);
        if (APP_VERSION.equals("") || PACKAGE_NAME.equals("")) {
            DevicesInfoUtils.getVersionCode(context);
        }
        builder.append("&versionCode=" + APP_VERSION).append("&packageName=" + PACKAGE_NAME)
                .append("&time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
                .append("&agent=" + MOBILE_BRAND).append("&channelId=" + CHANNEL_ID);
        if (UUID.equals("")) {
            DevicesInfoUtils.getAndroidId(context);
        }
        builder.append("&UUID=" + UUID);

        return builder.toString();
    }

}
