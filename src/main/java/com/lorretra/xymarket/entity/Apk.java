/*
 * Describes one app version offered by the market: which app it is (id, package name, source), how
 * to show it (name, icon url, version name) and where to get it (download url). Fields are set and
 * read one by one through plain getters and setters.
 */
package com.lorretra.xymarket.entity;

/**
 * An app the market offers in a version: its download and its versionCode.
 */
public class Apk {

    private String id;
    private String name;
    /**
     * Address of the apk file itself, for handing to a downloader.
     */
    private String downloadUrl;
    private String iconUrl;
    private String packageName;
    /**
     * Source of the app; DownloadUtils puts such a value in front of the saved file name.
     */
    private String from;
    private String versionName;
    /**
     * The integer Android orders versions by; versionName is only text for display.
     */
    private int versionCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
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
}
