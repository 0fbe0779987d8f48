/*
 * Static helpers that start the app's screens and outside targets from any Context. The detail and
 * web openers return without doing anything when a required string is empty. Recharge and coupons
 * first check the XYSDK login state, and show its login view instead of the screen when the user
 * is logged out. isSameSite compares a link with its page's scheme and host, and openInBrowser
 * hands a URL to whatever installed app can view it.
 */
package com.lorretra.xymarket.mobile.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.mobile.data.bean.BaseAppBean;
import com.lorretra.xymarket.mobile.ui.activity.AppDetailActivity;
import com.lorretra.xymarket.mobile.ui.activity.SdkFunctionActivity;
import com.lorretra.xymarket.mobile.ui.activity.WebLuckDrawActivity;
import com.lorretra.xymarket.mobile.ui.activity.WebViewActivity;
import com.lorretra.xysdk.XYSDK;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class OpUtils {

    /**
     * Builds a launch request for the release build of the mini program named by userName, with a
     * fixed path query string. It sends the request through the app-wide API object from App.
     */
    public static void openMiniGame(String userName){

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = "?wxgamepro=CpsCBgAAoXkpQY8LkmDr04vf";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        App.getApi().sendReq(req);
    }

    public static void openRecharge(Context context){
        // When logged out, this call only shows the login view. It does not open the recharge
        // screen afterwards.
        if(!XYSDK.checkLoginStatus()){
            XYSDK.showLoginView(context);
        }else {
            {
                Intent intent = new Intent(context, SdkFunctionActivity.class);
                // The function extra picks which screen SdkFunctionActivity shows. Recharge,
                // coupons and monthly card all share this one activity.
                intent.putExtra("function", SdkFunctionActivity.FUNCTION_RECHARGE);
                context.startActivity(intent);
            }
        }
    }

    public static void openCoupons(Context context){
        if(!XYSDK.checkLoginStatus()){
            XYSDK.showLoginView(context);
        }else {
            {
                Intent intent = new Intent(context, SdkFunctionActivity.class);
                intent.putExtra("function", SdkFunctionActivity.FUNCTION_COUPONS);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Starts the monthly-card function directly, without the login branch that recharge and
     * coupons have.
     */
    public static void openMonthlyCard(Context context){
        {
            Intent intent = new Intent(context, SdkFunctionActivity.class);
            intent.putExtra("function", SdkFunctionActivity.FUNCTION_MONTHLYCARD);
            context.startActivity(intent);
        }
    }

    public static void openDetail(Context context, String appId, String from, String module){
        // appId and from are required. module may be empty or null and is passed through
        // unchanged.
        if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(from))return;
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("from", from);
        intent.putExtra("module", module);
        context.startActivity(intent);
    }

    public static void openDetailToGift(Context context, String appId, String from){
        if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(from))return;
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("from", from);
        // Differs from openDetail only in setting show=true and leaving module unset.
        intent.putExtra("show", true);
        context.startActivity(intent);
    }

    public static void openDetailByBook(Context context, String appId, String from){
        if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(from))return;
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("from", from);
        // Same as openDetailToGift, except that it sets the book flag instead of show.
        intent.putExtra("book", true);
        context.startActivity(intent);
    }

    public static void openWebView(Context context, String url, String title){
        // An empty url is ignored. title may be null.
        if(TextUtils.isEmpty(url)) return;

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("activity_url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void openDraw(Context context, String url, BaseAppBean baseAppBean){

        if(TextUtils.isEmpty(url)) return;

        // The lucky-draw page, the one that reads INFO (the game its download task starts).
        Intent intent = new Intent(context, WebLuckDrawActivity.class);
        intent.putExtra("activity_url", url);
        // putExtra only accepts an object here if BaseAppBean is Serializable or Parcelable, so
        // the bean travels to the activity as a serialized extra.
        intent.putExtra("INFO", baseAppBean);
        context.startActivity(intent);
    }

    /**
     * Whether url has the scheme and host of the page a web view was opened with. Links to other
     * sites open in the browser instead, away from the web view's JS interface.
     */
    public static boolean isSameSite(String pageUrl, String url){
        // If either side is empty, the result is false.
        if(TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) return false;
        Uri page = Uri.parse(pageUrl);
        Uri link = Uri.parse(url);
        // Host and scheme must both match, ignoring case; port and path are not compared. A
        // relative link has no host, and equalsIgnoreCase(null) returns false, so such a link
        // counts as a different site.
        return page.getHost() != null && page.getHost().equalsIgnoreCase(link.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(link.getScheme());
    }

    public static void openInBrowser(Context context, String url){
        // If no installed app handles the VIEW intent, the exception is swallowed and nothing
        // opens.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // 没有能打开该链接的应用
        }
    }

}
