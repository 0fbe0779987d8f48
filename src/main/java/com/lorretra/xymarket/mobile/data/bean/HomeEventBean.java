/*
 * Holds a list of home-page activity entry items. Each item is a BaseAppBean extended with a mark
 * label (text plus background and text colours), a tag URL, an image URL, a title and a category
 * name. Only imageurl and categoryName can be changed through setters; the other added fields have
 * getters only, so their values come from parsing.
 */
package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * 首页活动入口
 */
public class HomeEventBean {
    /**
     * Has no setter, and is null when the parsed data has no apps list.
     */
    private List<Info> apps;

    public List<Info> getApps() {
        return apps;
    }

    public static class Info extends BaseAppBean {
        private String marktext;
        /**
         * The colour values are kept as raw strings and are not parsed or checked here, so any
         * code that applies them has to handle null or malformed text.
         */
        private String markbgcolor;
        private String marktextcolor;
        private String tagurl;
        private String categoryName;
        private String imageurl;
        private String title;

        public String getMarktextcolor() {
            return marktextcolor;
        }

        public String getMarkbgcolor() {
            return markbgcolor;
        }

        public String getMarktext() {
            return marktext;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getTitle() {
            return title;
        }

        public String getTagurl() {
            return tagurl;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        /**
         * Prints only inherited fields. None of this class's own fields, such as title, imageurl
         * or marktext, appear in the output.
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
                    '}';
        }
    }
}
