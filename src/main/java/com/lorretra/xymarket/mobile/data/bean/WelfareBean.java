/*
 * Carries the list of events exactly as received; the list and each event's fields have getters
 * only, and nothing in this class sets them.
 */
package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * Reply of getactivity: the welfare events shown in the banner of the welfare tab.
 */
public class WelfareBean {
    private List<WelfareInfo> list;

    public List<WelfareInfo> getList() {
        return list;
    }

    /**
     * One event: title and description as text, plus two addresses, one for its banner image and
     * one for its page.
     */
    public static class WelfareInfo {
        private String title;
        private String description;
        private String imageUrl;
        private String activityUrl;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getActivityUrl() {
            return activityUrl;
        }
    }
}
