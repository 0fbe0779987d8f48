package com.lorretra.xymarket.mobile.data.bean;

/**
 * One block or tab of the mini-game page layout (getminiapppage). action and category are the
 * request that fills it.
 */
public class BaseUIBean {
    private String name;
    private String action;
    private String category;

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }
}
