package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * Reply of getgameterms: groups of game terms by key ("tag"), each term with its badge image.
 */
public class GameTagsBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String key;
        private List<ValuesBean> values;

        public String getKey() {
            return key;
        }

        public List<ValuesBean> getValues() {
            return values;
        }
    }

    public static class ValuesBean {
        private String name;
        private String imageurl;

        public String getName() {
            return name;
        }

        public String getImageurl() {
            return imageurl;
        }
    }
}
