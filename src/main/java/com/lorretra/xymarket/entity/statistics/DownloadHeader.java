/*
 * Extends Header with twelve public String fields for a download record, among them download type,
 * progress on cancel and the download URL. There is no constructor or validation, so unset fields
 * stay null and toString prints them as the text null. Header's inherited fields are not part of
 * toString's output.
 */
package com.lorretra.xymarket.entity.statistics;

public class DownloadHeader extends Header {
    public String action;
    public String op;
    public String module;
    public String position;
    public String appName;
    public String packageAppName;
    public String appId;
    public String appFrom;
    public String type;
    public String downloadType;
    public String progressOnCancel;
    public String downloadUrl;

    @Override
    public String toString() {
        return "DownloadHeader{" +
                "action='" + action + '\'' +
                ", op='" + op + '\'' +
                ", module='" + module + '\'' +
                ", position='" + position + '\'' +
                ", appName='" + appName + '\'' +
                ", packageAppName='" + packageAppName + '\'' +
                ", appId='" + appId + '\'' +
                ", appFrom='" + appFrom + '\'' +
                ", type='" + type + '\'' +
                ", downloadType='" + downloadType + '\'' +
                ", progressOnCancel='" + progressOnCancel + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }


}
