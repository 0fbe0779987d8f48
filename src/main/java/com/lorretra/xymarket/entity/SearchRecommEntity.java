/*
 * Lists apps recommended on the search page as plain data: one list of nested AppsBean entries
 * with getters and setters and no logic.
 */
package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * Apps recommended on the search page.
 */
public class SearchRecommEntity {

    /**
     * Null until setApps is called. The setter keeps the given list, not a copy.
     */
    private List<AppsBean> apps;

    public List<AppsBean> getApps() {
        return apps;
    }

    public void setApps(List<AppsBean> apps) {
        this.apps = apps;
    }

    /** One recommended app; apptype 1 game, 2 app. */
    public static class AppsBean {

        private String id;
        private String name;
        private String iconUrl;
        private String from;
        /**
         * An int, so an entry with no apptype reads 0, which is neither game (1) nor app (2). Code
         * that branches on this value needs a case for other values.
         */
        private int apptype;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public int getApptype() {
            return apptype;
        }

        public void setApptype(int apptype) {
            this.apptype = apptype;
        }
    }
}
