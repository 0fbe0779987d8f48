package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * Reply of the "guess you like" request: the apps suggested. Only the list is handed on.
 */
public class GuessBean {

    private List<AppBean.AppInfo> apps;

    public List<AppBean.AppInfo> getApps() {
        return apps;
    }
}
