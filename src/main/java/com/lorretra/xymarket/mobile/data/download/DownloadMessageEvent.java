/*
 * Carries one download's state (package, numeric status, progress percent, speed and size text,
 * target and open-status strings) to listeners, and can be flattened into an Android Parcel and
 * rebuilt through CREATOR. The Parcel constructor reads fields in the same order that
 * writeToParcel writes them.
 */
package com.lorretra.xymarket.mobile.data.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载事件
 */
public class DownloadMessageEvent implements Parcelable {
    private int taskID;

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    private String openStatus;

    public DownloadMessageEvent() {
    }

    /**
     * Rebuilds an event from a Parcel. Parcel values carry no names, so each read must match the
     * type and position of its write in writeToParcel, or every later field shifts.
     */
    protected DownloadMessageEvent(Parcel in) {
        // The boolean travels as one byte, and any non-zero value reads back as true.
        isUpdate = in.readByte() != 0;
        status = in.readInt();
        fileSize = in.readString();
        progress = in.readInt();
        speed = in.readString();
        packageName = in.readString();
        eventTo = in.readString();
        openStatus = in.readString();
    }

    private boolean isUpdate;
    public  boolean isUpdate() {
        return isUpdate;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    private String fileSize;

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    private int status;

    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    private String speed;

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    /**
     * 包名
     */
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 事件目标
     */
    private String eventTo;


    public String getEventTo() {
        return eventTo;
    }

    public void setEventTo(String eventTo) {
        this.eventTo = eventTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format shared with the Parcel constructor, so a new field must go in
        // at the same position in both methods.
        dest.writeByte((byte) (isUpdate ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(fileSize);
        dest.writeInt(progress);
        dest.writeString(speed);
        dest.writeString(packageName);
        dest.writeString(eventTo);
        dest.writeString(openStatus);
    }

    /**
     * Android calls this to unparcel an event and to allocate arrays of events.
     */
    public static final Creator<DownloadMessageEvent> CREATOR = new Creator<DownloadMessageEvent>() {
        @Override
        public DownloadMessageEvent createFromParcel(Parcel in) {
            return new DownloadMessageEvent(in);
        }

        @Override
        public DownloadMessageEvent[] newArray(int size) {
            return new DownloadMessageEvent[size];
        }
    };
}
