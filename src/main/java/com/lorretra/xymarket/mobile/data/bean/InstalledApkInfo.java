package com.lorretra.xymarket.mobile.data.bean;

import android.graphics.Bitmap;

/**
 * An app installed on the device, filled by PackageUtils, plus the market's entry for it once
 * getappbypkgname has answered (null until then or when the market does not know it).
 */
public class InstalledApkInfo {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    /**
     * First install time as yyyy/MM/dd HH:mm.
     */
    public String insertDate;
    /**
     * Only set by PackageUtils.getInstalledPacakgeInfo.
     */
    public Bitmap appIcon;

    private AppBean.AppInfo info;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public AppBean.AppInfo getInfo() {
        return info;
    }

    public void setInfo(AppBean.AppInfo info) {
        this.info = info;
    }
}
