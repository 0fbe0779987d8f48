/*
 * Holds claimed gifts as plain data: one list of nested beans, one bean per gift. Each gift field
 * is a String with a getter and setter and no checks or conversion. Nothing is parsed here, so a
 * caller that needs date as a real date must convert it itself.
 */
package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * The gifts a user has claimed.
 */
public class GiftEntity {

    /**
     * Null until setUsergifts is called. The setter keeps the list it is given, not a copy, so
     * later changes to that list show here.
     */
    private List<UsergiftsBean> usergifts;

    public List<UsergiftsBean> getUsergifts() {
        return usergifts;
    }

    public void setUsergifts(List<UsergiftsBean> usergifts) {
        this.usergifts = usergifts;
    }

    /** One claimed gift with its code and end date. */
    public static class UsergiftsBean {

        private String code;
        private String date;
        private String gameName;
        private String giftsName;
        private String icon;
        private String source;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGiftsName() {
            return giftsName;
        }

        public void setGiftsName(String giftsName) {
            this.giftsName = giftsName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
