/*
 * Lists the games that have gifts as plain data: a Serializable holder of one list, and a nested
 * Serializable bean per game with String fields and plain getters and setters. Both levels are
 * Serializable so the whole object graph can be written out and read back, which means any field
 * added to GameNameBean must be serializable too.
 */
package com.lorretra.xymarket.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The games that have gifts.
 */
public class GiftGameData implements Serializable {

    private List<GameNameBean> gameName;

    public List<GameNameBean> getGameName() {
        return gameName;
    }

    public void setGameName(List<GameNameBean> gameName) {
        this.gameName = gameName;
    }

    /** One game with its gift count. */
    public static class GameNameBean implements Serializable {

        private String name;
        private String icon;
        private String source;
        private String appid;
        /**
         * The gift count is kept as text, so a caller that compares or sums counts has to parse it
         * and handle a value that is not a number.
         */
        private String count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
