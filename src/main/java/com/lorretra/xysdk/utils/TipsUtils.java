package com.lorretra.xysdk.utils;

import android.content.Context;

import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.ui.view.TipsDialog;

/**
 * Short tips shown in a TipsDialog that closes itself. "Center" tips sit in the middle of the
 * screen, "Side" tips keep the right-hand placeholder in landscape. Tips dim what is behind them
 * unless named "WithNoDim". "ById" methods and the "WithNoDim" ones take a string resource name.
 */
public class TipsUtils {

    private static final String THEME = "XYTipsDialog";
    private static final float DIM_AMOUNT = 0.25f;
    /** 毫秒 **/
    private static final int AUTO_CLOSE_TIME = 2000;

    private static void showTips(Context context, String tips, boolean inCenter, float dimAmount,
                                 TipsCallbackListener listener) {
        new TipsDialog(context, THEME)
                .setDimAmount(dimAmount).setAutoCloseTime(AUTO_CLOSE_TIME).setShowInCenter(inCenter)
                .setListener(listener)
                .showDialog(tips);
    }

    public static void showCenterTips(Context context, String tips) {
        showTips(context, tips, true, DIM_AMOUNT, null);
    }

    public static void showCenterTipsById(Context context, String name) {
        showCenterTips(context, StringUtils.getString(context, name));
    }

    /**
     * listener.onTipsFinished is called when the tip closes itself.
     */
    public static void showCenterTipsById(Context context, String name, TipsCallbackListener listener) {
        showTips(context, StringUtils.getString(context, name), true, DIM_AMOUNT, listener);
    }

    public static void showCenterTipsWithNoDim(Context context, String name) {
        showTips(context, StringUtils.getString(context, name), true, 0, null);
    }

    public static void showSideTips(Context context, String tips) {
        showTips(context, tips, false, DIM_AMOUNT, null);
    }

    public static void showSideTipsById(Context context, String name) {
        showSideTips(context, StringUtils.getString(context, name));
    }

    public static void showSideTipsWithNoDim(Context context, String name) {
        showTips(context, StringUtils.getString(context, name), false, 0, null);
    }

    /** 网络连接异常 **/
    public static void showNetworkConnectError(Context context) {
        showCenterTipsById(context, "xy_tips_network_connect_error");
    }

    /** 未知错误 **/
    public static void showUnknownError(Context context) {
        showCenterTipsById(context, "xy_tips_unknown_error");
    }

    /** 验证码发送成功或失败 **/
    public static void showSmsSuccessOrError(Context context, boolean success) {
        showCenterTipsById(context, success ? "xy_tips_send_sms_success" : "xy_tips_send_sms_error");
    }

    /** 验证码错误 **/
    public static void showSmsError(Context context) {
        showCenterTipsById(context, "xy_tips_captcha_error");
    }

    /** 未绑定手机号 **/
    public static void showPhoneNotExist(Context context) {
        showCenterTipsById(context, "xy_tips_no_bind_phone");
    }

    /** 手机号已被绑定 **/
    public static void showPhoneHasBeenBind(Context context) {
        showCenterTipsById(context, "xy_tips_phone_has_been_bind");
    }

    /** 绑定失败 **/
    public static void showBindError(Context context) {
        showCenterTipsById(context, "xy_tips_bind_error");
    }
}
