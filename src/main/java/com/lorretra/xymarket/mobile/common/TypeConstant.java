/*
 * Type strings that an entry's type field is matched against to decide what the entry opens.
 * Several repeat values in Constant, such as "sdk", "book", "draw" and "activity", and TYPE_LOGOUT
 * equals Constant.TYPE_SDK_OUT. A switch that mixes both classes therefore cannot list the same
 * value twice without a compile error.
 */
package com.lorretra.xymarket.mobile.common;

public class TypeConstant {
    // 登录
    public static final String TYPE_LOGIN = "login";
    // 登出
    public static final String TYPE_LOGOUT = "sdkLogout";
    // 点卡
    public static final String TYPE_TICKET = "gameticket";
    // 充值
    public static final String TYPE_RECHARGE = "recharge";
    // 大转盘
    public static final String TYPE_DRAW = "draw";
    // 月卡
    public static final String TYPE_MONTHLY = "monthlycard";
    // 优惠券
    public static final String TYPE_COUPONS = "ticket";
    // 活动
    public static final String TYPE_ACTIVITY = "activity";
    // 礼包
    public static final String TYPE_SDK = "sdk";
    // 预约
    public static final String TYPE_BOOK = "book";
    // 主题
    public static final String TYPE_TOPIC = "topic";
    // 应用自身详情
    public static final String TYPE_PRODUCT = "product";
    // 外部应用详情
    public static final String TYPE_DETAIL = "detail";
    // 活动webview
    public static final String TYPE_ACTIVITY_EX = "activityEx";
    // 内置浏览器
    public static final String TYPE_WEBVIEW = "webview";
    // sdk 逻辑
    public static final String TYPE_SDK_PAGE = "sdkPage";

}
