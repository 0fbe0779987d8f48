package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * Reply of getgamebyterms: one page of the games with a tag. dataSize is the total count.
 */
public class GameSearchBean {
    private int dataSize;
    private List<BaseAppBean> apps;

    public int getDataSize() {
        return dataSize;
    }

    public List<BaseAppBean> getApps() {
        return apps;
    }
}
