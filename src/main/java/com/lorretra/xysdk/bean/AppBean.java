package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * Reply of the app requests: the user's games (app), the apps found for an appid (apk) and the
 * games of the monthly card (data).
 */
public class AppBean extends BaseResultBean {

    private static final long serialVersionUID = 1L;
    private List<AppInfo> app;
    private List<AppInfo> apk;
    private List<AppInfo> data;

    public List<AppInfo> getApp() {
        return app;
    }

    public List<AppInfo> getApk() {
        return apk;
    }

    public List<AppInfo> getData() {
        return data;
    }

    /**
     * One app. id and from identify it to the market's detail page.
     */
    public static class AppInfo {

        private String id;
        private String from;
        private String name;
        private String iconUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
