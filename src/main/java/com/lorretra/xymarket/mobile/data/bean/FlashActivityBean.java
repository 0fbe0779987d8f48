/*
 * Plain data holder for one flash activity entry: a type string, normal and pressed image URLs, an
 * activity URL, and an app id with its source. Every field is a String with a matching getter and
 * setter. Nothing is validated or checked against Constant or TypeConstant here, so any field may
 * be null after parsing.
 */
package com.lorretra.xymarket.mobile.data.bean;

public class FlashActivityBean {

    private String type;
    private String normalImgUrl;
    private String pressedImgUrl;
    private String activityUrl;
    private String appid;
    private String appfrom;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNormalImgUrl() {
        return normalImgUrl;
    }

    public void setNormalImgUrl(String normalImgUrl) {
        this.normalImgUrl = normalImgUrl;
    }

    public String getPressedImgUrl() {
        return pressedImgUrl;
    }

    public void setPressedImgUrl(String pressedImgUrl) {
        this.pressedImgUrl = pressedImgUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppfrom() {
        return appfrom;
    }

    public void setAppfrom(String appfrom) {
        this.appfrom = appfrom;
    }
}
