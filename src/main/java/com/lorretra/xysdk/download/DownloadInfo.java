/*
 * Holds the state of one download as strings, plus an int notification id taken from the record's
 * qrid. It moves between components as an Intent extra through Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, with notifyId the only int,
 * between iconUrl and downloadFrom. Any new field has to be added at the same position in both
 * methods.
 */
package com.lorretra.xysdk.download;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
    private String appName;
    private String downloadUrl;
    private String packageName;
    private String filePath;
    /**
     * A byte count held as a decimal string. DownloadTask parses it and uses it as the resume
     * offset, and "0" means nothing has been downloaded yet.
     */
    private String currentSize;
    /**
     * Also a decimal string. DownloadTask treats "0" as an unknown size and fills it in from the
     * server's content length.
     */
    private String totalSize;
    private String iconUrl;
    private String downloadFrom;
    /**
     * The qrid of the database row. DownloadService passes it to NotificationManager as the
     * notification id.
     */
    private int notifyId;

    public String getDownloadFrom() {
        return downloadFrom;
    }

    public void setDownloadFrom(String downloadFrom) {
        this.downloadFrom = downloadFrom;
    }

    String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    int getNotifyId() {
        return notifyId;
    }

    void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public DownloadInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A mismatch would assign values to
     * the wrong fields or misread the int.
     */
    private DownloadInfo(Parcel in) {
        appName = in.readString();
        downloadUrl = in.readString();
        packageName = in.readString();
        filePath = in.readString();
        currentSize = in.readString();
        totalSize = in.readString();
        iconUrl = in.readString();
        notifyId = in.readInt();
        downloadFrom = in.readString();
    }

    String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(String currentSize) {
        this.currentSize = currentSize;
    }

    String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    String getDownloadUrl() {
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

    String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Android uses this to rebuild DownloadInfo objects from a Parcel, for example when reading
     * the "downloadInfo" extra in DownloadService.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(downloadUrl);
        dest.writeString(packageName);
        dest.writeString(filePath);
        dest.writeString(currentSize);
        dest.writeString(totalSize);
        dest.writeString(iconUrl);
        dest.writeInt(notifyId);
        dest.writeString(downloadFrom);
    }

    @Override
    public String toString() {
        // iconUrl, downloadFrom and notifyId are not included in this text.
        return "DownloadInfo{" +
                "appName='" + appName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", currentSize='" + currentSize + '\'' +
                ", totalSize='" + totalSize + '\'' +
                '}';
    }
}
