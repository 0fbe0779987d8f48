/*
 * Holds a game's appid and appsecret as plain strings, set and read through accessors with no
 * checks.
 */
package com.lorretra.xysdk;

/**
 * 游戏基本信息: 游戏id(appid) 与 appsecret, 由游戏在初始化时传入
 */
public class GameParamInfo {
    private String appid;
    private String appsecret;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }
}
