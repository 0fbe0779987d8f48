package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the level-up request. levelup stays null when there is no level-up to show.
 */
public class LevelUpBaseBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private Info levelup;

    public Info getLevelup() {
        return levelup;
    }

    /**
     * The new level; level is a numeric string.
     */
    public static class Info implements Serializable {

        private static final long serialVersionUID = 1L;
        private String iconurl;
        private String level;

        public String getIconurl() {
            return iconurl;
        }

        public String getLevel() {
            return level;
        }
    }

    /**
     * One privilege unlocked by the new level.
     */
    public static class Privilege implements Serializable {

        private static final long serialVersionUID = 1L;
        private String iconurl;
        private String name;

        public String getIconurl() {
            return iconurl;
        }

        public String getName() {
            return name;
        }
    }
}
