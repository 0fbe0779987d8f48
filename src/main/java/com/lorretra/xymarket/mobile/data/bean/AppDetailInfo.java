/*
 * Holds the detail reply for one app as lists that Gson fills; nothing here sets them, so a list
 * stays null when the reply leaves its key out. EventBean carries one event through a Parcel by
 * writing and reading its five fields in one fixed order.
 */
package com.lorretra.xymarket.mobile.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of getmarketdetail: the app itself (first of apk), its events, the recommended apps (pop)
 * and its server openings (servers).
 */
public class AppDetailInfo {
    private List<AppBean.AppInfo> apk;
    private List<EventBean> events;
    private List<AppBean.AppInfo> pop;
    private List<TimeLineBean> servers;

    public List<AppBean.AppInfo> getApk() {
        return apk;
    }

    public List<EventBean> getEvents() {
        return events;
    }

    public List<AppBean.AppInfo> getPop() {
        return pop;
    }

    public List<TimeLineBean> getServers() {
        return servers;
    }

    /**
     * One event of the app. starttime and endtime are Unix times in seconds. Parcelable, so the
     * list can be handed to EventActivity.
     */
    public static class EventBean implements Parcelable {
        private String type;
        private String title;
        private String activityurl;
        private long starttime;
        private long endtime;

        /**
         * Reads the fields in exactly the order writeToParcel writes them: three strings, then two
         * longs. Changing one order without the other shifts every value after the change.
         */
        protected EventBean(Parcel in) {
            type = in.readString();
            title = in.readString();
            activityurl = in.readString();
            starttime = in.readLong();
            endtime = in.readLong();
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getActivityurl() {
            return activityurl;
        }

        public long getStarttime() {
            return starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        @Override
        public int describeContents() {
            // None of the fields holds a file descriptor, so there are no content flags to report.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(title);
            dest.writeString(activityurl);
            // starttime is written before endtime to match the constructor's reads.
            dest.writeLong(starttime);
            dest.writeLong(endtime);
        }

        /**
         * Parcel and Intent extras rebuild an EventBean through this field, and Parcelable
         * requires it to be named CREATOR.
         */
        public static final Creator<EventBean> CREATOR = new Creator<EventBean>() {
            @Override
            public EventBean createFromParcel(Parcel in) {
                return new EventBean(in);
            }

            @Override
            public EventBean[] newArray(int size) {
                return new EventBean[size];
            }
        };
    }
}
