/*
 * Describes the home page as a list of sections. Each section is a PagelistBean that is either a
 * topic picture or a list of AppsBean entries, held as plain data with getters and setters. No
 * code here decides which kind a section is, so whatever shows the page must read type, normalst
 * and apps itself. AppsBean is nested in this class, so it is a different type from the same-named
 * AppsBean classes elsewhere.
 */
package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * The home page: its sections.
 */
public class HomeEntity {

    private List<PagelistBean> pagelist;

    public List<PagelistBean> getPagelist() {
        return pagelist;
    }

    public void setPagelist(List<PagelistBean> pagelist) {
        this.pagelist = pagelist;
    }

    /** One section: a topic picture (normalst 0 opens the rank screen) or a list of apps (type horizontal or vertical). */
    public static class PagelistBean {

        private String name;
        private String topic;
        private String imageurl;
        /**
         * Held as free text, not an enum. A value other than horizontal or vertical passes through
         * unchanged, and whatever reads it must handle that case.
         */
        private String type;
        /**
         * As an int it defaults to 0 when unset, which is the same value that opens the rank
         * screen. A section without this field therefore reads as that case.
         */
        private int normalst;
        /**
         * Null until set, so a reader should check it before iterating.
         */
        private List<AppsBean> apps;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getNormalst() {
            return normalst;
        }

        public void setNormalst(int normalst) {
            this.normalst = normalst;
        }

        public List<AppsBean> getApps() {
            return apps;
        }

        public void setApps(List<AppsBean> apps) {
            this.apps = apps;
        }
    }

    /** One app of a section. */
    public static class AppsBean {

        private String id;
        private String name;
        private String iconUrl;
        private String apkSize;
        private String downloadUrl;
        /**
         * apkSize and downloadTimes are text and are not parsed here. Sorting or formatting them
         * needs a conversion that copes with bad values.
         */
        private String downloadTimes;
        private String packageName;
        private String from;
        /**
         * An int, so it is 0 when unset.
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

        public int getMarkid() {
            return markid;
        }

        public void setMarkid(int markid) {
            this.markid = markid;
        }
    }
}
