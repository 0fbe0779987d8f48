/*
 * Detail-view event record with fixed op "detail", naming the app and an optional gift.
 */
package com.lorretra.xymarket.mobile.point;

public class DetailHeader extends CommonHeader {
    String op = "detail";//固定
    String type;
    String module;
    String giftId;
    String giftName;
    String appName;
    String appId;
    String appFrom;
}
