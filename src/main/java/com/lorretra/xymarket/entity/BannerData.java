/*
 * Holds a list of banner pictures, each only an image address in UrlBean.
 */
package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * Banner pictures.
 */
public class BannerData {

    /**
     * Null until set, for example when the data has no list.
     */
    private List<UrlBean> url;

    public List<UrlBean> getUrl() {
        return url;
    }

    public void setUrl(List<UrlBean> url) {
        this.url = url;
    }

    /** One picture. */
    public static class UrlBean {

        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
