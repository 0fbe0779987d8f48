/*
 * Models a list of booked games in a response with an rc code, and decides how each entry should
 * be downloaded. BookGameInfo parses its downloadtime string as seconds, multiplies it by 1000 and
 * compares it with System.currentTimeMillis. It uses that comparison to tell whether the entry is
 * still in a pre-download window, whether the time has passed, and how many seconds to wait before
 * the next check. getName adds a suffix to the stored name while the pre-download window is open.
 */
package com.lorretra.xysdk.bean;

import android.text.TextUtils;

import java.util.List;

public class BookGameBean {
    //检查下载时间间隔为1小时
    public final static int DEF_CHECK_TIME = 3600;

    /**
     * DOWNLOAD_AUTO has the value 1, which is the same value isAutoDownload compares the download
     * field against.
     */
    public final static int DOWNLOAD_MANUAL = 0;
    public final static int DOWNLOAD_AUTO = 1;
    public final static int DOWNLOAD_FINISH = 2;


    /**
     * BOOK_STATUS_FINISH has the value 1, which is the same value isAutoDownload compares the
     * booking field against.
     */
    public final static int BOOK_STATUS_UNKNOWN = 0;
    public final static int BOOK_STATUS_FINISH = 1;
    private int rc;
    /**
     * Stays null until setApp is called or a response fills it. Callers should check it before
     * iterating.
     */
    private List<BookGameInfo> app;


    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public List<BookGameInfo> getApp() {
        return app;
    }

    public void setApp(List<BookGameInfo> app) {
        this.app = app;
    }

    /**
     * One game entry. downloadtime holds epoch seconds as a string, and isPreDownload,
     * isOverDownloadTime and getTimeNextCheck each parse it on every call instead of caching it.
     */
    public static class BookGameInfo {

        private String apkSize;
        private String appid;
        private int bitLimit;
        private int booking;
        private String categroy;
        private String descrption;

        private int download;
        private String downloadtime;
        private String downloadurl;
        private String from;
        private String fuzzydownloadtime;
        private String iconurl;
        private String id;
        private String imageurl;

        private String name;
        private String packageName;
        private String usercount;
        private String versionCode;
        private String categoryMark;


        public String getApkSize() {
            return apkSize;
        }

        public void setApkSize(String apkSize) {
            this.apkSize = apkSize;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public int getBitLimit() {
            return bitLimit;
        }

        public void setBitLimit(int bitLimit) {
            this.bitLimit = bitLimit;
        }

        public int getBooking() {
            return booking;
        }

        public void setBooking(int booking) {
            this.booking = booking;
        }

        public String getCategroy() {
            return categroy;
        }

        public void setCategroy(String categroy) {
            this.categroy = categroy;
        }

        public String getDescrption() {
            return descrption;
        }

        public void setDescrption(String descrption) {
            this.descrption = descrption;
        }
        public String getCategoryMark() {
            return categoryMark;
        }

        public int getDownload() {
            return download;
        }

        public void setDownload(int download) {
            this.download = download;
        }

        public String getDownloadtime() {
            return downloadtime;
        }

        public void setDownloadtime(String downloadtime) {
            this.downloadtime = downloadtime;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getFuzzydownloadtime() {
            return fuzzydownloadtime;
        }

        public void setFuzzydownloadtime(String fuzzydownloadtime) {
            this.fuzzydownloadtime = fuzzydownloadtime;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the stored name with a suffix while isPreDownload is true, so the result changes
         * over time for the same object. toString prints the raw name field without the suffix.
         */
        public String getName() {
            if (isPreDownload()){
                return name +" （预下载）";
            }
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getUsercount() {
            return usercount;
        }

        public void setUsercount(String usercount) {
            this.usercount = usercount;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }



        /**
         * Prints the raw fields in declaration order except categoryMark, which is left out.
         */
        @Override
        public String toString() {
            return "BookGameInfo{" +
                    "apkSize='" + apkSize + '\'' +
                    ", appid='" + appid + '\'' +
                    ", bitLimit=" + bitLimit +
                    ", booking=" + booking +
                    ", categroy='" + categroy + '\'' +
                    ", descrption='" + descrption + '\'' +
                    ", download=" + download +
                    ", downloadtime='" + downloadtime + '\'' +
                    ", downloadurl='" + downloadurl + '\'' +
                    ", from='" + from + '\'' +
                    ", fuzzydownloadtime='" + fuzzydownloadtime + '\'' +
                    ", iconurl='" + iconurl + '\'' +
                    ", id='" + id + '\'' +
                    ", imageurl='" + imageurl + '\'' +
                    ", name='" + name + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", usercount='" + usercount + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    '}';
        }

        /**
         * downloadtime is in seconds; multiplying by 1000 puts it in milliseconds to match
         * currentTimeMillis, e.g. "1500" becomes 1,500,000 ms. The three empty checks run first,
         * so parseLong only sees a non-empty downloadtime. A non-numeric value gives false.
         */
        public boolean isPreDownload(){
            try {
                return !TextUtils.isEmpty(downloadurl)
                        && !TextUtils.isEmpty(downloadtime)
                        && !TextUtils.isEmpty(packageName)
                        && Long.parseLong(downloadtime)*1000>System.currentTimeMillis();
            } catch (NumberFormatException e) {
                return false;
            }
        }
        /**
         * Returns true only when booking and download are both 1 and downloadurl and packageName
         * are both non-empty. It never reads downloadtime, so an entry can be auto and
         * pre-download at the same time.
         */
        public boolean isAutoDownload(){
            return 1 == booking
                    && 1==download
                    && !TextUtils.isEmpty(downloadurl)
                    && !TextUtils.isEmpty(packageName);
        }
        /**
         * Returns true once the clock reaches downloadtime * 1000 ms, and false when downloadtime
         * is null or empty. There is no catch here, unlike in isPreDownload, so a non-numeric
         * downloadtime lets NumberFormatException from parseLong reach the caller.
         */
        public boolean isOverDownloadTime(){
            if (!TextUtils.isEmpty(downloadtime)) {

                return System.currentTimeMillis()>= Long.parseLong(downloadtime)*1000;
            }
            return false;
        }
        /**
         * Returns the seconds left until downloadtime. Example: downloadtime "1000100" with the
         * clock at 1,000,000,000 ms gives (1,000,100,000 − 1,000,000,000) / 1000 = 100. When
         * downloadtime is empty, or the time has already passed, it returns DEF_CHECK_TIME (3600).
         */
        public long getTimeNextCheck(){
            if (!TextUtils.isEmpty(downloadtime)) {
                long itv = Long.parseLong(downloadtime)*1000;
                long cur = System.currentTimeMillis();
                // With >=, a clock exactly at downloadtime returns 0 instead of 3600. Integer
                // division drops leftover milliseconds, so 1,999 ms left gives 1.
                if (itv >= cur){
                    return (itv -cur)/1000;
                }
            }
            return DEF_CHECK_TIME;
        }
    }
}
