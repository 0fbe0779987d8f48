/*
 * Adds the searched words plus action, op and type as String fields to Header; toString prints
 * only those four, not the inherited ones.
 */
package com.lorretra.xymarket.entity.statistics;

public class SearchHeader extends Header {
    public String action;
    public String op;
    public String words;
    public String type;

    @Override
    public String toString() {
        return "SearchHeader{" +
                "action='" + action + '\'' +
                ", op='" + op + '\'' +
                ", words='" + words + '\'' +
                ", type='" + type + '\'' +
                '}';
    }


}
