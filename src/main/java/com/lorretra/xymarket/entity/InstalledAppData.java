package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * The update check's answer: the newest version of each app sent.
 */
public class InstalledAppData {

    private List<Apk> apk;

    public List<Apk> getApk() {
        return apk;
    }

    public void setApk(List<Apk> apk) {
        this.apk = apk;
    }
}
