/*
 * Holds one reply of the game gift requests: the result fields from BaseResultBean plus a list of
 * gifts, each a NameBean with its text fields, counts and status. Both types are Serializable, so
 * a whole reply or a single gift can be passed on by Java serialization.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the game gift requests: the gifts found, in name.
 */
public class GameGiftEntity extends BaseResultBean implements Serializable {

    /**
     * Kept fixed at 1L so that serialized copies still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private List<NameBean> name;

    /**
     * Returns the held list itself, so it is null when no list was set, and changes made through
     * it change this reply.
     */
    public List<NameBean> getName() {
        return name;
    }

    /**
     * One gift. left and total are the counts still free and issued; code is the user's gift
     * code once claimed.
     */
    public static class NameBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String giftId;
        private String game_name;
        private String icon;
        private String name;
        private String source;
        private String content;
        private String method;
        private String date;
        private String code;
        /**
         * left and total are primitive ints, so an unset count reads as 0, not null.
         */
        private int left;
        private int total;
        /**
         * An Integer rather than an int, so an unset status stays null and can be told apart from
         * 0.
         */
        private Integer status;

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSource(String source) {
            this.source = source;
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

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getCode() {
            return code;
        }

        /**
         * Lets the caller store the code after a claim, so the same bean can then show the claimed
         * code.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }
}
