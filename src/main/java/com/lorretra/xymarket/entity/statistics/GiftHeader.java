/*
 * Extends Header with ten public String fields for a gift record, including success, which is kept
 * as a String like every other field here. toString prints just these ten fields; Header's
 * inherited fields do not appear in it.
 */
package com.lorretra.xymarket.entity.statistics;

public class GiftHeader extends Header {
    public String action;
    public String op;
    public String module;
    public String position;
    public String appName;
    public String appId;
    public String appFrom;
    public String giftId;
    public String giftName;
    public String success;

    @Override
    public String toString() {
        return "GiftHeader{" +
                "action='" + action + '\'' +
                ", op='" + op + '\'' +
                ", module='" + module + '\'' +
                ", position='" + position + '\'' +
                ", appName='" + appName + '\'' +
                ", appId='" + appId + '\'' +
                ", appFrom='" + appFrom + '\'' +
                ", giftId='" + giftId + '\'' +
                ", giftName='" + giftName + '\'' +
                ", success='" + success + '\'' +
                '}';
    }


}
