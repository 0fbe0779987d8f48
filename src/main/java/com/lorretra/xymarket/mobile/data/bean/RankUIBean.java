package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * Reply of getrank: the rank lists, each named and fetched by its action, category and vendor.
 */
public class RankUIBean {
    private List<UIBean> list;

    public List<UIBean> getList() {
        return list;
    }

    public static class UIBean extends BaseUIBean {
        private String vendor;

        public String getVendor() {
            return vendor;
        }
    }
}
