/*
 * Wraps one ticket, or coupon, in the nested Bean that the claim dialog takes. Bean has no
 * constructor of its own, so it starts empty and every value is filled in through its setters.
 * Only Bean is Serializable; as a static nested class, it can be serialized without the outer
 * class.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Holder of a game's ticket (coupon) as the claim dialog takes it.
 */
public class GameTicketEntity {

    /**
     * One ticket with the game it belongs to (gameName, icUrl). The values are kept as the
     * strings the ticket list gives.
     */
    public static class Bean implements Serializable {

        /**
         * Fixed at 1L so that a Bean passed on by Java serialization still reads back on the other
         * side after compatible field changes; renaming a field drops its value on read.
         */
        private static final long serialVersionUID = 1L;
        private String ticketid;
        private String name;
        private String gameName;
        private String icUrl;
        private String action;
        private String demand;
        private String appcondition;
        /**
         * startdate and enddate are kept as plain strings, so any date comparison needs parsing
         * first.
         */
        private String startdate;
        private String enddate;
        /**
         * count and got are strings, not numbers, so arithmetic on them needs parsing, and an
         * unset value reads as null rather than 0.
         */
        private String count;
        private String got;

        public String getTicketid() {
            return ticketid;
        }

        public void setTicketid(String ticketid) {
            this.ticketid = ticketid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getIcUrl() {
            return icUrl;
        }

        public void setIcUrl(String icUrl) {
            this.icUrl = icUrl;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getDemand() {
            return demand;
        }

        public void setDemand(String demand) {
            this.demand = demand;
        }

        public String getAppcondition() {
            return appcondition;
        }

        public void setAppcondition(String appcondition) {
            this.appcondition = appcondition;
        }

        public String getStartdate() {
            return startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public String getEnddate() {
            return enddate;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getGot() {
            return got;
        }

        public void setGot(String got) {
            this.got = got;
        }
    }
}
