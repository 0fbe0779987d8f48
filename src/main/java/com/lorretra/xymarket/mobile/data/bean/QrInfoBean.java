package com.lorretra.xymarket.mobile.data.bean;

/**
 * One entry of the aboutus.php reply; qrcode is the image address of the group QR code.
 */
public class QrInfoBean {

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }
}
