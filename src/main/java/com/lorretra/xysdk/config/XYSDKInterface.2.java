package com.lorretra.xysdk.config;

import android.os.Handler;
import android.os.Message;
import com.google.gson.Gson;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import java.net.URI;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

// Background request methods that fetch ID, account, rebate, level, attendance and task data,
// then report the results through a Handler or a BaseRequestListener.
public class XYSDKInterface {

	/**
	 * Each call starts its own thread, and results come back only as Handler messages, so UI work
	 * happens on the handler's looper thread. On success msg.obj holds the raw JSON with what
	 * 3034. rc 1 means no real-name data is set and is sent as 3033 with no payload.
	 */
	public static void getIdInfo(final Handler handler) {
		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				String responseStr = null;
				try {
					// The sign is computed over the base parameters before the "sign" key is
					// added, so it never covers itself. The TreeMap keeps keys sorted, and the
					// same order is used for the signature and the JSON body.
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					responseStr = Http.requestHttp(new URI(XYSDKConfig.getIdUrl), new Gson().toJson(treeMap));
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(3001);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						// optInt yields 0 when rc is absent or not a number, so only rc 1 takes
						// the early exit. Every other rc value, including non-zero codes, is sent
						// as 3034.
						int rc = jsonObject.optInt("rc");
						if (rc == 1) {
							handler.sendEmptyMessage(3033);// 未设置过实名信息
							return;
						}
						msg.obj = responseStr;
						msg.what = 3034;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception, such as a bad URI, unparsable JSON or a null gameParamInfo,
					// is reported as the same 3001 as an empty reply.
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}
	/**
	 * 说明: 保存实名信息
	 * 
	 * @param name
	 * @param id
	 * @param listener
	 */
	public static void saveIdInfo(final String name, final String id, final BaseRequestListener listener){
		// In the listener variant, onSuccess and onFailure run on this background thread, not on
		// the caller's thread. A reply that is not JSON, a null bean or a non-zero rc each mark
		// the listener as failed before isSuccess decides which callback runs.
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				BaseResultBean baseResultBean = null;
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					// name and idnumber have to be in the map before signing so the signature
					// covers them.
					treeMap.put("name", name);
					treeMap.put("idnumber", id);
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String resultStr = Http.requestHttp(new URI(XYSDKConfig.idUrl), data);
					if (listener.isJsonValid(resultStr)) {
						baseResultBean = new Gson().fromJson(resultStr, BaseResultBean.class);
						if (baseResultBean == null) {
							listener.setEntityError();
						} else {
							if (baseResultBean.getRc() != 0) {
								listener.setRcError(baseResultBean.getRc());
							}
						}
					} else {
						listener.setJsonError();
					}
					if (listener.isSuccess()) {
						listener.onSuccess(baseResultBean);
					} else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				}catch(Exception e){
					// The exception is recorded on the listener before onFailure, so getErrorCode
					// and getErrorReason describe it.
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * In the handler variant, success sends 3036 with the raw JSON. rc 1 (real-name data already
	 * set) sends 3035. An empty reply or any exception sends 3001. Any other non-zero rc is still
	 * sent as 3036.
	 */
	public static void saveIdInfo(final Handler handler, final String name, final String id) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					treeMap.put("name", name);
					treeMap.put("idnumber", id);
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.idUrl), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(3001);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc == 1) {
							handler.sendEmptyMessage(3035);//已经设定过实名信息了
							return ;
						}
						msg.obj=responseStr;
						msg.what = 3036;
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}
	/**
	 * 说明: 获取闪付账号相关 信息
	 * 
	 * @param listener
	 */
	public static void getAccountInfo(final BaseRequestListener listener) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				AccountResultBean accountResultBean = null;
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String resultStr = Http.requestHttp(new URI(XYSDKConfig.getXYAccountInfoURL), data);
					if (listener.isJsonValid(resultStr)) {
						accountResultBean = new Gson().fromJson(resultStr, AccountResultBean.class);
						if (accountResultBean == null) {
							listener.setEntityError();
						} else {
							if (accountResultBean.getRc() != 0) {
								listener.setRcError(accountResultBean.getRc());
							}
						}
					} else {
						listener.setJsonError();
					}
					if (listener.isSuccess()) {
						// The shared account data is updated before onSuccess, so the listener
						// already sees the new values.
						XYSDKAccountData.updateAccountInfo(accountResultBean);
						listener.onSuccess(accountResultBean);
					} else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				}catch(Exception e){
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	/**
	 * Here, unlike getIdInfo, any non-zero rc counts as failure and is sent as 3004. Success sends
	 * 2004 with the raw JSON.
	 */
	public static void getAccountInfo(final Handler handler) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getXYAccountInfoURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(3001);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(3004);
							return ;
						}
						msg.obj=responseStr;
						msg.what = 2004;
						// The flag is cleared only on this success path. On any failure it keeps
						// its previous value.
						XYSDKAccountData.updateAccountFlag = false;// 已经更新到最新的账号数据了
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}
	/**
	 * 说明: 获取闪付V信息
	 * 
	 * @param listener
	 * 
	 */
	public static void getLevelUp(final BaseRequestListener listener) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				LevelUpBaseBean levelUpBaseBean = null;
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String resultStr = Http.requestHttp(new URI(XYSDKConfig.getLevelUpURL), data);
					if (listener.isJsonValid(resultStr)) {
						levelUpBaseBean = new Gson().fromJson(resultStr, LevelUpBaseBean.class);
						if (levelUpBaseBean == null) {
							listener.setEntityError();
						} else {
							if (levelUpBaseBean.getRc() != 0) {
								listener.setRcError(levelUpBaseBean.getRc());
							}
						}
					} else {
						listener.setJsonError();
					}
					if (listener.isSuccess()) {
						// Unlike the account, rebate and level fetches, this result is not stored
						// in XYSDKAccountData.
						listener.onSuccess(levelUpBaseBean);
					} else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				}catch(Exception e){
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
	}
	 

	/**
	 * 说明: 兑换比例  充值活动描述
	 * 
	 * @param listener
	 * 
	 */
	public static void getActivityRecharge( final BaseRequestListener listener) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				ActivityDescBean activityDescBean = null;
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String resultStr = Http.requestHttp(new URI(XYSDKConfig.getActivityDescriptionURL), data);
					if (listener.isJsonValid(resultStr)) {
						activityDescBean = new Gson().fromJson(resultStr, ActivityDescBean.class);
						if (activityDescBean == null) {
							listener.setEntityError();
						} else {
							if (activityDescBean.getRc() != 0) {
								listener.setRcError(activityDescBean.getRc());
							}
						}
					} else {
						listener.setJsonError();
					}
					if (listener.isSuccess()) {
						listener.onSuccess(activityDescBean);
					} else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				}catch(Exception e){
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	/**
	 * 说明: 获取闪付变动任务
	 * 
	 * @param handler
	 * 
	 */
	public static void getEverydayTasks(final Handler handler) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getEverydaytasksURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(3001);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						// A missing rc reads as 0 here, so it counts as success.
						if (rc != 0) {
							handler.sendEmptyMessage(3006);// 任务获取失败
							return ;
						}
						msg.obj=responseStr;
						msg.what = 2006;
						XYSDKAccountData.updateEverydayTaskFlag = false;// 已经更新到最新的账号数据了
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}

	/**
	 * 说明: 获取签到信息
	 * 
	 * @param handler
	 */
	public static void getAttendanceInfo(final Handler handler) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getAttendanceURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(3001);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(3007);// 签到信息获取失败
							return ;
						}
						msg.obj=responseStr;
						msg.what = 2007;
						// As with the account and task flags, this flag is cleared only when rc is
						// 0.
						XYSDKAccountData.updateAttendanceFlag = false;// 已经更新到最新的账号数据了
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}

	/**
	 * 说明: 执行签到
	 * 
	 * @param handler
	 */
	public static void doAttendTask(final Handler handler) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.checkinURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(3001);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						 if (responseStr == null || responseStr.equals("")) {
								handler.sendEmptyMessage(3001);//联网失败
							} else {
								// getInt, unlike optInt elsewhere, throws when rc is missing or
								// not a number. That throw lands in the catch and is reported as
								// 3001, not 3009.
								int rc = jsonObject.getInt("rc");
								 if (rc != 0) {
									if (rc == 1) {
										handler.sendEmptyMessage(3008);// 您已签到
									} else {
										handler.sendEmptyMessage(3009);// 签到失败
									}
									return ;
								}
								msg.obj=responseStr;
								msg.what = 2008;
								handler.sendMessage(msg);
								// The success message is queued before the sign-state listener
								// runs. The listener runs on this background thread and only after
								// a check-in with rc 0.
								if (XYSDKConfig.signStateChangeListener != null) {
									XYSDKConfig.signStateChangeListener.onSignStateChange();
								}
							}
					}
				}catch(Exception e){
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}

	
	/**
	 * 说明: 获取充值返利信息
	 * @param listener
	 * 
	 */
	public static void getRechargeRebate(final BaseRequestListener listener) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				RebateResultBean rebateResultBean = null;
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String resultStr = Http.requestHttp(new URI(XYSDKConfig.getRechargerebateURL), data);
					if (listener.isJsonValid(resultStr)) {
						rebateResultBean = new Gson().fromJson(resultStr, RebateResultBean.class);
						if (rebateResultBean == null) {
							listener.setEntityError();
						} else {
							if (rebateResultBean.getRc() != 0) {
								listener.setRcError(rebateResultBean.getRc());
							}
						}
					} else {
						listener.setJsonError();
					}
					if (listener.isSuccess()) {
						// The shared rebate data is updated before onSuccess, so the listener sees
						// it.
						XYSDKAccountData.updateRebateInfo(rebateResultBean);
						listener.onSuccess(rebateResultBean);
					} else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				}catch(Exception e){
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 说明:获取内部玩家返利比例
	 * 
	 * @param listener
	 */
	public static void getInternalRebate(final BaseRequestListener listener) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String resultStr = Http.requestHttp(new URI(XYSDKConfig.getInternalRebate), data);
					if (listener.isJsonValid(resultStr)) {
						JSONObject jobj = new JSONObject(resultStr);
						int rc = jobj.optInt("rc");
						if (rc != 0) {
							listener.setRcError(rc);
						}
					} else {
						listener.setJsonError();
					}
					if (listener.isSuccess()) {
						// The reply is parsed again here because the first JSONObject exists only
						// inside the validity branch.
						JSONObject jobj = new JSONObject(resultStr);
						// optDouble yields NaN when rebaterate is absent or not a number, and
						// onSuccess then receives that NaN.
						double rebaterate = jobj.optDouble("rebaterate");
						listener.onSuccess(rebaterate);
					} else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				}catch(Exception e){
					e.printStackTrace();
					// The listener records the exception before onFailure reads the code and
					// reason.
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 说明: 获取充值返利信息
	 * 
	 * @param handler
	 * 
	 */
	public static void getRechargeRebate(final Handler handler) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getRechargerebateURL), data);
					if (responseStr == null || responseStr.equals("")) {
						// This handler variant reports every failure as 3010: an empty reply, a
						// non-zero rc or an exception. It never sends 3001. Success sends 2009
						// with the raw JSON.
						handler.sendEmptyMessage(3010);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(3010); //获取返利信息异常
							return ;
						}
						msg.what = 2009;
						msg.obj = responseStr;
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(3010);
				}
			}
		}).start();
	}
	/**
	 * 说明: 获取等级提升信息
	 * 
	 * @param listener
	 * 
	 */
	public static void getLevelInfo(final BaseRequestListener listener) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				LevelResultBean levelResultBean = null;
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String resultStr = Http.requestHttp(new URI(XYSDKConfig.getLevelInfoURL), data);
					if (listener.isJsonValid(resultStr)) {
						levelResultBean = new Gson().fromJson(resultStr, LevelResultBean.class);
						if (levelResultBean == null) {
							listener.setEntityError();
						} else {
							if (levelResultBean.getRc() != 0) {
								listener.setRcError(levelResultBean.getRc());
							}
						}
					} else {
						listener.setJsonError();
					}
					if (listener.isSuccess()) {
						// The level data is stored in XYSDKAccountData before onSuccess runs.
						XYSDKAccountData.updateLevelInfo(levelResultBean);
						listener.onSuccess(levelResultBean);
					} else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				}catch(Exception e){
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 说明: 获取闪付变动等级描述
	 * 
	 * @param handler
	 * 
	 */
	public static void getLevelInfo(final Handler handler) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getLevelInfoURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(3001);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							// Any non-zero rc sends 3011. An empty reply or an exception sends
							// 3001. Success sends 2010 with the raw JSON.
							handler.sendEmptyMessage(3011);// 获取等级信息失败
							return ;
						}
						msg.obj=responseStr;
						msg.what = 2010;
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}

	/**
	 * 说明: 获取补签信息
	 * 
	 * @param handler
	 * 
	 */
	public static void getRetroactiveInfo(final Handler handler) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					// This is a plain GET with no base map and no sign. Only JSONException is
					// caught here. A parse error and a non-zero rc both send 3013, and success
					// sends 2012.
					String responseStr = Http.sendGet(XYSDKConfig.getRetroactiveInfoURL);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(3001);//联网失败
					} else {
						
								JSONObject jsonObject = new JSONObject(responseStr);
								int rc = jsonObject.optInt("rc");
								if (rc != 0) {
									handler.sendEmptyMessage(3013);
									return ;
								}
								msg.obj=responseStr;
								msg.what = 2012;
								handler.sendMessage(msg);
					}
				}catch(JSONException jsonException){
					handler.sendEmptyMessage(3013);
				}
			}
		}).start();
	}

	/**
	 * 说明: 获取闪付可以兑换的兑换项目信息
	 * 
	 * @param handler
	 * 
	 */
	public static void getPointsConvertInfo(final Handler handler) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// The reply is forwarded as 2013 without parsing it or checking rc. Only a null or
				// empty reply sends 3014.
				String responseStr = Http.sendGet(XYSDKConfig.getConvertInfo);
				if (responseStr == null || responseStr.equals("")) {
					handler.sendEmptyMessage(3014);//联网失败
				} else {
					// The message is obtained only on the success path, so the failure path
					// allocates none.
					Message msg = handler.obtainMessage();
					msg.what = 2013;
					msg.obj = responseStr;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 说明: 获取完整等级列表信息
	 * 
	 * @param handler
	 * 
	 */
	public static void getLevelList(final Handler handler) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign2(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
				
					// This uses the same signed-request pattern as above. A non-zero rc sends
					// 3015. An empty reply or any exception sends 3001. Success sends 2014 with
					// the raw JSON.
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getLevelListURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(3001);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(3015);// 等级列表信息获取失败
							return ;
						}
						msg.obj=responseStr;
						msg.what = 2014;
						handler.sendMessage(msg);
					}
				}catch (Exception e) {
					handler.sendEmptyMessage(3001);

				}
				
			}
		}).start();
	}


}
