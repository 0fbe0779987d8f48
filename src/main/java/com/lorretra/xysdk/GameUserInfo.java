/*
 * Carries the logged-in user's name, server timestamp and sign to the game. It also holds a
 * real-name flag that can be read only through isRealNameAuth.
 */
package com.lorretra.xysdk;

/**
 * 登录用户信息, 登录回调时交给游戏: 用户名, 服务器给出的时间戳和签名, 以及实名标志
 */
public class GameUserInfo {
    private String username;
    private String timestamp;
    private String sign;
    private int userflag;// 1: 已实名

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserflag(int userflag) {
        this.userflag = userflag;
    }

    /**
     * Only the value 1 counts as verified; 0 or any other value gives false.
     */
    public boolean isRealNameAuth() {
        return userflag == 1;
    }
}
