/*
 * Holds a list of suggested app entries, each a BaseAppBean extended with a category name, a
 * vendor and a download count string.
 */
package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

public class GuessLikeBean {

    /**
     * Package-private, so classes in this package can assign it directly as well as through
     * setApps. It stays null when the parsed data has no apps list.
     */
    List<Info> apps;

    public List<Info> getApps() {
        return apps;
    }

    public void setApps(List<Info> apps) {
        this.apps = apps;
    }

    public static class Info extends BaseAppBean {
        private String categoryName;
        private String vendor;
        /**
         * Has a getter only, so it is filled by parsing; it is not printed by toString.
         */
        private String downloadTimes;

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        /**
         * Prints the inherited fields in alphabetical order followed by categoryName and vendor.
         * downloadTimes is left out.
         */
        @Override
        public String toString() {
            return "Info{" +
                    "apkSize='" + apkSize + '\'' +
                    ", bitLimit=" + bitLimit +
                    ", category=" + category +
                    ", categoryMark='" + categoryMark + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", from='" + from + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", id='" + id + '\'' +
                    ", markid=" + markid +
                    ", name='" + name + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", categoryName='" + categoryName + '\'' +
                    ", vendor='" + vendor + '\'' +
                    '}';
        }
    }
}
