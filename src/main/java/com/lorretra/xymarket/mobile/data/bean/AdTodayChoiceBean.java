package com.lorretra.xymarket.mobile.data.bean;

import java.util.List;

/**
 * Reply of GetAdInstall: the recommended apps of the home page.
 */
public class AdTodayChoiceBean {
    private List<AppBean.AppInfo> apk;

    public List<AppBean.AppInfo> getApk() {
        return apk;
    }
}
