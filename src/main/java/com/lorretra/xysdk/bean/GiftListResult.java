/*
 * Holds a gift list response: an rc code and a list of GiftBean. GiftBean is both Serializable and
 * Parcelable, so it can travel through Java serialization or through an Android Parcel. Its Parcel
 * constructor reads back fourteen strings and then the status in exactly the order writeToParcel
 * writes them. AppDetailResult reuses GiftBean for its gifts list.
 */
package com.lorretra.xysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class GiftListResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private int rc;
    private List<GiftBean> data;


    public int getRc() {
        return rc;
    }

    public List<GiftBean> getData() {
        return data;
    }

    /**
     * Has setters as well as getters, unlike the outer class, so a gift can be built field by
     * field in code before it is put into a Parcel.
     */
    public static class GiftBean implements Serializable,Parcelable {

        private static final long serialVersionUID = 1L;
        private String giftId;
        private String action;
        private String demand;
        private String game_name;
        private String icon;
        private String name;
        private String source;
        private String content;
        private String method;
        private String start_date;
        private String date;
        private String total;
        private String left;
        private String code;
        /**
         * Boxed Integer, so an absent status can stay null. writeToParcel and the Parcel
         * constructor keep that null with a flag byte.
         */
        private Integer status;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(giftId);
            dest.writeString(action);
            dest.writeString(demand);
            dest.writeString(game_name);
            dest.writeString(icon);
            dest.writeString(name);
            dest.writeString(source);
            dest.writeString(content);
            dest.writeString(method);
            dest.writeString(start_date);
            dest.writeString(date);
            dest.writeString(total);
            dest.writeString(left);
            dest.writeString(code);
            // Writing a flag byte first keeps null intact, because unboxing a null Integer for
            // writeInt would throw NullPointerException. Example: status null writes only byte 0,
            // while status 5 writes byte 1 and then int 5.
            if (status == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(status);
            }
        }

        /**
         * Needed alongside the Parcel constructor so a bean can start empty and be filled through
         * setters.
         */
        public GiftBean() {

        }

        /**
         * Must mirror writeToParcel field for field. If one read is skipped or moved, every later
         * value shifts into the wrong field.
         */
        protected GiftBean(Parcel in) {
            giftId = in.readString();
            action = in.readString();
            demand = in.readString();
            game_name = in.readString();
            icon = in.readString();
            name = in.readString();
            source = in.readString();
            content = in.readString();
            method = in.readString();
            start_date = in.readString();
            date = in.readString();
            total = in.readString();
            left = in.readString();
            code = in.readString();
            // Byte 0 means status was null and no int follows. Reading an int anyway would consume
            // bytes that belong to whatever comes next in the parcel.
            if (in.readByte() == 0) {
                status = null;
            } else {
                status = in.readInt();
            }
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this public static field by name when it rebuilds a GiftBean from a Parcel
         * or creates an array of them.
         */
        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel in) {
                return new GiftBean(in);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setDemand(String demand) {
            this.demand = demand;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getGiftId() {
            return giftId;
        }

        public String getAction() {
            return action;
        }

        public String getDemand() {
            return demand;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getSource() {
            return source;
        }

        public String getContent() {
            return content;
        }

        public String getMethod() {
            return method;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getDate() {
            return date;
        }

        public String getTotal() {
            return total;
        }

        public String getLeft() {
            return left;
        }

        public String getCode() {
            return code;
        }

        public Integer getStatus() {
            return status;
        }

        /**
         * Static accessor that returns the serialVersionUID constant of 1.
         */
        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }
}
