/*
 * Holds the SDK's process-wide state as public static fields: result codes, server endpoints, game
 * callbacks, the logged-in user's details and feature switches, plus helpers that fill or read
 * them. Endpoint strings are built once, when the class loads, by appending paths to serverAddr. A
 * login reply goes through syncBaseInfo into gameUserInfo and the switch flags; onLoginCallback
 * then hands gameUserInfo to the game. Remembered accounts live in the "xy_user" preferences, so
 * initSharedPreferences must run before getAccountOrder, setAccountOrder or isAutoLogin. wxPay
 * passes an order to a separate pay plugin through a bound service and relies on activity and
 * gameParamInfo being set first.
 */
package com.lorretra.xysdk.config;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.SignStateChangeListener;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.Property;
import com.lorretra.xysdk.utils.SpUtils;
import com.lorretra.xysdk.view.XYPayPluginDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局配置类,接口地址，返回码，全局变量等
 */
public class XYSDKConfig {

	public static boolean isDebug = false;
	public static final String TAG = "XYSDK_DEBUG";
	public static final int SDK_CLIENT_VERSION = 500;
	/**
	 * Result codes passed back to callers: 0 is success, and 1 to 18 are success/failure pairs for
	 * init, logout, coins, check-in, missions, attendance and download rewards.
	 */
	public static final int SUCCESS = 0;// 成功
	public static final int INIT_SUCCESS = 1;
	public static final int INIT_FAILURE = 2;
	public static final int LOGOUT_SUCCESS = 3;
	public static final int LOGOUT_FAILURE = 4;
	public static final int INIT_NOINTERNET = 5;// 初始化的网络不稳定
	public static final int LOGOUT_NOINTERNET = 6;// 退出userlogout的网络不稳定
	public static final int GET_COIN_SUCCESS = 7;
	public static final int GET_COIN_FAIL = 8;
	public static final int CHECKIN_SUCCESS = 9;
	public static final int CHECKIN_FAIL = 10;
	public static final int GET_MISSION_SUCCESS = 11;
	public static final int GET_MISSION_FAIL = 12;
	public static final int GET_ATTENDANCE_SUCCESS = 13;
	public static final int GET_ATTENDANCE_FAIL = 14;
	public static final int GET_FINISHMISSION_SUCCESS = 15;
	public static final int GET_FINISHMISSION_FAIL = 16;
	public static final int GET_DOWNLOAD_REWARD_SUCCESS = 17;
	public static final int GET_DOWNLOAD_REWARD_FAIL = 18;
	
	/**
	 * Error codes are negative, except NOINTERNET, which uses 404.
	 */
	public static final int ALREADY_EXISTS = -2;// 已存在
	public static final int LOGIN_ERR = -5;
	public static final int SIGN_ERR = -6;
	public static final int SMS_ERR = -8;// 手机验证码错误
	public static final int CHECKIN_HAS_BEEN = -9;// 不可重复签到
	public static final int OTHER_ERR = -100;
	public static final int NULL = -1;// 空值
	public static final int FAILURE = -4;// 失败
	public static final int REGISTER_ERR = -3;// 注册失败
	public static final int OUTOFBOUND = -15;// 参数越界
	public static final int NOINTERNET = 404;// 网络不稳定
	/**
	 * Paging modes. LOADING_MORE has the same value 0 as SUCCESS, so the two can only be told
	 * apart by where they are used.
	 */
	public static final int LOADING_MORE = 0;
	public static final int LOADING_FIRST = 1;
	/**
	 * Upper bound on remembered accounts, enforced by setAccountOrder.
	 */
	public static final int MAXUSERACCOUNT = 5;
	public static final String FORGETPASSWORD = "2";
	public static final String UNBIND_PHONE = "3";
	public static final String BIND_PHONE = "4";// 换绑
	public static final String REGISTER_PHONE = "1";
	// 快速游戏的登录
	public static final int QUICK_PLAY_ACCOUNT = 4;

	public static String first_public_key = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100";
	public static String last_public_key = "";
	public static String second_public_key = "a7baf7fd88fa5b0ff9de8760196547d827822e150d3c2e96bae3ff4c778513370f16bf0b0011b54c896ee69ee913ea";
	public static String first_public_key2 = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d602";
	public static String last_public_key2 = "";
	public static String second_public_key2 = "ec338c6966e2d1a3301a25fc88292ce3df40c71821d707ccd730e8c21f84";

	/** 地址 (each passes through Property.url, which can point it at a local stand-in server) */
	public static String serverAddr = Property.url("https://account.appaccount-one.example/v5");
	public static String serverAddr2 = Property.url("https://account.appaccount-two.example/v5");

	public static String serverAddr3 = Property.url("http://www.appstore-web.example/new_market/service.php?");
	public static String serverAddr4 = Property.url("http://www.appstore-web.example/new_market?");
	public static String serverAddr5 = Property.url("http://www.appstore-web.example/new_market/statistics.php");// 统计上报
	public static String marketServerAddr = Property.url("http://www.appstore-web.example/new_market/service.php");// 市场接口
	public static String sdkServerVer = "v5";// 第三方登录 tbd.php 的版本目录

	/**
	 * Game-facing callbacks and order/user objects. onLoginCallback and onLoginoutCallback do
	 * nothing while loginCallbackListener is null, and syncBaseInfo needs gameUserInfo to be
	 * non-null.
	 */
	public static InitCallbackListener initCallbackListener;
	public static LoginCallbackListener loginCallbackListener;
	public static PayCallbackListener payCallbackListener;
	public static PaymentInfo paymentInfo;
	public static PaymentInfo recharge_paymentInfo;
	public static GameUserInfo gameUserInfo;
	public static GameParamInfo gameParamInfo;
	public static SignStateChangeListener signStateChangeListener;

	public static HashMap<String, String> map;
	/**
	 * Each endpoint below is concatenated once at class initialization, after serverAddr above has
	 * its value. Assigning serverAddr later leaves these strings unchanged.
	 */
	public static String addHistoryUrl = serverAddr + "/installpush.php";
	public static String getHistoryUrl = serverAddr + "/installfetch.php";
	public static String giftUrl = serverAddr + "/getgamegifts.php?";
	public static String accountUrl = serverAddr + "/account.php?";
	public static String appauthUrl = serverAddr + "/appauth.php?";
	public static String rebindPhoneUrl = serverAddr + "/rebindphone.php?";
	public static String payResultUrl = serverAddr + "/payresult.php?";
	public static String smsUrl = serverAddr + "/SendTemplateSMS.php";
	public static String payURL = serverAddr + "/pay.php";// 支付
	public static String payListUrl = serverAddr + "/paylist.php?";// 支付方式列表
	public static String payChargeUrl = serverAddr + "/paycharge.php";// 刷新支付二维码
	public static String payResultUrlCustom = serverAddr + "/payresultcustom.php";// 自定义应用的支付结果
	public static String idUrl = serverAddr + "/saveidinfo.php";// 保存实名信息
	public static String getIdUrl = serverAddr + "/getidinfo.php";// 获取实名信息
	public static String imageCaptchaUrl = serverAddr + "/imagecaptcha.php?";// 图形验证码
	public static String getWechatQrUrl = serverAddr + "/getwechatqr.php";// 微信登录二维码
	public static String getAboutUrl = serverAddr + "/getabout.php";// 关于信息
	/**
	 * The clientversion=577 in these two query strings is fixed and does not follow
	 * SDK_CLIENT_VERSION.
	 */
	public static String homeBannerUrl = serverAddr + "/gethomebanner.php?clientversion=577";// 首页banner
	public static String floatMsgUrl = serverAddr + "/getfloatmsg.php?clientversion=577";// 悬浮窗消息
	public static String getMsgURL = serverAddr + "/getmsg.php";// 消息
	public static String pointRecord = serverAddr + "/pointrecord.php";// 积分记录
	public static String getDrawTaskUrl = serverAddr + "/getdrawtask.php";// 抽奖任务
	public static String getActivityShotUrl = serverAddr + "/getactivityshot.php";// 游戏启动活动弹窗
	public static String getPresenterCouponsUrl = serverAddr + "/getpresentercoupons.php";// 赠送优惠券弹窗
	public static String getLevelUpURL = serverAddr + "/getlevelup.php";// 等阶升级
	public static String getInternalRebate = serverAddr + "/getinternalrebate.php";// 内部返利

	// 礼包、代金券、游戏详情
	public static String giftUrlEx = serverAddr + "/giftex.php";
	public static String ticketUrlEx = serverAddr + "/ticketex.php";
	public static String detailUrlEx = serverAddr + "/detailex.php";
	public static String calPriceUrlEx = serverAddr + "/calpriceex.php";

	// 预约
	public static String gameBooking = serverAddr + "/gamebooking.php";
	public static String gameBookingList = serverAddr + "/gamebookinglist.php";
	public static String userGames = serverAddr + "/usergames.php";
	public static String downloadgame = serverAddr + "/downloadgame.php";

	// 加速器商品
	public static String getGoodsUrl = serverAddr + "/getgoods.php";
	public static String getGoodsLoginOutUrl = serverAddr + "/getgoodsloginout.php?";
	public static String getVpnCodeUrl = serverAddr + "/getvpncode.php";

	// 点卷相关
	public static String qrcodeUrl = Property.url("http://www.appstore-web.example/new_market/index.php?");
	public static String getDownloadTasks = Property.url("http://www.appstore-web.example/new_market/usertasks/gettasks.php");

	// 点币相关
	public static String getConvertInfo = serverAddr + "/pointsconvertinfo.php";
	public static String getXYAccountInfoURL = serverAddr + "/getaccountinfo.php";// 获取用户信息
	public static String xypayURL = serverAddr + "/xypay.php";// 支付
	public static String getRechargeRecordsURL = serverAddr + "/xybrecharge.php";// 获取充值记录
	public static String getFinishtasksURL = serverAddr + "/finishtasks.php";// 获取完成的任务
	public static String checkinURL = serverAddr + "/attendance.php";// 签到
	public static String getAttendanceURL = serverAddr + "/getattendance.php";// 获取签到状态
	public static String getEverydaytasksURL = serverAddr + "/geteverydaytasks.php";// 获取每日任务
	public static String getDownloadURL = serverAddr + "/download.php";// 领取下载奖励

	public static String retroactiveURL = serverAddr + "/retroactive.php";// 领取补签奖励
	public static String exchangePointsURL = serverAddr + "/pointsconvertxyb.php";// 获取兑换点币点券
	public static String getRechargerebateURL = serverAddr + "/getrechargerebate.php";// 获取充值返利的相关数据
	public static String getXYBBillURL = serverAddr + "/getxybbill.php";// 用户点币消费、点币余额变动记录
	public static String getActivityDescriptionURL = serverAddr + "/getactivitydescription.php";// 获取活动接口
	public static String getLevelListURL = serverAddr + "/getlevellist.php";// 获取等阶列表
	public static String getLevelInfoURL = serverAddr + "/getlevelinfo.php";// 获取等阶信息
	public static String getRebateInfoURL = serverAddr + "/getrebateinfo.php";// 获取充值返利规则
	public static String getTokenListURL = serverAddr + "/gettokenlist.php";// 获取token列表
	public static String getRetroactiveInfoURL = serverAddr + "/getretroactiveinfo.php";

	// 优惠券相关
	public static String getValidDiscountTicketURL = serverAddr + "/getvaliddiscountticket.php";
	public static String getDiscountTicketURL = serverAddr + "/getdiscountticket.php";// 获取优惠券
	public static String getCouponsDetailURL = serverAddr + "/getdiscountapps.php";// 获取优惠券应用列表
	public static String getDiscounTticketCountURL = serverAddr + "/getdiscountticketcount.php";// 获取可使用优惠券数量
	public static String getPresentTicketCountURL = serverAddr + "/getpresentticketcount.php";// 获取赠送优惠券数量
	
	public static String local_file_address = "/sdcard/back.xml";

	/**
	 * Assigned by initSharedPreferences; the account helpers use them with no null check.
	 */
	public static SharedPreferences sharedPreferences;
	public static SharedPreferences.Editor editor;
	/**
	 * Default density until initGlobalVariables stores the device's densityDpi.
	 */
	public static int screenDpi = 192;
	public static boolean accountCenterShown = false;

	public static Activity activity;

	public static boolean isInit = false;
	public static boolean isLogin = false;

	public static boolean isQuickPlayLogin = false;
	// 是否启动浮动窗口前台服务
	public static boolean floatWindowServiceRunning = false;
	public static boolean floatWindowShown = false;

	public static String currUsername = "";
	public static String currPhonenumber = "";
	public static boolean isRechargeOpen = false;
	public static boolean isExchangePointsOpen = false;
	public static boolean isRebateOpen = false;
	public static boolean isUseCouponOpen = false;
	public static boolean isThirdLoginOpen = false;
	public static boolean isWXLoginOpen = false;
	public static boolean isQQLoginOpen = false;
	public static boolean isForcePhoneRegister = false;
	/** appauth 与登录返回的功能开关位 */
	private static int ft = 0;
	/** 实名状态位: 0x1 需要实名, 0x2 强制实名, 0x4 已实名 */
	public static int verifyid = 0;
	/** 防沉迷时长控制(appauth 的 durationctrl) */
	public static int antiType = 0;
	/**
	 * isEmulator reads deviceType.
	 */
	public static String deviceType;
	public static String roVersion;
	public static String BD_VID = "";
	public static String payType;

	// 月卡使用自己的 appid 和 appsecret
	public static String MONTHLY_CARD_APP_ID = "YOUR_APP_ID";
	public static String MONTHLY_CARD_APP_SECRET = "YOUR_APP_SECRET";

	// 微信支付插件
	public static final String XYPAY_PACKAGE = "com.lorretra.xypay";
	/**
	 * payService is filled asynchronously in onServiceConnected. It is cleared on disconnect, or
	 * when wxPay replaces the connection.
	 */
	public static IBinder payService;
	public static ServiceConnection serviceConnection;

	public static String gameName = "";
	public static String Chargeid; // 计费点ID
	public static String Channel; // 渠道
	public static String lorretraChannel; // 渠道

	public static String lorretraGles;

	public static final int XYSDK_MARKET = 2000; // 市场包
	public static final int XYSDK_APK = 2001; // 独立包
	public static final int XYSDK_MARKET_1 = 2002; // 市场不包含
	/**
	 * Starts in independent-package mode; holds one of the three codes above.
	 */
	public static int XYSDK_MODE = XYSDK_APK;

	public static int maxCountToTokenList = 0;
	public static int countToTokenList = 0;
	public static Http https;

	public static Context callerContext;

	public static String VALID = "valid";
	public static String EXPIRED = "expired";
	public static String ALL = "all";
	public static String INVALID = "invalid";

	/**
	 * Writes empty strings for name and password through saveLoginInfo instead of removing the
	 * keys.
	 */
	public static void clearLoginInfo(Context context) {
		saveLoginInfo(context, "", "");
	}

	/**
	 * Reads slots 1..LoginAccountCount of RMUserName/UserPassWordM in stored order, which
	 * setAccountOrder keeps most recent first. initSharedPreferences must run first: with no
	 * stored count, parseInt of the empty default throws NumberFormatException.
	 */
	public static ArrayList<HashMap<String, String>> getAccountOrder() {
		ArrayList<HashMap<String, String>> l = new ArrayList<HashMap<String, String>>();
		int count = Integer.parseInt(sharedPreferences.getString("LoginAccountCount", ""));
		for (int i = 1; i <= count; i++) {
			String name = sharedPreferences.getString("RMUserName" + i, "");
			String pw = sharedPreferences.getString("UserPassWordM" + i, "");
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("username", name);
			m.put("password", pw);
			l.add(m);
		}
		return l;
	}

	/**
	 * Stores the screen density and creates the xysdk/qrcode folder on external storage if absent.
	 * The result of mkdirs is not checked, so a failed creation passes silently.
	 */
	public static void initGlobalVariables(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		screenDpi = m.densityDpi;
		String qrcode_path = Environment.getExternalStorageDirectory() + "/xysdk/qrcode/";
		File qcode_file = new File(qrcode_path);
		if (!qcode_file.exists()) {
			qcode_file.mkdirs();
		}

	}

	/**
	 * Seeds LoginAccountCount and IsAutoLogin with "0" only when they are absent, so existing
	 * values stay and later parseInt calls get a number. commit writes synchronously.
	 */
	public static void initSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("xy_user", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		if (sharedPreferences.getString("LoginAccountCount", "").equals("")) {
			editor.putString("LoginAccountCount", "0");
			editor.commit();
		}
		if (sharedPreferences.getString("IsAutoLogin", "").equals("")) {
			editor.putString("IsAutoLogin", "0");
			editor.commit();
		}
	}

	/**
	 * Any stored number other than 0 gives true; a non-numeric value makes parseInt throw.
	 */
	public static boolean isAutoLogin() {
		return 0 == Integer.parseInt(sharedPreferences.getString("IsAutoLogin", "0")) ? false : true;
	}

	public static void saveLoginInfo(Context context, String username, String password) {
		SpUtils.setString(context, "UserName", username);
		SpUtils.setString(context, "UserPwd", password);
	}

	/**
	 * Moves username to the front of the remembered list and rewrites every slot, keeping at most
	 * MAXUSERACCOUNT entries. A repeated username replaces its old entry and password instead of
	 * appearing twice.
	 */
	public static void setAccountOrder(String username, String password) {
		int count = Integer.parseInt(sharedPreferences.getString("LoginAccountCount", ""));
		ArrayList<HashMap<String, String>> l = new ArrayList<HashMap<String, String>>();
		for (int i = 1; i <= count; i++) {
			String name = sharedPreferences.getString("RMUserName" + i, "");
			String pw = sharedPreferences.getString("UserPassWordM" + i, "");
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("username", name);
			m.put("password", pw);
			l.add(m);
		}
		HashMap<String, String> this_m = new HashMap<String, String>();
		this_m.put("username", username);
		this_m.put("password", password);

		// 当前账号list>=5，移除最后面的贴到最前面
		// 当前账号list<5，加到最前面，list++；
		if (count < MAXUSERACCOUNT) {// 当前账号list<5，加到最前面
			l.add(0, this_m);// 加入这个用户名到队列开始
			count++;// 记录数量增加1
			boolean flag = false;
			// Scans only the old entries, now at indices 1..count-1, because index 0 is the one
			// just added.
			for (int i = 1; i < count; i++) {
				HashMap<String, String> m = l.get(i);
				if (m.get("username").equals(username)) {
					flag = true;
					l.remove(i);
					break;
				}
			}// 去重
			if (flag) {
				count--;
			}// 如果有重复，就减1
		} else {
			// Full list of five: an existing user moves to the front and count stays 5. Example:
			// [a,b,c,d,e] with d becomes [d,a,b,c,e].
			boolean flag = false;
			for (int i = 0; i < count; i++) {
				HashMap<String, String> m = l.get(i);
				if (m.get("username").equals(username)) {
					flag = true;
					l.remove(i);
					l.add(0, this_m);
					break;
				}
			}
			if (!flag) {
				// Unknown user on a full list: the entry at index 4, the least recent, is dropped
				// before prepending, so [a,b,c,d,e] with f becomes [f,a,b,c,d].
				l.remove(MAXUSERACCOUNT - 1);
				l.add(0, this_m);
			}
		}
		// Slots above count are left as they are. getAccountOrder never reads them because it
		// stops at count.
		for (int i = 1; i <= count; i++) {
			editor.putString("RMUserName" + i, l.get(i - 1).get("username").toString());
			editor.putString("UserPassWordM" + i, l.get(i - 1).get("password").toString());
		}
		editor.putString("LoginAccountCount", count + "");
		editor.commit();
	}

	/**
	 * Reads the switches of the appauth or login reply's "ft" bits. A clear bit opens a feature:
	 * bit 0 recharge, 1 recharge mode (rebates and recharge activities), 2 points exchange,
	 * 3 rebate, 4 coupons, 5 QQ login, 6 WeChat login; bit 7 set forces phone registration.
	 */
	public static void syncFtInfo(JSONObject json) {
		// A missing "ft" gives 0, which opens every feature and leaves phone registration
		// optional. Example: ft 129 (bits 0 and 7 set) closes recharge and forces phone
		// registration; everything else stays open.
		ft = json.optInt("ft");
		isRechargeOpen = (ft & 1) == 0;
		isExchangePointsOpen = ((ft >> 2) & 1) == 0;
		isRebateOpen = ((ft >> 3) & 1) == 0;
		isUseCouponOpen = ((ft >> 4) & 1) == 0;
		isQQLoginOpen = ((ft >> 5) & 1) == 0;
		isWXLoginOpen = ((ft >> 6) & 1) == 0;
		// Bit 7 works the other way from the others: a set bit turns the flag on.
		isForcePhoneRegister = ((ft >> 7) & 1) == 1;
	}

	/**
	 * Takes the account of a login reply: the user info handed to the game, the current user
	 * name and phone, the real-name state and the switches.
	 */
	public static void syncBaseInfo(JSONObject json) {
		// Throws NullPointerException if gameUserInfo has not been assigned yet.
		gameUserInfo.setUsername(json.optString("username"));
		gameUserInfo.setTimestamp(json.optString("timestamp"));
		gameUserInfo.setSign(json.optString("sign"));
		gameUserInfo.setUserflag(json.optInt("userflag"));
		currUsername = json.optString("username");
		currPhonenumber = json.optString("phonenumber");
		verifyid = json.optInt("verifyid");
		syncFtInfo(json);
	}

	/** 充值模式(返利与充值活动)是否开启 */
	public static boolean isRechargeModeEnable() {
		// Uses the ft kept by the last syncFtInfo. Before any reply, ft is 0, so this reports
		// enabled.
		return ((ft >> 1) & 1) == 0;
	}

	/** 强制手机注册时，未绑定手机的账号须先绑定手机才能登录 */
	public static boolean isShowBindPhoneDialog() {
		// True only when registration is forced and the login reply had no phone number, empty or
		// missing.
		return isForcePhoneRegister && TextUtils.isEmpty(currPhonenumber);
	}

	/** 是否已实名 */
	public static boolean isVerified() {
		return (verifyid & 0x4) != 0;
	}

	/** 是否强制实名 */
	public static boolean verifyForce() {
		return (verifyid & 0x2) != 0;
	}

	/** 需要实名且尚未实名 */
	public static boolean needVerifyId() {
		// Example: verifyid 3 (needed and forced, not verified) gives true; 7 adds the verified
		// bit, so this gives false even though verifyForce stays true.
		return (verifyid & 0x1) != 0 && !isVerified();
	}

	/** 回调游戏的登录接口 */
	public static void onLoginCallback(int code) {
		if (loginCallbackListener != null) {
			loginCallbackListener.onLogin(code, gameUserInfo);
		}
	}

	/** 回调游戏的登出接口 */
	public static void onLoginoutCallback(int code, String msg) {
		if (loginCallbackListener != null) {
			loginCallbackListener.onLogout(code, msg);
		}
	}

	/** 运行在模拟器上(设备类型不是手机的 "123") */
	public static boolean isEmulator() {
		// A null deviceType, before it is assigned, counts as not an emulator.
		return deviceType != null && !"123".equals(deviceType);
	}

	public static boolean isApkInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which becomes
			// false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The coupons a reply hands out ("presenttickets": each ticket repeated count times), as the
	 * maps PushCouponsDialog shows.
	 */
	public static ArrayList<Map<String, String>> getCouponsList(JSONObject data) {
		ArrayList<Map<String, String>> couponsList = new ArrayList<Map<String, String>>();
		// A reply without "presenttickets" gives an empty list, not null.
		JSONArray array = data.optJSONArray("presenttickets");
		if (array == null) {
			return couponsList;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			// A zero or missing count (optInt gives 0) adds nothing for that ticket, and entries
			// without a "ticket" object are skipped.
			int count = item.optInt("count");
			JSONObject couponsObj = item.optJSONObject("ticket");
			if (couponsObj == null) {
				continue;
			}
			HashMap<String, String> coupons = new HashMap<String, String>();
			// Values are stored as strings. Missing numeric fields become "0" and missing text
			// fields become the empty string.
			coupons.put("overamount", "" + couponsObj.optInt("overamount"));
			coupons.put("reduceamount", "" + couponsObj.optInt("reduceamount"));
			coupons.put("category", couponsObj.optString("category"));
			coupons.put("limittype", couponsObj.optString("limittype"));
			coupons.put("rate", "" + couponsObj.optInt("rate"));
			coupons.put("name", couponsObj.optString("name"));
			coupons.put("enddate", "" + couponsObj.optLong("enddate"));
			coupons.put("ticketid", "" + couponsObj.optInt("id"));
			// The same map object is added count times. Example: count 3 yields three list entries
			// that are one instance.
			for (int j = 0; j < count; j++) {
				couponsList.add(coupons);
			}
		}
		return couponsList;
	}

	/**
	 * WeChat pay through the pay plugin (com.lorretra.xypay): without it, its download dialog is
	 * shown; with it, its pay service is bound (from activity, so exitSDK can unbind it) with the
	 * order in the intent. The plugin reports a paid order with the XYSDK_WXPAY_FINISH broadcast.
	 */
	public static void wxPay(Context context, PaymentInfo paymentInfo) {
		// With the plugin absent and a non-Activity context, the method returns without showing
		// anything.
		if (!isApkInstalled(context, XYPAY_PACKAGE)) {
			if (context instanceof Activity) {
				new XYPayPluginDialog((Activity) context).show();
			}
			return;
		}
		// Any earlier binding is released first so only one connection stays bound. An
		// IllegalArgumentException means it was already unbound, so it is ignored and the fields
		// are reset anyway.
		if (serviceConnection != null) {
			try {
				activity.unbindService(serviceConnection);
			} catch (IllegalArgumentException e) {
				// 已解绑
			}
			serviceConnection = null;
			payService = null;
		}
		// bindService on current Android needs an explicit intent, which setPackage supplies.
		Intent intent = new Intent(XYPAY_PACKAGE + ".PAY");
		intent.setPackage(XYPAY_PACKAGE);
		// gameParamInfo must already be set. The order fields come from the paymentInfo argument,
		// not from the static paymentInfo field.
		intent.putExtra("appid", gameParamInfo.getAppid());
		intent.putExtra("channel", Channel);
		intent.putExtra("hostchannel", lorretraChannel);
		intent.putExtra("username", currUsername);
		intent.putExtra("subject", paymentInfo.getProductName());
		intent.putExtra("body", paymentInfo.getProductBody());
		intent.putExtra("amount", paymentInfo.getAmount());
		intent.putExtra("custom", paymentInfo.getCustomInfo());
		intent.putExtra("extorderno", paymentInfo.getTradeno());
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				payService = service;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				payService = null;
			}
		};
		// Binds from the stored activity, not the context argument, matching the unbind above.
		// payService stays null until onServiceConnected runs.
		activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

}
