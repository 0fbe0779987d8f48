/*
 * Holds the most searched words as a list of beans, each with one name String, as plain data with
 * getters and setters.
 */
package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * The most searched words.
 */
public class HotSearchEntity {

    private List<HotBean> hot;

    public List<HotBean> getHot() {
        return hot;
    }

    public void setHot(List<HotBean> hot) {
        this.hot = hot;
    }

    /** One word. */
    public static class HotBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
