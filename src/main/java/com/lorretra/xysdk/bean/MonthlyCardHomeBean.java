/*
 * Models the monthly-card home response as a Data payload holding purchasable options, an app
 * list, a notice, an agreement, two benefit blocks with their tickets, and two titled support
 * entries. Gson's SerializedName annotations map the hyphenated JSON keys onto camel-case fields,
 * and the remaining fields match their keys by name. Every nested type is Serializable, so the
 * whole tree can be passed as one serialized object. Callers read it through getters, and Option's
 * description is the only field with a setter.
 */
package com.lorretra.xysdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MonthlyCardHomeBean extends BaseResultBean implements Serializable {

    /**
     * Null until a response populates it, and getData returns it as is, so callers need their own
     * null check.
     */
    private Data data;


    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<Option> options;
        private List<AppBean.AppInfo> apps;
        private Notice notice;
        /**
         * productName and support share the Support type, which carries only a title, so only
         * their JSON keys tell the two apart.
         */
        @SerializedName("product-name")
        private Support productName;
        /**
         * Kept as the raw string from the response; nothing here parses it.
         */
        private String endtime;


        private Agreement agreement;
        @SerializedName("first-benefit")
        private Benefit firstBenefit;
        @SerializedName("second-benefit")
        private Benefit secondBenefit;
        @SerializedName("app-support")
        private Support support;

        public Support getProductName() {
            return productName;
        }

        public Support getSupport() {
            return support;
        }

        public List<AppBean.AppInfo> getApps() {
            return apps;
        }

        public List<Option> getOptions() {
            return options;
        }

        public String getEndtime() {
            return endtime;
        }

        public Notice getNotice() {
            return notice;
        }

        public Benefit getFirstBenefit() {
            return firstBenefit;
        }

        public Benefit getSecondBenefit() {
            return secondBenefit;
        }

        public Agreement getAgreement() {
            return agreement;
        }

        @Override
        public String toString() {
            // Includes every field and each nested object's own toString, so long apps or options
            // lists produce a long string.
            return "Data{" +
                    "options=" + options +
                    ", apps=" + apps +
                    ", endtime='" + endtime + '\'' +
                    ", notice=" + notice +
                    ", agreement=" + agreement +
                    ", firstBenefit=" + firstBenefit +
                    ", secondBenefit=" + secondBenefit +
                    ", support=" + support +
                    ", productName=" + productName +
                    '}';
        }
    }

    /**
     * One purchasable option, with price held as a string of an integer and converted only when
     * getShowPrice is called.
     */
    public static class Option implements Serializable {
        private String name;
        private String duration;
        private String price;
        private String description, unit;

        public String getName() {
            return name;
        }

        public String getDuration() {
            return duration;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The one setter in this response tree, so description is the only text callers can
         * replace after parsing.
         */
        public void setDescription(String description) {
            this.description = description;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Parses price as an int and divides by 100 with integer division, which drops any
         * remainder: "1999" gives "19" and "50" gives "0". A null or non-numeric price throws
         * NumberFormatException.
         */
        public String getShowPrice() {
            return String.valueOf(Integer.parseInt(price) / 100);
        }

        public String getUnit() {
            return unit;
        }
    }


    public static class Notice implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class Agreement implements Serializable {
        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    public static class Benefit implements Serializable {
        private String title;
        /**
         * An int here, while Ticket.enddate is a long, so the two dates are read with different
         * widths.
         */
        private int startdate;
        private List<Ticket> tickets;

        public String getTitle() {
            return title;
        }

        public List<Ticket> getTickets() {
            return tickets;
        }

        public int getStartdate() {
            return startdate;
        }
    }

    /**
     * Counts and amounts are ints returned unchanged; combining total, used or count is left to
     * callers.
     */
    public static class Ticket implements Serializable {
        private long enddate;
        private String validitytime;
        private int id;
        private int count;
        private String mark;
        private String desc;
        private int mothed;
        private String category;
        private int rate;
        private int overamount;
        private int reduceamount;
        private int total;
        private int used;

        public long getEnddate() {
            return enddate;
        }

        public String getValiditytime() {
            return validitytime;
        }

        public int getId() {
            return id;
        }

        public int getCount() {
            return count;
        }

        public String getMark() {
            return mark;
        }

        public String getDesc() {
            return desc;
        }

        public int getMothed() {
            return mothed;
        }

        public String getCategory() {
            return category;
        }

        public int getRate() {
            return rate;
        }

        public int getOveramount() {
            return overamount;
        }

        public int getReduceamount() {
            return reduceamount;
        }

        public int getTotal() {
            return total;
        }

        public int getUsed() {
            return used;
        }
    }

    /**
     * Reused for both the product-name and app-support entries of Data.
     */
    public static class Support implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
