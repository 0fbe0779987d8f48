/*
 * Builds header objects for user events: clicks, downloads, installs, searches, logins, gifts and
 * detail views. Each is a CommonHeader subtype whose op field is fixed by its own initializer.
 * Every factory creates a fresh header and calls initCommonHeader to fill the shared fields from
 * the channel, the device OAID, the installed market version and the login state. It then copies
 * its arguments into the subtype fields, and many fields an overload has no value for are filled
 * with "-1". Nothing is cached, so each header reflects state at the moment it is built.
 */
package com.lorretra.xymarket.mobile.point;

import android.content.pm.PackageManager;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.mobile.common.PointConstant;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.download.DownloadInfo;
import com.lorretra.xymarket.mobile.utils.Property;
import com.lorretra.xysdk.XYSDK;

/**
 * Holds only static methods and no fields.
 */
public class PointEventUtils {
    /**
     * Writes the six CommonHeader fields into the given object in place; a null argument throws
     * NullPointerException on the first assignment. Each factory calls it right after
     * construction, and it touches no subtype field.
     */
    public static void initCommonHeader(CommonHeader commonHeader) {
        // Every event type sends this same action value; the op field of each subtype tells them
        // apart.
        commonHeader.action = "postpcmanagementop";
        commonHeader.channelId = Property.getChannel();
        // The mac field holds the OAID that DeviceIdentifier returns for the application.
        commonHeader.mac = DeviceIdentifier.getOAID(App.application);
        String version = "";
        try {
            // Looks up the fixed package name "com.lorretra.xymarket". If it is not installed,
            // the version becomes "-1" and marketVersion reads "mobile_market_-1".
            version = App.application.getPackageManager().getPackageInfo("com.lorretra.xymarket", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "-1";
        }
        commonHeader.marketVersion = "mobile_market_" + version;
        // version comes from Property.getMemuVersion and is separate from marketVersion above.
        commonHeader.version = Property.getMemuVersion();
        // Login is checked on every call; a logged-out user is reported as the string "-1", the
        // same placeholder used for missing values.
        if (XYSDK.checkLoginStatus())
            commonHeader.userName = XYSDK.getUserName();
        else
            commonHeader.userName = "-1";
    }

    /**
     * The login op comes from LoginHeader's initializer; only the type is supplied here.
     */
    public static LoginHeader getLoginHeader(String type) {
        LoginHeader loginHeader = new LoginHeader();
        initCommonHeader(loginHeader);
        loginHeader.type = type;
        return loginHeader;
    }

    /**
     * Copies the download fields straight from the DownloadInfo; progressOnCancel is the only
     * derived field and depends on type. A null downloadInfo throws NullPointerException at the
     * first getter.
     */
    public static DownloadHeader getDownloadHeader(DownloadInfo downloadInfo, String type) {
        DownloadHeader downloadHeader = new DownloadHeader();
        initCommonHeader(downloadHeader);
        downloadHeader.module = downloadInfo.getModule();
        downloadHeader.position = downloadInfo.getPosition();
        downloadHeader.appName = downloadInfo.getName();
        downloadHeader.packageAppName = downloadInfo.getPackageName();
        downloadHeader.appId = downloadInfo.getAppId();
        downloadHeader.appFrom = downloadInfo.getAppFrom();
        downloadHeader.type = type;
        downloadHeader.downloadType = downloadInfo.getDownloadType();
        // Only DOWNLOAD_CANCEL_TYPE reports progress, as a truncated percent of bytes done: 1023
        // of 2048 gives 49. A zero file size gives 0 instead of dividing by zero.
        if (PointConstant.DOWNLOAD_CANCEL_TYPE.equals(type))
            downloadHeader.progressOnCancel = String.valueOf(downloadInfo.getFileSize() != 0 ? (int) (downloadInfo.getCompleteSize() * 100 / downloadInfo.getFileSize()) : 0);
        else
            downloadHeader.progressOnCancel = "-1";
        downloadHeader.downloadUrl = downloadInfo.getDownloadUrl();
        return downloadHeader;
    }

    /**
     * Mirrors the DownloadInfo overload for an AppInfo but never assigns progressOnCancel, so it
     * stays null here, while the other two overloads always set it.
     */
    public static DownloadHeader getDownloadHeader(AppBean.AppInfo appInfo, String type) {
        DownloadHeader downloadHeader = new DownloadHeader();
        initCommonHeader(downloadHeader);
        downloadHeader.module = appInfo.getModule();
        downloadHeader.position = appInfo.getPosition();
        downloadHeader.appName = appInfo.getName();
        downloadHeader.packageAppName = appInfo.getPackageName();
        downloadHeader.appId = appInfo.getAppid();
        downloadHeader.appFrom = appInfo.getFrom();
        downloadHeader.type = type;
        downloadHeader.downloadType = appInfo.getDownloadType();
        downloadHeader.downloadUrl = appInfo.getDownloadUrl();
        return downloadHeader;
    }

    /**
     * Reports the market app itself under the given module, and every per-app field is a fixed
     * placeholder.
     */
    public static DownloadHeader getDownloadHeader(String module, String type) {
        DownloadHeader downloadHeader = new DownloadHeader();
        initCommonHeader(downloadHeader);
        downloadHeader.module = module;
        downloadHeader.position = "-1";
        downloadHeader.appName = "逍遥市场";
        downloadHeader.packageAppName = "com.lorretra.market";
        downloadHeader.appId = "-1";
        downloadHeader.appFrom = "-1";
        downloadHeader.type = type;
        downloadHeader.downloadType = "1";
        downloadHeader.progressOnCancel = "-1";
        downloadHeader.downloadUrl = "-1";
        return downloadHeader;
    }

    /**
     * The success argument is stored in the result field; type and package name are copied as
     * given.
     */
    public static SetupHeader getSetupHeader(String appPackageName, String type, String success) {
        SetupHeader setupHeader = new SetupHeader();
        initCommonHeader(setupHeader);
        setupHeader.packageAppName = appPackageName;
        setupHeader.type = type;
        setupHeader.result = success;
        return setupHeader;
    }

    /**
     * All three values are copied unchanged, with no placeholder substituted for null.
     */
    public static SearchHeader getSearchHeader(String words, String type, String position) {
        SearchHeader searchHeader = new SearchHeader();
        initCommonHeader(searchHeader);
        searchHeader.words = words;
        searchHeader.type = type;
        searchHeader.position = position;
        return searchHeader;
    }

    /**
     * The only click overload that takes a click id; the others set clickId to an empty string.
     */
    public static ClickHeader getClickHeader(String module, String resourceType, String appName,
                                             String packageAppName, String appid, String appFrom, String position, String clickid) {
        ClickHeader clickHeader = new ClickHeader();
        initCommonHeader(clickHeader);
        clickHeader.module = module;
        clickHeader.resourceType = resourceType;
        clickHeader.appName = appName;
        clickHeader.packageAppName = packageAppName;
        clickHeader.appId = appid;
        clickHeader.appFrom = appFrom;
        clickHeader.position = position;
        clickHeader.clickId = clickid;
        return clickHeader;
    }

    public static ClickHeader getClickHeader(String module, String resourceType, String appName,
                                             String packageAppName, String appid, String appFrom, String position) {
        ClickHeader clickHeader = new ClickHeader();
        // clickId is set before initCommonHeader, which writes only the six common fields, so the
        // order of these two lines does not matter.
        clickHeader.clickId = "";
        initCommonHeader(clickHeader);
        clickHeader.module = module;
        clickHeader.resourceType = resourceType;
        clickHeader.appName = appName;
        clickHeader.packageAppName = packageAppName;
        clickHeader.appId = appid;
        clickHeader.appFrom = appFrom;
        clickHeader.position = position;

        return clickHeader;
    }

    /**
     * The single argument goes into module, not resourceType; resourceType, every app field and
     * the position become "-1".
     */
    public static ClickHeader getClickHeader(String resourceType) {
        ClickHeader clickHeader = new ClickHeader();
        clickHeader.clickId = "";
        initCommonHeader(clickHeader);
        clickHeader.module = resourceType;
        clickHeader.resourceType = "-1";
        clickHeader.appName = "-1";
        clickHeader.packageAppName = "-1";
        clickHeader.appId = "-1";
        clickHeader.appFrom = "-1";
        clickHeader.position = "-1";

        return clickHeader;
    }

    public static ClickHeader getClickHeader(String module, String resourceType) {
        ClickHeader clickHeader = new ClickHeader();
        clickHeader.clickId = "";
        initCommonHeader(clickHeader);
        clickHeader.module = module;
        clickHeader.resourceType = resourceType;
        clickHeader.appName = "-1";
        clickHeader.packageAppName = "-1";
        clickHeader.appId = "-1";
        clickHeader.appFrom = "-1";
        clickHeader.position = "-1";

        return clickHeader;
    }

    /**
     * Like the two-argument form, but position is the int turned into text, so 3 becomes "3". With
     * an int third argument, only this overload applies, not the three-String one.
     */
    public static ClickHeader getClickHeader(String module, String resourceType, int position) {
        ClickHeader clickHeader = new ClickHeader();
        clickHeader.clickId = "";
        initCommonHeader(clickHeader);
        clickHeader.module = module;
        clickHeader.resourceType = resourceType;
        clickHeader.appName = "-1";
        clickHeader.packageAppName = "-1";
        clickHeader.appId = "-1";
        clickHeader.appFrom = "-1";
        clickHeader.position = String.valueOf(position);

        return clickHeader;
    }

    /**
     * Records an app by name and package only; id, source, resource type and position are "-1".
     */
    public static ClickHeader getClickHeader(String module, String appName, String packageAppName) {
        ClickHeader clickHeader = new ClickHeader();
        clickHeader.clickId = "";
        initCommonHeader(clickHeader);
        clickHeader.module = module;
        clickHeader.resourceType = "-1";
        clickHeader.appName = appName;
        clickHeader.packageAppName = packageAppName;
        clickHeader.appId = "-1";
        clickHeader.appFrom = "-1";
        clickHeader.position = "-1";

        return clickHeader;
    }

    /**
     * giftId is always "-1", so only giftName identifies the gift; success is copied as given.
     */
    public static GiftHeader getGiftHeader(String module, String position, String appName,
                                           String appId, String appFrom, String giftName, String success) {
        GiftHeader giftHeader = new GiftHeader();
        initCommonHeader(giftHeader);
        giftHeader.module = module;
        giftHeader.position = position;
        giftHeader.appName = appName;
        giftHeader.appId = appId;
        giftHeader.appFrom = appFrom;
        giftHeader.giftId = "-1";
        giftHeader.giftName = giftName;
        giftHeader.success = success;
        return giftHeader;
    }

    /**
     * Detail view without a gift: both giftId and giftName are "-1".
     */
    public static DetailHeader getDetailHeader(String type, String module, String appName, String appId, String appFrom) {
        DetailHeader detailHeader = new DetailHeader();
        initCommonHeader(detailHeader);
        detailHeader.type = type;
        detailHeader.module = module;
        detailHeader.giftId = "-1";
        detailHeader.giftName = "-1";
        detailHeader.appName = appName;
        detailHeader.appId = appId;
        detailHeader.appFrom = appFrom;
        return detailHeader;
    }

    /**
     * giftName is the third argument and pushes appName to fourth place. Every parameter is a
     * String, so a wrong order still compiles.
     */
    public static DetailHeader getDetailHeader(String type, String module, String giftName, String appName, String appId, String appFrom) {
        DetailHeader detailHeader = new DetailHeader();
        initCommonHeader(detailHeader);
        detailHeader.type = type;
        detailHeader.module = module;
        detailHeader.giftId = "-1";
        detailHeader.giftName = giftName;
        detailHeader.appName = appName;
        detailHeader.appId = appId;
        detailHeader.appFrom = appFrom;
        return detailHeader;
    }

}
