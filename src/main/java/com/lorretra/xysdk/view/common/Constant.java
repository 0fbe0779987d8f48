/*
 * Collects shared string constants: text keys, numeric status and resource-type codes stored as
 * strings, and Chinese payment labels, plus one mutable static array of payment entries.
 * initPayitemList fills that array using drawable ids looked up by name through MResource with the
 * application context of XYSDKConfig.activity. That activity must therefore be set first, and list
 * stays null until the first call. Because every code is a string, comparisons need equals, and
 * numeric order means nothing to them.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;

import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.MResource;

public class Constant {

	/**
	 * The values from here through PAY_BOOSTER are pairwise distinct, so each key names one case.
	 * Matching with equals is case-sensitive, which matters for the mixed-case values
	 * RecommendFavorite, ID and payBooster.
	 */
	public final static String LOGIN = "login";
	public final static String MAIN = "account";
	public final static String HEADER = "header";
	public final static String FORGETPASSWORD = "forgetpassword";
	public final static String CHANGEPASSWORD = "changepassword";
	public final static String REGISTERPHONE = "register-phonenumber";
	public final static String REGISTERUSER = "register-username";
	public final static String USERANME = "useraname";
	public final static String PARENT = "parent";
	public final static String WELFARE = "sdkwelfare";
	public final static String CANCELACCOUNT = "cancelaccount";
	public final static String HELPCENTER = "helpcenter";
	public final static String RMBILL = "rmbbill";
	public final static String MESSAGE = "sdkmsg";
	public final static String VIP = "vip";
	public final static String DOWNLOAD = "download";
	public final static String POINT = "points";
	public final static String ACTIVITY = "activity";
	public final static String EXP = "exps";
	public final static String COUPONS = "coupon";
	public final static String HISTORYCOUPONS = "couponhistory";
	public final static String FLOATING = "floating";
	public final static String QUICKPLAY = "quickplay";
	public final static String WALLET = "wallet";
	public final static String CHARGE = "charge";
	public final static String LEVEL = "level";
	public final static String INSTRUCTION = "instruction";
	public final static String SIGN = "sign";
	public final static String REBINDPHONE = "rebindingphone";
	public final static String BINDPHONE = "bindingphone";
	public final static String BACK = "back";
	public final static String LOGO = "logo";
	public final static String XYBILL = "xybill";
	public final static String POINTCONVERT = "pointsconvert";
	public final static String RECOMMENDFAVORITE = "RecommendFavorite";
	public final static String CHECKINFO = "checkinfo";
	/**
	 * This holds the same string as MODULE_LOGOUT, so a string comparison cannot tell the two
	 * apart.
	 */
	public final static String LOGOUT = "logout";
	public final static String OPENID = "openid";
	public final static String TOKEN = "token";
	public final static String ID = "ID";
	public final static String LOGIN_PHONE = "login_phone";
	public final static String LOGIN_USER = "login_user";
	public final static String LOGIN_ONE_KEY_TRY = "login_one_key_try";
	public final static String LOGIN_THIRD_PARTY = "login_third_party";
	public final static String COUPONSDETAIL = "coupondetail";
	public final static String IMPORT = "import";
	public final static String PAYCOUPON = "paycoupons";
	public final static String CODE = "code";
	public final static String PRIVILEGE = "privilege";
	public final static String XYBILLDETAIL = "xybdetail";
	/**
	 * INIT_SDK and INIT_SDK_COMPLETE are the digit strings "0" and "1", unlike the worded
	 * INIT_COMPLETE key below them.
	 */
	public final static String INIT_SDK = "0";
	public final static String INIT_SDK_COMPLETE = "1";
	public final static String INIT_COMPLETE = "init_complete";
	public final static String MY_GIFT = "mygift";
    public final static String GAME_GIFT = "gamegift";
    public final static String ALL_GIFT = "allgift";
    public final static String GIFT_DETAIL = "giftdetail";
    public final static String EXPDETAIL = "expsdetail";
	public final static String SIGN_DETAIL = "signdetail";
	public final static String COUPONS_LOGIN = "coupon_login";
    public final static String PAY = "pay";
    public final static String PAY_BOOSTER = "payBooster";


    /**
     * This stays null until initPayitemList runs. Each call assigns a new five-entry array instead
     * of changing the old one, so anyone holding the earlier reference keeps the earlier entries.
     */
    public static PayItem[] list;

	/**
	 * initPayitemList uses DESC_ALIPY_QR, DESC_WECHAT_QR, DESC_ALIPY, DESC_UNIONPAY and
	 * DESC_WECHAT from these labels.
	 */
	public final static String DESC_WECHAT = "微信支付";
	public final static String DESC_ALIPY = "支付宝";
	public final static String DESC_BFB = "百度钱包";
	public final static String DESC_UNIONPAY = "银联手机支付";
	public final static String DESC_QPAY = "QQ钱包";
	public final static String DESC_WECHAT_QR = "微信扫码支付";
	public final static String DESC_ALIPY_QR = "支付宝扫码支付";

	// 平台module
	public final static String MODULE_INIT_SDK = "init_sdk";
	public final static String MODULE_LOGOUT = "logout";

	// SDK 状态
	public final static String XYSDK_OPEN = "2";
	public final static String XYSDK_CLOSE = "3";
	public final static String XYSDK_LOGIN = "4";
	public final static String XYSDK_LOGOUT = "5";

	/**
	 * Each of these four codes starts with "4", the XYSDK_LOGIN value, and their names mirror
	 * LOGIN_PHONE through LOGIN_THIRD_PARTY above.
	 */
	public final static String XYSDK_LOGIN_PHONE = "41";
	public final static String XYSDK_LOGIN_USER = "42";
	public final static String XYSDK_LOGIN_ONE_KEY_TRY = "43";
	public final static String XYSDK_LOGIN_THIRD_PARTY = "44";

	// 资源类型
	public final static String XYDSK_RESOURCE_TYPE_START_MARKET_DETAIL = "1";
	public final static String XYDSK_RESOURCE_TYPE_SIGNIN = "5";
	public final static String XYDSK_RESOURCE_TYPE_RETROACTIVE = "6";
	public final static String XYDSK_RESOURCE_TYPE_LOGIN_BTN = "7";
	public final static String XYDSK_RESOURCE_TYPE_PHONE_REGISTER = "8";
	public final static String XYDSK_RESOURCE_TYPE_USER_REGISTER = "9";
	public final static String XYDSK_RESOURCE_TYPE_ONE_KEY_TRY = "10";
	public final static String XYDSK_RESOURCE_TYPE_BINDING_PHONE = "11";
	public final static String XYDSK_RESOURCE_TYPE_REBIND_ENSURE = "12";
	public final static String XYDSK_RESOURCE_TYPE_COPY_GIFT_CODE = "13";
	public final static String XYDSK_RESOURCE_TYPE_PAY = "14";
	public final static String XYDSK_RESOURCE_TYPE_FORGET_PASSWORD = "16";
	public final static String XYDSK_RESOURCE_TYPE_ENTER_GAME = "17";
	public final static String XYDSK_RESOURCE_TYPE_POINT_CONVERT = "18";
	public final static String XYDSK_RESOURCE_TYPE_POINT_CONVERT_ENSURE = "19";
	public final static String XYDSK_RESOURCE_TYPE_CHANGE_PASSWORD = "20";
	public final static String XYDSK_RESOURCE_TYPE_CANCEL_ACCOUNT = "23";
	/**
	 * This is declared after "23" although its value is lower, so declaration order does not
	 * follow value order here.
	 */
	public final static String XYDSK_RESOURCE_TYPE_NO_COUPONS = "22";
	/**
	 * COMPLETE and BACK take "99" and "98", well apart from the low-numbered codes above.
	 */
	public final static String XYDSK_RESOURCE_TYPE_COMPLETE = "99";
	public final static String XYDSK_RESOURCE_TYPE_BACK = "98";

	/**
	 * Call this only after XYSDKConfig.activity is set, because the first statement dereferences
	 * it.
	 */
	static public void initPayitemList() {

		Context mContext = XYSDKConfig.activity.getApplicationContext();

		// The entry order is fixed: the two QR labels first with a third argument of 2, then two
		// labels with 0, then one with 1. Each icon id comes from MResource.getDrawableId by
		// resource name, for example "xysdk_unionpay" for DESC_UNIONPAY.
		list = new PayItem[] { new PayItem(MResource.getDrawableId(mContext, "xysdk_pay_icon"), DESC_ALIPY_QR, 2),
				new PayItem(MResource.getDrawableId(mContext, "xysdk_wechat_qr"), DESC_WECHAT_QR, 2),
				new PayItem(MResource.getDrawableId(mContext, "xysdk_alipay"), DESC_ALIPY, 0),
				new PayItem(MResource.getDrawableId(mContext, "xysdk_unionpay"), DESC_UNIONPAY, 0),
				new PayItem(MResource.getDrawableId(mContext, "xysdk_wechatpay"), DESC_WECHAT, 1),
		};
	}
	
}
