/*
 * Stores the SDK's login state: remembered accounts, third-party tokens and open ids, and
 * auto-login settings. All of these go into the "XYSDKUser" preferences file through SpUtils with
 * XYSDKConfig.activity as the context, so that activity must be set before any call. Remembered
 * accounts live in numbered slots under RMUserName{n} and UserPassWordM{n}, with their count kept
 * as a string. The current login type, TOKEN and OPENID are in-memory statics that getPassword
 * combines into a prefixed token, falling back to the first stored account. A separate XML file on
 * external storage holds a shared account list through FunctionHelper.
 */
package com.lorretra.xysdk.tools;

import android.os.Environment;
import android.text.TextUtils;

import com.lorretra.xysdk.bean.AccountInfo;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.utils.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AccountManage {

	/**
	 * The current login type is not persisted, so every process starts as "account" until
	 * setThirdPartyLoginType changes it.
	 */
	private static String LOGIN_TYPE = "account";

	public static String LOGIN_TYPE_ACCOUNT = "account";

	public static String LOGIN_TYPE_QQ = "qq";

	public static String LOGIN_TYPE_WX_QR = "wx_qr";

	/**
	 * TOKEN and OPENID are in-memory values for the current login, separate from the per-type keys
	 * saved by setThirdPartyToken and setThirdPartyOpenId.
	 */
	public static String TOKEN = "";

	public static String OPENID = "";

	private static final String QQ_TOKEN = "qqtoken_";

	private static final String WX_TOKEN = "wxtoken_";

	private static final String SUFFIX_TOKEN = "_token";

	private static final String SUFFIX_OPEN_ID = "_openid";

	/**
	 * Upper bound on remembered slots; setAccountOrder never writes more than this many.
	 */
	private static final int MAX_USER_ACCOUNT = 5;


	private static final String FILE_PATH = "XYSDKUser";

	/** The shared accounts file at the root of external storage (/sdcard/back.xml on a device). */
	private static String globalFilePath() {
		return new File(Environment.getExternalStorageDirectory(), "back.xml").getPath();
	}

	private static final String IS_AUTO_LOGIN_FALSE = "0";

	private static final String IS_AUTO_LOGIN_TRUE = "1";

	private static final String KEY_AUTO_LOGIN_TYPE = "autoLoginType";

	private static final String KEY_IS_AUTO_LOGIN = "IsAutoLogin";

	private static final String KEY_LAST_USERNAME = "last_login_username";

	private static final String KEY_LOGIN_ACCOUNT_COUNT = "LoginAccountCount";

	private static final String KEY_RM_USER_NAME = "RMUserName";

	private static final String KEY_RM_USER_PASSWORD = "RMUserPassWord";

	private static final String KEY_USER_PASSWORD_M = "UserPassWordM";



	/**
	 * 重置第三方登录信息：LoginType:"account"(新账号登录), TOKEN & OPENID: ""
	 */
	public static void resetThirdPartyInfo(){
		setThirdPartyLoginType(AccountManage.LOGIN_TYPE_ACCOUNT);
		setThirdPartyLoginTokenAndOpenId("", "");
	}

	/**
	 * 设置第三方登录用的TOKEN, OPEN_ID
	 * 
	 * @param token
	 * @param openId
	 */
	public static void setThirdPartyLoginTokenAndOpenId(String token, String openId) {
		TOKEN = token;
		OPENID = openId;
	}

	/**
	 * 获取登录类型，如果没有设置，默认为 account
	 * 
	 * @param type
	 * @return account, qq, wx_qr
	 */
	public static String getThirdPartyLoginType(int type) {
		// Maps an auto-login type to a login type: 1 gives "qq", 2 gives "wx_qr", and anything
		// else, including -1, gives "account".
		String loginType;
		// qq
		if (AUTO_LOGIN_TYPE_QQ == type) {
			loginType = LOGIN_TYPE_QQ;
			// wx
		} else if (AUTO_LOGIN_TYPE_WX == type) {
			loginType = LOGIN_TYPE_WX_QR;
		} else {
			loginType = LOGIN_TYPE_ACCOUNT;
		}
		return loginType;
	}

	/**
	 * 登录方式(account, qq, wx...)
	 * 
	 * @param loginType
	 */
	public static void setThirdPartyLoginType(String loginType) {
		LOGIN_TYPE = loginType;
	}

	public static boolean isAccountLogin() {
		// Checks only the in-memory type, not the persisted auto-login type.
		return LOGIN_TYPE_ACCOUNT.equals(LOGIN_TYPE);
	}

	/**
	 * 清除所有第三方登录信息
	 */
	public static void clearAllThirdPartyInfo() {
		// Writes empty strings instead of removing the keys; later reads return "" either way.
		setThirdPartyToken(LOGIN_TYPE_QQ, "");
		setThirdPartyOpenId(LOGIN_TYPE_QQ, "");
		
		setThirdPartyToken(LOGIN_TYPE_WX_QR, "");
		setThirdPartyOpenId(LOGIN_TYPE_WX_QR, "");
	}

	/**
	 * 计算 TOKEN
	 * 
	 * @param type
	 * @return
	 */
	public static String getThirdPartyToken(int type) {
		// For types other than QQ or WX the login type stays "", so the lookup key is just
		// "_token".
		String loginType = "";
		if (AUTO_LOGIN_TYPE_QQ == type) {
			loginType = AccountManage.LOGIN_TYPE_QQ;
		} else if (AUTO_LOGIN_TYPE_WX == type) {
			loginType = AccountManage.LOGIN_TYPE_WX_QR;
		}
		String token = getThirdPartyToken(loginType);
		return token;
	}

	/**
	 * 获取token值
	 * 
	 * @param loginType
	 * @return token.
	 */
	public static String getThirdPartyToken(String loginType) {
		// Keys are the login type plus a suffix, e.g. "qq_token" or "wx_qr_openid"; a missing key
		// reads as "".
		String key = loginType + SUFFIX_TOKEN;
		return SpUtils.getString(XYSDKConfig.activity, FILE_PATH, key, "");
	}

	/**
	 * 设置token
	 * 
	 * @param loginType
	 * @param token
	 */
	public static void setThirdPartyToken(String loginType, String token) {
		String key = loginType + SUFFIX_TOKEN;
		SpUtils.setString(XYSDKConfig.activity, FILE_PATH, key, token);
	}

	/**
	 * 计算 OPENID
	 * 
	 * @param type
	 * @return
	 */
	public static String getThirdPartyOpenId(int type) {
		// As with the token lookup, other types end up querying the bare key "_openid".
		String loginType = "";
		if (AUTO_LOGIN_TYPE_QQ == type) {
			loginType = AccountManage.LOGIN_TYPE_QQ;
		} else if (AUTO_LOGIN_TYPE_WX == type) {
			loginType = AccountManage.LOGIN_TYPE_WX_QR;
		}
		String openId = getThirdPartyOpenId(loginType);
		return openId;
	}

	/**
	 * 获取openid
	 * 
	 * @param loginType
	 * @return openid
	 */
	public static String getThirdPartyOpenId(String loginType) {
		String key = loginType + SUFFIX_OPEN_ID;
		return SpUtils.getString(XYSDKConfig.activity, FILE_PATH, key, "");
	}

	/**
	 * 设置openid
	 * 
	 * @param loginType
	 * @param openId
	 */
	public static void setThirdPartyOpenId(String loginType, String openId) {
		String key = loginType + SUFFIX_OPEN_ID;
		SpUtils.setString(XYSDKConfig.activity, FILE_PATH, key, openId);
	}

	public static String getPassword() {
		// With a non-blank TOKEN, a QQ login returns "qqtoken_" + TOKEN and a WeChat QR login
		// returns "wxtoken_" + TOKEN. An account login or a blank token falls through to the
		// stored password in slot 1.
		if (!TextUtils.isEmpty(TOKEN.trim())) {
			if(LOGIN_TYPE.equals(LOGIN_TYPE_QQ)){
				return QQ_TOKEN + TOKEN;
			} else if(LOGIN_TYPE.equals(LOGIN_TYPE_WX_QR) || LOGIN_TYPE.equals(LOGIN_TYPE_WX_QR)){
				return WX_TOKEN + TOKEN; 
			}
		}
		return getFirstPassword();
	}



	public static String getFirstName() {
		// After setAccountOrder, slot 1 holds the most recently used account; an empty slot yields
		// "".
		AccountInfo info = getInfo(1);
		return info.getName();
	}

	public static String getFirstPassword() {
		AccountInfo info = getInfo(1);
		return info.getPassword();
	}




	/**
	 * 获取按照 order 排序的列表
	 */
	public static List<AccountInfo> getAccountOrder() {
		List<AccountInfo> accountInfoList = new ArrayList<>();

		int count = getLoginAccountCount();

		for(int position = 0; position <= count; position++){
			AccountInfo info = getInfo(position);
			// Entries that fail AccountInfo.isValid are left out, so the list can be shorter than
			// the stored count.
			if(info.isValid()){
				accountInfoList.add(info);
			}
		}
		return accountInfoList;
	}

	/**
	 * 按照 order 重新排列
	 * 
	 * @param userName
	 * @param passWord
	 */
	public static void setAccountOrder(String userName, String passWord) {
		// A null or empty name leaves the stored slots untouched.
		if (TextUtils.isEmpty(userName)) {
			return;
		}

		List<AccountInfo> accountInfoList = new ArrayList<>();
		// The given account goes first, followed by the earlier slots in order, minus any slot
		// with the same name. Stored [a, b, c] with login b becomes [b, a, c]. With five stored
		// and a new name, the list reaches six; only five are written, so the oldest slot is
		// overwritten.
		accountInfoList.add(new AccountInfo(userName, passWord));

		int count = getLoginAccountCount();
		for (int position = 1; position <= count; position++) {
			AccountInfo info = getInfo(position);
			if (!userName.equals(info.getName())) {
				accountInfoList.add(info);
			}
		}
		
		int realCount = accountInfoList.size();
		realCount = Math.min(realCount, MAX_USER_ACCOUNT);
		for(int i = 0;i<realCount;++i) {
			AccountInfo info = accountInfoList.get(i);
			setInfo(info, i + 1);
		}
		setLoginAccountCount(realCount);
	}


	/**
	 * 获取外部账号列表
	 * @return
	 */
	public static List<AccountInfo> getGlobalAccount(){
		// Reads the account list from back.xml at the external storage root.
		return FunctionHelper.readAccounts(globalFilePath());
	}

	/**
	 * 设置外部文件
	 * @param list 账号列表
	 */
	public static void setGlobalAccount(List<AccountInfo> list){
		File file = new File(globalFilePath());
		try {
			FunctionHelper.backUpXml(file, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转换密文算法
	 */
	public static void encryptPassWord(){
		int count = getLoginAccountCount();

		if (count <= 0){
			return;
		}
		// For each slot holding a plain password under RMUserPassWord{n}, stores its get32MD5Str
		// result as the slot's password and deletes the plain entry. Converted slots are then
		// skipped on later runs.
		for(int i = 1; i <= count; ++i){
			String cleartext = getCleartext(i);
			if(!TextUtils.isEmpty(cleartext)){
				setPassword(FunctionHelper.get32MD5Str(cleartext), i);
				removeCleartext(i);
			}
		}
	}


	public static String getCleartext(int index){
		String key = KEY_RM_USER_PASSWORD + index;

		return SpUtils.getString(XYSDKConfig.activity, FILE_PATH, key, "");
	}

	public static void removeCleartext(int index){
		String key = KEY_RM_USER_PASSWORD + index;
		SpUtils.remove(XYSDKConfig.activity, FILE_PATH, key);
	}

	public static AccountInfo getInfo(int index){
		// Missing keys read as "", so an unused slot yields an AccountInfo with an empty name and
		// an empty password.
		AccountInfo info = new AccountInfo();
		String name = KEY_RM_USER_NAME + index;
		String password = KEY_USER_PASSWORD_M + index;

		info.setName(SpUtils.getString(XYSDKConfig.activity, FILE_PATH, name, ""));
		info.setPassword(SpUtils.getString(XYSDKConfig.activity, FILE_PATH, password, ""));
		return info;
	}

	public static void setInfo(String name, String password, int index){
		setName(name, index);
		setPassword(password, index);
	}

	public static void removeInfo(int index){
		//手动删除
		SpUtils.remove(XYSDKConfig.activity, FILE_PATH, KEY_USER_PASSWORD_M + index);
		SpUtils.remove(XYSDKConfig.activity, FILE_PATH, KEY_RM_USER_NAME + index);
	}

	public static void setInfo(AccountInfo info, int index){
		// A null info is ignored rather than clearing the slot.
		if(info == null){
			return;
		}
		setInfo(info.getName(), info.getPassword(), index);
	}

	public static void setName(String name, int index){
		String key = KEY_RM_USER_NAME + index;

		SpUtils.setString(XYSDKConfig.activity, FILE_PATH, key, name);
	}

	public static void setPassword(String password, int index){
		String key = KEY_USER_PASSWORD_M + index;

		SpUtils.setString(XYSDKConfig.activity, FILE_PATH, key, password);
	}




	/**
	 * 获取上一次登录的用户名
	 */
	public static String getLastLoginUserName() {
		return SpUtils.getString(XYSDKConfig.activity, FILE_PATH,
				KEY_LAST_USERNAME, "");
	}

	/**
	 * 保存最后一次登录的用户名
	 */
	public static void setLastLoginUserName(String name) {
		SpUtils.setString(XYSDKConfig.activity, FILE_PATH, KEY_LAST_USERNAME, name);
	}



	/**
	 * 清除自动登录设置
	 */
	public static void clearAutoLogin() {
		AccountManage.setAutoLoginType(AUTO_LOGIN_TYPE_UNKNOWN);
		AccountManage.setAutoLogin(false);
	}
	/**
	 * 设置自动登录设置  账号登录
	 */
	public static void setAccountAutoLogin() {
		AccountManage.setAutoLoginType(AUTO_LOGIN_TYPE_ACCOUNT);
		AccountManage.setAutoLogin(true);
	}
	/**
	 * 设置自动登录设置  qq登录
	 */
	public static void setQQAutoLogin() {
		AccountManage.setAutoLoginType(AUTO_LOGIN_TYPE_QQ);
		AccountManage.setAutoLogin(true);
	}
	/**
	 * 设置自动登录设置  微信登录
	 */
	public static void setWXAutoLogin() {
		AccountManage.setAutoLoginType(AUTO_LOGIN_TYPE_WX);
		AccountManage.setAutoLogin(true);
	}

	/**
	 * 获取自动登录设置
	 * 
	 * @return 自动登录设置
	 */
	public static boolean isAutoLogin() {
		boolean result = false;
		String key = KEY_IS_AUTO_LOGIN;
		// The flag is stored as the string "1" or "0"; any other value, or a missing key, reads as
		// false.
		String value = SpUtils.getString(XYSDKConfig.activity, FILE_PATH, key, IS_AUTO_LOGIN_FALSE);
		if (IS_AUTO_LOGIN_TRUE.equals(value)) {
			result = true;
		}

		return result;
	}

	/**
	 * 设置自动登录
	 * 
	 * @param isAutoLogin
	 *            是否自动登录
	 */
	public static void setAutoLogin(boolean isAutoLogin) {
		String value;
		if (isAutoLogin) {
			value = IS_AUTO_LOGIN_TRUE;
		} else {
			value = IS_AUTO_LOGIN_FALSE;
		}

		SpUtils.setString(XYSDKConfig.activity, FILE_PATH, KEY_IS_AUTO_LOGIN, value);
	}

	/**
	 * 判断当前登录类型是否是第三方登录
	 * 
	 * @param loginType
	 * @return true 第三方登录，false 账号登录
	 */
	public static boolean isThirdPartyLogin(String loginType) {
		return LOGIN_TYPE_QQ.equals(loginType) || LOGIN_TYPE_WX_QR.equals(loginType);
	}

	//自动登录时使用 账号密码:0 qq:1 微信:2
	public static final int AUTO_LOGIN_TYPE_ACCOUNT = 0;
	public static final int AUTO_LOGIN_TYPE_QQ = 1;
	public static final int AUTO_LOGIN_TYPE_WX = 2;
	public static final int AUTO_LOGIN_TYPE_UNKNOWN = -1;
	/**
	 * 获取自动登录类型
	 * 
	 * @return 自动登录类型
	 */
	public static int getAutoLoginType() {
		int result;
		String key = KEY_AUTO_LOGIN_TYPE;
		// The type is stored as an int, unlike the string-valued auto-login flag. A missing key
		// reads as -1 (unknown).
		result = SpUtils.getInt(XYSDKConfig.activity, FILE_PATH, key, AUTO_LOGIN_TYPE_UNKNOWN);
		return result;
	}
	/**
	 * 设置自动登录类型
	 * 
	 * @param type 账号密码:0 qq:1 微信:2
	 */
	private static void setAutoLoginType(int type) {
		String key = KEY_AUTO_LOGIN_TYPE;
		SpUtils.setInt(XYSDKConfig.activity, FILE_PATH, key, type);
	}

	public static int getLoginAccountCount() {
		// A missing key reads as "0"; a non-numeric value is logged and treated as 0.
		String countStr = SpUtils.getString(XYSDKConfig.activity, FILE_PATH,
				KEY_LOGIN_ACCOUNT_COUNT, "0");
		int count = 0;
		try {
			count = Integer.parseInt(countStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return count;
	}

	public static void setLoginAccountCount(int count) {
		String value = String.valueOf(count);
		SpUtils.setString(XYSDKConfig.activity, FILE_PATH, KEY_LOGIN_ACCOUNT_COUNT, value);
	}


	public static String getQuickPassword(String key) {
		// The caller's key is used as given, in the same preferences file as the account slots.
		return SpUtils.getString(XYSDKConfig.activity, FILE_PATH, key, "");
	}

	public static void setQuickPassword(String key, String password) {
		SpUtils.setString(XYSDKConfig.activity, FILE_PATH, key, password);
	}

}
