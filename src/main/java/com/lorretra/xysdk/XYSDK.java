/*
 * Public static entry point that a game calls to drive an account, payment and game-distribution
 * SDK whose shared state lives in static fields of XYSDKConfig. initSDK resets that state, shows a
 * loading dialog and starts two background threads: one fetches app settings, the other fetches
 * the payment-method list. Results and logouts come back through a main-looper Handler, and only
 * an INIT_SUCCESS message there sets isInit. Most other public methods do nothing until isInit is
 * set, and many also need isLogin. Logout, session checks and usage reports run their network
 * calls off the UI thread and hand results back through the handler or runOnUiThread.
 */
package com.lorretra.xysdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.gson.Gson;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.config.XYSDKAccountData;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.LogoutCallback;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.Property;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.utils.OperationUtils;
import com.lorretra.xysdk.utils.SpUtils;
import com.lorretra.xysdk.view.FloatWindowManager;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.common.Constant;
import com.lorretra.xysdk.view.common.XYToast;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYSDK {

	public static boolean isShowPopupBtn = true;

	/**
	 * These two logout types are the only values that make the logout methods turn off auto-login.
	 * Any other string skips that step but is still passed through msg.obj to onLoginoutCallback.
	 */
	public static final String SDK_SWITCH_ACCOUNT = "SDK_SWITCH_ACCOUNT"; // Logout 重新登录
	public static final String SDK_LOGOUT_ACCOUNT = "SDK_LOGOUT_ACCOUNT";

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 *            调用初始化界面的上下文
	 * @param gameparaminfo
	 *            游戏基本信息，包括:游戏id(appid),游戏版本号,游戏包名,appsecret
	 * @param initCallbackListener
	 *            初始化回调接口,初始化成功后回调
	 * @param loginCallbackListener
	 *            登陆回调接口，用户登陆之后回调
	 */
	public static void initSDK(final Activity context,
			GameParamInfo gameparaminfo,
			InitCallbackListener initCallbackListener,
			LoginCallbackListener loginCallbackListener) {
		// Every login and init flag is reset before the network work starts, so a repeated initSDK
		// call first drops the current session. isInit stays false until the handler receives
		// INIT_SUCCESS, so calls such as showLoginView made in the meantime return without doing
		// anything.
		XYSDKAccountData.init();
		XYSDKConfig.activity = context;
		XYSDKConfig.isInit = false;
		XYSDKConfig.gameName = "";
		XYSDKConfig.isLogin = false;
		XYSDKConfig.currUsername = "";
		XYSDKConfig.currPhonenumber = "";
		XYSDKConfig.floatWindowShown = false;
		XYSDKConfig.last_public_key = "7326bdef6e0480f988cf2be4477773ff98febf3f0203010001";
		XYSDKConfig.last_public_key2 = "bb4ac2a8d710dfacb99b9c330203010001";
		XYSDKConfig.loginCallbackListener = loginCallbackListener;
		XYSDKConfig.initCallbackListener = initCallbackListener;
		XYSDKConfig.gameUserInfo = new GameUserInfo();
		XYSDKConfig.gameParamInfo = gameparaminfo;
		// The channel values read here are copied into every signed request built below, so they
		// must be set before the init threads start.
		XYSDKConfig.Channel = FunctionHelper.getChannel(context);
		AccountManage.resetThirdPartyInfo();

		XYSDKConfig.initGlobalVariables(context);
		XYSDKConfig.lorretraChannel = FunctionHelper.getLorretraChannel();
		XYSDKConfig.roVersion = FunctionHelper.getRoVersion();
		// The density is read as a string with "320" as the default. Integer.parseInt throws
		// NumberFormatException if the returned text is not a decimal integer, and that would
		// abort initSDK before the dialog or any thread starts.
		String dpi = Property.getprop("ro.sf.lcd_density", "320");// 读取屏幕密度值
		XYSDKConfig.screenDpi = Integer.parseInt(dpi);

		// Toast icons are looked up by resource name at run time, so the drawable names must exist
		// in the host app's resources.
		XYToast.imageId_ex = MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_experience_small");
		XYToast.imageId_po = MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_points_small");
		XYToast.imageId_co = MResource.getIdByName(context.getApplicationContext(), "drawable", "xysdk_coupon_small");

		if(loading_dialog==null || loading_dialog.getOwnerActivity() != context){ // a dialog of this activity, not of the first one that called
			loading_dialog = new HintDialog(context, "XYSDKHintDialogTransparent");
		} 
		// The dialog stays on screen until the handler dismisses it, which it does on any message,
		// whether init succeeded or failed.
		loading_dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_CENTER, "");

		// The stage code "0" marks the start of init; the handler sends "1" on INIT_SUCCESS and
		// "5" on logout.
		XYSDKStatistics.loginStatistics(context, "0", "init_sdk");

		// Both runnables run at the same time and neither waits for the other. The payment list is
		// fetched even when app authentication fails.
		new Thread(initRun).start();
		// 请求支付列表
		new Thread(initPayListRun).start();

		AccountManage.encryptPassWord();

		// The fade animation applies to the caller's next activity transition.
		context.overridePendingTransition(MResource.getAnimId(context, "xy_fade_in"),
				MResource.getAnimId(context, "xy_fade_out")); // 淡入淡出效果

		// The download service is started on every init; starting an already running service only
		// delivers another start request to it.
		context.startService(new Intent(context, DownloadService.class));

	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 *            调用初始化界面的上下文
	 * @param gameparaminfo
	 *            游戏基本信息，包括:游戏id(appid),游戏版本号,游戏包名,appsecret
	 * @param initCallbackListener
	 *            初始化回调接口,初始化成功后回调
	 * @param loginCallbackListener
	 *            登陆回调接口，用户登陆之后回调
	 * @param mode
	 *            SDK模式
	 */
	public static void initSDK(final Activity context,
			GameParamInfo gameparaminfo,
			InitCallbackListener initCallbackListener,
			LoginCallbackListener loginCallbackListener, int mode) {
		// The mode is stored only after the four-argument initSDK has returned, so the init
		// threads are already running when it is set.
		initSDK(context, gameparaminfo, initCallbackListener, loginCallbackListener);
		XYSDKConfig.XYSDK_MODE = mode;
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 *            调用初始化界面的上下文
	 * @param gameparaminfo
	 *            游戏基本信息，包括:游戏id(appid),游戏版本号,游戏包名,appsecret
	 * @param initCallbackListener
	 *            初始化回调接口,初始化成功后回调
	 * @param loginCallbackListener
	 *            登陆回调接口，用户登陆之后回调
	 * @param mode
	 *            SDK模式
	 * @param stateChangeListener
	 *            签约状态改变回调接口
	 */
	public static void initSDK(final Activity context,
			GameParamInfo gameparaminfo,
			InitCallbackListener initCallbackListener,
			LoginCallbackListener loginCallbackListener, int mode,
			SignStateChangeListener stateChangeListener) {
		// As with the mode, the sign-state listener is set after the init threads have started.
		initSDK(context, gameparaminfo, initCallbackListener, loginCallbackListener);
		XYSDKConfig.XYSDK_MODE = mode;
		XYSDKConfig.signStateChangeListener = stateChangeListener;
	}

	/**
	 * 退出SDK
	 *
	 */
	public static void exitSDK(Context context) {
		// Exit is ignored unless init completed, so calling it while init is still running leaves
		// the state untouched.
		if (!checkInitStatus(context)) {
			return;
		}

		// unbindService throws IllegalArgumentException when the connection is no longer bound; it
		// is caught so that the reset below still runs.
		if (XYSDKConfig.serviceConnection != null){
			try {
				XYSDKConfig.activity.unbindService(XYSDKConfig.serviceConnection);
			} catch (IllegalArgumentException e) {
				// 已解绑
			}
			XYSDKConfig.serviceConnection = null;
			XYSDKConfig.payService = null;
		}

		// Unlike initSDK, this leaves floatWindowShown, the loading dialog and the download
		// service as they are. It also clears gameParamInfo, which later signed requests read.
		XYSDKConfig.isInit = false;
		XYSDKConfig.gameName = "";
		XYSDKConfig.isLogin = false;
		XYSDKConfig.currUsername = "";
		XYSDKConfig.currPhonenumber = "";
		XYSDKConfig.loginCallbackListener = null;
		XYSDKConfig.initCallbackListener = null;
		XYSDKConfig.payCallbackListener = null;
		XYSDKConfig.gameUserInfo = null;
		XYSDKConfig.gameParamInfo = null;
		XYSDKConfig.Channel = null;
		AccountManage.resetThirdPartyInfo();
	}

	/*
	 * SDK自带的页面
	 */

	public static void showUserView(Context c, ArrayList<String> coupons) {
		// Type 2 passes the coupon list under the "nextPage" extra. FLAG_ACTIVITY_NEW_TASK lets a
		// non-Activity context such as an Application start the screen.
		Intent it = new Intent(c, SdkUserCenterActivity.class);
		it.putExtra("type", 2);
		it.putStringArrayListExtra("nextPage", coupons);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(it);
	}

	/**
	 * Type -1 tells the same activity to open the given link instead of a fixed page.
	 */
	public static void showUserView(Context c, String link) {
		Intent it = new Intent(c, SdkUserCenterActivity.class);
		it.putExtra("type", -1);
		it.putExtra("link", link);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(it);
	}

	/**
	 * This overload targets SdkCenterActivity with type 0, not SdkUserCenterActivity.
	 */
	public static void showUserView(Context c) {
		Intent it = new Intent(c, SdkCenterActivity.class);
		it.putExtra("type", 0);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(it);
	}

	/**
	 * 显示登陆界面
	 * 
	 * @param context
	 *            调用登陆界面的上下文
	 */
	public static void showLoginView(Context context) {
		// Login needs finished init but not an existing session.
		if (!checkInitStatus(context)) {
			return;
		}

		// Account data is reset before each login screen. The caller context is kept in the shared
		// config, where the login flow can reach it later.
		XYSDKAccountData.init();
		XYSDKConfig.callerContext = context;
		Intent intent = new Intent();
		// The login screen is addressed by an explicit class name inside the caller's own package,
		// so that activity must be part of the host app.
		ComponentName cn = new ComponentName(context.getPackageName(),"com.lorretra.xymarket.mobile.ui.activity.LoginActivity");
		intent.setComponent(cn);
		intent.putExtra("parent", "game");
		context.startActivity(intent);
	}

	/**
	 * 显示登陆界面
	 * 
	 * @param context
	 *            调用登陆界面的上下文
	 * @param parent
	 *            来源标识，为空时使用"game"
	 * @param requestCode
	 *            startActivityForResult的请求码
	 */
	public static void showLoginView(final Activity context, String parent, int requestCode) {
		// Same flow as the Context overload, but the result comes back to the caller's
		// onActivityResult under requestCode.
		if (!checkInitStatus(context)) {
			return;
		}

		XYSDKAccountData.init();
		XYSDKConfig.callerContext = context;
		Intent intent = new Intent();
		ComponentName cn = new ComponentName(context.getPackageName(),"com.lorretra.xymarket.mobile.ui.activity.LoginActivity");
		intent.setComponent(cn);
		// A null or empty parent falls back to "game", which is the fixed value the other overload
		// sends.
		intent.putExtra("parent", TextUtils.isEmpty(parent)?"game":parent);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 手动退出登陆
	 */
	public static void logoutAccount(final Context context,
			final String logoutType) {
		// Logging out needs both finished init and an active session; without either the call
		// returns silently and no callback fires.
		if (!checkInitStatus(context)) {
			return;
		}

		if (!checkLoginStatus(context)) {
			return;
		}

		// For the two SDK logout types, the stored account stops auto-logging in and any saved
		// third-party login data is cleared, so the next start shows the login screen.
		if (SDK_SWITCH_ACCOUNT.equals(logoutType)
				|| SDK_LOGOUT_ACCOUNT.equals(logoutType)) {
			AccountManage.setAccountAutoLogin();
		    AccountManage.setAutoLogin(false);
			AccountManage.clearAllThirdPartyInfo();
		}

		// The username is captured before it is cleared, because the request thread still needs
		// it. Local state is cleared at once, so checkLoginStatus returns false even while the
		// server call is still running.
		final String tempUsername = XYSDKConfig.currUsername;
		XYSDKConfig.isLogin = false;
		XYSDKConfig.currUsername = "";
		XYSDKConfig.currPhonenumber = "";
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> logoutParams = new ArrayList<NameValuePair>();
					logoutParams.add(new BasicNameValuePair("action", "logout"));
					logoutParams
							.add(new BasicNameValuePair("appid",
									XYSDKConfig.gameParamInfo.getAppid()));
					logoutParams.add(new BasicNameValuePair("channel",
							XYSDKConfig.Channel));
					logoutParams.add(new BasicNameValuePair("hostchannel",
							XYSDKConfig.lorretraChannel));
					logoutParams
							.add(new BasicNameValuePair("username", tempUsername));
					// The signature is built only from the five pairs added so far. property and
					// clientversion are appended after it and are not part of the signed content.
					logoutParams
							.add(new BasicNameValuePair("sign", FunctionHelper
									.getContentSignature(logoutParams,
											XYSDKConfig.gameParamInfo
													.getAppsecret())));
					logoutParams.add(new BasicNameValuePair("property",
							XYSDKConfig.deviceType));
					logoutParams.add(new BasicNameValuePair("clientversion", getVersion()+""));

					Http.requestHttp(new URI(XYSDKConfig.accountUrl), logoutParams);

					// On success the logout type rides in msg.obj so that the handler can pass it
					// to onLoginoutCallback.
					msg.obj = logoutType;
					msg.what = XYSDKConfig.LOGOUT_SUCCESS;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// A failed request is reported exactly like a successful one. The local
					// session is already cleared, so the game always receives the logout callback.
					e.printStackTrace();
					msg.obj = logoutType;
					msg.what = XYSDKConfig.LOGOUT_SUCCESS;
					handler.sendMessage(msg);
				}
			}
		});
		t.start();
	}

	/**
	 * 手动退出登陆，成功后回调callback
	 *
	 */
	public static void logoutAccountInner(final Context context,
										  final String logoutType, final LogoutCallback callback) {
		// This variant only turns off auto-login for the two SDK types. It keeps the stored
		// account and third-party info, which the other logoutAccount clears.
		if (!checkInitStatus(context)) {
			return;
		}

		if (!checkLoginStatus(context)) {
			return;
		}

		// Auto-login is disabled here for the same two types as in logoutAccount.
		if (SDK_SWITCH_ACCOUNT.equals(logoutType)
				|| SDK_LOGOUT_ACCOUNT.equals(logoutType)) {
			AccountManage.setAutoLogin(false);
		}

		final String tempUsername = XYSDKConfig.currUsername;
		XYSDKConfig.isLogin = false;
		XYSDKConfig.currUsername = "";
		XYSDKConfig.currPhonenumber = "";
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> logoutParams = new ArrayList<NameValuePair>();
					logoutParams.add(new BasicNameValuePair("action", "logout"));
					logoutParams
							.add(new BasicNameValuePair("appid",
									XYSDKConfig.gameParamInfo.getAppid()));
					logoutParams.add(new BasicNameValuePair("channel",
							XYSDKConfig.Channel));
					logoutParams.add(new BasicNameValuePair("hostchannel",
							XYSDKConfig.lorretraChannel));
					logoutParams
							.add(new BasicNameValuePair("username", tempUsername));
					logoutParams
							.add(new BasicNameValuePair("sign", FunctionHelper
									.getContentSignature(logoutParams,
											XYSDKConfig.gameParamInfo
													.getAppsecret())));
					logoutParams.add(new BasicNameValuePair("property",
							XYSDKConfig.deviceType));
					logoutParams.add(new BasicNameValuePair("clientversion", getVersion()+""));

					Http.requestHttp(new URI(XYSDKConfig.accountUrl), logoutParams);

					msg.obj = logoutType;
					msg.what = XYSDKConfig.LOGOUT_SUCCESS;
					handler.sendMessage(msg);

					// callback.success runs on the worker thread, after the handler message has
					// been queued. It is skipped when the request throws, while the handler still
					// reports the logout.
					callback.success();
				} catch (Exception e) {
					// Failures send the same LOGOUT_SUCCESS message but never reach the callback.
					msg.obj = logoutType;
					msg.what = XYSDKConfig.LOGOUT_SUCCESS;
					handler.sendMessage(msg);
				}
			}
		});
		t.start();
	}

	/**
	 * 退出登录，返回码为2000时先置为已登录状态再执行退出
	 *
	 * @param context
	 *            调用上下文
	 * @param logoutType
	 *            登出类型
	 * @param code
	 *            返回码
	 */
	public static void logoutAccount(Context context, String logoutType,
			int code) {
		// Code 2000 forces isLogin to true so that the login check in logoutAccount passes. With
		// any other code and no session, the delegated call returns silently.
		if (code == 2000) {
			XYSDKConfig.isLogin = true;
		}
		logoutAccount(context, logoutType);
	}

	/**
	 * 检查登陆状态
	 * 
	 * @return 用户登陆状态
	 */
	public static boolean checkLoginStatus() {
		// Reads the flag that the handler, the logout methods and checkLoginToken set.
		return XYSDKConfig.isLogin;
	}

	/**
	 * 获取用户名
	 * 
	 * @return 用户名
	 */
	public static String getUserName() {
		return XYSDKConfig.currUsername;
	}

	public static String getPhoneNumber() {
		return XYSDKConfig.currPhonenumber;
	}

	/**
	 * 检查是否开启充值功能
	 * 
	 * @return 充值功能开启状态
	 */
	public static boolean checkReChargeOpen() {
		return XYSDKConfig.isRechargeOpen;
	}

	/**
	 * 显示悬浮条
	 * 
	 * @param context
	 *            调用上下文
	 */
	public static void showFloatWindow(final Activity context) {
		// Showing needs the running flag that createFloatWindow sets. The window is also left
		// hidden while a system dialog is marked as shown.
		if (!XYSDKConfig.floatWindowServiceRunning) { // 悬浮条服务未开启时返回
			return;
		}
		if (FloatWindowManager.isSystemDialogShown) {
			return;
		}
		FloatWindowManager.createSmallWindow(context);
		XYSDKConfig.floatWindowShown = true;
	}

	/**
	 * 隐藏悬浮条
	 * 
	 * @param context
	 *            调用上下文
	 */
	public static void hideFloatWindow(final Activity context) {
		// Both the small and the big window are removed, so hiding also collapses an expanded
		// panel.
		if (!XYSDKConfig.floatWindowServiceRunning) { // 悬浮条服务未开启时返回
			return;
		}
		FloatWindowManager.removeSmallWindow(context);
		FloatWindowManager.removeBigWindow(context);
		XYSDKConfig.floatWindowShown = false;
	}

	/**
	 * 开启悬浮窗
	 * 
	 * @param context
	 *            调用上下文
	 */
	public static void createFloatWindow(Activity context) {
		// createFloatWindow only sets the flags and initialises the manager; showFloatWindow is
		// what adds the small window. The guard at 499 makes repeated calls do nothing.
		if (!checkInitStatus(context)) {
			return;
		}
		if (!checkLoginStatus(context)) {
			return;
		}
		if (XYSDKConfig.floatWindowServiceRunning == true) {
			return;
		}
		XYSDKConfig.floatWindowServiceRunning = true;
		XYSDKConfig.floatWindowShown = true;
		FloatWindowManager.initFloatWindowManager();
	}

	/**
	 * 关闭悬浮窗
	 * @param context
	 *            调用上下文
     */
	public static void cancelFloatWindow(Activity context){
		// The mirror of createFloatWindow. After this, showFloatWindow and hideFloatWindow return
		// early until createFloatWindow runs again.
		if (!checkInitStatus(context)) {
			return;
		}
		if (!checkLoginStatus(context)) {
			return;
		}
		if (XYSDKConfig.floatWindowServiceRunning == false) {
			return;
		}
		XYSDKConfig.floatWindowServiceRunning = false;
		XYSDKConfig.floatWindowShown = false;
		FloatWindowManager.removeBigWindow(context);
		FloatWindowManager.removeSmallWindow(context);
	}

	/**
	 * 显示充值界面
	 * 
	 * @param context
	 *            调用充值界面的上下文
	 */
	public static void showPayView(Context context,
			PaymentInfo paymentinfo, PayCallbackListener complete) {
		// Payment needs finished init and an active session; otherwise it returns without calling
		// the pay listener.
		if (!checkInitStatus(context)) {
			return;
		}
		if (!checkLoginStatus(context)) {
			return;
		}

		// Null custom info and trade number become empty strings, so code that reads them later
		// gets non-null values.
		if (paymentinfo.getCustomInfo() == null) {
			paymentinfo.setCustomInfo("");
		}
		if (paymentinfo.getTradeno() == null) {
			paymentinfo.setTradeno("");
		}
		// The coupon selection from any earlier payment is reset to its "none" defaults ("0", "",
		// -1, false), so a new order never inherits it.
		AccountData.couponsDiscountId = "0";
		AccountData.couponsTitle = "";
		AccountData.couponsRate = -1;
		AccountData.customPayAppId = -1;
		AccountData.reduceamount = -1;
		AccountData.category = "";
		AccountData.isCouponsSeleced = false;

		// The listener and order are kept in the shared config, where the payment screens started
		// below can reach them.
		XYSDKConfig.payCallbackListener = complete;
		XYSDKConfig.paymentInfo = paymentinfo;

		Intent it;
		// When ID verification is required, the verification screen opens first and receives the
		// product name, body and price. Otherwise the payment page (type 1) opens directly.
		if (XYSDKConfig.needVerifyId()) {
			it = new Intent(context, IDActivity.class);
			it.putExtra("parent", "game");
			it.putExtra("type", 1);
			it.putExtra("subject", paymentinfo.getProductName());
			it.putExtra("body", paymentinfo.getProductBody());
			it.putExtra("price", paymentinfo.getAmount());
		} else {
			it = new Intent(context, SdkUserCenterActivity.class);
			it.putExtra("type", 1);
		}

		context.startActivity(it);
	}

	/**
	 * Both status helpers ignore their context argument and read only the static flags.
	 */
	private static boolean checkInitStatus(Context context) {
		if (!XYSDKConfig.isInit) {
			return false;
		}
		return true;
	}

	private static boolean checkLoginStatus(Context context) {
		if (!XYSDKConfig.isLogin) {
			return false;
		}
		return true;
	}

	/**
	 * 获取游戏预约状态
	 * 
	 * @param context
	 *            上下文
	 * @param gameparaminfo
	 *            游戏基本信息，包括:游戏id(appid),游戏版本号,游戏包名,appsecret
	 * @param gameId
	 *            游戏id
	 * @param versionCode
	 *            游戏版本
	 * @param packageName
	 *            游戏包名
	 * @param listener
	 *            回调接口,在回调中获取游戏预约状态
	 */
	public static void getGameBookStatus(Context context,
			GameParamInfo gameparaminfo, String gameId, String versionCode,
			String packageName, BaseRequestListener listener) {
		// This works without initSDK, because it sets gameParamInfo and the two channel fields
		// itself. Those are shared static fields, so later signed requests use the values passed
		// here.
		XYSDKConfig.gameParamInfo = gameparaminfo;
		XYSDKConfig.Channel = FunctionHelper.getChannel(context);
		XYSDKConfig.lorretraChannel = FunctionHelper.getLorretraChannel();
		XYSDKInterface.getGameBookStatus(gameId, versionCode, packageName,
				listener);
	}

	/**
	 * 获取用户已下载的游戏列表
	 * 
	 * @param context
	 *            上下文
	 * @param keyword
	 *            关键字
	 * @param listener
	 *            回调接口,在回调中获取用户已下载的游戏列表
	 */
	public static void getUserGames(Context context, String keyword, BaseRequestListener listener) {
		// Unlike the booking-status calls, this passes the keyword straight through and does not
		// refresh the shared config fields.
		XYSDKInterface.getUserGame(keyword, listener);
	}

	/**
	 * 获取用户历史预约列表
	 * 
	 * @param context
	 *            上下文
	 * @param keyword
	 *            关键字
	 * @param listener
	 *            回调接口,在回调中获取用户历史预约列表
	 */
	public static void getUserBooked(Context context, String keyword, BaseRequestListener listener) {
		XYSDKInterface.getUserBooked(keyword, listener);
	}

	/**
	 * 获取预约游戏列表
	 * 
	 * @param context
	 *            上下文
	 * @param gameparaminfo
	 *            游戏基本信息，包括:游戏id(appid),游戏版本号,游戏包名,appsecret
	 * @param pageSize
	 *            每页载入的游戏数量
	 * @param pageNumber
	 *            页数
	 * @param keyword
	 *            关键字
	 * @param listener
	 *            回调接口,在回调中返回游戏预约列表
	 */
	public static void getBookingList(Context context,
			GameParamInfo gameparaminfo, int pageSize, int pageNumber,
			String keyword, BaseRequestListener listener) {
		// The short overload sends bookedAll as false.
		getBookingList(context, gameparaminfo, pageSize, pageNumber, keyword,listener, false);
	}

	public static void getBookingList(Context context,
			GameParamInfo gameparaminfo, int pageSize, int pageNumber,
			String keyword, BaseRequestListener listener, boolean bookedAll) {
		// Note that pageNumber and pageSize are passed to the interface in swapped order relative
		// to this method's parameters.
		XYSDKConfig.gameParamInfo = gameparaminfo;
		XYSDKConfig.Channel = FunctionHelper.getChannel(context);
		XYSDKConfig.lorretraChannel = FunctionHelper.getLorretraChannel();
		XYSDKInterface.getGameBookingList(pageNumber, pageSize, keyword, listener, bookedAll);
	}

	/**
	 * 获取自动下载游戏列表
	 * 
	 * @param context
	 *            上下文
	 * @param gameparaminfo
	 *            游戏基本信息，包括:游戏id(appid),游戏版本号,游戏包名,appsecret
	 * @param versionCode
	 *            游戏版本
	 * @param listener
	 *            回调接口,在回调中返回自动下载游戏列表
	 */
	public static void getAutoDownloadList(Context context,
			GameParamInfo gameparaminfo, String versionCode,
			BaseRequestListener listener) {
		XYSDKConfig.gameParamInfo = gameparaminfo;
		XYSDKConfig.Channel = FunctionHelper.getChannel(context);
		XYSDKConfig.lorretraChannel = FunctionHelper.getLorretraChannel();
		XYSDKInterface.getGameAutoDownloadList(versionCode, listener);
	}

	/**
	 * 预约游戏
	 * 
	 * @param gameId
	 *            游戏id
	 * @param listener
	 *            回调接口,在回调中返回预约结果
	 */
	public static void bookGame(String gameId, BaseRequestListener listener) {
		XYSDKInterface.bookGame(gameId, listener);
	}

	/**
	 * 下载游戏
	 * 
	 * @param currentgame
	 *            包含游戏信息的json数据
	 */
	public static void downloadGame(String currentgame) {
		XYSDKInterface.downloadGame(currentgame);
	}

	/**
	 * 检查登录信息是否有效（可用于游戏启动时或进入前台时）
	 * @param activity
	 *            调用上下文
     */
	public static void checkLoginToken(final Activity activity) {

		// Nothing is checked unless auto-login is enabled. With auto-login off, isLogin is left as
		// it is.
		if (!AccountManage.isAutoLogin()) {
			return;
		}
		// Only the QQ and WX types log in again with the stored token and open id; every other
		// type replays the first stored account name and password.
		int autoLoginType = AccountManage.getAutoLoginType();
		// 1、2 为第三方账号登录，其余为账号密码登录
		if (autoLoginType == AccountManage.AUTO_LOGIN_TYPE_QQ
				|| autoLoginType == AccountManage.AUTO_LOGIN_TYPE_WX) {
			String accessToken = AccountManage.getThirdPartyToken(autoLoginType);
			String oauthCode = AccountManage.getThirdPartyOpenId(autoLoginType);
			final String typeStr = AccountManage.getThirdPartyLoginType(autoLoginType);
			XYSDKInterface.thirdPartyLogin(accessToken, oauthCode, typeStr,
					new BaseRequestListener<String>() {
						@Override
						public void onSuccess(final String data) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A JSON parse failure is only logged. The bind-phone check
									// below still runs on whatever info was last synced.
									JSONObject jsonObj;
									try {
										jsonObj = new JSONObject(data);
										XYSDKConfig.syncBaseInfo(jsonObj);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// If the server requires phone binding, the dialog is shown
									// and the session stays invalid until binding finishes. Only
									// the other branch marks the login valid and reports code 200
									// to the game.
									if (XYSDKConfig.isShowBindPhoneDialog()) {
										OperationUtils.showBindPhoneDialog(activity,
												"Account",
												"login",
												typeStr, true);
										setLoginInvalid();
									} else {
										setLoginValid();
										XYSDKConfig.onLoginCallback(200); // 回调游戏的登录接口
									}
								}
							});
						}

						@Override
						public void onFailure(int code, String error) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A failed check only clears isLogin; the game receives no
									// callback on this path.
									setLoginInvalid();
								}
							});
						}
					});
		} else {
			// Same success and failure handling as the third-party branch, using the account login
			// type for the bind-phone dialog.
			String accountName = AccountManage.getFirstName();
			String accountPass = AccountManage.getFirstPassword();
			XYSDKInterface.accountLogin(accountName, accountPass,
					new BaseRequestListener<String>() {
						@Override
						public void onSuccess(final String data) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									JSONObject jsonObj;
									try {
										jsonObj = new JSONObject(data);
										XYSDKConfig.syncBaseInfo(jsonObj);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (XYSDKConfig.isShowBindPhoneDialog()) {
										OperationUtils.showBindPhoneDialog(activity,
												"Account",
												"login",
												AccountManage.LOGIN_TYPE_ACCOUNT, true);
										setLoginInvalid();
									} else {
										setLoginValid();
										XYSDKConfig.onLoginCallback(200); // 回调游戏的登录接口
									}
								}
							});
						}

						@Override
						public void onFailure(int code, String error) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setLoginInvalid();
								}
							});
						}
					});
		}
	}

	/**
	 * 上报用户已安装的应用信息
	 *
	 * @param appname
	 *            应用名称
	 * @param packagename
	 *            应用包名
     */
	public static void recordInstalledApp(final String appname, final String packagename) {
		// The report runs on its own thread and does not report back; any failure is only logged.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = XYSDKConfig.addHistoryUrl;
					Gson gson = new Gson();
					// This list is used only to compute the signature and is never sent. It lacks
					// clientversion, so the signature does not cover that field.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					params.add(new BasicNameValuePair("appname", appname));
					params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					params.add(new BasicNameValuePair("clienttype", "mobile"));
					params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					params.add(new BasicNameValuePair("packagename", packagename));
					params.add(new BasicNameValuePair("password", AccountManage.getFirstPassword()));
					params.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));

					// The map holds what is actually posted: the signed fields plus clientversion,
					// then sign.
					Map<String, String> payMap = new HashMap<String, String>();
					payMap.put("appid", XYSDKConfig.gameParamInfo.getAppid());
					payMap.put("appname", appname);
					payMap.put("channel", XYSDKConfig.Channel);
					payMap.put("clienttype", "mobile");
					payMap.put("clientversion", XYSDK.getVersion()+"");
					payMap.put("hostchannel", XYSDKConfig.lorretraChannel);
					payMap.put("packagename", packagename);
					payMap.put("password", AccountManage.getFirstPassword());
					payMap.put("username", XYSDKConfig.currUsername);

					String sign = FunctionHelper
							.getContentSignature(
									params,
									XYSDKConfig.gameParamInfo
											.getAppsecret());
					payMap.put("sign", sign);
					String jsStr = gson.toJson(payMap);
					// The body is posted as JSON, unlike the form-style parameters the logout
					// calls send.
					Http.postJson(url, jsStr);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * These two setters are the only way checkLoginToken changes the session flag.
	 */
	private static void setLoginInvalid() {
		XYSDKConfig.isLogin = false;
	}

	private static void setLoginValid() {
		XYSDKConfig.isLogin = true;
	}

	/**
	 * The handler is bound to the main looper, so init and logout callbacks run on the UI thread
	 * whichever worker thread sent the message.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {

			// The loading dialog is dismissed on every message, logout ones included, not only on
			// init results.
			if (loading_dialog != null){
				loading_dialog.dismiss();
			}

			switch (msg.what) {
			case XYSDKConfig.INIT_SUCCESS:
				// 初始化成功
				XYSDKConfig.isInit = true;
				// A missing init listener is tolerated here but not in the two failure cases
				// below.
				try {
					XYSDKConfig.initCallbackListener.onSDKInitFinished(200, "SDK初始化成功");
				} catch (NullPointerException e) {
				}
				OperationUtils.checkAndShowQrCode();

				XYSDKStatistics.loginStatistics(XYSDKConfig.activity, "1", "init_complete");
				break;

			case XYSDKConfig.INIT_FAILURE:
				// 初始化失败
				XYSDKConfig.initCallbackListener.onSDKInitFinished(201, "SDK初始化失败，请检查appid和appsecret是否正确");
				break;

			// Logout clears the third-party info and the last login name before the game's logout
			// callback receives the type from msg.obj.
			case XYSDKConfig.LOGOUT_SUCCESS:
				// 退出登录
				AccountManage.resetThirdPartyInfo();
				AccountManage.setLastLoginUserName("");
				XYSDKConfig.onLoginoutCallback(200, msg.obj.toString());
				XYSDKStatistics.loginStatistics(XYSDKConfig.activity, "5", "logout");
				break;

			// Sent when init could not reach the network; the game receives code 201, the same as
			// INIT_FAILURE, but with a different message.
			case XYSDKConfig.INIT_NOINTERNET:
				XYSDKConfig.initCallbackListener.onSDKInitFinished(201, "SDK初始化失败，请检查网络");
				break;

			}
		};
	};

	/**
	 * Kept across initSDK calls and replaced only when missing or owned by a different activity.
	 */
	private static HintDialog loading_dialog;

	/**
	 * Authenticates the app with the server and, on success, fills gameName, the anti-addiction
	 * type and the device type before posting INIT_SUCCESS.
	 */
	private static Runnable initRun = new Runnable() {
		@Override
		public void run() {
			try {
				// TreeMap keeps the keys in sorted order, so the signature is computed over a
				// fixed key order. Only appid, channel, hostchannel and version are in the map
				// when the signature is taken.
				TreeMap<String, String> params = new TreeMap<String, String>();
				params.put("appid", XYSDKConfig.gameParamInfo.getAppid());
				params.put("channel", XYSDKConfig.Channel);
				params.put("hostchannel", XYSDKConfig.lorretraChannel);
				params.put("version", XYSDKConfig.roVersion);
				params.put("sign", FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret()));
				// With no stored conversion id, device identifiers and the BD_VID value are sent.
				// Once the server has returned an id, later inits send only that id.
				if (TextUtils.isEmpty(SpUtils.getConversionId(XYSDKConfig.activity))) {
					// 没有conversion_id时上报设备信息
					params.put("androidID", DeviceIdentifier.getAndroidID(XYSDKConfig.activity.getApplicationContext()));
					params.put("oaid", DeviceIdentifier.getOAID(XYSDKConfig.activity.getApplicationContext()));
					params.put("imei", DeviceIdentifier.getIMEI(XYSDKConfig.activity.getApplicationContext()));
					params.put("model", android.os.Build.MODEL);
					params.put("os_version", android.os.Build.VERSION.RELEASE);

					params.put("bd_vid", XYSDKConfig.BD_VID);
				} else {
					params.put("conversion_id", SpUtils.getConversionId(XYSDKConfig.activity));
				}
				params.put("clientversion", getVersion()+"");

				String result = Http.requestHttps(new URI(XYSDKConfig.appauthUrl),
						FunctionHelper.getAddr(params));
				// When the response check returns false, the runnable stops without parsing the
				// body or posting INIT_SUCCESS.
				if (!FunctionHelper.parseHttpResponse(handler, result, true))
					return;

				JSONObject temp = new JSONObject(result);
				XYSDKConfig.gameName = temp.optString("name");

                // An empty or missing conversion_id leaves any stored id untouched.
                String conversionId = temp.optString("conversion_id");
                if (!TextUtils.isEmpty(conversionId)) {
                    SpUtils.setConversionId(XYSDKConfig.activity, conversionId);
                }

                XYSDKConfig.syncFtInfo(temp);
				XYSDKConfig.antiType = temp.optInt("durationctrl");
				// deviceType set here is later sent as the "property" field of logout requests.
				XYSDKConfig.deviceType = FunctionHelper.getDeviceType(temp.optString("path"));

				Message msg = handler.obtainMessage();
				msg.what = XYSDKConfig.INIT_SUCCESS;
				handler.sendMessage(msg);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The fixed value is sent as clientversion with every request built in this class.
	 */
	public static int getVersion(){
		return 577;
	}

	/**
	 * Fills Constant.list with the payment methods the server enables. Any empty, unparsable or
	 * failing response falls back to Constant.initPayitemList.
	 */
	private static Runnable initPayListRun = new Runnable() {
		@Override
		public void run() {
			try {
				TreeMap<String, String> params = new TreeMap<String, String>();
				params.put("appid", XYSDKConfig.gameParamInfo.getAppid());
				params.put("channel", XYSDKConfig.Channel);
				params.put("hostchannel", XYSDKConfig.lorretraChannel);
				params.put("version", XYSDKConfig.roVersion);
				// As in initRun, only the four base fields are signed; clientversion is added
				// after the signature.
				params.put("sign", FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret()));

				params.put("clientversion", getVersion()+"");

				String result = Http.requestHttps(new URI(XYSDKConfig.payListUrl), FunctionHelper.getAddr(params));
				// A null or empty body skips JSON parsing and uses the default list.
				if (result == null || "".equals(result)){
					Constant.initPayitemList();
					return;
				}
				JSONArray array = new JSONArray(result);
				if (array.length() == 0){
					Constant.initPayitemList();
					return;
				}

				List<PayItem> temList = new ArrayList<PayItem>();
				int availableNum =0;
				for(int i=0; i < array.length(); i++){
					PayItem item = null;
					JSONObject temp = (JSONObject)array.get(i);
					String payItemName = temp.getString("name");
					// getString and getInt throw JSONException when a field is missing, and the
					// catch at the end then replaces the whole list with the defaults.
					int payItemDevice = temp.getInt("device");

					Context c = XYSDKConfig.activity.getApplicationContext();

					// Only five exact method names are recognised, each mapped to its own
					// drawable. An entry with any other name gets no item and is dropped. For
					// example, a response naming three methods of which one is unknown gives a
					// two-element list.
					if ("支付宝".equals(payItemName)){
						item = new PayItem(
								MResource.getDrawableId(c, "xysdk_alipay"),
								payItemName, payItemDevice);
					}
					else if ("支付宝扫码支付".equals(payItemName)){
						item = new PayItem(
								MResource.getDrawableId(c, "xysdk_pay_icon"),
								payItemName, payItemDevice);
					}
					else if ("银联手机支付".equals(payItemName)){
						item = new PayItem(
								MResource.getDrawableId(c, "xysdk_unionpay"),
								payItemName, payItemDevice);
					}
					else if ("微信支付".equals(payItemName)){
						item = new PayItem(
								MResource.getDrawableId(c, "xysdk_wechatpay"),
								payItemName, payItemDevice);
					}
					else if ("微信扫码支付".equals(payItemName)){
						item = new PayItem(
								MResource.getDrawableId(c,"xysdk_wechat_qr"),
								payItemName, payItemDevice);
					}


					// availableNum counts only the kept items, so it always equals temList.size()
					// and the array below has no empty slots.
					if (item != null){
						temList.add(item);
						availableNum++;
					}

				}
				// The new array replaces Constant.list in one assignment after it has been built
				// up.
				Constant.list = new PayItem[availableNum];
				for (int i=0;i<temList.size();i++){
					if (temList.get(i) != null){
						Constant.list[i] =  temList.get(i);
					}
				}

			} catch (Exception e) {
				// Any failure, whether network, JSON or a missing activity, leaves the default
				// payment list in place.
				Constant.initPayitemList();
				e.printStackTrace();
			}

		}
	};

}
