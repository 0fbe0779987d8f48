package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * Reply of getsearchfloating: the hints shown in turn under the home search box.
 */
public class SearchListBean {
    private List<SearchListInfo> infos;

    public List<SearchListInfo> getInfos() {
        return infos;
    }

    public static class SearchListInfo {
        private String name;
        private String iconUrl;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
