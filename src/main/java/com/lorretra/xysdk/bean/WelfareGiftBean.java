package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the welfare gift request: the gifts of the game, in data.
 */
public class WelfareGiftBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Info> data;

    public List<Info> getData() {
        return data;
    }

    /**
     * One gift. start_date and date (the end) are timestamps in seconds; code is the user's gift
     * code once claimed, and status "1" marks it as received.
     */
    public static class Info implements Serializable {

        private static final long serialVersionUID = 1L;
        private String giftId;
        private String name;
        private String game_name;
        private String icon;
        private String content;
        private String method;
        private long start_date;
        private long date;
        private String code;
        private String status;

        public String getGiftId() {
            return giftId;
        }

        public String getName() {
            return name;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getContent() {
            return content;
        }

        public String getMethod() {
            return method;
        }

        public long getStart_date() {
            return start_date;
        }

        public long getDate() {
            return date;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
