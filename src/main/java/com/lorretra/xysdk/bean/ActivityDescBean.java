/*
 * A reply holding rc from BaseResultBean plus one nested Info object. Both classes are
 * Serializable, so the reply can be put into an Intent or a Bundle.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the activity-description requests (recharge activity and launch activity popups).
 */
public class ActivityDescBean extends BaseResultBean implements Serializable {

    /**
     * The outer class and Info each fix serialVersionUID at 1, so the serialized form keeps the
     * same version across builds.
     */
    private static final long serialVersionUID = 1L;
    private Info activity;

    public Info getActivity() {
        return activity;
    }

    public static class Info implements Serializable {

        private static final long serialVersionUID = 1L;
        private String url;
        private int displaycount;
        private String imageurl;
        private String link;

        public String getUrl() {
            return url;
        }

        public int getDisplaycount() {
            return displaycount;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLink() {
            return link;
        }
    }
}
