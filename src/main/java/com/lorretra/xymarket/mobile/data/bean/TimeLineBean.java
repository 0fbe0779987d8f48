package com.lorretra.xymarket.mobile.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One server opening of an app (开服表). releaseTime is a Unix time in seconds. Parcelable, so
 * the list can be handed to TimeLineActivity.
 */
public class TimeLineBean implements Parcelable {
    private long releaseTime;
    private String serviceName;

    protected TimeLineBean(Parcel in) {
        releaseTime = in.readLong();
        serviceName = in.readString();
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeLong(releaseTime);
        dest.writeString(serviceName);
    }

    public static final Creator<TimeLineBean> CREATOR = new Creator<TimeLineBean>() {
        @Override
        public TimeLineBean createFromParcel(Parcel in) {
            return new TimeLineBean(in);
        }

        @Override
        public TimeLineBean[] newArray(int size) {
            return new TimeLineBean[size];
        }
    };
}
