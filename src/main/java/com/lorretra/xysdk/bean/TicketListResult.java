/*
 * Holds a ticket list response as a result code rc and a list of TicketBean entries, declaring its
 * own rc instead of extending BaseResultBean. TicketBean implements both Serializable and
 * Android's Parcelable, so a ticket can be put into an Intent or Bundle either way. On the
 * Parcelable path writeToParcel writes the fields, and the Parcel constructor, reached through
 * CREATOR, reads them back.
 */
package com.lorretra.xysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class TicketListResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Returned unchanged by getRc; this class gives its values no meaning.
     */
    private int rc;

    private List<TicketBean> tickets;

    public List<TicketBean> getTickets() {
        return tickets;
    }


    public int getRc() {
        return rc;
    }


    /**
     * Most fields are strings, including count and both dates, while the four amount fields are
     * ints. Setters exist only for the string fields from ticketid to got, so category and the
     * ints have no setter, and the Parcel constructor is the one shown path that fills them.
     */
    public static class TicketBean implements Serializable, Parcelable {
        private static final long serialVersionUID = 1L;

        private String ticketid;
        private String name;
        private String action;
        private String demand;

        private String appcondition;

        private String count;

        private String startdate;
        private String enddate;
        private String got;

        private String category;
        private int rate;
        private int overamount;
        private int reduceamount, mreduceamount;

        public int getMreduceamount() {
            return mreduceamount;
        }

        /**
         * Leaves every field at its default, null for strings and 0 for ints, until the setters
         * fill the string fields.
         */
        public TicketBean() {
        }

        public int getOveramount() {
            return overamount;
        }

        public int getRate() {
            return rate;
        }

        public int getReduceamount() {
            return reduceamount;
        }

        public String getCategory() {
            return category;
        }

        /**
         * Must read fields in exactly the order writeToParcel writes them: ten strings, then rate,
         * overamount, reduceamount, mreduceamount. Any change to one method has to be mirrored in
         * the other, or
         * values land in the wrong fields.
         */
        protected TicketBean(Parcel in) {
            ticketid = in.readString();
            name = in.readString();
            action = in.readString();
            demand = in.readString();
            appcondition = in.readString();
            count = in.readString();
            startdate = in.readString();
            enddate = in.readString();
            got = in.readString();
            category = in.readString();
            rate = in.readInt();
            overamount = in.readInt();
            reduceamount = in.readInt();
            mreduceamount = in.readInt();
        }

        /**
         * flags is not read. writeString accepts null and readString returns it, so unset string
         * fields come back as null after the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ticketid);
            dest.writeString(name);
            dest.writeString(action);
            dest.writeString(demand);
            dest.writeString(appcondition);
            dest.writeString(count);
            dest.writeString(startdate);
            dest.writeString(enddate);
            dest.writeString(got);
            dest.writeString(category);
            dest.writeInt(rate);
            dest.writeInt(overamount);
            dest.writeInt(reduceamount);
            dest.writeInt(mreduceamount);
        }

        /**
         * Returns 0 because no field is a file descriptor or other special object.
         */
        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Android looks up this static field by name to rebuild a TicketBean from a Parcel;
         * createFromParcel delegates to the Parcel constructor.
         */
        public static final Creator<TicketBean> CREATOR = new Creator<TicketBean>() {
            @Override
            public TicketBean createFromParcel(Parcel in) {
                return new TicketBean(in);
            }

            @Override
            public TicketBean[] newArray(int size) {
                return new TicketBean[size];
            }
        };

        public void setTicketid(String ticketid) {
            this.ticketid = ticketid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setDemand(String demand) {
            this.demand = demand;
        }

        public void setAppcondition(String appcondition) {
            this.appcondition = appcondition;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public void setGot(String got) {
            this.got = got;
        }

        public String getTicketid() {
            return ticketid;
        }

        public String getName() {
            return name;
        }

        public String getAction() {
            return action;
        }

        public String getDemand() {
            return demand;
        }

        public String getAppcondition() {
            return appcondition;
        }

        public String getCount() {
            return count;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getEnddate() {
            return enddate;
        }

        public String getGot() {
            return got;
        }

        @Override
        public String toString() {
            // Prints only ticketid through got, leaving out category, rate and the three amount
            // fields, so log output from this method never shows them.
            return "TicketBean{" +
                    "ticketid='" + ticketid + '\'' +
                    ", name='" + name + '\'' +
                    ", action='" + action + '\'' +
                    ", demand='" + demand + '\'' +
                    ", appcondition='" + appcondition + '\'' +
                    ", count='" + count + '\'' +
                    ", startdate='" + startdate + '\'' +
                    ", enddate='" + enddate + '\'' +
                    ", got='" + got + '\'' +
                    '}';
        }

        /**
         * Static accessor for the constant 1L used as the Serializable stream version.
         */
        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }
}
