package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the home banner request: the banners of the user center's home page.
 */
public class HomeBannerBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<BannerInfo> list;

    public List<BannerInfo> getList() {
        return list;
    }

    /**
     * One banner. type "product" links to a product by its id in linkurl, type "activity" to a
     * web page.
     */
    public static class BannerInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private String type;
        private String linkurl;
        private String imageurl;

        public String getType() {
            return type;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getImageurl() {
            return imageurl;
        }
    }
}
