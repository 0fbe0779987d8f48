/*
 * Wraps the account, sign-in, points, bill, coupon, gift and install-history web calls behind
 * static methods that each start a new Thread and report back asynchronously. Most methods build a
 * request from the shared XYSDKConfig state: app id, both channel fields, the stored password
 * preference and the current username. They add a sign computed over the same fields with the app
 * secret and post it as JSON. They then read the reply's "rc" field and send the given Handler a
 * Message whose what is one of the constants below, with the raw reply JSON as obj on success. The
 * gift, history and install methods instead report through RequestCallback, which is invoked
 * directly on the worker thread, and two private helpers perform plain GET reads. Several
 * successful calls clear an update flag in XYSDKAccountData, and XYSDKConfig.gameParamInfo and
 * sharedPreferences are dereferenced on the worker thread, so they need to be set before any
 * signed call is made.
 */
package com.lorretra.xymarket.personal.config;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.personal.common.GiftDetails;
import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xymarket.personal.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xymarket.personal.tools.UploadMD5;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYSDKInterface {
	
	/**
	 * Success what codes for Handler messages occupy 2001–2028 and failure codes 3001–3032; a
	 * handler tells results apart only by Message.what, so any new code needs a value not already
	 * taken in either range, and getTokenList also sends -1.
	 */
	public final static int PINGPP_GET_QR_STRING = 2001;
	public final static int PINGPP_PAYMENT_DONE = 2002;
	
	public final static int XYPAY_SUCCESS = 2003;
	
	/**
	 * Sent by getAccountInfo with the reply JSON in obj, after XYSDKAccountData.updateAccountFlag
	 * has been cleared.
	 */
	public final static int GET_ACCOUNT_INFO_SUCCESS = 2004;

	public final static int GET_ACTIVITY_SUCCESS = 2005; 
	
	public final static int GET_TASK_DETAIL_SUCCESS = 2006;
	
	public final static int GET_ATTENDANCE_SUCCESS = 2007;

	/** 签到成功
	 * */
	public final static int DO_ATTENDANCE_TASK_SUCCESS = 2008; 
	
	public final static int GET_RECHARGE_REBATE_SUCCESS = 2009; 
	
	public final static int GET_LEVEL_INFO_SUCCESS = 2010; 
	
	public final static int GET_REBATE_RESULT_SUCCESS = 2011; 
	
	public final static int GET_RETROACTIVE_INFO_SUCCESS = 2012; 	
	
	public final static int GET_POINTS_CONVERT_INFO_SUCCESS = 2013;
	
	public final static int GET_LEVEL_LIST_SUCCESS = 2014;
	
	public final static int GET_XYB_BILL_SUCCESS = 2015;
	
	public final static int GET_XYB_DETAIL_SUCCESS = 2016;
	
	public final static int GET_TOKEN_LIST_SUCCESS = 2017;
	
	public final static int DO_RETROACTIVE_TASK_SUCCESS = 2018;
	
	public final static int DO_EXCHANGE_POINTS_SUCCESS = 2019;
	
	public final static int GET_CONVERTINFO_SUCCESS = 2020;
	
	/**
	 * Sent by getTokenList when resolveType is 0 and the page holds at least one record;
	 * resolveType 1 sends GET_TOKEN_LIST_SUCCESS instead.
	 */
	public final static int GET_TOKEN_LIST_MORE_SUCCESS = 2021;

	
	/** 
	 * @Fields GET_COUPONS_SUCCESS : 获取我的优惠券成功
	 */ 
	public final static int GET_COUPONS_SUCCESS = 2022;
	
	public final static int GET_COUPONS_DETAIL_SUCCESS = 2023;
	
	public final static int GET_COUPONS_FROM_APPS_SUCCESS = 2024;
	
	public final static int GET_EFFECTIVE_COUPONS_SUCCESS = 2025;
	
	public final static int GET_EFFECTIVE_COUPONS_FROM_APPS_SUCCESS = 2026;
	
	public final static int GET_WHETHEROBTAINEDCOUPONS_SUCCESS = 2027;
	
	public final static int GET_COUPONS_FOR_PAY_SUCCESS = 2028;
	
	
	
	
	
	/** 
	 * 返回码8000--成功
	 * */
	
	public final static int RETURN_SUCCESS = 8000;
	public final static int RETURN_FAILED = 8001;
	
	/** 
	 * @Fields INTERNET_CONNECTION_FAIL : 网络出现异常
	 */ 
	public final static int INTERNET_CONNECTION_FAIL = 3001;	
	
	public final static int XYPAY_AUDIT_FAIL = 3002;
	
	public final static int XYPAY_OTHER_FAIL = 3003;
	
	public final static int GET_ACCOUNT_INFO_FAIL = 3004;
	
	
	public final static int GET_ACTIVITY_FAIL = 3005;
	
	public final static int GET_TASK_DETAIL_FAIL = 3006;
	
	public final static int GET_ATTENDANCE_FAIL = 3007;
	
	/** 
	 * @Fields DO_ATTENDANCE_TASK_ALREADY_ATTENDED : 已完成签到
	 */ 
	public final static int DO_ATTENDANCE_TASK_ALREADY_ATTENDED = 3008;
	
	public final static int DO_ATTENDANCE_TASK_OTHER_FAIL = 3009;
	
	public final static int GET_RECHARGE_REBATE_FAIL = 3010;
	
	public final static int GET_LEVEL_INFO_FAIL = 3011;
	
	public final static int GET_REBATE_RESULT_FAIL = 3012;

	public final static int GET_RETROACTIVE_INFO_FAIL = 3013;
			
	public final static int GET_POINTS_CONVERT_INFO_FAIL = 3014;	
	
	public final static int GET_LEVEL_LIST_FAIL = 3015;	
	
	public final static int GET_XYB_BILL_FAIL = 3016;	
	
	public final static int GET_XYB_DETAIL_FAIL = 3017;
	
	public final static int GET_TOKEN_LIST_FAIL = 3018;
	
	/** 
	 * @Fields DO_RETROACTIVE_TASK_XYB_NOT_ENOUGH : 补签失败，XY币不足
	 */ 
	public final static int DO_RETROACTIVE_TASK_XYB_NOT_ENOUGH = 3019;
	
	/**
	 * Shared by doRetroactiveTask and doExchangePoints: both send it when the reply's rc is 5.
	 */
	public final static int DO_SOMETHING_ERROR_CONTACT_ADMIN = 3020;
	
	public final static int DO_RETROACTIVE_TASK_OTHER_FAIL = 3021;
	
	/** 
	 * @Fields DO_EXCHANGE_POINTS_BIND_ERROR : 兑换失败，账号未绑定
	 */ 
	public final static int DO_EXCHANGE_POINTS_BIND_ERROR = 3022;
	
	/** 
	 * @Fields DO_EXCHANGE_POINTS_EXCEED_LIMIT : 兑换失败，兑换次数已达上限
	 */ 
	public final static int DO_EXCHANGE_POINTS_EXCEED_LIMIT = 3023;
	
	/**
	 * Sent by doExchangePoints for any nonzero rc other than 2, 3 and 5; it goes out through the
	 * obtained Message rather than sendEmptyMessage, with obj left unset.
	 */
	public final static int DO_EXCHANGE_POINTS_FAIL = 3024;

	

	/** 
	 * @Fields GET_COUPONS_FAIL : 返回码非0
	 */ 
	public final static int GET_COUPONS_FAIL = 3025;
	
	/**
	 * getCouponsDetail sends this for every failure, including an empty reply or an exception,
	 * never INTERNET_CONNECTION_FAIL.
	 */
	public final static int GET_COUPONS_DETAIL_FAIL = 3026;
	
	public final static int GET_COUPONS_FROM_APPS_FAIL = 3027;
	
	public final static int GET_EFFECTIVE_COUPONS_FAIL = 3028;
	
	public final static int GET_EFFECTIVE_COUPONS_FROM_APPS_FAIL = 3029;
	
	public final static int DISCOUNT_TICKET_ERROR = 3030;
	
	public final static int GET_WHETHEROBTAINEDCOUPONS_FAIL = 3031;
	
	public final static int GET_COUPONS_FOR_PAY_FAIL = 3032;
	
	

	
	/** 
	 * @Fields getAccountInfo : 获取个人信息
	 */ 
	public static void getAccountInfo(final Handler handler) {
		// The request runs off the calling thread; the Runnable captures handler, so results reach
		// the caller only as handler messages, delivered on the handler's Looper thread.
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak")
			public void run() {
				// The message is obtained before the request so the success branch can fill what
				// and obj; failure branches send separate empty messages, leaving this one unsent.
				Message msg = handler.obtainMessage();					
				//上传参数						
				try {
					// Signature input holds the same five fields as infomap, added in alphabetical
					// key order; a field put into infomap but not into this list is sent without
					// being covered by sign.
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
					
					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					// The password comes from the stored preference under key "UserPassWordM1",
					// and an empty string is used when that key is absent.
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
							
					Map<String, Object> infomap = new HashMap<String, Object>();
					
					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);  
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);
					
					// sign is computed from the pair list and the app secret and then added to the
					// body; the secret itself is not one of the body fields.
					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());												
					infomap.put("sign", sign);
					
					Gson postbody = new Gson();	
					// Gson serialises the HashMap to a JSON object; HashMap iteration order is
					// unspecified, so key order in the body may differ from the signing order.
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getXYAccountInfoURL), postbody.toJson(infomap)); 
				
					// Three failure paths exist: a null or empty reply and any exception (bad URI,
					// malformed JSON, null config) map to INTERNET_CONNECTION_FAIL, while a
					// nonzero rc maps to GET_ACCOUNT_INFO_FAIL.
					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// optInt returns 0 when "rc" is absent or not numeric, so a JSON reply
						// without rc counts as success here.
						int rc = jsonObj.optInt("rc");	
						if(rc != 0){
							handler.sendEmptyMessage(GET_ACCOUNT_INFO_FAIL);  
						}else{
							msg.obj = jsonStr;
							msg.what = GET_ACCOUNT_INFO_SUCCESS;		
							// The flag is cleared only on success and before the message is sent,
							// so a handler reading it sees false; on any failure it keeps its
							// prior value.
							XYSDKAccountData.updateAccountFlag = false;								
							handler.sendMessage(msg); 
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL); 
				}
			}
		}).start();

	}
	

	/** 
	 * @Fields getActivityDescription : 获取最新活动
	 */ 
	public static void getActivityDescription(final Handler handler) {
		// Every failure in this method, including an empty reply and exceptions, is reported as
		// GET_ACTIVITY_FAIL rather than INTERNET_CONNECTION_FAIL.
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak") 
			public void run() {
				Message msg = handler.obtainMessage();					
				//上传参数						
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
					
					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));  
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					Map<String, Object> infomap = new HashMap<String, Object>();
					
					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());  
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);   
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);
					
					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					
					
					infomap.put("sign", sign);
					
					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getActivityDescriptionURL), postbody.toJson(infomap)); 
					
					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(GET_ACTIVITY_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.optInt("rc");	
						// Only rc equal to -1 counts as failure; 0, a missing rc (optInt gives 0)
						// or any other value such as 3 sends GET_ACTIVITY_SUCCESS with the JSON.
						if(rc == -1){
							handler.sendEmptyMessage(GET_ACTIVITY_FAIL);  
						}else{
							msg.what = GET_ACTIVITY_SUCCESS;
							msg.obj = jsonStr;
							handler.sendMessage(msg); 
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(GET_ACTIVITY_FAIL);  
				}
			}
		}).start();

	}
	

	/** 
	 * @Fields getEverydayTasks : 获取每日任务详情
	 */ 
	public static void getEverydayTasks(final Handler handler) {
		// Same request shape as getAccountInfo, posted to getEverydaytasksURL; success clears
		// XYSDKAccountData.updateEverydayTaskFlag before the JSON is forwarded.
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak")
			public void run() {
				Message msg = handler.obtainMessage();					
				//上传参数						
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
					
					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					Map<String, Object> infomap = new HashMap<String, Object>();
					
					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);  
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);
						
					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					
						
					infomap.put("sign", sign);
						
					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getEverydaytasksURL), postbody.toJson(infomap)); 

					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.optInt("rc");	
						// A nonzero rc gives GET_TASK_DETAIL_FAIL, which separates a server
						// refusal from the INTERNET_CONNECTION_FAIL sent for empty replies and
						// exceptions.
						if(rc != 0){
							handler.sendEmptyMessage(GET_TASK_DETAIL_FAIL);  
						}else{
							msg.obj = jsonStr;
							msg.what = GET_TASK_DETAIL_SUCCESS;
							XYSDKAccountData.updateEverydayTaskFlag = false;								
							handler.sendMessage(msg);  
						}
					}	
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
				}
			}
		}).start();

	}
	

	/** 
	 * @Fields getAttendanceInfo : 获取签到信息
	 */ 
	public static void getAttendanceInfo(final Handler handler) {
		// Fetches sign-in state with the standard five signed fields; on rc 0 it clears
		// XYSDKAccountData.updateAttendanceFlag and forwards the JSON as GET_ATTENDANCE_SUCCESS.
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak")
			public void run() {
				Message msg = handler.obtainMessage();					
				//上传参数						
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
					
					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));

					Map<String, Object> infomap = new HashMap<String, Object>();

					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());  
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);  
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);

					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					

					infomap.put("sign", sign);

					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getAttendanceURL), postbody.toJson(infomap)); 

					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.optInt("rc");
						if(rc != 0){
							handler.sendEmptyMessage(GET_ATTENDANCE_FAIL);
						}else{
							msg.obj = jsonStr;
							msg.what = GET_ATTENDANCE_SUCCESS;
							XYSDKAccountData.updateAttendanceFlag = false;							
							handler.sendMessage(msg); 							
						}
					}	
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL); 
				}
			}
		}).start();	
	}
	
	
	 /**
	 * @Fields doAttendTask : 点击签到--返回最新的签到信息
	 */
	public static void doAttendTask(final Handler handler) {
		// Posts the sign-in action to checkinURL with the standard five signed fields and turns
		// the reply's rc into one of three outcome codes.
		new Thread(new Runnable() {// 开启线程
			public void run() {
				Message msg = handler.obtainMessage();
				// 上传参数
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();

					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));   
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));

					Map<String, Object> infomap = new HashMap<String, Object>();

					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());  
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);  
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);

					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					

					infomap.put("sign", sign);

					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.checkinURL), postbody.toJson(infomap));
	 				// The raw reply is logged before it is checked, so a null reply is logged too.
	 				LogUtils.e(jsonStr);
					if (jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						
						if (jsonStr == null || jsonStr.equals("")) {
							handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL); 
						} else {
							// getInt throws JSONException when "rc" is missing or not numeric; the
							// catch below then reports INTERNET_CONNECTION_FAIL, not
							// DO_ATTENDANCE_TASK_OTHER_FAIL.
							int rc = jsonObj.getInt("rc");
							// rc 0 forwards the updated sign-in JSON, rc 1 sends
							// DO_ATTENDANCE_TASK_ALREADY_ATTENDED with no payload, and any other
							// value, for example 4, falls to default and sends
							// DO_ATTENDANCE_TASK_OTHER_FAIL.
							switch (rc) {
							// 点击签到请求成功
							case 0:
								msg.obj = jsonStr;
								msg.what = DO_ATTENDANCE_TASK_SUCCESS;
								handler.sendMessage(msg);
								break;
								// 已完成签到
							case 1:
								handler.sendEmptyMessage(DO_ATTENDANCE_TASK_ALREADY_ATTENDED);
								break;
							default:
								handler.sendEmptyMessage(DO_ATTENDANCE_TASK_OTHER_FAIL); 
							}
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL); 
				}
			}
		}).start();
	}
	

	/** 
	 * @Fields getRechargeRebate : 获取充值返利信息
	 */ 
	public static void getRechargeRebate(final Handler handler) {
		// All failures here, including empty replies and exceptions, are reported as
		// GET_RECHARGE_REBATE_FAIL, so the handler cannot tell a network problem from a server
		// refusal for this call.
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak")
			public void run() {
				Message msg = handler.obtainMessage();					
				//上传参数						
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
					
					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));

					Map<String, Object> infomap = new HashMap<String, Object>();

					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());   
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);   
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);

					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					

					infomap.put("sign", sign);

					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getRechargerebateURL), postbody.toJson(infomap));

					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(GET_RECHARGE_REBATE_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.optInt("rc");	
						if(rc != 0){
							handler.sendEmptyMessage(GET_RECHARGE_REBATE_FAIL);  
						}else{
							msg.what = GET_RECHARGE_REBATE_SUCCESS;
							msg.obj = jsonStr;
							handler.sendMessage(msg);  
						}
					}	
				} catch (Exception e) {
					handler.sendEmptyMessage(GET_RECHARGE_REBATE_FAIL);  
				}
			}
		}).start();

	}

	/** 
	 * @Fields getLevelInfo : 获取VIP等级和会员权益
	 */ 
	public static void getLevelInfo(final Handler handler) {
		// Posts the standard five signed fields to getLevelInfoURL; rc 0 forwards the JSON as
		// GET_LEVEL_INFO_SUCCESS, a nonzero rc gives GET_LEVEL_INFO_FAIL, and empty replies or
		// exceptions give INTERNET_CONNECTION_FAIL.
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak")
			public void run() {
				Message msg = handler.obtainMessage();					
				//上传参数						
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
					

					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					Map<String, Object> infomap = new HashMap<String, Object>(); 

					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid() );  
					infomap.put("channel", XYSDKConfig.Channel);  
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel); 
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);
					
					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					
					
					infomap.put("sign", sign);

					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getLevelInfoURL), postbody.toJson(infomap));

					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.optInt("rc");	
						if(rc != 0){
							handler.sendEmptyMessage(GET_LEVEL_INFO_FAIL);  
						}else{
							msg.obj = jsonStr;
							msg.what = GET_LEVEL_INFO_SUCCESS;							
							handler.sendMessage(msg);  
						}
					}	
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
				}
			}
		}).start();
	}


	/** 
	 * @Fields getRebateResult : 获取订单结果
	 */ 
	public static void getRebateResult(final Handler handler) {
		// Looks up the result for the charge id held in XYSDKConfig.Chargeid, which has to be set
		// before the call: an empty id sends GET_REBATE_RESULT_FAIL without any request being
		// made.
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak")
			public void run() {
				Message msg = handler.obtainMessage();				
				//上传参数						
				
				if(!"".equals(XYSDKConfig.Chargeid)){
					try {
						// chargeid joins the signed fields between channel and hostchannel, which
						// keeps the list in alphabetical key order.
						List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
						
						paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
						paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
						paramsMD5.add(new BasicNameValuePair("chargeid", XYSDKConfig.Chargeid));
						paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
						paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
						paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));

						Map<String, Object> infomap = new HashMap<String, Object>();

						infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());  
						infomap.put("channel", XYSDKConfig.Channel); 
						infomap.put("chargeid", XYSDKConfig.Chargeid);  
						infomap.put("hostchannel", XYSDKConfig.lorretraChannel);    
						infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
						infomap.put("username", XYSDKConfig.currUsername);

						String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					

						infomap.put("sign", sign);

						Gson postbody = new Gson();
						String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getRebateInfoURL), postbody.toJson(infomap)); 

						if(jsonStr == null || jsonStr.equals("")) {
							handler.sendEmptyMessage(GET_REBATE_RESULT_FAIL);  
						} else {
							JSONObject jsonObj = new JSONObject(jsonStr);
							int rc = jsonObj.optInt("rc");	
							if(rc != 0){
								handler.sendEmptyMessage(GET_REBATE_RESULT_FAIL);   
							}else{
								msg.obj = jsonStr;
								msg.what = GET_REBATE_RESULT_SUCCESS;							
								handler.sendMessage(msg);  
							}
						}
					} catch (Exception e) {
						// Every failure path of this method, including the empty-id branch below,
						// uses the single code GET_REBATE_RESULT_FAIL.
						handler.sendEmptyMessage(GET_REBATE_RESULT_FAIL);  
					}
				}else handler.sendEmptyMessage(GET_REBATE_RESULT_FAIL);  
				
			}
		}).start();
	}

	/** 
	 * @Fields getRetroactiveInfo : 获取充值补签信息
	 */ 
	public static void getRetroactiveInfo(final Handler handler) {
		// Reads make-up sign-in info with a GET of getRetroactiveInfoURL that carries no account
		// fields or sign; the reply then goes through the same rc check as the POST methods.
		new Thread(new Runnable() {//开启线程
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					String jsonStr = Http.sendGet(XYSDKConfig.getRetroactiveInfoURL);

					if(jsonStr == null || jsonStr.equals(""))  handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL); 
					else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.optInt("rc");	
						if(rc != 0){
							handler.sendEmptyMessage(GET_RETROACTIVE_INFO_FAIL);  
						}else{
							msg.obj = jsonStr;
							msg.what = GET_RETROACTIVE_INFO_SUCCESS;
							handler.sendMessage(msg);  
						}
					}
				}catch(JSONException e){
					// A reply that is not valid JSON lands here as GET_RETROACTIVE_INFO_FAIL,
					// whereas an empty reply above gives INTERNET_CONNECTION_FAIL.
					handler.sendEmptyMessage(GET_RETROACTIVE_INFO_FAIL);
				}
			}
		}).start();
	}
	
	
	/**
	 * GETs XYSDKConfig.getConvertInfo and forwards any non-empty reply as
	 * GET_POINTS_CONVERT_INFO_SUCCESS without parsing it or checking rc, so the handler has to
	 * inspect rc itself; getConvertInfo below hits the same URL and differs only in the codes it
	 * sends.
	 */
	public static void getPointsConvertInfo(final Handler handler) {
		new Thread(new Runnable() {//开启线程
			public void run() {
				String jsonStr = Http.sendGet(XYSDKConfig.getConvertInfo);

				if(jsonStr == null || jsonStr.equals(""))  handler.sendEmptyMessage(GET_POINTS_CONVERT_INFO_FAIL); 
				else {
					// The message is obtained only on the success path, since failure uses
					// sendEmptyMessage.
					Message msg = handler.obtainMessage();
					msg.what = GET_POINTS_CONVERT_INFO_SUCCESS;
					msg.obj = jsonStr;
					handler.sendMessage(msg);  
				}
			}
		}).start();
	}

	/**
	 * Fetches the level list with the standard five signed fields; the result codes follow the
	 * getLevelInfo pattern, using GET_LEVEL_LIST_SUCCESS and GET_LEVEL_LIST_FAIL.
	 */
	public static void getLevelList(final Handler handler) {
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak")
			public void run() {
				Message msg = handler.obtainMessage();					
				//上传参数						
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
					
					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					Map<String, Object> infomap = new HashMap<String, Object>();
					
					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid()); 
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);
										
					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());												
					infomap.put("sign", sign);

					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getLevelListURL), postbody.toJson(infomap));

					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.optInt("rc");	
						if(rc != 0){
							handler.sendEmptyMessage(GET_LEVEL_LIST_FAIL);  
						}else{
							msg.obj = jsonStr;
							msg.what = GET_LEVEL_LIST_SUCCESS;							
							handler.sendMessage(msg);  
						}
					}	
					
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
				}
			}
		}).start();
	}
	
	/**
	 * Fetches one page of the bill starting at position; sign is the value of getRechargeRecordMD5
	 * on an UploadMD5 built from the app id, both channel fields, the stored password, position
	 * and the username.
	 */
	public static void getXybBill(final Handler handler,final int position) {
		new Thread(new Runnable() {//开启线程
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					JSONObject postbody = new JSONObject();
								
					// position is turned into a decimal string with "" + position, so 20 becomes
					// "20", and the body carries the same string form.
					UploadMD5 up = new UploadMD5(XYSDKConfig.gameParamInfo.getAppid(), XYSDKConfig.Channel, XYSDKConfig.lorretraChannel,
							XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""), ""  + position, XYSDKConfig.currUsername);
					
					postbody.put("appid",  XYSDKConfig.gameParamInfo.getAppid());  
					postbody.put("channel", XYSDKConfig.Channel); 
					postbody.put("hostchannel", XYSDKConfig.lorretraChannel);    
					postbody.put("password",  XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	 
					postbody.put("position", "" + position);
					postbody.put("username", XYSDKConfig.currUsername);
					postbody.put("sign", up.getRechargeRecordMD5());
					
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getXYBBillURL),postbody.toString());
					LogUtils.e("jsonStr = "+jsonStr);
					if(jsonStr == null || jsonStr == ""){
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					} else {		
						JSONObject jsonObj = new JSONObject(jsonStr);
						// getInt throws when rc is missing, and the catch turns that into
						// INTERNET_CONNECTION_FAIL.
						int rc = jsonObj.getInt("rc");

						if(rc != 0)   handler.sendEmptyMessage(GET_XYB_BILL_FAIL);  
						else{				
							msg.what = GET_XYB_BILL_SUCCESS;	
							msg.obj = jsonStr;
							handler.sendMessage(msg);  
						}
					}	
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
				}
			}
		}).start();
	}
	

	/**
	 * Loads one page of token records; position selects the page and resolveType selects the
	 * success code, 1 for GET_TOKEN_LIST_SUCCESS and 0 for GET_TOKEN_LIST_MORE_SUCCESS.
	 */
	public static void getTokenList(final Handler handler,final int position,final int resolveType) {
		new Thread(new Runnable() {//开启线程
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					JSONObject postbody = new JSONObject();
										
					UploadMD5 up = new UploadMD5(XYSDKConfig.gameParamInfo.getAppid(), XYSDKConfig.Channel, XYSDKConfig.lorretraChannel,
							XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""), ""  + position, XYSDKConfig.currUsername);
					
					postbody.put("appid",  XYSDKConfig.gameParamInfo.getAppid());  
					postbody.put("channel", XYSDKConfig.Channel); 
					postbody.put("hostchannel", XYSDKConfig.lorretraChannel);  
					postbody.put("password",  XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	 
					postbody.put("position", "" + position);
					postbody.put("username", XYSDKConfig.currUsername);
					String signMD5 = up.getRechargeRecordMD5();
					postbody.put("sign",signMD5);
					
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getTokenListURL),postbody.toString());
					
					if(jsonStr == null) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					}else{					
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.getInt("rc");
						if(rc != 0) {
							handler.sendEmptyMessage(GET_TOKEN_LIST_FAIL);
						} else {
							// getJSONArray throws if "recorders" is missing or not an array, which
							// surfaces as INTERNET_CONNECTION_FAIL.
							JSONArray	recordersArray = jsonObj.getJSONArray("recorders");													
							// The running total in XYSDKConfig.countToTokenList grows by the page
							// size before any branch, for both resolveType values and for empty
							// pages; pages of 10 and then 4 records leave it 14 higher, and this
							// method never resets it.
							XYSDKConfig.countToTokenList += recordersArray.length();
							// An empty page in a resolveType 0 load is sent with what -1 and the
							// JSON, then the method returns without clearing updateTokenListFlag;
							// an empty page with resolveType 1 still takes the normal success
							// path.
							if(recordersArray.length() == 0 && resolveType == 0) {
								msg.obj = jsonStr;	
								msg.what = -1;
								handler.sendMessage(msg);		
								return;
							} 
							// Only the values 1 and 0 assign what here before the JSON is attached
							// and updateTokenListFlag is cleared.
							if(resolveType == 1) {
								msg.what = GET_TOKEN_LIST_SUCCESS;
							} else if(resolveType == 0) {
								msg.what = GET_TOKEN_LIST_MORE_SUCCESS;  
							}		
							msg.obj = jsonStr;									
							XYSDKAccountData.updateTokenListFlag = false;
							handler.sendMessage(msg);	
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * Performs the make-up sign-in for the given index; index is signed as its decimal string but
	 * placed in the body as a JSON number.
	 */
	public static void doRetroactiveTask(final Handler handler,final int index) {
		new Thread(new Runnable() {//开启线程
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					
					paramsList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsList.add(new BasicNameValuePair("index", index+""));
					paramsList.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""))); 
					paramsList.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					// This body is an org.json JSONObject rather than a Gson map, so values keep
					// their Java types: index 3 is sent as the number 3 while the signature used
					// "3".
					JSONObject postbody = new JSONObject();
					
					postbody.put("appid", XYSDKConfig.gameParamInfo.getAppid());  
					postbody.put("channel", XYSDKConfig.Channel); 
					postbody.put("hostchannel", XYSDKConfig.lorretraChannel);
					postbody.put("index", index);  
					postbody.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	 
					postbody.put("username", XYSDKConfig.currUsername);
					
					String sign = FunctionHelper.getContentSignature(paramsList, XYSDKConfig.gameParamInfo.getAppsecret());					
					postbody.put("sign", sign); 
					
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.retroactiveURL), postbody.toString());
										
					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// rc 2 maps to DO_RETROACTIVE_TASK_XYB_NOT_ENOUGH, 5 to
						// DO_SOMETHING_ERROR_CONTACT_ADMIN, any other nonzero value to
						// DO_RETROACTIVE_TASK_OTHER_FAIL and 0 to success with the JSON; a missing
						// rc throws and becomes INTERNET_CONNECTION_FAIL.
						int rc = jsonObj.getInt("rc");
						if(rc == 2){
							handler.sendEmptyMessage(DO_RETROACTIVE_TASK_XYB_NOT_ENOUGH); 
						}else if(rc == 5){
							handler.sendEmptyMessage(DO_SOMETHING_ERROR_CONTACT_ADMIN);
						}else if(rc != 0){
							handler.sendEmptyMessage(DO_RETROACTIVE_TASK_OTHER_FAIL);						
						}else{
							msg.obj = jsonStr;
							msg.what = DO_RETROACTIVE_TASK_SUCCESS;							
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL); 
				}
			}
		}).start();
	}
	
	/**
	 * Exchanges the given number of points; points sits between password and username in the
	 * signed list, keeping alphabetical key order, and is signed as its decimal string but sent as
	 * a JSON number.
	 */
	public static void doExchangePoints(final Handler handler,final int points) {
		new Thread(new Runnable() {//开启线程
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					
					paramsList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));    
					paramsList.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));
					paramsList.add(new BasicNameValuePair("points", "" + points));
					paramsList.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					JSONObject postbody = new JSONObject();
					
					postbody.put("appid", XYSDKConfig.gameParamInfo.getAppid());  
					postbody.put("channel", XYSDKConfig.Channel); 
					postbody.put("hostchannel", XYSDKConfig.lorretraChannel);
					postbody.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	 
					postbody.put("points", points);
					postbody.put("username", XYSDKConfig.currUsername);         

					String signature = FunctionHelper.getContentSignature(paramsList, XYSDKConfig.gameParamInfo.getAppsecret());												
					postbody.put("sign", signature); 
	
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.exchangePointsURL), postbody.toString());

					LogUtils.e("exchange = "+jsonStr);
					if(jsonStr == null || jsonStr.equals(""))  {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL); 
					} else{

						JSONObject jsonObj = new JSONObject(jsonStr);
						// rc 2, 3 and 5 each have their own code and 0 is success, so rc 7, for
						// instance, reaches the nonzero branch and sends DO_EXCHANGE_POINTS_FAIL.
						int rc = jsonObj.getInt("rc");
						if(rc == 2){
							handler.sendEmptyMessage(DO_EXCHANGE_POINTS_BIND_ERROR);
						}else if(rc == 3){
							handler.sendEmptyMessage(DO_EXCHANGE_POINTS_EXCEED_LIMIT);
						}else if(rc ==  5){
							handler.sendEmptyMessage(DO_SOMETHING_ERROR_CONTACT_ADMIN); 
						}else if(rc != 0){
							msg.what = DO_EXCHANGE_POINTS_FAIL;
							handler.sendMessage(msg);
						}else{
							msg.obj = jsonStr;
							msg.what = DO_EXCHANGE_POINTS_SUCCESS; 
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL); 
				}
			}
		}).start();
	}

	/**
	 * Performs the same GET of XYSDKConfig.getConvertInfo as getPointsConvertInfo, but reports an
	 * empty reply as INTERNET_CONNECTION_FAIL and success as GET_CONVERTINFO_SUCCESS; rc is not
	 * checked.
	 */
	public static void getConvertInfo(final Handler handler) {
		new Thread(new Runnable() {//开启线程
			public void run() {
				String jsonStr = Http.sendGet(XYSDKConfig.getConvertInfo);

				if(jsonStr == null || jsonStr.equals(""))  handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL); 
				else {
					Message msg = handler.obtainMessage();
					msg.what = GET_CONVERTINFO_SUCCESS;
					msg.obj = jsonStr;
					handler.sendMessage(msg);  
				}
			}
		}).start();
	}
	
	
	/**
	 * @Fields getCoupons : 获取我的优惠券
	 */
	public static void getCoupons(final Handler handler, final int position,
			final String status) {
		// Loads one page of the user's coupons; status is signed and sent under the key "type",
		// and position as its decimal string.
		new Thread(new Runnable() {// 开启线程
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// 上传参数
				try {
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					
					paramsList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));    
					paramsList.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));
					paramsList.add(new BasicNameValuePair("position", "" + position));
					paramsList.add(new BasicNameValuePair("type", status));
					paramsList.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));

					Map<String, Object> postbody = new HashMap<String, Object>();

					postbody.put("appid", XYSDKConfig.gameParamInfo.getAppid());   
					postbody.put("channel", XYSDKConfig.Channel); 
					postbody.put("hostchannel", XYSDKConfig.lorretraChannel);    
					postbody.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));
					postbody.put("position", "" + position);
					postbody.put("type", status);
					postbody.put("username", XYSDKConfig.currUsername);        
					
					String sign = FunctionHelper.getContentSignature(paramsList, XYSDKConfig.gameParamInfo.getAppsecret());
					postbody.put("sign", sign); 

					Gson gson = new Gson();

					// getCouponsFromApp sends an identical body to this same getDiscountTicketURL;
					// the two methods differ only in the codes they report.
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getDiscountTicketURL), gson.toJson(postbody));
					
					if (jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// getInt throws for a missing rc, which gives INTERNET_CONNECTION_FAIL
						// rather than GET_COUPONS_FAIL.
						int rc = jsonObj.getInt("rc");
						if(rc != 0) {
							handler.sendEmptyMessage(GET_COUPONS_FAIL);
						} else {
							msg.what = GET_COUPONS_SUCCESS;
							msg.obj = jsonStr;
							handler.sendMessage(msg);  
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
				}

			}
		}).start();
	}
	
	/**
	 * @Fields getCouponsForPay : 获取当前充值可用的优惠券
	 */
	public static void getCouponsForPay(final Handler handler) {
		// Asks getPresentTicketCountURL for the coupons that apply to the charge in
		// XYSDKConfig.Chargeid; unlike getRebateResult there is no emptiness test first, so an
		// empty id is still signed and sent.
		new Thread(new Runnable() {// 开启线程
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// 上传参数
				try {
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					
					paramsList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsList.add(new BasicNameValuePair("chargeid", XYSDKConfig.Chargeid));
					paramsList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));    
					paramsList.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));
					paramsList.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));

					Map<String, Object> postbody = new HashMap<String, Object>();

					postbody.put("appid", XYSDKConfig.gameParamInfo.getAppid());   
					postbody.put("channel", XYSDKConfig.Channel); 
					postbody.put("chargeid", XYSDKConfig.Chargeid);
					postbody.put("hostchannel", XYSDKConfig.lorretraChannel);    
					postbody.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));
					postbody.put("username", XYSDKConfig.currUsername);        
					
					String sign = FunctionHelper.getContentSignature(paramsList, XYSDKConfig.gameParamInfo.getAppsecret());
					postbody.put("sign", sign); 

					Gson gson = new Gson();

					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getPresentTicketCountURL), gson.toJson(postbody));
					
					if (jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.getInt("rc");
						if(rc != 0) {
							handler.sendEmptyMessage(GET_COUPONS_FOR_PAY_FAIL);
						} else {
							msg.what = GET_COUPONS_FOR_PAY_SUCCESS;
							msg.obj = jsonStr;
							handler.sendMessage(msg);  
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
				}
			}
		}).start();
	}
	
	
	
	/** 
	 * @Fields getCouponsDetail : 获取优惠券详情
	 */ 
	public static void getCouponsDetail(final Handler handler, final String id) {
		// Fetches one coupon by id, which is signed and sent as "ticketid"; empty replies and
		// exceptions report the same GET_COUPONS_DETAIL_FAIL as a nonzero rc.
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak") 
			public void run() {
				Message msg = handler.obtainMessage();					
				//上传参数						
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
	
					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("ticketid", id));
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					Map<String, Object> infomap = new HashMap<String, Object>();
					
					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("ticketid", id);
					infomap.put("username", XYSDKConfig.currUsername);
					
					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					
					infomap.put("sign", sign);
					
					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getCouponsDetailURL), postbody.toJson(infomap)); 
	 
					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(GET_COUPONS_DETAIL_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.getInt("rc");	
						if(rc != 0){
							handler.sendEmptyMessage(GET_COUPONS_DETAIL_FAIL);  
						}else{
							msg.what = GET_COUPONS_DETAIL_SUCCESS;
							msg.obj = jsonStr;
							handler.sendMessage(msg);  
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(GET_COUPONS_DETAIL_FAIL);  
				}
			}
		}).start();
	}
	

	/** 
	 * @Fields getCouponsFromApp : 获取优惠券--来自应用
	 */ 
	public static void getCouponsFromApp(final Handler handler, final int position,
			final String status) {
		// Fields, signature and URL match getCoupons exactly; only the message codes differ, so
		// the handler tells the two lists apart by what, not by anything in the reply.
		new Thread(new Runnable() {// 开启线程
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// 上传参数
				try {
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					
					paramsList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));    
					paramsList.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));
					paramsList.add(new BasicNameValuePair("position", "" + position));
					paramsList.add(new BasicNameValuePair("type", status));
					paramsList.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));

					Map<String, Object> postbody = new HashMap<String, Object>();

					postbody.put("appid", XYSDKConfig.gameParamInfo.getAppid());  
					postbody.put("channel", XYSDKConfig.Channel); 
					postbody.put("hostchannel", XYSDKConfig.lorretraChannel);    
					postbody.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));
					postbody.put("position", "" + position);
					postbody.put("type", status);
					postbody.put("username", XYSDKConfig.currUsername);        
					
					String sign = FunctionHelper.getContentSignature(paramsList, XYSDKConfig.gameParamInfo.getAppsecret());
					postbody.put("sign", sign); 

					Gson gson = new Gson();

					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getDiscountTicketURL), gson.toJson(postbody));
					
					if (jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					} else {						
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.getInt("rc");
						if(rc != 0) {
							handler.sendEmptyMessage(GET_COUPONS_FROM_APPS_FAIL);
						} else {
							msg.obj = jsonStr;
							msg.what = GET_COUPONS_FROM_APPS_SUCCESS;
							handler.sendMessage(msg);  
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
				}
			}
		}).start();
	}
	

	/** 
	 * @Fields getEffectiveCouponsCount : 获取有效优惠券数量--来自游戏
	 */ 
	public static void getEffectiveCouponsCount(final Handler handler) {
		// Posts the standard five signed fields to getDiscounTticketCountURL; on rc 0 it clears
		// updateEffectiveCouponsCountFlag and sends GET_EFFECTIVE_COUPONS_SUCCESS with the JSON.
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak")
			public void run() {
				Message msg = handler.obtainMessage();					
				//上传参数						
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
					
					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					Map<String, Object> infomap = new HashMap<String, Object>();
					
					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);
					
					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					
					infomap.put("sign", sign);
					
					Gson postbody = new Gson();
					// getEffectiveCouponsFromAppsCount and getWhetherObtainedCoupons post the same
					// body to this same URL; the three methods differ only in the code they send
					// and the flag they clear.
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getDiscounTticketCountURL), postbody.toJson(infomap)); 
	 
					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int code = jsonObj.getInt("rc");	
						if(code != 0){
							handler.sendEmptyMessage(GET_EFFECTIVE_COUPONS_FAIL);  
						}else{
							msg.what = GET_EFFECTIVE_COUPONS_SUCCESS;
							msg.obj = jsonStr;
							XYSDKAccountData.updateEffectiveCouponsCountFlag = false;
							handler.sendMessage(msg);  
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
				}
			}
		}).start();
	}
	
	/** 
	 * @Fields getEffectiveCouponsFromAppsCount : 获取有效优惠券数量--来自应用
	 */ 
	public static void getEffectiveCouponsFromAppsCount(final Handler handler) {
		// Sends the same request as getEffectiveCouponsCount; success instead clears
		// updateCouponsFromAppCountFlag and sends GET_EFFECTIVE_COUPONS_FROM_APPS_SUCCESS.
		new Thread(new Runnable() {//开启线程
			@SuppressLint("HandlerLeak")
			public void run() {
				Message msg = handler.obtainMessage();					
				//上传参数						
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
					
					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					Map<String, Object> infomap = new HashMap<String, Object>();
					
					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());   
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);
					
					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					
					infomap.put("sign", sign);
					
					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getDiscounTticketCountURL), postbody.toJson(infomap)); 
	 
					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int code = jsonObj.getInt("rc");	
						if(code != 0){
							handler.sendEmptyMessage(GET_EFFECTIVE_COUPONS_FROM_APPS_FAIL);  
						}else{
							msg.what = GET_EFFECTIVE_COUPONS_FROM_APPS_SUCCESS;
							msg.obj = jsonStr;
							XYSDKAccountData.updateCouponsFromAppCountFlag = false;
							handler.sendMessage(msg);  
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);  
				}
			}
		}).start();
	}
	
	/**
	 * Sends the same request as the two count methods above; success sends
	 * GET_WHETHEROBTAINEDCOUPONS_SUCCESS with the reply and clears no flag.
	 */
	public static void getWhetherObtainedCoupons(final Handler handler) {
		new Thread(new Runnable() {// 开启线程
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// 上传参数
				try {
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					
					paramsList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsList.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsList.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					Map<String, Object> infomap = new HashMap<String, Object>();
					
					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());   
					infomap.put("channel", XYSDKConfig.Channel); 
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);
					
					String sign = FunctionHelper.getContentSignature(paramsList, XYSDKConfig.gameParamInfo.getAppsecret());					
					infomap.put("sign", sign);
					
					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getDiscounTticketCountURL), postbody.toJson(infomap)); 
	 
					if(jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					} else {
						JSONObject jsonObj = new JSONObject(jsonStr);
						int rc = jsonObj.getInt("rc");	
						if(rc != 0){
							handler.sendEmptyMessage(GET_WHETHEROBTAINEDCOUPONS_FAIL);  
						}else{
							msg.obj = jsonStr;
							msg.what = GET_WHETHEROBTAINEDCOUPONS_SUCCESS;							
							handler.sendMessage(msg);  
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL); 
				}

			}
		}).start();
	}
	/**
	 * Posts the standard five signed fields to giftUrl on a new thread; it takes no handler or
	 * callback, so callers receive neither the reply nor any failure.
	 */
	@SuppressLint("HandlerLeak") 
	public static void getGameGift() {
		new Thread(new Runnable() {//开启线程
			public void run() {
				//上传参数						
				try {
					List<NameValuePair> paramsMD5 = new ArrayList<NameValuePair>();
					
					paramsMD5.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsMD5.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsMD5.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsMD5.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", "")));	
					paramsMD5.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					
					Map<String, Object> infomap = new HashMap<String, Object>();
					
					infomap.put("appid", XYSDKConfig.gameParamInfo.getAppid());   
					infomap.put("channel", XYSDKConfig.Channel);  
					infomap.put("hostchannel", XYSDKConfig.lorretraChannel);
					infomap.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
					infomap.put("username", XYSDKConfig.currUsername);
					
					String sign = FunctionHelper.getContentSignature(paramsMD5, XYSDKConfig.gameParamInfo.getAppsecret());					
					infomap.put("sign", sign);
					
					Gson postbody = new Gson();
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.giftUrl), postbody.toJson(infomap)); 
	 
					if(jsonStr == null || jsonStr.equals("")) {
					} else {

					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
	/**
	 * Fetches the user's gift bags with a GET to serverAddr3 plus an action query and reports
	 * through callback, which runs on this worker thread, so any view work in it has to be posted
	 * to the main thread.
	 */
	public static void getMyGiftbag(final RequestCallback callback){
		new Thread(new Runnable() {//开启线程
			public void run() {
				String url;
				try {
					// The username is URL-encoded as UTF-8 so spaces or & cannot break the query
					// string; "a b" becomes "a+b".
					url = XYSDKConfig.serverAddr3 +"action=GetUserGifts&username=" + URLEncoder.encode(XYSDKConfig.currUsername, "utf-8");
				} catch (UnsupportedEncodingException e) {
					callback.onFailure(1, "访问失败");
					return;
				}
				// getJsonData returns null for a non-200 status or any error, which leads to the
				// code 1 failure below.
				String str = getJsonData(url);
				// A null or empty body gives onFailure code 1; a body Gson cannot parse, or one
				// that parses to null, gives code 2; otherwise the parsed GiftbagEntity goes to
				// onSuccess.
				if(str!=null&&!str.equals("")&&str.length()>0){
					GiftbagEntity ge = null;
					try {
						// Parse exceptions are printed and swallowed so the result stays null and
						// the code 2 branch reports them.
						ge = new Gson().fromJson(str, GiftbagEntity.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(ge==null){
						callback.onFailure(2, "Gson转换出错");
					}else{
						callback.onSuccess(ge);
					}
				}else{
					callback.onFailure(1, "访问失败");
				}
			}
		}).start();
	}
	
	/**
	 * Looks up gifts matching keyword through a GET with the keyword URL-encoded as UTF-8,
	 * reporting through callback on the worker thread.
	 */
	public static void getGiftbagDetail(final String keyword,final RequestCallback callback){
		new Thread(new Runnable() {//开启线程
			public void run() {
				try {
					String name = URLEncoder.encode(keyword,"utf-8");
					String str = getJsonData(XYSDKConfig.serverAddr3 +"action=getgamegifts&keyword="+name);  
					
					if(str==null||str.equals("")||str.length()<=0){
						callback.onFailure(1, "访问失败");
					}else{
						// A Gson parse exception goes to the catch below and is reported as code
						// 1, so code 2 is reached only when fromJson returns null.
						GiftDetails ge = new Gson().fromJson(str,GiftDetails.class);
						if(ge==null){
							callback.onFailure(2, "Gson转换出错");
						}else{
							callback.onSuccess(ge);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure(1, "访问失败");
				}
			}
		}).start();
	}
	
	/**
	 * Performs a GET on urlString and returns the body as one string, or null when the status is
	 * anything but 200 or any step throws.
	 */
	private static String getJsonData(String urlString){
		HttpURLConnection urlConnection = null;
		InputStream is = null;

		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");

			// Only HTTP 200 reads the body; a 404 or 500 skips straight to the final return null
			// without reading the error stream.
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
				is = new BufferedInputStream(urlConnection.getInputStream());
				String json =convertStream2Json(is);
				is.close();
				return json;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// The finally block closes the stream and disconnects on every path, including after
			// the body has been returned.
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(urlConnection!=null){
				urlConnection.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Reads the stream as UTF-8 line by line and joins the lines with no separator, so line breaks
	 * vanish: a body of the three lines {, "rc":0 and } comes back as {"rc":0}. An IOException
	 * mid-read returns null rather than the partial text.
	 */
	@SuppressWarnings("resource")
	private static String convertStream2Json(InputStream inputStream) {
		StringBuffer jsonBuffer=new StringBuffer();
		String line;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			while ((line = reader.readLine()) != null) {
				jsonBuffer.append(line);
			}
		}catch (IOException e){
			e.printStackTrace();
			return null;
		}finally {
			if(reader!=null){
				try {
					// Closing the BufferedReader also closes the wrapped InputStreamReader and the
					// underlying input stream.
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String jsonStr = jsonBuffer.toString();
		
		return jsonStr;
	}
	
	/**
	 * Fetches count history entries starting at position; both numbers are signed and sent as
	 * decimal strings, so position 0 and count 20 go out as "0" and "20".
	 */
	public static void getHistoryInstalledApp(final int position,final int count,final RequestCallback callback){
		new Thread(new Runnable() {//开启线程
	@Override
	public void run() {
		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			// Keys are added in alphabetical order, with count before hostchannel and position
			// before username, matching the body fields one for one.
			paramsList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
			paramsList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
			paramsList.add(new BasicNameValuePair("count", count+""));
			paramsList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
			paramsList.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""))); 
			paramsList.add(new BasicNameValuePair("position", position+""));
			paramsList.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
			Map<String, Object> postbody = new HashMap<String, Object>();

			postbody.put("appid", XYSDKConfig.gameParamInfo.getAppid());
			postbody.put("channel", XYSDKConfig.Channel);
			postbody.put("count", count+"");
			postbody.put("hostchannel", XYSDKConfig.lorretraChannel);    
			postbody.put("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	
			postbody.put("position", position+"");
			postbody.put("username", XYSDKConfig.currUsername);
								
			String sign = FunctionHelper.getContentSignature(paramsList, XYSDKConfig.gameParamInfo.getAppsecret());												
			postbody.put("sign", sign);
			
			Gson gson = new Gson();
			String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getHistoryUrl), gson.toJson(postbody));
			// callback receives code 1 for an empty reply or an exception and code 2 for a nonzero
			// rc; a missing rc reads as 0 through optInt and counts as success, passing the raw
			// JSON string to onSuccess.
			if(jsonStr==null||jsonStr.equals("")){
				callback.onFailure(1,"网络连接失败");
			}else{
				JSONObject jsonObj = new JSONObject(jsonStr);
				int rc = jsonObj.optInt("rc");	
				if(rc != 0){
					callback.onFailure(2,"获取数据失败");
				}else
					callback.onSuccess(jsonStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(1,"网络连接失败");
		}
	}
}).start();
	}
	/**
	 * Reports an installed app by name and package, adding the fixed clienttype and clientversion
	 * strings to both the signed list and the body; the result of postJson is not read, and
	 * exceptions are only printed.
	 */
	public static void recordInstalledApp(final String appname,final String packagename){
		new Thread(new Runnable() {//开启线程
			public void run() {
				try {
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					paramsList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid())); 
					paramsList.add(new BasicNameValuePair("appname",appname));
					paramsList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					paramsList.add(new BasicNameValuePair("clienttype", "mobile"));
					paramsList.add(new BasicNameValuePair("clientversion", "500"));
					paramsList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					paramsList.add(new BasicNameValuePair("packagename", packagename));
					paramsList.add(new BasicNameValuePair("password", XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""))); 
					paramsList.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					Map<String, Object> postbody = new HashMap<String, Object>();
					postbody.put("appid", XYSDKConfig.gameParamInfo.getAppid()); 
					postbody.put("appname", appname);
					postbody.put("channel", XYSDKConfig.Channel); 
					postbody.put("clienttype", "mobile");
					postbody.put("clientversion", "500");
					postbody.put("hostchannel", XYSDKConfig.lorretraChannel);    
					postbody.put("packagename",  packagename);	 
					postbody.put("password",  XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""));	 
					postbody.put("username", XYSDKConfig.currUsername);
					String sign = FunctionHelper.getContentSignature(paramsList, XYSDKConfig.gameParamInfo.getAppsecret());												
					postbody.put("sign", sign);
					Gson gson = new Gson();
					String json = gson.toJson(postbody);
					Http.postJson(XYSDKConfig.addHistoryUrl, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
