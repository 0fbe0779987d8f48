package com.lorretra.xymarket.mobile.point;

/**
 * action postpcmanagementop	请求操作  (固定值)
 * op download	业务代码	(固定值)
 * appId	GSON的AppInfo中的Appid	应用id
 * appFrom	GSON的AppInfo中的From	应用的来源
 * appName	GSON的AppInfo中的Name	应用名
 * downloadType	GSON的AppInfo中的DownloadType	下载类型
 * progressOnCancel	取消时的下载进度百分比
 * downloadUrl	GSON的AppInfo中的DownloadUrl	下载地址
 */

public class DownloadHeader extends CommonHeader {
    /**
     * op is fixed. progressOnCancel is a 0–100 percent only for type "3", otherwise "-1" or unset.
     */
    String op = "download";
    String module;
    String position;
    String type;
    String appName;
    String packageAppName;
    String appId;
    String appFrom;
    String downloadType;
    String progressOnCancel; //cancel（progress/size）  download（-1）
    String downloadUrl;
}
