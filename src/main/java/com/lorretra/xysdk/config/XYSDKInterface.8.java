package com.lorretra.xysdk.config;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.gson.Gson;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.CouponPresenterInfo;
import com.lorretra.xysdk.bean.DrawTaskBean;
import com.lorretra.xysdk.bean.RefreshCodeBean;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.bean.XyPayResultBean;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.Property;
import com.lorretra.xysdk.utils.SpUtils;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.json.JSONObject;

public class XYSDKInterface {
    /**
     * 获取游戏内事件
     *
     * @param pkgName 游戏包名
     * @param listener 请求回调
     */
    public static void getWelfareEventActivity(final String pkgName, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WelfareActivityBean welfareActivityBean = null;
                    TreeMap<String, String> paramsMap = getBaseMap();
                    paramsMap.put("pkgname", pkgName);
                    paramsMap.put("action", "getactivity");
                    paramsMap.put("gver", Build.VERSION.RELEASE);//虚拟设备系统版本
                    paramsMap.put("type", "game_event");   //游戏内事件
                    paramsMap.put("id", "256");
                    paramsMap.put("from", "官方");
                    paramsMap.put("hver", Property.getMemuVersion());
                    String sign = FunctionHelper.getSign2(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
                    paramsMap.put("sign", sign);

                    String httpUrl = XYSDKInterface.jointPhp(XYSDKConfig.marketServerAddr) + FunctionHelper.getAddr(paramsMap);
                    String jsonString = getJsonData(httpUrl);

                    if (listener.isJsonValid(jsonString)) {
                        welfareActivityBean = new Gson().fromJson(jsonString, WelfareActivityBean.class);
                        if (welfareActivityBean == null) {
                            listener.setEntityError();
                        } else if (welfareActivityBean.getRc() != 0) {
                            listener.setRcError(welfareActivityBean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(welfareActivityBean);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception ex) {
                    listener.setException(ex.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 礼包
     *
     * @param listener 请求回调
     */
    public static void getWelfareGift(final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WelfareGiftBean welfareGiftBean = null;
                    TreeMap<String, String> paramsMap = getBaseMap();
                    paramsMap.put("action", "GetGiftsByAppid");
                    paramsMap.put("gver", Build.VERSION.RELEASE);//虚拟设备系统版本
                    paramsMap.put("hver", Property.getMemuVersion());
                    String sign = FunctionHelper.getSign2(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());

                    paramsMap.put("sign", sign);

                    String httpUrl = XYSDKInterface.jointPhp(XYSDKConfig.giftUrlEx) + FunctionHelper.getAddr(paramsMap);
                    String jsonString = getJsonData(httpUrl);

                    if (listener.isJsonValid(jsonString)) {
                        welfareGiftBean = new Gson().fromJson(jsonString, WelfareGiftBean.class);
                        if (welfareGiftBean == null) {
                            listener.setEntityError();
                        } else if (welfareGiftBean.getRc() != 0) {
                            listener.setRcError(welfareGiftBean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(welfareGiftBean);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception ex) {
                    listener.setException(ex.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    ex.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 支付接口：
     * 根据充值返回的订单号，获取支付结果信息
     *
     * @param custom 自定义签名密钥
     * @return 是否已支付
     */
    public static boolean getPayResultInfoCustom(String OrderNo, String gameid, String custom) {
         try {
              TreeMap<String, String> paramsMap = XYSDKInterface.getBaseMap();
              paramsMap.put("appid", gameid);
              paramsMap.put("channel", XYSDKConfig.Channel);
              paramsMap.put("orderno", OrderNo);
              paramsMap.put("hostchannel", XYSDKConfig.lorretraChannel);

            if (gameid.equals(XYSDKConfig.MONTHLY_CARD_APP_ID)) {
                 String signCard = FunctionHelper.getSign2(paramsMap, XYSDKConfig.MONTHLY_CARD_APP_SECRET);//拼接+MD5加密字符串
                 paramsMap.put("sign", signCard);
            } else if (!TextUtils.isEmpty(custom)) {
                 String signA = FunctionHelper.getSign2(paramsMap, custom);//拼接+MD5加密字符串
                 paramsMap.put("sign", signA);
            } else {
                 String sign = FunctionHelper.getSign2(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());//拼接+MD5加密字符串
                 paramsMap.put("sign", sign);
            }
             String response = Http.requestHttp(new URI(XYSDKConfig.payResultUrlCustom), new Gson().toJson(paramsMap));
             if (TextUtils.isEmpty(response)) {
                  return false;
            }
            JSONObject jo = new JSONObject(response);
            int rc = jo.getInt("rc");
             if (rc == 0) {
                  int paid = jo.getInt("paid");
                  if (paid == 1) {
                       return true;
                  }
                  return false;
              }
              return false;
         } catch (Exception ex) {
              return false;
         }
    }

    /**
     * 支付接口：
     * 根据充值返回的订单号，获取支付结果信息
     *
     * @return 支付结果，失败时为 null
     */
    public static XyPayResultBean getPayResultInfo(String orderNo, String gameid) {
        try {
            String locationSign = XYSDKConfig.gameParamInfo.getAppsecret();
            if (gameid.equals(XYSDKConfig.MONTHLY_CARD_APP_ID)) locationSign = XYSDKConfig.MONTHLY_CARD_APP_SECRET;
            TreeMap<String, String> paramsMap = XYSDKInterface.getBaseMap();
            paramsMap.put("appid", gameid);
            paramsMap.put("channel", XYSDKConfig.Channel);
            paramsMap.put("clientversion", String.valueOf(577));
            paramsMap.put("password", AccountManage.getPassword());
            paramsMap.put("username", XYSDKConfig.currUsername);

            paramsMap.put("channel", XYSDKConfig.Channel);
            paramsMap.put("orderno", orderNo);
            paramsMap.put("hostchannel", XYSDKConfig.lorretraChannel);

            String sign = FunctionHelper.getSign2(paramsMap, locationSign);
            paramsMap.put("sign", sign);
            String data = new Gson().toJson(paramsMap);
            String response = Http.postJson(XYSDKConfig.payResultUrl, data);
            if (!TextUtils.isEmpty(response)) {
                XyPayResultBean payResultBean = new Gson().fromJson(response, XyPayResultBean.class);
                return payResultBean;
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * 支付接口：
     * 根据充值返回的订单号，获取支付结果信息
     *
     * @param orderNo 订单号
     * @param gameid 应用ID
     * @param custom 自定义签名密钥
     * @return 支付结果，失败时为 null
     */
    public static XyPayResultBean getPayResultInfo(String orderNo, String gameid, String custom) {
        try {
            String locationSign = XYSDKConfig.gameParamInfo.getAppsecret();
            if (gameid.equals(XYSDKConfig.MONTHLY_CARD_APP_ID)) locationSign = XYSDKConfig.MONTHLY_CARD_APP_SECRET;
            else if (!TextUtils.isEmpty(custom)) locationSign = custom;
            TreeMap<String, String> paramsMap = XYSDKInterface.getBaseMap();
            paramsMap.put("appid", gameid);
            paramsMap.put("channel", XYSDKConfig.Channel);
            paramsMap.put("clientversion", String.valueOf(577));
            paramsMap.put("password", AccountManage.getPassword());
            paramsMap.put("username", XYSDKConfig.currUsername);

            paramsMap.put("channel", XYSDKConfig.Channel);
            paramsMap.put("orderno", orderNo);
            paramsMap.put("hostchannel", XYSDKConfig.lorretraChannel);

            String sign = FunctionHelper.getSign2(paramsMap, locationSign);
            paramsMap.put("sign", sign);
            String data = new Gson().toJson(paramsMap);

            String response = Http.postJson(XYSDKConfig.payResultUrl, data);
            if (!TextUtils.isEmpty(response)) {
                XyPayResultBean payResultBean = new Gson().fromJson(response, XyPayResultBean.class);
                return payResultBean;
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 支付部分:刷新订单支付二维码
     *
     * @param orderNo  订单号
     * @param listener 请求回调
     */
    public static void refreshOrderQR(String orderNo, final BaseRequestListener listener) {

        final String final_orderNo = orderNo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RefreshCodeBean refreshCodeBean = null;
                    TreeMap<String, String> paramsMap = XYSDKInterface.getBaseMap();
                    paramsMap.put("action", "refreshpayment");
                    paramsMap.put("orderno", final_orderNo);

                    String sign = FunctionHelper.getSign2(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
                    paramsMap.put("sign", sign);

                    String response = Http.requestHttp(new URI(XYSDKConfig.payChargeUrl), new Gson().toJson(paramsMap));
                    if (listener.isJsonValid(response)) {
                        refreshCodeBean = new Gson().fromJson(response, RefreshCodeBean.class);
                        if (refreshCodeBean == null) {
                            listener.setEntityError();
                        } else if (refreshCodeBean.getRc() != 0) {
                            listener.setRcError(refreshCodeBean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(refreshCodeBean);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception ex) {
                    listener.setException(ex.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    ex.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * 获得活动图片信息
     *
     * @param listener 请求回调
     */
    public static void getActivityShotInfo(final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityDescBean activityDescBean = null;
                    TreeMap<String, String> paramsMap = XYSDKInterface.getBaseMap();

                    String sign = FunctionHelper.getSign2(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
                    paramsMap.put("sign", sign);

                    String response = Http.requestHttp(new URI(XYSDKConfig.getActivityShotUrl), new Gson().toJson(paramsMap));
                    if (listener.isJsonValid(response)) {
                        activityDescBean = new Gson().fromJson(response, ActivityDescBean.class);
                        if (activityDescBean == null) {
                            listener.setEntityError();
                        } else if (activityDescBean.getRc() != 0) {
                            listener.setRcError(activityDescBean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(activityDescBean);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception ex) {
                    listener.setException(ex.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获得赠送代金券信息
     *
     * @param listener 请求回调
     */
    public static void getPresenterCouponsInfo(final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CouponPresenterInfo presenterInfo = null;
                    TreeMap<String, String> paramsMap = XYSDKInterface.getBaseMap();

                    String sign = FunctionHelper.getSign2(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
                    paramsMap.put("sign", sign);

                    String response = Http.requestHttp(new URI(XYSDKConfig.getPresenterCouponsUrl), new Gson().toJson(paramsMap));
                    if (listener.isJsonValid(response)) {
                        presenterInfo = new Gson().fromJson(response, CouponPresenterInfo.class);
                        if (presenterInfo == null) {
                            listener.setEntityError();
                        } else if (presenterInfo.getRc() != 0) {
                            listener.setRcError(presenterInfo.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(presenterInfo);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception ex) {
                    listener.setException(ex.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取 DrawTask 任务
     *
     * @param listener 请求回调
     */
    public static void getDrawTask(final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DrawTaskBean taskBean = null;
                    TreeMap<String, String> paramsMap = XYSDKInterface.getBaseMap();
                    paramsMap.put("action", "gettask");
                    String sign = FunctionHelper.getSign2(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
                    paramsMap.put("sign", sign);

                    String response = Http.requestHttp(new URI(XYSDKConfig.getDrawTaskUrl), new Gson().toJson(paramsMap));
                    if (listener.isJsonValid(response)) {
                        taskBean = new Gson().fromJson(response, DrawTaskBean.class);
                        if (taskBean == null) {
                            listener.setEntityError();
                        } else if (taskBean.getRc() != 0) {
                            listener.setRcError(taskBean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(taskBean);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception ex) {
                    listener.setException(ex.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 上报下载任务完成
     *
     * @param taskid    任务ID
     * @param listener  数据监听
     */
    public static void completeDrawTask(final String taskid, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> paramsMap = XYSDKInterface.getBaseMap();
                    paramsMap.put("action", "downloadcomplete");
                    paramsMap.put("taskid", taskid);
                    paramsMap.put("mac", Property.getHostMacProp());

                    String sign = FunctionHelper.getSign2(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
                    paramsMap.put("sign", sign);

                    String response = Http.requestHttp(new URI(XYSDKConfig.getDrawTaskUrl), new Gson().toJson(paramsMap));
                    if (listener.isJsonValid(response)) {
                        BaseResultBean result = new Gson().fromJson(response, BaseResultBean.class);
                        if (result == null) {
                            listener.setEntityError();
                        } else if (result.getRc() != 0) {
                            listener.setRcError(result.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(taskid);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception ex) {
                    listener.setException(ex.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    ex.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 注销账号
     *
     * @param username 用户名
     * @param password 密码
     * @param smscode  短信验证码
     * @param listener 请求回调
     */
    public static void cancelAccount(final String username, final String password, final String smscode, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseResultBean nobodyBean = null;
                    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                    paramsList.add(new BasicNameValuePair("action", "destroyaccount"));
                    paramsList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    paramsList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    paramsList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));

                    // password 使用32位md5
                    paramsList.add(new BasicNameValuePair("password", FunctionHelper.get32MD5Str(password)));
                    paramsList.add(new BasicNameValuePair("smscode", smscode));
                    paramsList.add(new BasicNameValuePair("username", username));
                    String sign = FunctionHelper.getContentSignature(paramsList, XYSDKConfig.gameParamInfo.getAppsecret());
                    paramsList.add(new BasicNameValuePair("sign", sign));
                    paramsList.add(new BasicNameValuePair("clientversion", "577"));

                    String response = Http.requestHttp(new URI(XYSDKConfig.accountUrl), paramsList);
                    if (listener.isJsonValid(response)) {
                        nobodyBean = new Gson().fromJson(response, BaseResultBean.class);
                        if (nobodyBean == null) {
                            listener.setEntityError();
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(nobodyBean);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception ex) {
                    listener.setException(ex.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    ex.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 账号登录
     *
     * @param handler  结果回调
     * @param account  用户名或手机号
     * @param password 密码
     */
    public static void accountLogin(final Handler handler, final String account, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message;
                message = handler.obtainMessage();
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("action", "login"));
                    nameValuePairs.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    nameValuePairs.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    nameValuePairs.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    nameValuePairs.add(new BasicNameValuePair("password", password));
                    String actStr = FunctionHelper.isPhoneNumber(account) ? "phonenumber" : "username";
                    nameValuePairs.add(new BasicNameValuePair(actStr, account));
                    String signContent = FunctionHelper.getContentSignature(nameValuePairs, XYSDKConfig.gameParamInfo.getAppsecret());
                    nameValuePairs.add(new BasicNameValuePair("sign", signContent));
                    nameValuePairs.add(new BasicNameValuePair("property", XYSDKConfig.deviceType));
                    nameValuePairs.add(new BasicNameValuePair("clientversion", String.valueOf(577)));
                    // 尚无转化ID时上报设备信息，否则上报已保存的转化ID
                    if (TextUtils.isEmpty(SpUtils.getConversionId(XYSDKConfig.activity))) {
                        String androidID = DeviceIdentifier.getAndroidID(XYSDKConfig.activity.getApplicationContext());
                        String oaid = DeviceIdentifier.getOAID(XYSDKConfig.activity.getApplicationContext());
                        String imei = DeviceIdentifier.getIMEI(XYSDKConfig.activity.getApplicationContext());
                        String model = Build.MODEL;
                        String os_version = Build.VERSION.RELEASE;
                        nameValuePairs.add(new BasicNameValuePair("androidID", androidID));
                        nameValuePairs.add(new BasicNameValuePair("oaid", oaid));
                        nameValuePairs.add(new BasicNameValuePair("imei", imei));
                        nameValuePairs.add(new BasicNameValuePair("model", model));
                        nameValuePairs.add(new BasicNameValuePair("os_version", os_version));
                        nameValuePairs.add(new BasicNameValuePair("bd_vid", XYSDKConfig.BD_VID));
                    } else {
                        nameValuePairs.add(new BasicNameValuePair("conversion_id", SpUtils.getConversionId(XYSDKConfig.activity)));
                    }

                    String strJson = Http.requestHttp(new URI(XYSDKConfig.accountUrl), nameValuePairs);
                    if (strJson == null || strJson.equals("")) {
                        message.what = 404;
                        handler.sendMessage(message);
                        return;
                    }
                    JSONObject jobongo = new JSONObject(strJson);
                    int rc = jobongo.getInt("rc");
                    String strConversionId = jobongo.optString("conversion_id");
                    if (!TextUtils.isEmpty(strConversionId)) {
                        SpUtils.setConversionId(XYSDKConfig.activity, strConversionId);
                    }
                    switch (rc) {
                        case -5:
                        case -4:
                            message.what = rc;
                            handler.sendMessage(message);
                            break;
                        case 0:
                            message.what = rc;
                            message.obj = strJson;
                            handler.sendMessage(message);
                            break;
                        case 1:
                            message.what = rc;
                            message.obj = jobongo.optString("msg");
                            handler.sendMessage(message);
                            break;
                        default:
                            message.what = -100;
                            handler.sendMessage(message);
                            break;
                    }
                } catch (Exception e) {
                    // 返回异常信息
                    message.what = 404;
                    handler.sendMessage(message);
                }

            }
        }).start();
    }

}
