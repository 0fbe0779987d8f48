package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the welfare activity requests: the activities of the game, in list.
 */
public class WelfareActivityBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    /**
     * One activity. startdate and enddate are timestamps in seconds; type "activityEx" opens
     * activityUrl in a web page.
     */
    public static class Info implements Serializable {

        private static final long serialVersionUID = 1L;
        private String title;
        private String description;
        private String type;
        private long startdate;
        private long enddate;
        private String activityUrl;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getType() {
            return type;
        }

        public long getStartdate() {
            return startdate;
        }

        public long getEnddate() {
            return enddate;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
