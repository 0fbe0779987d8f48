/*
 * Models an app list response with a count, a list of mini-app entries and a list of full app
 * entries. AppInfo extends BaseAppBean with descriptive, vendor, date, booking and pre-download
 * fields, and it is Serializable. getName relies on isPreDownload, which compares the downloadtime
 * text with the current clock on every call. The same object can therefore return a suffixed name
 * before that moment and the plain name after it.
 */
package com.lorretra.xymarket.mobile.data.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class AppBean {
    private int dataSize;
    /**
     * It can be read through getMiniapps but has no setter, so it is only set by parsing or
     * reflection and stays null otherwise.
     */
    private List<MiniAppInfo> miniapps;
    private List<AppInfo> apps;

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public List<MiniAppInfo> getMiniapps() {
        return miniapps;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    /**
     * App实体类
     *
     */
    public static class AppInfo extends BaseAppBean implements Serializable {
        /**
         * Kept at 1 so serialized AppInfo objects still match this class. Changing it makes
         * previously serialized forms fail to load with InvalidClassException.
         */
        private static final long serialVersionUID = 1L;

        private String icon2Url;
        private String description;
        private String screenshotsUrl;

        /**
         * This is a string here, while AdPopBean.AppBean stores downloadTimes as an int, so
         * copying between the two needs parsing or formatting.
         */
        private String downloadTimes;
        private String downloadType;
        private String categoryName;
        /**
         * Starts as "-1", the same string as PointConstant.CLICK_UNAVAILABLE, and keeps that value
         * until setPosition stores a real click position.
         */
        private String position = "-1"; // 代表点击位置
        private String module;

        // 开服表参数
        private String userName;
        private String shortDescription;
        private String vendor;
        private String vendorLogo;
        private String updateDate;
        private String publishDate;//更新时间
        private int displayTime;
        /**
         * This field is set and read only through its own accessors. getName's book-mode check
         * calls isBookMode() rather than reading this field.
         */
        private int booking;
        private String video;//预约视频
        private String bookingid;//预约id


        /**
         * Held as text and parsed on every isPreDownload call. Setting a malformed value never
         * throws; it just makes isPreDownload return false.
         */
        private String downloadtime;
        private String fuzzydownloadtime;
        //预约量
        private String usercount;
        //背景图
        private String backgroundimage;

        /**
         * video, publishDate and bookingid have getters but no setters, so they only receive
         * values from parsing.
         */
        public String getVideo() {
            return video;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getBookingid() {
            return bookingid;
        }

        public int getBooking() {
            return booking;
        }

        public void setBooking(int booking) {
            this.booking = booking;
        }

        public String getIcon2Url() {
            return icon2Url;
        }

        public void setIcon2Url(String icon2Url) {
            this.icon2Url = icon2Url;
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

        /**
         * Only when isBookMode() and isPreDownload() are both true does this build the name from
         * the raw name field plus a suffix, skipping super.getName(); otherwise it defers to the
         * base method. Example: name "Foo" with book mode on and a downloadtime one hour ahead
         * gives "Foo （预下载）". Once that hour passes, the same object returns super.getName().
         */
        @Override
        public String getName() {
            if (isBookMode() && isPreDownload()) {
                return name + " （预下载）";
            }
            return super.getName();
        }

        /**
         * The result is recomputed from the fields and the clock on each call and never cached, so
         * it and getName change by themselves once the download time passes.
         */
        public boolean isPreDownload(){
           // downloadtime is taken as seconds and scaled to compare with milliseconds. For example
           // "5" becomes 5000 ms, which is in the past, so the result is false. Short-circuiting
           // means parsing only happens once the URL and package are non-empty. The null check
           // runs before parseLong, so null gives false, and an empty or non-numeric string also
           // gives false.
           try {
               // downloadUrl and packageName must both be non-empty as well as the time being in
               // the future. An entry missing either one is never pre-download, whatever its time.
               return (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(packageName) && downloadtime!=null && Long.parseLong(downloadtime)*1000>System.currentTimeMillis());
           } catch (NumberFormatException e) {
               return false;
           }
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public void setDownloadTimes(String downloadTimes) {
            this.downloadTimes = downloadTimes;
        }

        public String getDownloadType() {
            return downloadType;
        }

        public void setDownloadType(String downloadType) {
            this.downloadType = downloadType;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public void setShortDescription(String shortDescription) {
            this.shortDescription = shortDescription;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getVendorLogo() {
            return vendorLogo;
        }

        public void setVendorLogo(String vendorLogo) {
            this.vendorLogo = vendorLogo;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public int getDisplayTime() {
            return displayTime;
        }

        public void setDisplayTime(int displayTime) {
            this.displayTime = displayTime;
        }

        public String getDownloadtime() {
            return downloadtime;
        }

        public void setDownloadtime(String downloadtime) {
            this.downloadtime = downloadtime;
        }

        public String getFuzzydownloadtime() {
            return fuzzydownloadtime;
        }

        public void setFuzzydownloadtime(String fuzzydownloadtime) {
            this.fuzzydownloadtime = fuzzydownloadtime;
        }

        public String getUsercount() {
            return usercount;
        }

        public void setUsercount(String usercount) {
            this.usercount = usercount;
        }

        public String getBackgroundimage() {
            return backgroundimage;
        }

        public void setBackgroundimage(String backgroundimage) {
            this.backgroundimage = backgroundimage;
        }

        /**
         * Builds the text from fields rather than getters, so getName's pre-download suffix never
         * appears. publishDate, booking, video and bookingid are not printed, while inherited
         * fields such as id, packageName and markid are.
         */
        @Override
        public String toString() {
            return "AppInfo{" +
                    "icon2Url='" + icon2Url + '\'' +
                    ", description='" + description + '\'' +
                    ", screenshotsUrl='" + screenshotsUrl + '\'' +
                    ", downloadTimes='" + downloadTimes + '\'' +
                    ", downloadType='" + downloadType + '\'' +
                    ", categoryName='" + categoryName + '\'' +
                    ", position='" + position + '\'' +
                    ", module='" + module + '\'' +
                    ", userName='" + userName + '\'' +
                    ", shortDescription='" + shortDescription + '\'' +
                    ", vendor='" + vendor + '\'' +
                    ", vendorLogo='" + vendorLogo + '\'' +
                    ", updateDate='" + updateDate + '\'' +
                    ", displayTime=" + displayTime +
                    ", downloadtime='" + downloadtime + '\'' +
                    ", fuzzydownloadtime='" + fuzzydownloadtime + '\'' +
                    ", usercount='" + usercount + '\'' +
                    ", backgroundimage='" + backgroundimage + '\'' +
                    ", id='" + id + '\'' +
                    ", from='" + from + '\'' +
                    ", name='" + name + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", categoryMark='" + categoryMark + '\'' +
                    ", apkSize='" + apkSize + '\'' +
                    ", markid=" + markid +
                    ", bitLimit=" + bitLimit +
                    ", category=" + category +
                    '}';
        }
    }
}
