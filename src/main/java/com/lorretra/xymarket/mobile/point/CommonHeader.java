/*
 * Fields every event header shares, filled by PointEventUtils.initCommonHeader.
 */
package com.lorretra.xymarket.mobile.point;

public class CommonHeader {

    String action;
    String userName;
    String mac;
    String channelId;
    String marketVersion;
    String version;

}
