/*
 * Maps a banner response whose JSON keys "main" and "bottom" are bound by @SerializedName onto
 * mainBanner and bottomBanner, each a list of BannerInfo. BannerInfo adds image, activity and
 * video URLs, a topic name, a description and a download count string to the shared BaseAppBean
 * fields.
 */
package com.lorretra.xymarket.mobile.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerBean {
    /**
     * The JSON key stays "main" even if this field is renamed, so change the annotation only
     * together with the server format.
     */
    @SerializedName("main")
    private List<BannerInfo> mainBanner;
    @SerializedName("bottom")
    private List<BannerInfo> bottomBanner;

    /**
     * Returns null when the parsed response has no "main" key, and likewise getBottomBanner for
     * "bottom", so callers must check before iterating.
     */
    public List<BannerInfo> getMainBanner() {
        return mainBanner;
    }

    public void setMainBanner(List<BannerInfo> mainBanner) {
        this.mainBanner = mainBanner;
    }

    public List<BannerInfo> getBottomBanner() {
        return bottomBanner;
    }

    public void setBottomBanner(List<BannerInfo> bottomBanner) {
        this.bottomBanner = bottomBanner;
    }

    /**
     * Extends BaseAppBean, so a banner carries the same id, package, version and download fields
     * as an app entry alongside its image and activity URLs.
     */
    public static class BannerInfo extends BaseAppBean {
        //这个专题图片或者活动的图片
        private String imageUrl;
        private String activityUrl;
        //这个主任务中对应专题的名字
        private String specialTopicName;
        private String description;
        private String downloadTimes;
        private String videoUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public void setDownloadTimes(String downloadTimes) {
            this.downloadTimes = downloadTimes;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        /**
         * Prints the banner's own fields and then the inherited fields it reads directly.
         * categoryMark, apkSize and category are not included, unlike in AppBean.AppInfo.toString.
         */
        @Override
        public String toString() {
            return "BannerInfo{" +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", activityUrl='" + activityUrl + '\'' +
                    ", specialTopicName='" + specialTopicName + '\'' +
                    ", description='" + description + '\'' +
                    ", downloadTimes='" + downloadTimes + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", id='" + id + '\'' +
                    ", from='" + from + '\'' +
                    ", name='" + name + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", markid=" + markid +
                    ", bitLimit=" + bitLimit +
                    '}';
        }
    }
}
