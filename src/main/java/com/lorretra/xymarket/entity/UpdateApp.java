package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * The installed apps sent to the update check.
 */
public class UpdateApp {

    private List<Apk> apps;

    public List<Apk> getApps() {
        return apps;
    }

    public void setApps(List<Apk> apps) {
        this.apps = apps;
    }
}
