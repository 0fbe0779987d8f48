/*
 * Gift event record with fixed op "gift", naming the app, the gift and the outcome.
 */
package com.lorretra.xymarket.mobile.point;

public class GiftHeader extends CommonHeader {
    String op = "gift";
    String module;
    String position;
    String appName;
    String appId;
    String appFrom;
    String giftId;
    String giftName;
    String success;
}
