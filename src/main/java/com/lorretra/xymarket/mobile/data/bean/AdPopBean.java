package com.lorretra.xymarket.mobile.data.bean;

import android.graphics.Bitmap;

import com.lorretra.xymarket.mobile.common.Constant;

import java.util.List;

/**
 * dataSize is set separately from apk. Nothing here keeps it equal to apk.size(), and apk is null
 * when never set.
 */
public class AdPopBean {
    private int time;
    private int dataSize;
    private List<AppBean> apk;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public List<AppBean> getApk() {
        return apk;
    }

    public void setApk(List<AppBean> apk) {
        this.apk = apk;
    }

    /**
     * Besides the inherited fields, holds a button position and three decoded Bitmaps. The Bitmaps
     * are kept as references on the bean.
     */
    public static class AppBean extends BaseAppBean {
        private String categoryName;
        private String shortDescription;
        private String screenshotsUrl;
        private int downloadTimes;
        private int displayTime;


        //        判断类型是否合法
        public boolean isValid() {
            // A switch on a null String throws NullPointerException, so the null check has to come
            // first.
            if (null == getType()) return false;
            // Only these eight Constant type strings count as valid. A type from TypeConstant with
            // no Constant counterpart, such as "topic" or "webview", returns false.
            switch (getType()) {
                case Constant.TYPE_ACTIVITY:
                case Constant.TYPE_DETAIL:
                case Constant.TYPE_SDK_OUT:
                case Constant.TYPE_SDK:
                case Constant.TYPE_BOOK:
                case Constant.TYPE_DRAW:
                case Constant.TYPE_LINK:
                case Constant.TYPE_ACTIVITY_EX:
                    return true;
            }
            return false;
        }

        private String imageFile;
        /**
         * Plain ints, so an unset position is 0,0.
         */
        private int btnX;
        private int btnY;

        private String bgUrl;

        // transient: decoded by the presenter, never in the server's JSON; Gson skips them
        // (it can't reflect into Bitmap on a JVM).
        private transient Bitmap btnNormalBmp;
        private transient Bitmap btnHoverBmp;
        private transient Bitmap btnPressBmp;

        public int getDownloadTimes() {
            return downloadTimes;
        }

        public void setDownloadTimes(int downloadTimes) {
            this.downloadTimes = downloadTimes;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        /**
         * Reads and writes the inherited field directly. The override changes no behaviour.
         */
        @Override
        public String getCategoryMark() {
            return categoryMark;
        }

        @Override
        public void setCategoryMark(String categoryMark) {
            this.categoryMark = categoryMark;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public void setShortDescription(String shortDescription) {
            this.shortDescription = shortDescription;
        }

        public String getScreenshotsUrl() {
            return screenshotsUrl;
        }

        public void setScreenshotsUrl(String screenshotsUrl) {
            this.screenshotsUrl = screenshotsUrl;
        }

        public int getDisplayTime() {
            return displayTime;
        }

        public void setDisplayTime(int displayTime) {
            this.displayTime = displayTime;
        }

        public String getImageFile() {
            return imageFile;
        }

        public void setImageFile(String imageFile) {
            this.imageFile = imageFile;
        }

        public int getBtnX() {
            return btnX;
        }

        public void setBtnX(int btnX) {
            this.btnX = btnX;
        }

        public int getBtnY() {
            return btnY;
        }

        public void setBtnY(int btnY) {
            this.btnY = btnY;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public Bitmap getBtnNormalBmp() {
            return btnNormalBmp;
        }

        public void setBtnNormalBmp(Bitmap btnNormalBmp) {
            this.btnNormalBmp = btnNormalBmp;
        }

        public Bitmap getBtnHoverBmp() {
            return btnHoverBmp;
        }

        public void setBtnHoverBmp(Bitmap btnHoverBmp) {
            this.btnHoverBmp = btnHoverBmp;
        }

        public Bitmap getBtnPressBmp() {
            return btnPressBmp;
        }

        public void setBtnPressBmp(Bitmap btnPressBmp) {
            this.btnPressBmp = btnPressBmp;
        }
    }
}
