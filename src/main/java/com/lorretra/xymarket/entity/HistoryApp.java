/*
 * Carries one page of previously installed apps plus total_count, the size of the whole set, as
 * plain data with getters and setters and no logic. apps holds only the current page, so its size
 * can be smaller than total_count. A caller paging through can compare the two to tell whether
 * more pages remain.
 */
package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * The apps a user has installed before, a page of them and how many there are in all.
 */
public class HistoryApp {

    private List<AppsBean> apps;
    /**
     * An int, so it reads 0 when never set, the same as a history that really is empty.
     */
    private int total_count;

    public List<AppsBean> getApps() {
        return apps;
    }

    public void setApps(List<AppsBean> apps) {
        this.apps = apps;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    /** One installed app; installtime in seconds since 1970. */
    public static class AppsBean {

        private String id;
        private String name;
        private String icon;
        private String download;
        private String packagename;
        private String from;
        private String category;
        /**
         * size and installtime are Strings and nothing here parses them. Converting installtime to
         * a date is left to the caller; for example, "86400" is one day after the start of 1970,
         * which is 2 January 1970.
         */
        private String size;
        private String installtime;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getInstalltime() {
            return installtime;
        }

        public void setInstalltime(String installtime) {
            this.installtime = installtime;
        }
    }
}
