package com.lorretra.xysdk.config;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.CalPriceResult;
import com.lorretra.xysdk.bean.FloatMsgBean;
import com.lorretra.xysdk.bean.HomeBannerBean;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.bean.QrCodeBean;
import com.lorretra.xysdk.bean.QrInfoBean;
import com.lorretra.xysdk.bean.RMBBillResultBean;
import com.lorretra.xysdk.bean.XYBBillResultBean;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.utils.BeanTransformUtils;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network calls for the SDK. Every method returns at once and does its work on a new, unpooled
 * thread. Listener callbacks run on that worker thread. Handler variants post their results to the
 * handler's looper.
 */
public class XYSDKInterface {

	/** 获取经验值等级列表-新*/
	public static void getLevelListNew(BaseRequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				LevelListResultBean resultBean = null;
				try {
					TreeMap<String, String> postData = getBaseMap();
					// The sign is computed over the sorted TreeMap before "sign" itself is added,
					// so it never signs its own value.
					postData.put("sign", FunctionHelper.getSign2(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					// Gson writes the TreeMap's entries in ascending key order.
					String postStr = new Gson().toJson(postData);
					String json = Http.requestHttp(new URI(XYSDKConfig.getLevelListURL), postStr);
					// Errors are only recorded on the listener here. listener.isSuccess()
					// afterwards decides which callback runs.
					if(listener.isJsonValid(json)){
						resultBean = new Gson().fromJson(json, LevelListResultBean.class);
						if(resultBean == null){
							listener.setEntityError();
						}else if(resultBean.getRc() != 0){
							listener.setRcError(resultBean.getRc());
						}
					}else{
						listener.setJsonError();
					}
					//成功和异常回调,通过json转换的对象不能为空
					if(listener.isSuccess()){
						//更新当前的等级列表
						XYSDKAccountData.updateLevelList(resultBean);
						// onSuccess is called only after the shared level list has been replaced,
						// so the listener can read the new list.
						listener.onSuccess(resultBean);
					}else{
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				} catch (Exception e) {
					// An exception anywhere above, including a null gameParamInfo, ends in
					// onFailure. The error is recorded on the listener first, so getErrorCode and
					// getErrorReason reflect it.
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 获取经验值等级列表*/
	public static void getLevelList(BaseRequestListener listener){
		// This sends the same request to the same URL and handles the reply the same way as
		// getLevelListNew.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LevelListResultBean resultBean = null;
				try {
					TreeMap<String, String> postData = getBaseMap();
					postData.put("sign", FunctionHelper.getSign2(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					String json = Http.requestHttp(new URI(XYSDKConfig.getLevelListURL), postStr);
					if(listener.isJsonValid(json)){
						resultBean = new Gson().fromJson(json, LevelListResultBean.class);
						if(resultBean == null){
							listener.setEntityError();
						}else if(resultBean.getRc() != 0){
							listener.setRcError(resultBean.getRc());
						}
					}else{
						listener.setJsonError();
					}
					//成功和异常回调,通过json转换的对象不能为空
					if(listener.isSuccess()){
						//更新当前的等级列表
						XYSDKAccountData.updateLevelList(resultBean);
						listener.onSuccess(resultBean);
					}else{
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

	/** 首页banner数据版本获取 */
	public static void getHomeBanner(BaseRequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HomeBannerBean resultBean = null;
				try {
					// homeBannerUrl must already contain a query string, because "&appid=" is
					// appended directly.
					String json = Http.sendGet(XYSDKConfig.homeBannerUrl + "&appid="+XYSDKConfig.gameParamInfo.getAppid());
					if(listener.isJsonValid(json)){
						resultBean = new Gson().fromJson(json, HomeBannerBean.class);
						if(resultBean == null){
							listener.setEntityError();
						}else if(resultBean.getRc() != 0){
							listener.setRcError(resultBean.getRc());
						}
					}else{
						listener.setJsonError();
					}
					//成功和异常回调,通过json转换的对象不能为空
					if(listener.isSuccess()){
						listener.onSuccess(resultBean);
					}else{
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

	/** 获取关于信息*/
	public static void getAbount(BaseRequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<QrInfoBean> resultBean = null;
				try {
					String json = Http.sendGet(XYSDKConfig.getAboutUrl);
					Type type = new TypeToken<List<QrInfoBean>>(){}.getType();
					if(listener.isJsonValid(json)){
						resultBean = new Gson().fromJson(json, type);
						if(resultBean == null){
							listener.setEntityError();
						}else if(resultBean.isEmpty()){
							listener.setEntityError();
						}
					}else{
						listener.setJsonError();
					}
					//成功和异常回调,通过json转换的对象不能为空
					if(listener.isSuccess()){
						listener.onSuccess(resultBean);
					}else{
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

	/** 获取悬浮窗滚动公告栏消息接口*/
	public static void getFloatMsg(final String messageId, final String eventId,
								   final String giftId, BaseRequestListener listener){
		// When gameParamInfo is null, this returns without any callback, so the listener never
		// hears back. Methods without this guard fail inside the thread instead and report through
		// onFailure or message 3001.
		if(XYSDKConfig.gameParamInfo == null){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<FloatMsgBean> resultBean = null;
				try {
					// floatMsgUrl must already contain a query string, because every parameter is
					// appended with "&".
					String json = Http.sendGet(XYSDKConfig.floatMsgUrl + "&channel=" + XYSDKConfig.Channel
							+ "&appid=" + XYSDKConfig.gameParamInfo.getAppid()
							+ "&giftid=" + giftId + "&messageid=" + messageId
							+ "&username=" + XYSDKConfig.currUsername + "&eventid=" + eventId);
					Type type = new TypeToken<List<FloatMsgBean>>(){}.getType();
					if(listener.isJsonValid(json)){
						resultBean = new Gson().fromJson(json, type);
						if(resultBean == null){
							listener.setEntityError();
						}else if(resultBean.isEmpty()){
							listener.setEntityError();
						}
					}else{
						listener.setJsonError();
					}
					//成功和异常回调,通过json转换的对象不能为空
					if(listener.isSuccess()){
						listener.onSuccess(resultBean);
					}else{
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

	/** 获取二维码下载地址等消息*/
	public static void getQrCodeInfo(BaseRequestListener listener){
		if(XYSDKConfig.gameParamInfo == null){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				QrCodeBean resultBean = null;
				try {
					// qrcodeUrl must end with "?" or "&", because "action=" is appended with no
					// separator.
					String json = Http.sendGet(XYSDKConfig.qrcodeUrl + "action=GetInfoFromAppid&appid="
							+ XYSDKConfig.gameParamInfo.getAppid());
					if(listener.isJsonValid(json)){
						AppBean bean = new Gson().fromJson(json, AppBean.class);
						// A reply with no apk entries counts as an entity error.
						if(bean == null || bean.getApk() == null || bean.getApk().isEmpty()){
							listener.setEntityError();
						}else{
							// Only the first apk entry is used; any others are ignored.
							resultBean = BeanTransformUtils.AppInfo2QrCodeInfo(bean.getApk().get(0));
						}
					}else{
						listener.setJsonError();
					}
					//成功和异常回调,通过json转换的对象不能为空
					if(listener.isSuccess()){
						listener.onSuccess(resultBean);
					}else{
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

	/** 获取交易记录*/
	public static void getXYBBill(final int position, BaseRequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				XYBBillResultBean resultBean = null;
				try {
					TreeMap<String, String> postData = getBaseMap();
					// "position" is part of the signed map, so it is covered by the sign.
					postData.put("position", String.valueOf(position));
					postData.put("sign", FunctionHelper.getSign2(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					String json = Http.requestHttp(new URI(XYSDKConfig.getXYBBillURL), postStr);
					if(listener.isJsonValid(json)){
						resultBean = new Gson().fromJson(json, XYBBillResultBean.class);
						if(resultBean == null){
							listener.setEntityError();
						}else if(resultBean.getRc() != 0){
							listener.setRcError(resultBean.getRc());
						}
					}else{
						listener.setJsonError();
					}
					//成功和异常回调,通过json转换的对象不能为空
					if(listener.isSuccess()){
						listener.onSuccess(resultBean);
					}else{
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

	/*** 获取优惠券价格*/
	public static void getCalPrice(final PaymentInfo paymentInfo, final String dicountid, final long requestTime, BaseRequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				CalPriceResult resultBean = null;
				try {
					// This method builds its own map instead of calling getBaseMap. The appid may
					// come from paymentInfo, and clientversion is sent as 577.
					TreeMap<String, String> postData = new TreeMap<String, String>();
					postData.put("username", XYSDKConfig.currUsername);
					postData.put("subject", paymentInfo.getProductName());
					postData.put("body", paymentInfo.getProductBody());
					postData.put("amount", String.valueOf(paymentInfo.getAmount()));
					//如果自定义appid不为空，则使用自定义appid
					if(!TextUtils.isEmpty(paymentInfo.getCustomAppId())){
						postData.put("appid", paymentInfo.getCustomAppId());
					}else{
						postData.put("appid", XYSDKConfig.gameParamInfo.getAppid());
					}
					postData.put("clientversion", String.valueOf(577));
					postData.put("discountid", dicountid);
					postData.put("custom", paymentInfo.getCustomInfo());
					postData.put("channel", XYSDKConfig.Channel);
					postData.put("sign", FunctionHelper.getSign2(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					// URLDecoder.decode runs after the sign is computed and changes only the body
					// that is sent. In that body, "+" becomes a space and "%xx" sequences are
					// decoded. It uses the platform default charset.
					String json = Http.requestHttp(new URI(XYSDKConfig.calPriceUrlEx), URLDecoder.decode(postStr));
					if(listener.isJsonValid(json)){
						resultBean = new Gson().fromJson(json, CalPriceResult.class);
						if(resultBean == null){
							listener.setEntityError();
						}else if(resultBean.getRc() != 0){
							listener.setRcError(resultBean.getRc());
						}
					}else{
						listener.setJsonError();
					}
					//成功和异常回调,通过json转换的对象不能为空
					if(listener.isSuccess()){
						// Copies the caller's requestTime onto the result so the listener can
						// match a reply to the request that produced it.
						resultBean.setRequestTime(requestTime);
						listener.onSuccess(resultBean);
					}else{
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

	/** 获取人民币交易记录*/
	public static void getRMBBill(final int position, BaseRequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				RMBBillResultBean resultBean = null;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "paymentrecord"));
					params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					params.add(new BasicNameValuePair("password", AccountManage.getPassword()));
					params.add(new BasicNameValuePair("phonenumber", XYSDKConfig.currPhonenumber));
					params.add(new BasicNameValuePair("start", position+""));
					params.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					// The sign covers only the entries added so far. "clientversion" is appended
					// afterwards, so it is sent but not signed.
					params.add(new BasicNameValuePair("sign", 
							FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));
					params.add(new BasicNameValuePair("clientversion", "577"));
					
					String json = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
					if(listener.isJsonValid(json)){
						resultBean = new Gson().fromJson(json, RMBBillResultBean.class);
						if(resultBean == null){
							listener.setEntityError();
						}else if(resultBean.getRc() != 0){
							listener.setRcError(resultBean.getRc());
						}
					}else{
						listener.setJsonError();
					}
					//成功和异常回调,通过json转换的对象不能为空
					if(listener.isSuccess()){
						listener.onSuccess(resultBean);
					}else{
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

	/** 用xyb兑换逍遥币,获取记录*/
	public static void getTokenList(final Handler handler, final int position, final int resolveType){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is obtained up front, but only success paths send it. Error paths
				// send fresh empty messages instead.
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					params.add(new BasicNameValuePair("password", AccountManage.getPassword()));
					params.add(new BasicNameValuePair("position", String.valueOf(position)));
					params.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					params.add(new BasicNameValuePair("sign", 
							FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));

					String json = Http.requestHttp(new URI(XYSDKConfig.getTokenListURL), params);
					// A null reply maps to 3001, the same code as an exception.
					if(json == null){
						handler.sendEmptyMessage(3001);
						return;
					}

					JSONObject tmp = new JSONObject(json);
					int rc = tmp.getInt("rc");// 判断是时候请求成功
					// A missing "rc" field throws and ends up as 3001. Any non-zero rc maps to
					// 3018.
					if (rc != 0) {
						handler.sendEmptyMessage(3018);
						return;
					}
					JSONArray recorders = tmp.getJSONArray("recorders");// 获取历史交易记录
					// This counter adds to its total on every call, for any resolveType, and it is
					// never reset here.
					XYSDKConfig.countToTokenList += recorders.length();// 获取当前记录长度

					// With resolveType 0 and no records, the message has what -1. With resolveType
					// 1, it has what 2017 even when the list is empty. Any other resolveType sends
					// what 0, the value obtainMessage starts with.
					if(recorders.length() == 0 && resolveType == 0){
						//list已经没有数据
						msg.obj = json;
						msg.what = -1;
						handler.sendMessage(msg);
						return;
					}else{
						if(resolveType == 1){
							msg.what = 2017;
						}else if(resolveType == 0){
							msg.what = 2021;
						}
						msg.obj = json;
						// The flag is cleared only on this path. It stays unchanged on -1, errors
						// and exceptions.
						XYSDKAccountData.updateTokenListFlag = false;
						handler.sendMessage(msg);
						return;
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3001);
				}

			}
		}).start();
	}
	
	/** 获取补签*/
	public static void doRetroactiveTask(final Handler handler, final int day){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					TreeMap<String, String> postData = getBaseMap();
					postData.put("index", String.valueOf(day));
					postData.put("sign", FunctionHelper.getSign2(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					String json = Http.requestHttp(new URI(XYSDKConfig.retroactiveURL), postStr);
					// A null or empty reply maps to 3001 before any JSON parsing is attempted.
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(3001);
						return;
					}
					
					JSONObject tmp = new JSONObject(json);
					int rc = tmp.getInt("rc");// 判断是时候请求成功
					// The specific rc values must be tested before the generic non-zero check, or
					// that check would catch them all as 3021.
					if (rc == 2) {
						handler.sendEmptyMessage(3019);
						return;
					}
					if(rc == 5) {
						handler.sendEmptyMessage(3020);
						return;
					}
					if (rc != 0) {
						handler.sendEmptyMessage(3021);
						return;
					}
					msg.obj = json;
					msg.what = 2018;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}
	
	/** 兑换积分*/
	public static void doExchangePoints(final Handler handler, final int points){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					TreeMap<String, String> postData = getBaseMap();
					postData.put("points", String.valueOf(points));
					postData.put("sign", FunctionHelper.getSign2(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					String json = Http.requestHttp(new URI(XYSDKConfig.exchangePointsURL), postStr);
					// A null or empty reply maps to 3001 before any JSON parsing is attempted.
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(3001);
						return;
					}
					
					JSONObject tmp = new JSONObject(json);
					int rc = tmp.getInt("rc");// 判断是时候请求成功
					// rc 5 maps to 3020 here, the same code doRetroactiveTask uses for rc 5.
					if (rc == 2) {
						handler.sendEmptyMessage(3022);
						return;
					}
					if(rc == 3) {
						handler.sendEmptyMessage(3023);
						return;
					}
					if(rc == 5) {
						handler.sendEmptyMessage(3020);
						return;
					}
					if (rc != 0) {
						// Any other non-zero rc sends 3024 with no json attached.
						msg.what = 3024;
						handler.sendMessage(msg);
						return;
					}
					msg.obj = json;
					msg.what = 2019;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(3001);
				}
			}
		}).start();
	}
	
	/** 获取积分交易记录*/
	public static void getPointBill(final String points, BaseRequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				PointBillResultBean resultBean = null;
				try {
					TreeMap<String, String> postData = getBaseMap();
					postData.put("points", points);
					postData.put("sign", FunctionHelper.getSign2(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					String json = Http.requestHttp(new URI(XYSDKConfig.pointRecord), postStr);
					//获取积分交易记录
					if(listener.isJsonValid(json)){
						resultBean = new Gson().fromJson(json, PointBillResultBean.class);
						if(resultBean == null){
							listener.setEntityError();
						}
					}else{
						listener.setJsonError();
					}
					//成功和异常回调,通过json转换的对象不能为空
					if(listener.isSuccess()){
						listener.onSuccess(resultBean);
					}else{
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
}
