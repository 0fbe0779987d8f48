/*
 * Holds a click record as public String fields on top of Header's shared fields. toString lists
 * only the fields declared here, including position, which is declared after the method; inherited
 * Header fields are left out.
 */
package com.lorretra.xymarket.entity.statistics;

public class ClickHeader extends Header {

    public String action;
    public String op;
    public String module;
    public String resourceType;
    public String appName;
    public String packageAppName;
    public String appId;
    public String appFrom;

    @Override
    public String toString() {
        return "ClickHeader{" +
                "action='" + action + '\'' +
                ", op='" + op + '\'' +
                ", module='" + module + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", appName='" + appName + '\'' +
                ", packageAppName='" + packageAppName + '\'' +
                ", appId='" + appId + '\'' +
                ", appFrom='" + appFrom + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

    public String position;
}
