/*
 * Holds the gift list of one game. GameGiftDetails only wraps the list; each NameBean has the
 * gift's texts, counts, status and, once taken, its code. Both classes are Serializable, so a list
 * or a single gift can be put in an Intent or a Bundle.
 */
package com.lorretra.xymarket.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The gifts of one game.
 */
public class GameGiftDetails implements Serializable {

    /**
     * Named name, though it holds the gifts themselves.
     */
    private List<NameBean> name;

    public List<NameBean> getName() {
        return name;
    }

    public void setName(List<NameBean> name) {
        this.name = name;
    }

    /** One gift: what it holds, how to use it, its end date, left of total, and status 1 once the user has it (then with its code). */
    public static class NameBean implements Serializable {

        /**
         * Title of the gift; gameName is the game it belongs to.
         */
        private String name;
        private String gameName;
        private String icon;
        /**
         * Kept as a string with no fixed set of values here.
         */
        private String source;
        /**
         * End date as text; no date format is enforced.
         */
        private String date;
        private String content;
        private String method;
        /**
         * Only meaningful after the user has taken the gift, when status is 1.
         */
        private String code;
        /**
         * Gifts left of the total: left 30 and total 100 means 70 have been given out.
         */
        private int left;
        private int total;
        /**
         * 1 means the user has the gift; any other value means not yet.
         */
        private int status;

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

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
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

        public String getCode() {
            return code;
        }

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
