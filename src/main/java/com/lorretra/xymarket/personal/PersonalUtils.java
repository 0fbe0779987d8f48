/*
 * Drives the SDK account lifecycle through static methods that read and write shared state held in
 * XYSDKConfig. initAccount resets that state, stores the game parameters and listeners, and starts
 * a background thread that posts the app authorization result to a handler. checkLoginToken and
 * logoutAccountInner send signed form posts to the account URL on their own threads. Login results
 * only change XYSDKConfig fields, while logout results reach the login listener through the same
 * handler. The request methods depend on initAccount having run first, since they read the
 * parameters and channels it stores.
 */
package com.lorretra.xymarket.personal;

import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.GameParamInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorretra.xysdk.view.common.XYToast;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.LogoutCallback;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.view.LoginDialog;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalUtils {

    /**
     * Created when the class is first loaded and given no Looper, so it binds to that thread's
     * looper and runs the listener callbacks there. Codes 1, 2 and 5 report init results, 3
     * reports a logout, and any other code is ignored.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // sdk 初始化成功
                case 1:
                    // isInit is set before the listener runs, so code called from
                    // onSDKInitFinished already passes the init check in logoutAccountInner.
                    XYSDKConfig.isInit = true;
                    XYSDKConfig.initCallbackListener.onSDKInitFinished(ResultCode.SUCCESS, "SDK初始化成功");
                    break;
                // "SDK初始化失败，请检查appid和appsecret是否正确"
                case 2:
                    XYSDKConfig.initCallbackListener.onSDKInitFinished(ResultCode.FAILURE, "SDK初始化失败，请检查appid和appsecret是否正确");
                    break;
                // 注销当前账号
                case 3:
                    // msg.obj carries the logout reason string from logoutAccountInner, and the
                    // code is SUCCESS even when the server request failed.
                    XYSDKConfig.loginCallbackListener.onLogout(ResultCode.SUCCESS, msg.obj.toString());
                    break;
                // 网络连接失败 （服务器没有响应）
                case 5:
                    XYSDKConfig.initCallbackListener.onSDKInitFinished(ResultCode.FAILURE, "SDK初始化失败，请检查网络");
                    break;
                default:
                    break;
            }

        }

    };

    // 初始化权限认证线程
    private static Runnable initRun = new Runnable() {
        @Override
        public void run() {
            // Posts 5 when the response is null or empty. Posts 2 when rc is non-zero or the URL
            // or JSON cannot be parsed. Posts 1 after storing the game name and the third-party
            // login flag.
            try {
                List<NameValuePair> postParams_appauth = new ArrayList<NameValuePair>();
                postParams_appauth.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                postParams_appauth.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                postParams_appauth.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                // The auth signature is the 32-character MD5 of appid, channel, host channel and
                // app secret, concatenated in that order with no separators.
                postParams_appauth.add(new BasicNameValuePair("sign",
                        FunctionHelper.get32MD5Str((XYSDKConfig.gameParamInfo.getAppid() + XYSDKConfig.Channel
                                + XYSDKConfig.lorretraChannel + XYSDKConfig.gameParamInfo.getAppsecret()))));

                String response = Http.requestHttp(new URI(XYSDKConfig.appauthUrl), postParams_appauth);
                // One pooled message is taken up front and filled with whichever of codes 1, 2 or
                // 5 applies.
                Message msg = handler.obtainMessage();
                if (response != null && !response.equals("")) {
                    JSONObject result = new JSONObject(response);
                    int responseCode = result.getInt("rc");
                    if (responseCode != 0) {
                        msg.what = 2;
                        handler.sendMessage(msg);
                        return;
                    }
                    XYSDKConfig.gameName = result.optString("name");
                    // ft defaults to 1 when absent, and a clear bit 5 means third-party login is
                    // open. So ft=1 opens it, while ft=33 has bit 5 set and closes it.
                    int ft = result.optInt("ft", 1);
                    XYSDKConfig.isThirdLoginOpen = ((ft >> 5) & 1) == 0;

                    msg.what = 1;
                    handler.sendMessage(msg);

                } else {
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            } catch (URISyntaxException e) {
                // Parse failures report code 2, the same result as a rejected appid or secret.
                handler.sendEmptyMessage(2);
            } catch (JSONException e) {
                handler.sendEmptyMessage(2);
            }
        }

    };

    /**
     * The context argument is not used; both checks just read the flags set by the handler and the
     * login path.
     */
    private static boolean checkInitStatus(Context context) {
        return XYSDKConfig.isInit;
    }

    private static boolean checkLoginStatus(Context context) {
        return XYSDKConfig.isLogin;
    }

    // 验证登陆
    public static void checkLoginToken(final Context context, final String username, final String userpwd) {
        // The request runs on a new thread and reports nothing to the caller. Its outcome shows
        // only in XYSDKConfig.isLogin and the fields that setLoginValid sets or setLoginInvalid
        // clears.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    List<NameValuePair> postParams_account = new ArrayList<NameValuePair>();
                    postParams_account.add(new BasicNameValuePair("action", "login"));
                    postParams_account.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    postParams_account.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    postParams_account.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    postParams_account.add(new BasicNameValuePair("password", userpwd));
                    // 判断输入类型是不是手机号
                    if (FunctionHelper.isPhoneNumber(username)) {
                        postParams_account.add(new BasicNameValuePair("phonenumber", username));
                    } else {
                        postParams_account.add(new BasicNameValuePair("username", username));
                    }
                    // The signature covers only the pairs added so far. property and clientversion
                    // are appended afterwards and stay outside it, so moving them above this line
                    // would change the sign that is sent.
                    postParams_account.add(new BasicNameValuePair("sign",
                            FunctionHelper.getContentSignature(postParams_account, XYSDKConfig.gameParamInfo.getAppsecret())));
                    postParams_account.add(new BasicNameValuePair("property", XYSDKConfig.lorretraGles));
                    postParams_account.add(new BasicNameValuePair("clientversion", "500"));
                    String accountResponse = Http.requestHttp(new URI(XYSDKConfig.accountUrl),
                            postParams_account);
                    if (accountResponse != null && !accountResponse.equals("")) {
                        JSONObject result = new JSONObject(accountResponse);
                        int responseCode = result.getInt("rc");
                        // A non-zero rc, an empty response or any exception ends in
                        // setLoginInvalid, including a key missing in setLoginValid.
                        if (responseCode != 0) {
                            setLoginInvalid(context);
                        } else {
                            setLoginValid(result);
                            // The username and password are stored only after the server accepts
                            // them.
                            XYSDKConfig.setAccountOrder(username, userpwd);

                        }
                    } else {
                        setLoginInvalid(context);
                    }
                } catch (Exception e) {
                    setLoginInvalid(context);
                }
            }
        }).start();
    }

    // 验证登陆成功后设置状态
    private static void setLoginValid(JSONObject result) throws JSONException {
        // getString throws JSONException when a key is absent, before isLogin is set, so a partial
        // response never marks the user as logged in.
        XYSDKConfig.gameUserInfo.setUsername(result.getString("username"));
        XYSDKConfig.gameUserInfo.setTimestamp(result.getString("timestamp"));
        XYSDKConfig.gameUserInfo.setSign(result.getString("sign"));
        XYSDKConfig.currUsername = result.getString("username");
        XYSDKConfig.currPhonenumber = result.getString("phonenumber");
        // ft defaults to 0 here, which opens every feature, and each bit read turns its feature
        // off when set. For ft=9 (binary 1001), bits 0 and 3 are set, so recharge and rebate close
        // while exchange points and coupons stay open.
        int ft = result.optInt("ft");
        XYSDKConfig.isRechargeOpen = ((ft & 1) == 0);
        XYSDKConfig.isExchangePointsOpen = (((ft >> 2) & 1) == 0);
        XYSDKConfig.isRebateOpen = (((ft >> 3) & 1) == 0);
        XYSDKConfig.isUseCouponOpen = (((ft >> 4) & 1) == 0);
        XYSDKConfig.isLogin = true;
    }

    // 验证登陆失败后设置状态
    private static void setLoginInvalid(Context context) {
        // Runs on the checkLoginToken worker thread and clears both the flag and the stored login
        // data.
        XYSDKConfig.isLogin = false;
        XYSDKConfig.clearLoginInfo(context);
    }

    // 外部调用初始化方法
    public static void initAccount(final Activity activity, final GameParamInfo paramInfo, InitCallbackListener initCallbackListener,
                                   LoginCallbackListener loginCallbackListener) {

        XYSDKAccountData.init();

        // Every login and session field is reset, so a repeated call starts from a logged-out,
        // uninitialized state.
        XYSDKConfig.activity = activity;
        XYSDKConfig.isInit = false;
        XYSDKConfig.isLogin = false;
        XYSDKConfig.isQuickPlayLogin = false;
        XYSDKConfig.currUsername = "";
        XYSDKConfig.currPhonenumber = "";
        XYSDKConfig.floatWindowShown = false;
        XYSDKConfig.last_public_key = "7326bdef6e0480f988cf2be4477773ff98febf3f0203010001";
        XYSDKConfig.last_public_key2 = "bb4ac2a8d710dfacb99b9c330203010001";
        // The listeners are stored before the auth thread starts, because the handler calls
        // initCallbackListener as soon as that thread posts its result.
        XYSDKConfig.loginCallbackListener = loginCallbackListener;
        XYSDKConfig.initCallbackListener = initCallbackListener;

        XYSDKConfig.gameUserInfo = new GameUserInfo();
        XYSDKConfig.https = new Http();
        // Parameters and channels must be in place before initRun starts, since it reads the
        // appid, the secret and both channel values.
        XYSDKConfig.gameParamInfo = paramInfo;
        XYSDKConfig.Channel = FunctionHelper.getChannel(activity);
        XYSDKConfig.initGlobalVariables(activity);
        XYSDKConfig.lorretraChannel = FunctionHelper.getLorretraChannel();
        XYSDKConfig.lorretraGles = FunctionHelper.getLorretraGles();

        // Feature flags stay closed until a successful login sets them from ft.
        XYSDKConfig.isRechargeOpen = false;
        XYSDKConfig.isRebateOpen = false;
        XYSDKConfig.isUseCouponOpen = false;
        XYSDKConfig.isExchangePointsOpen = false;
        XYSDKConfig.isThirdLoginOpen = false;

        XYToast.imageId_ex = MResource.getIdByName(activity.getApplicationContext(), "drawable",
                "xysdk_experience_small");
        XYToast.imageId_po = MResource.getIdByName(activity.getApplicationContext(), "drawable",
                "xysdk_points_small");
        XYToast.imageId_co = MResource.getIdByName(activity.getApplicationContext(), "drawable",
                "xysdk_coupon_small");

        // 开启线程去认证权限
        new Thread(initRun).start();

        // 初始化后， 升级所有帐号到最新版（密码用MD5 缓存）
        XYSDKConfig.initSharedPreferences(activity);
        // This migration runs on the calling thread while the auth thread may still be running.
        // LoginAccountCount is stored as a string: an empty value skips the loop, and a
        // non-numeric one makes parseInt throw NumberFormatException.
        if (!XYSDKConfig.sharedPreferences.getString("LoginAccountCount", "").equals("")) {

            int loginAccountCount = Integer.parseInt(XYSDKConfig.sharedPreferences.getString("LoginAccountCount", ""));
            // Accounts are numbered from 1 up to the count. Each stored plain password is replaced
            // by its MD5 under UserPassWordM plus the index, and its old key is blanked, so a
            // second run finds nothing to convert.
            for (int i = 1; i <= loginAccountCount; i++) {
                String structPassWord = XYSDKConfig.sharedPreferences.getString("RMUserPassWord" + i + "", "");
                if (!structPassWord.equals("")) {
                    String encodePassword = FunctionHelper.get32MD5Str(structPassWord);
                    XYSDKConfig.editor.putString("UserPassWordM" + i + "", encodePassword);
                    XYSDKConfig.editor.putString("RMUserPassWord" + i + "", "");
                }
            }
            // A single commit writes all converted entries together.
            XYSDKConfig.editor.commit();
        }
        // 设置切换动画
        activity.overridePendingTransition(
                MResource.getIdByName(activity.getApplicationContext(), "anim", "xysdk_fade_in"),
                MResource.getIdByName(activity.getApplicationContext(), "anim", "xysdk_fade_out"));
    }

    // 外部调用注销方法
    public static void logoutAccountInner(final Context context, final String msg, final LogoutCallback callback) {
        // 检查初始化状态
        if (!checkInitStatus(context)) {
            // Both guards return without any callback, and only debuggable builds log a message
            // and show a toast.
            if (FunctionHelper.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
                Toast.makeText(context, "XYSDK_DEBUG: SDK is not initialized yet", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // 检查登录状态
        if (!checkLoginStatus(context)) {
            if (FunctionHelper.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______logoutAccount()");
                Toast.makeText(context, "XYSDK_DEBUG: User is not login yet", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // 删除缓存自动登录数据
        if (msg.equals("SDK_SWITCH_ACCOUNT") || msg.equals("SDK_LOGOUT_ACCOUNT")) {
            // msg must not be null. Only the switch and logout reasons delete the auto-login file
            // and set IsAutoLogin to 0; any other reason keeps the auto-login data.
            FunctionHelper.deleteFile(new File(XYSDKConfig.local_file_address));
            XYSDKConfig.editor.putString("IsAutoLogin", "0");
            XYSDKConfig.editor.commit();
        }
        // The name is captured before currUsername is cleared, because the worker thread sends it
        // to the server.
        final String userName = XYSDKConfig.currUsername;
        // 更改登陆状态
        XYSDKConfig.isLogin = false;
        // Local state is cleared before the server call, so the user counts as logged out even if
        // the request fails.
        XYSDKConfig.currUsername = "";
        XYSDKConfig.currPhonenumber = "";
        XYSDKConfig.isRechargeOpen = false;
        XYSDKConfig.isRebateOpen = false;
        XYSDKConfig.isUseCouponOpen = false;
        XYSDKConfig.isExchangePointsOpen = false;
        XYSDKConfig.isThirdLoginOpen = false;
        XYSDKConfig.clearLoginInfo(context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message logoutMsg = handler.obtainMessage();
                try {
                    List<NameValuePair> postParams_account = new ArrayList<NameValuePair>();
                    postParams_account.add(new BasicNameValuePair("action", "logout"));
                    postParams_account.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    postParams_account.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    postParams_account.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    postParams_account.add(new BasicNameValuePair("username", userName));
                    postParams_account.add(new BasicNameValuePair("sign",
                            FunctionHelper.getContentSignature(postParams_account, XYSDKConfig.gameParamInfo.getAppsecret())));
                    // The server's reply is not read; reaching the next line counts as success.
                    Http.requestHttp(new URI(XYSDKConfig.accountUrl), postParams_account);

                    logoutMsg.obj = msg;
                    logoutMsg.what = 3;
                    handler.sendMessage(logoutMsg);
                    // success() runs on this worker thread, whereas onLogout runs on the handler's
                    // thread.
                    callback.success();
                } catch (Exception e) {
                    // On any exception onLogout still fires with SUCCESS, but callback.success()
                    // is not called.
                    handler.sendMessage(handler.obtainMessage(3, msg));
                }
            }
        }).start();
    }

    // 显示登陆界面
    public static void showLoginView(Context context) {
        // Resets account data and keeps the caller's context in XYSDKConfig before opening the
        // login screen, with the parent extra set to game.
        XYSDKAccountData.init();
        XYSDKConfig.callerContext = context;
        Intent intent = new Intent(context, LoginDialog.class);
        intent.putExtra("parent", "game");
        context.startActivity(intent);
    }

}
