/*
 * Holds the market's events as a list of title and address pairs. There are getters but no
 * setters, so values arrive only by filling the private fields directly.
 */
package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * Reply of getactivity (type game_activity): the market's events.
 */
public class ActivityResponse {
    private List<ActivityInfo> list;

    public List<ActivityInfo> getList() {
        return list;
    }

    public static class ActivityInfo {
        private String title;
        private String activityUrl;

        public String getTitle() {
            return title;
        }

        public String getActivityUrl() {
            return activityUrl;
        }
    }
}
