package com.lorretra.xysdk.bean;

/**
 * One entry of the "about" reply; qrcode is the image address of the group QR code.
 */
public class QrInfoBean {

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }
}
