/*
 * Describes an app installed on the device: package, label, both forms of its version, a date
 * string and its icon. Fields are set and read one by one through plain getters and setters.
 */
package com.lorretra.xymarket.entity;

import android.graphics.Bitmap;

/**
 * An app installed on the device.
 */
public class AppInfo2 {

    private String packageName;
    private String appName;
    private String versionName;
    /**
     * Android's integer version, the one to compare with an offered Apk's versionCode.
     */
    private int versionCode;
    /**
     * Kept as a string; no date type or format is enforced here.
     */
    private String insertDate;
    /**
     * A decoded Bitmap held in memory for each app, so a long list of these keeps every icon
     * loaded.
     */
    private Bitmap appIcon;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }
}
