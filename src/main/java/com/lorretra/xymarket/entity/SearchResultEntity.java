package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * Search results: the apps found and how many there are in all.
 */
public class SearchResultEntity {

    private List<ApkBean> apk;
    private int dataSize;

    public List<ApkBean> getApk() {
        return apk;
    }

    public void setApk(List<ApkBean> apk) {
        this.apk = apk;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    /** One app found; the same fields as a listed app. */
    public static class ApkBean extends HotGamesData.ApkBean {
    }
}
