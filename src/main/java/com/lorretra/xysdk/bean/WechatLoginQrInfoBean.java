package com.lorretra.xysdk.bean;

/**
 * Reply of the WeChat login QR request: url is put into the QR code, ticket identifies the
 * login when polling, and the code expires after expireSeconds seconds.
 */
public class WechatLoginQrInfoBean {

    private String url;
    private String ticket;
    private int expireSeconds;

    public String getUrl() {
        return url;
    }

    public String getTicket() {
        return ticket;
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }
}
