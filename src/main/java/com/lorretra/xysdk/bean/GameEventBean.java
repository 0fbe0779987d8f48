package com.lorretra.xysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the event ticket request: the event's title, background image and notice, and the
 * games taking part with their tickets.
 */
public class GameEventBean {

    private String title;
    private String imageurl;
    private String notice;
    private List<App> apps;

    public String getTitle() {
        return title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getNotice() {
        return notice;
    }

    public List<App> getApps() {
        return apps;
    }

    /**
     * One game of the event. It is Parcelable because the "more" page gets it as an Intent
     * extra; writeToParcel and the Parcel constructor must keep the same order.
     */
    public static class App implements Parcelable {

        private String id;
        private String appid;
        private String name;
        private String iconurl;
        private String packageName;
        private String from;
        private String downloadUrl;
        private String categoryMark;
        private List<CouponBaseBean> tickets;

        /**
         * For Gson, since the Parcel constructor would otherwise be the only one.
         */
        public App() {
        }

        protected App(Parcel in) {
            id = in.readString();
            appid = in.readString();
            name = in.readString();
            iconurl = in.readString();
            packageName = in.readString();
            from = in.readString();
            downloadUrl = in.readString();
            categoryMark = in.readString();
            tickets = in.createTypedArrayList(CouponBaseBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(appid);
            dest.writeString(name);
            dest.writeString(iconurl);
            dest.writeString(packageName);
            dest.writeString(from);
            dest.writeString(downloadUrl);
            dest.writeString(categoryMark);
            dest.writeTypedList(tickets);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<App> CREATOR = new Creator<App>() {
            @Override
            public App createFromParcel(Parcel in) {
                return new App(in);
            }

            @Override
            public App[] newArray(int size) {
                return new App[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getAppid() {
            return appid;
        }

        public String getName() {
            return name;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getFrom() {
            return from;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getCategoryMark() {
            return categoryMark;
        }

        public List<CouponBaseBean> getTickets() {
            return tickets;
        }
    }
}
