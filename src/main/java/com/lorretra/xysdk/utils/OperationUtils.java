/*
 * Launches other screens and apps through Intents: the system browser, a market app addressed by
 * explicit component, the SDK's web, payment, dialog and phone-binding activities, and a payment
 * library's PaymentActivity. Methods that return an Intent leave starting it to the caller; the
 * rest start it from the given Activity or Context. checkAndShowQrCode reads the shared
 * XYSDKConfig.activity and a counter kept by SpUtils, then hands off to SocketUtils. The
 * showBindPhoneDialog overloads funnel into two builders that share getBindPhoneIntent.
 */
package com.lorretra.xysdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.WechatLoginDialog;
import com.lorretra.xysdk.view.XYWebActivity;
import com.lorretra.xysdk.view.XyWebPayayActivity;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationUtils {

    private static final String ACTION_MARKET_APP_DETAIL = "market.intent.action.APP_DETAIL";
    private static final String ACTION_MARKET_PAGE_VIEW = "market.intent.action.PAGE_VIEW";
    public static final String MARKET = "com.lorretra.market";
    private static final String MARKET_ACTIVITY = "com.lorretra.market.activity.MainActivity";

    private static final String LINK_PREFIX_HTTP = "http";

    public static void startDefWebView(Activity ctx, String url) {
        // Only non-empty links starting with http are opened, which also covers https; any other
        // value is ignored without notice.
        if (!TextUtils.isEmpty(url) && url.startsWith(LINK_PREFIX_HTTP)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Needs both appId and channel, while module and type may be null. The explicit component
     * targets the market app directly. If that app is not installed, startActivity throws
     * ActivityNotFoundException, which is caught and printed, so the call does nothing.
     */
    public static void startMarketAppDetails(Activity ctx, String appId, String channel, String module ,String type) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(channel)) {
            try {
                Intent branches = new Intent();
                branches.setComponent(new ComponentName(MARKET, MARKET_ACTIVITY));
                branches.putExtra("appId", appId);
                branches.putExtra("channel", channel);
                branches.putExtra("module", module);
                branches.putExtra("resourceType", type);
                branches.setAction(ACTION_MARKET_APP_DETAIL);
                branches.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(branches);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same target and failure handling as startMarketAppDetails, but link is not checked.
     */
    public static void startMarketPageView(Activity ctx, String link) {
        try {
            Intent branches = new Intent();
            branches.setComponent(new ComponentName(MARKET, MARKET_ACTIVITY));
            branches.putExtra("link", link);
            branches.setAction(ACTION_MARKET_PAGE_VIEW);
            branches.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(branches);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * The "parent" extra carries the parent argument. The result returns to onActivityResult with
     * request code requestCode.
     */
    public static void openThirdPartyLoginWeb(Activity activity, String url, String parent, int requestCode) {

        Intent intent = new Intent(activity, XYWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("parent", parent);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Same extras and result path as openThirdPartyLoginWeb, but the Intent opens
     * WechatLoginDialog.
     */
    public static void openThirdPartyQr(Activity activity, String url, String parent, int requestCode) {
        Intent intent = new Intent(activity, WechatLoginDialog.class);
        intent.putExtra("url", url);
        intent.putExtra("parent", parent);
        activity.startActivityForResult(intent, requestCode);

    }



    public static Intent getPingPPIntent(Context context, String charge) {
        Intent intent = new Intent(context, PaymentActivity.class);
        // The charge string goes under the payment library's own CHARGE extra key.
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        return intent;
    }

    public static Intent getH5ChargeWebIntent(Context context, String h5Charge, String charge) {
        Intent intent = new Intent(context, XYWebActivity.class);
        intent.putExtra("url", com.lorretra.xysdk.tools.Property.url("https://www.sdkvendor.example/xysdk/pingpp-js-master/demo/views/wap.html"));
        intent.putExtra("h5Charge", h5Charge);
        intent.putExtra("charge", charge);
        return intent;
    }


    /**
     * code must be a JSON object with the string fields code, which becomes the page url, and
     * orderno. Unparsable JSON or a missing field is rethrown as RuntimeException. h5Charge is put
     * here as the boolean true, while getH5ChargeWebIntent puts it as a String.
     */
    public static Intent getH5PayWebIntent(Context context,String code,String payType) {
        JSONObject json;
        try {
            json = new JSONObject(code);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        Intent intent = new Intent(context, XyWebPayayActivity.class);
        try {
            intent.putExtra("url", json.getString("code"));
            intent.putExtra("orderno", json.getString("orderno"));
            intent.putExtra("payType", payType);
            intent.putExtra("h5Charge", true);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return intent;
    }

    public static void openH5ChargeWeb(Context context, String h5Charge, String charge) {
        context.startActivity(getH5ChargeWebIntent(context, h5Charge, charge));
    }

    public static void openXYProtocolWeb(Activity activity, String parent) {
        Intent intent = new Intent(activity, XYWebActivity.class);
        intent.putExtra("parent", parent);
        intent.putExtra("title", "示例平台用户服务协议");
        intent.putExtra("url", com.lorretra.xysdk.tools.Property.url("https://www.sdkvendor.example/agreement.html"));
        // Started for a result with request code 0, while the disclaimer page below is started
        // plainly from a Context.
        activity.startActivityForResult(intent, 0);
    }

    public static void openXYDisclaimerWeb(Context context, String parent) {
        Intent intent = new Intent(context, XYWebActivity.class);
        intent.putExtra("parent", parent);
        intent.putExtra("title", "账号注销协议");
        intent.putExtra("url", com.lorretra.xysdk.tools.Property.url("https://www.sdkvendor.example/disclaimer.html"));
        context.startActivity(intent);
    }

    public static void checkAndShowQrCode() {
        // Continues only when XYSDKConfig.isEmulator() reports true.
        if (!XYSDKConfig.isEmulator()){
            return;
        }
        Activity activity = XYSDKConfig.activity;
        if (activity == null) {
            return;
        }
        int count = SpUtils.showQrCodeCount(activity);
        // The stored count limits the QR code to two showings; it goes up only when a request is
        // actually sent.
        if (count >= 2) {
            return;
        }

        String activityName = "";
        try {
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Takes the package of the top activity in the most recent task. If the lookup throws,
            // activityName stays empty and the package check below fails, so nothing is shown.
            activityName = manager.getRunningTasks(1).get(0).topActivity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String packageName = XYSDKConfig.activity.getPackageName();
        // Shows the code only while this app's own activity is in front.
        if (!TextUtils.isEmpty(packageName) && packageName.equals(activityName)) {
            SocketUtils.openQRCode(packageName);
            SpUtils.setShowQrCodeCount(activity, count + 1);
        }
    }
    private static Intent getBindPhoneIntent(Context context) {
        return new Intent(context, BindPhoneActivity.class);
    }

    public static void showBindPhoneDialog(Context context, String parent, String title) {
        // Chains to the four-argument form with an empty json, which chains to the six-argument
        // form with an empty userName and pwd; empty values are left out of the Intent.
        showBindPhoneDialog(context, parent, title, "");
    }


    public static void showBindPhoneDialog(Context context, String parent, String title, String json) {
        showBindPhoneDialog(context, parent, title, json, "", "");
    }

    public static void showBindPhoneDialog(Context context, String parent, String title, String loginType, boolean force) {
        Intent intent = getBindPhoneIntent(context);
        // Extra names do not match the parameter names: parent is stored as action and title as
        // parent, the same as in the six-argument form.
        intent.putExtra("action", parent);

        intent.putExtra("parent", title);

        intent.putExtra("login_type", loginType);

        intent.putExtra("force", force);

        context.startActivity(intent);
    }

    public static void showBindPhoneDialog(Context context, String parent, String title, String json, String userName, String pwd) {
        Intent intent = getBindPhoneIntent(context);
        intent.putExtra("action", parent);

        intent.putExtra("parent", title);
        // json, user_name and password are added only when non-empty, so the activity finds those
        // extras missing rather than set to empty strings.
        if (!TextUtils.isEmpty(json)) {
            intent.putExtra("json", json);

        }

        if (!TextUtils.isEmpty(userName)) {
            intent.putExtra("user_name", userName);
        }

        if (!TextUtils.isEmpty(pwd)) {
            intent.putExtra("password", pwd);

        }
        context.startActivity(intent);
    }
}
