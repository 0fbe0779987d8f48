/*
 * Login event record: fixed op "login" plus the login type.
 */
package com.lorretra.xymarket.mobile.point;

public class LoginHeader extends CommonHeader {
    String op = "login";
    String type;
}
