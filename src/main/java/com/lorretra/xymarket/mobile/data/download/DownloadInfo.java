/*
 * Read-only record of one download with ten private fields and getters only, so nothing in this
 * class sets or changes a value once the object exists.
 */
package com.lorretra.xymarket.mobile.data.download;

/**
 * A download as the download point event reports it. fileSize and completeSize are in bytes.
 */
public class DownloadInfo {
    private String module;
    private String position;
    private String name;
    private String packageName;
    private String appId;
    private String appFrom;
    private String downloadType;
    private String downloadUrl;
    /**
     * Both sizes are long rather than int, so files past 2,147,483,647 bytes (about 2 GB) still
     * fit without overflow.
     */
    private long fileSize;
    private long completeSize;

    public String getModule() {
        return module;
    }

    public String getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppFrom() {
        return appFrom;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }
}
