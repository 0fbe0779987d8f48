/*
 * Sends usage-event reports (login, register, click, detail) to a statistics endpoint. Each public
 * method fills a string map with the shared header from initXYSDKHeader, adds its own action, op
 * and event fields, and turns the map into JSON with Gson. postHttp then posts that JSON on a new
 * background thread. After the first lookup, header values are cached in static fields, except the
 * user name and appId. "-1", or the placeholder MAC, marks a value not yet resolved.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.lorretra.xysdk.config.XYSDKConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计
 */
public class XYSDKStatistics {

	/**
	 * A field still holding "-1" is looked up again on each initXYSDKHeader call; once resolved,
	 * its value is reused.
	 */
	private static String userid = "-1";
	private static String channel = "-1";
	private static String agent = "-1";
	private static String defaultMac = "01:23:45:67:89:ab";
	private static String mac = defaultMac;
	private static String networkType = "-1";
	private static String sdkversion = "577";
	private static String sdkType = "-1";// 当前sdk类型，与sdk、mobile、market对应
	private static String appname = "-1";

	/**
	 * One thread per event with no retry, so callers never block on the network, and failures are
	 * only printed.
	 */
	private static void postHttp(final String data) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Http.postJson(XYSDKConfig.serverAddr5, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 账号登陆统计
	 *
	 * @param act
	 * @param type
	 * @param mobile
	 */
	public static void loginStatistics(Context act, String type, String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		initXYSDKHeader(act, map);

		map.put("action", "postacsdkmanagementop");
		map.put("module", mobile);// 模块
		map.put("op", "login");// 操作码
		map.put("type", type);

		String data = new Gson().toJson(map);
		postHttp(data);
	}

	/**
	 * 注册统计
	 *
	 * @param act
	 * @param type
	 * @param mobile
	 */
	public static void registerStatistics(Context act, String type,
			String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		initXYSDKHeader(act, map);

		map.put("action", "postacsdkmanagementop");
		map.put("module", mobile);
		map.put("op", "register");
		map.put("type", type);

		String data = new Gson().toJson(map);
		postHttp(data);
	}

	/**
	 * 点击统计
	 *
	 * @param act
	 * @param module
	 *            模块
	 * @param resourceType
	 *            资源类型，为空时上报-1
	 * @param position
	 *            位置，为空时上报-1
	 */
	public static void clickStatistics(Context act, String module,
			String resourceType, String position) {
		Map<String, String> map = new HashMap<String, String>();
		initXYSDKHeader(act, map);

		map.put("action", "postacsdkmanagementop");
		map.put("op", "click");
		map.put("module", module);
		// Only an empty string becomes "-1"; a null value is stored as null.
		map.put("resourceType", "".equals(resourceType) ? "-1" : resourceType);
		map.put("position", "".equals(position) ? "-1" : position);

		String data = new Gson().toJson(map);
		postHttp(data);
	}

	/**
	 * 详情统计
	 *
	 * @param act
	 * @param type
	 * @param module
	 */
	public static void detailStatistics(Context act, String type,
			String module) {
		Map<String, String> map = new HashMap<String, String>();
		initXYSDKHeader(act, map);

		map.put("action", "postacsdkmanagementop");
		map.put("op", "detail");
		map.put("type", type);
		map.put("module", module);

		String data = new Gson().toJson(map);
		postHttp(data);
	}

	private static void initXYSDKHeader(Context act, Map<String, String> map) {
		// Read fresh on every call, unlike the cached fields, so a change of logged-in user shows
		// in the next report; an empty name is sent as "-1".
		if ("".equals(XYSDKConfig.currUsername)) {
			userid = "-1";
		} else {
			userid = XYSDKConfig.currUsername;
		}
		map.put("userName", userid);
		if ("-1".equals(channel)) {
			channel = FunctionHelper.getChannel(act);
		}
		map.put("channel", channel);

		if ("-1".equals(agent)) {
			// With no device type, agent stays "-1" and the lookup is tried again on the next
			// call.
			if (XYSDKConfig.deviceType == null) {
				// 有可能取不到设备类型
			} else if (XYSDKConfig.isEmulator()) {
				agent = "pc";
			} else {
				agent = "mobile";
			}
		}
		map.put("agent", agent);
		if (defaultMac.equals(mac)) {
			mac = Property.getWlanMac(act);
		}
		map.put("mac", mac);
		if ("-1".equals(networkType)) {
			networkType = NetworkUtil.getNetworkType(act);
		}
		map.put("networkType", networkType);
		map.put("sdkVersion", sdkversion);
		if ("-1".equals(sdkType)) {
			// 2001: mobile模式, 2002: market模式
			if (XYSDKConfig.XYSDK_MODE == 2001) {
				sdkType = "mobile";
			} else if (XYSDKConfig.XYSDK_MODE == 2002) {
				sdkType = "market";
			} else {
				sdkType = "sdk";
			}
		}
		map.put("sdkType", sdkType);
		// Any "-1" or blank name is replaced with the game name; if the game name is itself blank
		// or "-1", the replacement repeats on the next call.
		if ("-1".equals(appname) || "".equals(appname.trim())
				|| appname.trim().length() == 0) {
			appname = XYSDKConfig.gameName;
		}
		map.put("appId", XYSDKConfig.gameParamInfo.getAppid());
		map.put("appName", appname);
	}
}
