package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * Reply of getminiapppage: the sections of the mini-game page.
 */
public class HomeUIBean {
    private List<ViewUIBean> list;

    public List<ViewUIBean> getList() {
        return list;
    }
}
