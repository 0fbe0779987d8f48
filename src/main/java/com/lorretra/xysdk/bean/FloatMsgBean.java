package com.lorretra.xysdk.bean;

/**
 * One bubble message of the float window. type is "message", "event", "gift", "product" or
 * "activity"; id and type together tell bubbles apart.
 */
public class FloatMsgBean {

    private String id;
    private String type;
    private String text;
    private String linkurl;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
