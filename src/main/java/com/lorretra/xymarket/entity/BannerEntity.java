/*
 * Holds the banners of the market's home pages. BannerEntity only wraps the list; each BannersBean
 * carries the image to show and the fields a tap needs. Both classes are Serializable, so the
 * whole list can be put in an Intent or a Bundle.
 */
package com.lorretra.xymarket.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The banners of the home pages.
 */
public class BannerEntity implements Serializable {

    /**
     * A list type that is not Serializable here makes serializing the entity fail at run time.
     */
    private List<BannersBean> banners;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }

    /** One banner: its image and what a tap opens (an app detail, a topic or a web page). */
    public static class BannersBean implements Serializable {

        /**
         * Kept as a string; the values that choose between an app, a topic and a web page are not
         * defined here.
         */
        private String bannerType;
        private String imageUrl;
        /**
         * appId and appFrom together name the app a tap opens, since the same id may come from
         * more than one source.
         */
        private String appId;
        private String appFrom;
        /**
         * Web page address for a banner that opens a page.
         */
        private String activityUrl;
        /**
         * Name of the topic a banner opens.
         */
        private String specialTopicName;
        /**
         * Kept as a string, not a boolean.
         */
        private String mainBanner;

        public String getBannerType() {
            return bannerType;
        }

        public void setBannerType(String bannerType) {
            this.bannerType = bannerType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppFrom() {
            return appFrom;
        }

        public void setAppFrom(String appFrom) {
            this.appFrom = appFrom;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        public String getSpecialTopicName() {
            return specialTopicName;
        }

        public void setSpecialTopicName(String specialTopicName) {
            this.specialTopicName = specialTopicName;
        }

        public String getMainBanner() {
            return mainBanner;
        }

        public void setMainBanner(String mainBanner) {
            this.mainBanner = mainBanner;
        }
    }
}
