package com.lorretra.xysdk.config;

import android.os.Handler;
import android.os.Message;
import com.google.gson.Gson;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Static methods that run network requests on background threads for SMS sending,
 * password changes and coupon queries.
 */
public class XYSDKInterface {
	
	public static void rebindPhone(final String oldAuth, final String newPhone,final String newAuth, final BaseRequestListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				BaseResultBean baseResultBean = null;
				try {
					TreeMap<String, String> map = XYSDKInterface.getBaseMap();
					map.put("oldcode", oldAuth);
					map.put("newphone", newPhone);
					map.put("newcode", newAuth);
					map.put("sign", FunctionHelper.getSign2(map, XYSDKConfig.gameParamInfo.getAppsecret()));
					String serverResult = Http.requestHttp(new URI(XYSDKConfig.rebindPhoneUrl), new Gson().toJson(map));
					
					if (listener.isJsonValid(serverResult)) {
						baseResultBean = new Gson().fromJson(serverResult, BaseResultBean.class);
						if (baseResultBean == null) {
							listener.setEntityError();
						}
					}else {
						listener.setJsonError();
					}
					
					if (listener.isSuccess()) {
						listener.onSuccess(baseResultBean);
					}else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				} catch (Exception e) {
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	public static void sendChangeSms(final Handler handler,final String phoneNumber,final String flag){
		new Thread(new Runnable() {

			@Override
			public void run() {				
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					param.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					param.add(new BasicNameValuePair("clientversion", "577"));
					param.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					param.add(new BasicNameValuePair("phonenumber", phoneNumber));
					param.add(new BasicNameValuePair("type", flag));
					String sign = FunctionHelper.getContentSignature(param, XYSDKConfig.gameParamInfo.getAppsecret());
					param.add(new BasicNameValuePair("sign", sign));
					String loginResult = Http.requestHttp(new URI(XYSDKConfig.smsUrl), param);						
					Message msg = handler.obtainMessage();
					if (loginResult != null && !loginResult.equals("")) {						
							JSONObject userInfoJ = new JSONObject(loginResult);
							if (userInfoJ.getString("success").equals("false")) {
								msg.what = -4;
								handler.sendMessage(msg);
								return;
							}						
							if(flag.equals("3")){
								msg.what = 1001;
							}else{
								msg.what = 1002;
							}							
							handler.sendMessage(msg);
					} else {
						msg.what = 404;
						handler.sendMessage(msg);
					}
				} catch (URISyntaxException e) {
					// 忽略异常
				} catch (JSONException e) {
					// 忽略异常
				}
				
			}
		}).start();
	}

	public static void sendChangeSms(final String phoneNumber,final String flag,final BaseRequestListener listener) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SmsInfoBean smsInfoBean = null;
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					param.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					param.add(new BasicNameValuePair("clientversion",String.valueOf(577)));
					param.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					param.add(new BasicNameValuePair("phonenumber", phoneNumber));
					param.add(new BasicNameValuePair("type", flag));
					String sign = FunctionHelper.getContentSignature(param,
							XYSDKConfig.gameParamInfo.getAppsecret());
					param.add(new BasicNameValuePair("sign", sign));
					String serverResult = Http.requestHttp(new URI(XYSDKConfig.smsUrl),
							param);
					if (listener.isJsonValid(serverResult)) {
						smsInfoBean = new Gson().fromJson(serverResult, SmsInfoBean.class);
						if (smsInfoBean == null) {
							listener.setEntityError();
						}
					}else {
						listener.setJsonError();
					}
					
					if (listener.isSuccess()) {
						listener.onSuccess(smsInfoBean);
					}else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				} catch (Exception e) {
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}

			}
		}).start();
	}

	public static void sendSms(final Handler handler,final String phoneNumber,final String flag){
		new Thread(new Runnable() {

			@Override
			public void run() {				
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					param.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					param.add(new BasicNameValuePair("clientversion", "577"));
					param.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					param.add(new BasicNameValuePair("phonenumber", phoneNumber));
					param.add(new BasicNameValuePair("type", flag));
					String sign = FunctionHelper.getContentSignature(param, XYSDKConfig.gameParamInfo.getAppsecret());
					param.add(new BasicNameValuePair("sign", sign));
					String loginResult = Http.requestHttp(new URI(XYSDKConfig.smsUrl), param);						
					Message msg = handler.obtainMessage();
					if (loginResult != null && !loginResult.equals("")) {						
							JSONObject userInfoJ = new JSONObject(loginResult);
							if (userInfoJ.getString("success").equals("false")) {							
								if(userInfoJ.getString("errorcode").equals("isv.BUSINESS_LIMIT_CONTROL"))
								msg.what = -7;
								else
								msg.what = -100;
								handler.sendMessage(msg);
								return;
							}						
							msg.what = 153;
							handler.sendMessage(msg);
					} else {
						msg.what = 404;
						handler.sendMessage(msg);
					}
				} catch (URISyntaxException e) {
					// 忽略异常
				} catch (JSONException e) {
					// 忽略异常
				}
				
			}
		}).start();
	}

	public static void sendSms(final String phoneNumber,final String flag,final BaseRequestListener listener) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SmsInfoBean smsInfoBean = null;				
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					param.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					param.add(new BasicNameValuePair("clientversion", "577"));
					param.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					param.add(new BasicNameValuePair("phonenumber", phoneNumber));
					param.add(new BasicNameValuePair("type", flag));
					String sign = FunctionHelper.getContentSignature(param,
							XYSDKConfig.gameParamInfo.getAppsecret());
					param.add(new BasicNameValuePair("sign", sign));// 签名
					String serverResult = Http.requestHttp(new URI(XYSDKConfig.smsUrl),
							param);
					
					if (listener.isJsonValid(serverResult)) {
						smsInfoBean = new Gson().fromJson(serverResult, SmsInfoBean.class);
						if (smsInfoBean == null) {
							listener.setEntityError();
						}
					}else {
						listener.setJsonError();
					}
					
					if (listener.isSuccess()) {
						listener.onSuccess(smsInfoBean);
					}else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				} catch (Exception e) {
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}

			}
		}).start();
	}
	/**
	 * 修改密码
	 *
	 * @param oldPassword
	 *            原始密码
	 * @param newPassword
	 *            新密码
	 * @param quickPlayPassword
	 *            快速密码
	 * @param isNotNeedOldPassword
	 *            是否不需要旧密码（为 true 时以快速密码作为原始密码提交）
	 */
	public static void changePassword(final Handler handler,final String oldPassword,final String newPassword,final boolean isNotNeedOldPassword,final String quickPlayPassword) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					String passwordmd5old = FunctionHelper.get32MD5Str(oldPassword);
					String passwordmd5new = FunctionHelper.get32MD5Str(newPassword);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "changepassword"));
					params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));

					if (isNotNeedOldPassword) {
						params.add(new BasicNameValuePair("oldpassword",FunctionHelper.get32MD5Str(quickPlayPassword)));
					} else {
						params.add(new BasicNameValuePair("oldpassword",passwordmd5old));
					}
					params.add(new BasicNameValuePair("password", passwordmd5new));
					params.add(new BasicNameValuePair("username",XYSDKConfig.currUsername));
					String sign = FunctionHelper.getContentSignature(params,XYSDKConfig.gameParamInfo.getAppsecret());
					params.add(new BasicNameValuePair("sign", sign));// 签名
					params.add(new BasicNameValuePair("clientversion", "577"));
					String loginResult = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
					if (loginResult != null && !loginResult.equals("")) {						
						JSONObject result = new JSONObject(loginResult);
						int rc = result.getInt("rc");
						if (rc == -4) {
							msg.what = -4;
							handler.sendMessage(msg);
							return;
						}else if (rc !=0){
							msg.what = -100;
							handler.sendMessage(msg);
							return;
						}
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						msg.what = 404;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {

					msg.what = 404;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * 修改密码
	 *
	 * @param oldPassword
	 *            原始密码
	 * @param newPassword
	 *            新密码
	 * @param listener
	 *            BaseRequestListener
	 */
	public static void changePassword(final String oldPassword, final String newPassword, final BaseRequestListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				BaseResultBean baseResultBean = null;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "changepassword"));
					params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					params.add(new BasicNameValuePair("oldpassword", FunctionHelper.get32MD5Str(oldPassword)));
					params.add(new BasicNameValuePair("password", FunctionHelper.get32MD5Str(newPassword)));
					params.add(new BasicNameValuePair("username",XYSDKConfig.currUsername));
					String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
					params.add(new BasicNameValuePair("sign", sign));//签名
					params.add(new BasicNameValuePair("clientversion", "577"));
					String serverResult = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
					if (listener.isJsonValid(serverResult)) {
						baseResultBean = new Gson().fromJson(serverResult, BaseResultBean.class);
						if (baseResultBean == null) {
							listener.setEntityError();
						}
					}else {
						listener.setJsonError();
					}
					
					if (listener.isSuccess()) {
						listener.onSuccess(baseResultBean);
					}else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				} catch (Exception e) {
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	/**
	 * 获取优惠券列表
	 *
	 * @param handler
	 *            Handler
	 * @param position
	 *            位置
	 * @param type
	 *            优惠券类型
	 */
	public static void getCoupons(final Handler handler,final int position,final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					TreeMap<String, String> map = getBaseMap();
					map.put("position", String.valueOf(position));
					map.put("type", type);
					map.put("limit_appid",XYSDKConfig.gameParamInfo.getAppid());
					String sign = FunctionHelper.getSign2(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscountTicketURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						JSONObject result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(3025);
							return;
						}
						msg.what = 2022;
						msg.obj = serverResult;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3001);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}

	/**
	 * 获取优惠券列表
	 *
	 * @param position
	 *            位置
	 * @param type
	 *            优惠券类型
	 */
	public static void getCoupons(final int position, final String type, final BaseRequestListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				CouponOwnedInfo couponOwnedInfo = null;
				try {
					TreeMap<String, String> map = getBaseMap();
					map.put("position", String.valueOf(position));
					map.put("type", type);
					map.put("limit_appid",XYSDKConfig.gameParamInfo.getAppid());
					String sign = FunctionHelper.getSign2(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscountTicketURL), new Gson().toJson(map));
					if (listener.isJsonValid(serverResult)) {
						couponOwnedInfo = new Gson().fromJson(serverResult, CouponOwnedInfo.class);
						if (couponOwnedInfo == null) {
							listener.setEntityError();
						}else if (couponOwnedInfo.getRc() != 0) {
							listener.setRcError(couponOwnedInfo.getRc());
						}
					}else {
						listener.setJsonError();
					}
					
					if (listener.isSuccess()) {
						XYSDKAccountData.updateCouponsList(couponOwnedInfo);
						listener.onSuccess(couponOwnedInfo);
					}else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				} catch (Exception e) {
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 获取游戏上的优惠券
	 *
	 * @param handler
	 *            Handler
	 * @param position
	 *            位置
	 * @param type
	 *            优惠券类型
	 */
	public static void getCouponsFromApp(final Handler handler,final int position,final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					TreeMap<String, String> map = getBaseMap();
					map.put("position", String.valueOf(position));
					map.put("type", type);
					String sign = FunctionHelper.getSign2(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscountTicketURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						JSONObject result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(3027);
							return;
						}
						msg.what = 2024;
						msg.obj = serverResult;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3001);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}

	/**
	 * 根据优惠券id获取优惠券详情
	 *
	 * @param handler
	 *            Handler
	 * @param id
	 *            String
	 */
	public static void getCouponsDetail(final Handler handler,final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					TreeMap<String, String> map = getBaseMap();
					map.put("ticketid", id);
					String sign = FunctionHelper.getSign2(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getCouponsDetailURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						JSONObject result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(3026);
							return;
						}
						msg.what = 2023;
						msg.obj = serverResult;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3026);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3026);
				}
			}
		}).start();
	}
	
	/**
	 * 获取可用优惠券数量
	 * @param listener
	 */
	public static void getEffectiveCouponsCount(final BaseRequestListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject result = null;
				try {
					TreeMap<String, String> map = getBaseMap();
					String sign = FunctionHelper.getSign2(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscounTticketCountURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							return;
						}
						XYSDKAccountData.updateEffectiveCouponsCountFlag = false;
						
						if (listener.isSuccess()) {
							listener.onSuccess(result);
						}else {
							listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
						}
					}
				} catch (Exception e) {
					// 忽略异常
				}
			}
		}).start();
	}
	
	/**
	 * 获取游戏上可用优惠券数量
	 * @param handler
	 */
	public static void getEffectiveCouponsFromAppsCount(final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					TreeMap<String, String> map = getBaseMap();
					map.put("amount",String.valueOf(XYSDKConfig.paymentInfo.getAmount()));
					map.put("limit_appid",XYSDKConfig.gameParamInfo.getAppid());
					String sign = FunctionHelper.getSign2(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscounTticketCountURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						JSONObject result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(3029);
							return;
						}
						msg.what = 2026;
						msg.obj = serverResult;
						XYSDKAccountData.updateCouponsFromAppCountFlag = false;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3001);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}

	/**
	 * 是否领取过发放
	 * @param handler
	 */
	public static void getWhetherObtainedCoupons(final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					TreeMap<String, String> map = getBaseMap();
					String sign = FunctionHelper.getSign2(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscounTticketCountURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						JSONObject result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(3031);
							return;
						}
						msg.what = 2027;
						msg.obj = serverResult;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3001);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}

}
