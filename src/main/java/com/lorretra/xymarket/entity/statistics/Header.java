/*
 * Common base for all seven header classes shown here: fifteen public String fields, all null
 * until assigned. It defines no toString, so the subclasses' toString output covers only their own
 * fields.
 */
package com.lorretra.xymarket.entity.statistics;

public class Header {
    public String imsi;
    public String imei;
    public String mac;
    public String simcardType;
    public String networkType;
    public String screen;
    public String versionCode;
    public String channelId;
    public String packageName;
    public String time;
    public String mobileOS;
    public String hasSDCard;
    public String UUID;
    public String userName;
    public String agent;
}
