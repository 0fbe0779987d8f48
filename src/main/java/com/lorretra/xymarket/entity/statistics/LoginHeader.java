/*
 * Adds action, op and type String fields to Header; toString shows these three and omits the
 * inherited Header fields.
 */
package com.lorretra.xymarket.entity.statistics;

public class LoginHeader extends Header {
    public String action;
    public String op;
    public String type;

    @Override
    public String toString() {
        return "LoginHeader{" +
                "action='" + action + '\'' +
                ", op='" + op + '\'' +
                ", type='" + type + '\'' +
                '}';
    }


}
