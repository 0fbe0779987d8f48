/*
 * Holds a result that carries a list of gift records, each made only of string fields, with the
 * rest of its result state inherited from BaseResultBean. The Gson annotation on one nested field
 * lets parsed data use a snake_case key for it, while every other field keeps its own name.
 */
package com.lorretra.xysdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper around a list of user gifts. The list stays null until setUsergifts is called.
 */
public class GiftbagEntity extends BaseResultBean {

    /**
     * The getter hands back this same reference, so callers that change the returned list change
     * this entity's state too.
     */
    private List<UsergiftsBean> usergifts;

    public List<UsergiftsBean> getUsergifts() {
        return usergifts;
    }

    public void setUsergifts(List<UsergiftsBean> usergifts) {
        // Stores the caller's list as is; passing null returns the entity to having no list.
        this.usergifts = usergifts;
    }

    /**
     * Static nested class, so instances need no enclosing GiftbagEntity. Every field, the dates
     * included, is kept as an unparsed String.
     */
    public static class UsergiftsBean {

        /**
         * Every field here defaults to null and stays null when parsed data lacks its key, so
         * readers of any getter must allow for null.
         */
        private String code;
        /**
         * No code here relates this field to startDate or checks either one's format.
         */
        private String date;
        /**
         * Unannotated fields match keys spelled exactly as the field under Gson's default naming:
         * a key gameName fills this field, but game_name would not.
         */
        private String gameName;
        private String giftsName;
        private String icon;
        private String source;
        /**
         * This is the only field annotated with SerializedName. Keep the "start_date" argument if
         * this field is renamed or moved.
         */
        @SerializedName("start_date")
        private String startDate;
        private String giftId;
        private String content;
        private String method;
        private String status;

        public String getCode() {
            return code;
        }

        public String getDate() {
            return date;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGiftsName() {
            return giftsName;
        }

        public String getIcon() {
            return icon;
        }

        public String getSource() {
            return source;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setGiftsName(String giftsName) {
            this.giftsName = giftsName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
