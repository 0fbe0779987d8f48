/*
 * Holds the four values of the market's own update as plain fields, each with a getter and a
 * setter, so a parser can fill it one value at a time and callers read it once parsing is done.
 */
package com.lorretra.xymarket.mobile.data.bean;

/**
 * The market's own update, read from update.php's XML by PackageUtils.parseVersion. version is
 * the new version code.
 */
public class UpdateInfo {
    /**
     * Each field keeps its Java default until its setter runs (0 for version, null for the
     * strings), so an element missing from the reply leaves that value unset.
     */
    private int version;
    private String downloadurl;
    private String changelog;
    private String versionName;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
