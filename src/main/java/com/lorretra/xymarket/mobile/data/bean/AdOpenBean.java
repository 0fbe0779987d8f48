package com.lorretra.xymarket.mobile.data.bean;

/**
 * One splash ad of getmarketloading. type "detail" opens the app named by id and from.
 */
public class AdOpenBean {
    private String type;
    private String id;
    private String from;
    private String imageUrl;
    private String linkUrl;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
