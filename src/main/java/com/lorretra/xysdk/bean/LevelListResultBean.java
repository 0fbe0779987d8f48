package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the level-list requests: the VIP levels, the level groups with their coupons, and
 * the privileges.
 */
public class LevelListResultBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<LevelInfo> levellist;
    private List<WeekpayrechargeInfo> weekpayrecharge;
    private List<PrivilegesInfo> privileges;
    private List<LevelGroupInfo> levelgroup;

    public List<LevelInfo> getLevellist() {
        return levellist;
    }

    public List<WeekpayrechargeInfo> getWeekpayrecharge() {
        return weekpayrecharge;
    }

    public List<PrivilegesInfo> getPrivileges() {
        return privileges;
    }

    public List<LevelGroupInfo> getLevelgroup() {
        return levelgroup;
    }

    /**
     * One VIP level. The values are strings as the server sends them: the level number, the
     * growth value needed, the monthly recharge rebate in percent, the gift amount in yuan and
     * the coupon text.
     */
    public static class LevelInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private String level;
        private String experience;
        private String monthrechargerebate;
        private String gift;
        private String ticket;
        private String iconurl1;
        private String iconurl2;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getExperience() {
            return experience;
        }

        public void setExperience(String experience) {
            this.experience = experience;
        }

        public String getMonthrechargerebate() {
            return monthrechargerebate;
        }

        public void setMonthrechargerebate(String monthrechargerebate) {
            this.monthrechargerebate = monthrechargerebate;
        }

        public String getGift() {
            return gift;
        }

        public String getTicket() {
            return ticket;
        }

        public String getIconurl1() {
            return iconurl1;
        }

        public String getIconurl2() {
            return iconurl2;
        }
    }

    /**
     * One entry of the weekly recharge list. It is kept in XYSDKAccountData as it arrives.
     */
    public static class WeekpayrechargeInfo implements Serializable {

        private static final long serialVersionUID = 1L;
    }

    /**
     * One privilege. feature identifies it; level is the VIP level (a numeric string) that
     * unlocks it.
     */
    public static class PrivilegesInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private int feature;
        private String name;
        private String level;
        private String enable;
        private String description;
        private String note;
        private String iconurl;
        private String imageurl;

        public int getFeature() {
            return feature;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public String getDescription() {
            return description;
        }

        public String getNote() {
            return note;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getImageurl() {
            return imageurl;
        }
    }

    /**
     * A range of VIP levels (levelstart to levelend, both inclusive) that share one look
     * (groupui, 1-based) and the same weekly and monthly coupons.
     */
    public static class LevelGroupInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private int groupui;
        private int levelstart;
        private int levelend;
        private String title;
        private String ticket_week;
        private String ticket_month;
        private List<TicketInfo> week_tickets;
        private List<TicketInfo> month_tickets;

        public int getGroupui() {
            return groupui;
        }

        public int getLevelstart() {
            return levelstart;
        }

        public int getLevelend() {
            return levelend;
        }

        public String getTitle() {
            return title;
        }

        public String getTicket_week() {
            return ticket_week;
        }

        public String getTicket_month() {
            return ticket_month;
        }

        public List<TicketInfo> getWeek_tickets() {
            return week_tickets;
        }

        public List<TicketInfo> getMonth_tickets() {
            return month_tickets;
        }
    }

    /**
     * One coupon of a level group. category is "coupon" (reduceamount off when the order
     * reaches overamount, both in fen) or "discount" (rate in percent). type is set by the
     * client: 0 for a weekly coupon, 1 for a monthly one.
     */
    public static class TicketInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private String category;
        private int rate;
        private int reduceamount;
        private int overamount;
        private int count;
        private int type;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getRate() {
            return rate;
        }

        public int getReduceamount() {
            return reduceamount;
        }

        public void setReduceamount(int reduceamount) {
            this.reduceamount = reduceamount;
        }

        public int getOveramount() {
            return overamount;
        }

        public int getCount() {
            return count;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
