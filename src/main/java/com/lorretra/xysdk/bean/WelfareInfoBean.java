/*
 * A plain mutable holder for one welfare-list row: each field is stored by its setter and returned
 * by its getter exactly as given, with no checks or conversion, so the caller that builds the row
 * decides every value.
 */
package com.lorretra.xysdk.bean;

/**
 * One row of the welfare list, built from an activity (type 1), a coupon (type 2) or a gift
 * (type 3). The dates are already formatted.
 */
public class WelfareInfoBean {

    /**
     * Stays 0 until setType is called, and 0 is none of the three row kinds, so a row whose type
     * was never set matches no kind.
     */
    private int type;
    /**
     * Kept as text, not parsed into a number, so ids of any form are stored unchanged.
     */
    private String id;
    private String name;
    /**
     * Display text rather than a date object, so nothing here compares start and end; an end
     * earlier than the start is stored as given.
     */
    private String startDate;
    private String endDate;
    private String desc;
    private String method;
    private String url;
    private String imageUrl;
    private String status;
    private String code;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
