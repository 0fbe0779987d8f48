/*
 * Plain greenDAO entity: the annotations let greenDAO map each field to a column of its table. The
 * full constructor builds a task with every column at once, while the empty constructor plus the
 * setters let a task be filled field by field. Fields are private and reached only through the
 * getters and setters.
 */
package com.lorretra.xymarket.mobile.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A download the market keeps across runs (table DOWNLOAD_TASK, read and written through
 * com.lorretra.market.db.DownloadTaskDao). id is the FileDownloader task id; createTime is in
 * milliseconds and fileSize is the size in bytes as a string.
 */
@Entity
public class DownloadTask {
    /**
     * Marks id as the table's primary key, so no two stored rows can share the same FileDownloader
     * task id; it is a boxed Long, so it can also hold null.
     */
    @Id
    private Long id;
    private String appid;
    private String packageName;
    private String gameName;
    private String downloadUrl;
    private String iconUrl;
    private String filePath;
    /**
     * createTime is the one numeric column; the other values are strings, and unset ones stay
     * null.
     */
    private long createTime;
    /**
     * fileSize, versionCode and versionName are strings, so callers must parse them before doing
     * arithmetic or comparing versions as numbers; as text, "10" sorts before "9".
     */
    private String fileSize;
    private String versionCode;
    private String versionName;

    /**
     * Takes every column in field order; all arguments except id and createTime are Strings, so
     * swapping two of them still compiles and silently stores values in the wrong columns.
     */
    public DownloadTask(Long id, String appid, String packageName, String gameName,
            String downloadUrl, String iconUrl, String filePath, long createTime,
            String fileSize, String versionCode, String versionName) {
        this.id = id;
        this.appid = appid;
        this.packageName = packageName;
        this.gameName = gameName;
        this.downloadUrl = downloadUrl;
        this.iconUrl = iconUrl;
        this.filePath = filePath;
        this.createTime = createTime;
        this.fileSize = fileSize;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /**
     * Leaves id and every string null and createTime 0 until the setters fill them.
     */
    public DownloadTask() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameName() {
        return this.gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
