/*
 * Click event record with fixed op "click", adding the module, resource, app and position clicked.
 */
package com.lorretra.xymarket.mobile.point;

public class ClickHeader extends CommonHeader {
    String op = "click";
    String module;
    String resourceType;
    String appName;
    String packageAppName;
    String appId;
    String appFrom;
    String position;
    String clickId; //广告id
}
