/*
 * Holds shared string keys, payment labels, string-coded numbers and a default pay-method array,
 * all static so callers read them without an instance. The pay array is built from the description
 * constants below, so editing one of those texts also changes what the array shows.
 */
package com.lorretra.xymarket.personal.common;

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.bean.PayItem;

public class Constant {
    /**
     * Page and feature keys; every value here differs from the others, and comparisons on them
     * must use equals, since equal Java strings need not be the same object.
     */
    public static final String ACTIVITY = "activity";

    public static final String USERANME = "useraname";
    public static final String COUPONS = "coupon";
    public static final String PARENT = "parent";

    public static final String MAIN = "account";

    public static final String COUPONSDETAIL = "coupondetail";

    public static final String SIGN = "sign";
    public static final String GAME_GIFT = "gift";
    public static final String GIFT_DETAIL = "";
    public static final String XYBILL = "xybbill";
    public static final String XYBILLDETAIL = "xybdetail";
    public static final String BINDPHONE = "bindingphone";
    public static final String REGISTERPHONE = "register-phonenumber";
    public static final String REGISTERUSER = "register-username";
    public static final String FORGETPASSWORD = "forgetpassword";
    public static final String FLOATING = "floating";
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String PAY = "pay";
    public static final String QUICKPLAY = "quickplay";
    public static final String HEADER = "header";
    public static final String PAYCOUPON = "paycoupons";
    public static final String RMBILL = "rmbbill";
    public static final String HISTORYCOUPONS = "coupon_history";
    public static final String IMPORT = "import";
    public static final String EXP = "exps";
    public static final String SIGN_DETAIL = "signdetail";
    public static final String WALLET = "wallet";
    public static final String CHARGE = "charge";

    public static final String CHANGEPASSWORD = "changepassword";
    public static final String DOWNLOAD = "download";
    public static final String REBINDPHONE = "rebindingphone";
    public static final String PRIVILEGE = "privilege";
    public static final String INSTRUCTION = "instruction";
    public static final String VIP = "vip";
    public static final String MY_GIFT = "mygift";
    public static final String POINT = "points";
    public static final String POINTCONVERT = "pointsconvert";


    /**
     * All four descriptions become the labels of the entries in list.
     */
    public static final String DESC_ALIPY = "支付宝";
    public static final String DESC_ALIPY_QR = "支付宝扫码支付";
    public static final String DESC_WECHAT_QR = "微信扫码支付";
    public static final String DESC_UNIONPAY = "银联手机支付";
    /**
     * These codes are digits held in strings, so a check has to compare text, for example
     * "4".equals(code), unless the caller parses them first.
     */
    public static final String INIT_SDK = "0";
    public static final String INIT_SDK_COMPLETE = "1";
    public static final String XYSDK_OPEN = "2";
    public static final String XYSDK_CLOSE = "3";
    public static final String XYSDK_LOGIN = "4";
    public static final String XYSDK_LOGOUT = "5";
    public static final String XYSDK_LOGIN_ONE_KEY_TRY = "43";
    public static final String XYSDK_LOGIN_PHONE = "41";
    public static final String XYSDK_LOGIN__USER = "42";

    /**
     * Resource type codes are neither in numeric order nor contiguous: ENTER_GAME "17" precedes
     * FORGET_PASSWORD "16", and 15 and 21 have no constant. "5" is also XYSDK_LOGOUT's value, so a
     * code alone does not tell its family.
     */
    public static final String XYDSK_RESOURCE_TYPE_RETROACTIVE = "6";
    public static final String XYDSK_RESOURCE_TYPE_SIGNIN = "5";
    public static final String XYDSK_RESOURCE_TYPE_LOGIN_BTN = "7";
    public static final String XYDSK_RESOURCE_TYPE_PHONE_REGISTER = "8";
    public static final String XYDSK_RESOURCE_TYPE_USER_REGISTER = "9";
    public static final String XYDSK_RESOURCE_TYPE_ONE_KEY_TRY = "10";
    public static final String XYDSK_RESOURCE_TYPE_BINDING_PHONE = "11";
    public static final String XYDSK_RESOURCE_TYPE_REBIND_ENSURE = "12";
    public static final String XYDSK_RESOURCE_TYPE_COPY_GIFT_CODE = "13";
    public static final String XYDSK_RESOURCE_TYPE_PAY = "14";
    public static final String XYDSK_RESOURCE_TYPE_ENTER_GAME = "17";
    public static final String XYDSK_RESOURCE_TYPE_FORGET_PASSWORD = "16";
    public static final String XYDSK_RESOURCE_TYPE_POINT_CONVERT = "18";
    public static final String XYDSK_RESOURCE_TYPE_POINT_CONVERT_ENSURE = "19";
    public static final String XYDSK_RESOURCE_TYPE_CHANGE_PASSWORD = "20";
    public static final String XYDSK_RESOURCE_TYPE_COMPLETE = "99";
    public static final String XYDSK_RESOURCE_TYPE_BACK = "98";
    public static final String XYDSK_RESOURCE_TYPE_NO_COUPONS = "22";


    /**
     * Default pay methods in display order: Alipay QR, WeChat QR, Alipay, UnionPay. The
     * two-argument PayItem constructor leaves each entry unchecked with where at 0, which PayItem
     * documents as offered everywhere. The array is public and not final, so changing it or an
     * entry's checked flag affects every reader.
     */
    public static PayItem[] list = {new PayItem(R.drawable.xysdk_alipay_qr, DESC_ALIPY_QR),
            new PayItem(R.drawable.xysdk_wechat_qr, DESC_WECHAT_QR),
            new PayItem(R.drawable.xysdk_alipay, DESC_ALIPY),
            new PayItem(R.drawable.xysdk_unionpay, DESC_UNIONPAY)};


}
