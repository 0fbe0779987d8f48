/*
 * Adds fields for a detail record, including gift id and name, to Header's common String fields.
 * Every field is a public String with no constructor or checks, and toString prints the nine
 * fields declared here and none inherited from Header.
 */
package com.lorretra.xymarket.entity.statistics;

public class DetailHeader extends Header {
    public String action;
    public String op;
    public String module;
    public String type;
    public String giftId;
    public String giftName;
    public String appName;
    public String appId;
    public String appFrom;

    @Override
    public String toString() {
        return "DetailHeader{" +
                "action='" + action + '\'' +
                ", op='" + op + '\'' +
                ", module='" + module + '\'' +
                ", type='" + type + '\'' +
                ", giftId='" + giftId + '\'' +
                ", giftName='" + giftName + '\'' +
                ", appName='" + appName + '\'' +
                ", appId='" + appId + '\'' +
                ", appFrom='" + appFrom + '\'' +
                '}';
    }


}
