package com.lorretra.xymarket.mobile.data.bean;

import android.text.TextUtils;

import com.lorretra.xymarket.mobile.common.Constant;

import java.io.Serializable;

/**
 * Fields shared by every app entry the market server returns (apps, banners, ads, events). Gson
 * fills them by field name. Serializable, so an entry can travel in an Intent ("INFO").
 */
public class BaseAppBean implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String id;
    protected String appid;
    protected String from;
    protected String name;
    protected String iconUrl;
    protected String downloadUrl;
    protected String packageName;
    protected String versionCode;
    protected String versionName;
    /**
     * Category names joined by ";".
     */
    protected String categoryMark;
    /**
     * Size in bytes, as a string.
     */
    protected String apkSize;
    protected int markid;
    protected int bitLimit;
    protected int category;
    protected String type;
    protected String linkUrl;
    /**
     * "book" for a game that is open for booking rather than for download.
     */
    protected String mode;
    /**
     * FileDownloader id of the download started for this entry.
     */
    protected int taskId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getCategoryMark() {
        return categoryMark;
    }

    public void setCategoryMark(String categoryMark) {
        this.categoryMark = categoryMark;
    }

    /**
     * The categories of categoryMark, split on ";" as ViewUtils.genCategory shows them. Empty
     * when there is no categoryMark.
     */
    public String[] getCategoryArray() {
        if (TextUtils.isEmpty(categoryMark)) {
            return new String[0];
        }
        return categoryMark.split(";");
    }

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public int getBitLimit() {
        return bitLimit;
    }

    public void setBitLimit(int bitLimit) {
        this.bitLimit = bitLimit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getMode() {
        return mode;
    }

    public boolean isBookMode() {
        return Constant.TYPE_BOOK.equals(mode);
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
