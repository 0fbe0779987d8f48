/*
 * Adds action, op and packageAppName String fields to Header, with a toString that prints these
 * three fields but none inherited from Header.
 */
package com.lorretra.xymarket.entity.statistics;

public class SetupHeader extends Header {

    public String action;
    public String op;
    public String packageAppName;

    @Override
    public String toString() {
        return "SetupHeader{" +
                "action='" + action + '\'' +
                ", op='" + op + '\'' +
                ", packageAppName='" + packageAppName + '\'' +
                '}';
    }


}
