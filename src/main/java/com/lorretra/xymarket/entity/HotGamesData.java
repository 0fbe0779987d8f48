/*
 * Holds a list of apps as the server returns them: a Serializable holder and a nested Serializable
 * ApkBean per app, each with only private fields, getters and setters. Both levels are
 * Serializable so a whole list or a single ApkBean can be written out and read back; any field
 * type added must be serializable too. SearchResultEntity.ApkBean extends ApkBean, so adding or
 * renaming a field here also changes what a search result carries.
 */
package com.lorretra.xymarket.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A list of apps, as the server answers (Gson).
 */
public class HotGamesData implements Serializable {

    /**
     * Null until setApk is called. The setter keeps the given list itself, not a copy.
     */
    private List<ApkBean> apk;

    public List<ApkBean> getApk() {
        return apk;
    }

    public void setApk(List<ApkBean> apk) {
        this.apk = apk;
    }

    /** One app: where to get it and what to show of it; markid 1-3 marks it on its icon. */
    public static class ApkBean implements Serializable {

        private String id;
        private String name;
        private String iconUrl;
        private String apkSize;
        private String downloadUrl;
        /**
         * description, screenshotsUrl, versionName and categoryName have no counterpart in
         * HomeEntity.AppsBean, so moving an app from this bean to that one loses them.
         */
        private String description;
        private String screenshotsUrl;
        /**
         * Sizes and download counts are Strings, not numbers. Sorted as text, "10" comes before
         * "9", so parse them before comparing.
         */
        private String downloadTimes;
        private String packageName;
        private String from;
        private String versionName;
        private String categoryName;
        /**
         * An int that is 0 when never set. That falls outside the 1-3 range that marks an icon, so
         * an unmarked app needs no value here at all.
         */
        private int markid;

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

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getApkSize() {
            return apkSize;
        }

        public void setApkSize(String apkSize) {
            this.apkSize = apkSize;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getScreenshotsUrl() {
            return screenshotsUrl;
        }

        public void setScreenshotsUrl(String screenshotsUrl) {
            this.screenshotsUrl = screenshotsUrl;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public void setDownloadTimes(String downloadTimes) {
            this.downloadTimes = downloadTimes;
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

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getMarkid() {
            return markid;
        }

        public void setMarkid(int markid) {
            this.markid = markid;
        }
    }
}
