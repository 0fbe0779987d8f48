package com.lorretra.xysdk.config;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.gson.Gson;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.PointsConvertResultBean;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.utils.SpUtils;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.json.JSONObject;

/**
 * 封装XYSDK由Java语言调用所需接口
 */
public class XYSDKInterface {

    public static void doExchangePoints(final String exchangePoints, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> baseMap = getBaseMap();
                    baseMap.put("points", exchangePoints);
                    String sign = FunctionHelper.getSign2(baseMap, XYSDKConfig.gameParamInfo.getAppsecret());
                    baseMap.put("sign", sign);
                    String json = new Gson().toJson(baseMap);
                    String result = Http.requestHttp(new URI(XYSDKConfig.exchangePointsURL), json);
                    AccountResultBean accountResultBean = null;
                    if (listener.isJsonValid(result)) {
                        accountResultBean = new Gson().fromJson(result, AccountResultBean.class);
                        if (accountResultBean == null) {
                            listener.setEntityError();
                        } else if (accountResultBean.getRc() == 0) {
                            XYSDKAccountData.updateAccountInfo(accountResultBean);
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(accountResultBean);
                    } else {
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


    public static void getConvertInfo(final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                String result = Http.sendGet(XYSDKConfig.getConvertInfo);
                Message msg = handler.obtainMessage();
                if (null != result && !result.equals("") && result != null) {
                    msg.what = 2020;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3001);
                }
            }
        }).start();

    }

    /**
     * 获取余额兑换信息
     */
    public static void getConvertInfo(final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = Http.sendGet(XYSDKConfig.getConvertInfo);
                    PointsConvertResultBean pointsConvertResultBean = null;
                    if (listener.isJsonValid(result)) {
                        pointsConvertResultBean = new Gson().fromJson(result, PointsConvertResultBean.class);
                        if (pointsConvertResultBean == null) {
                            listener.setEntityError();
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        XYSDKAccountData.updatePointsConvertInfo(pointsConvertResultBean);
                        listener.onSuccess(pointsConvertResultBean);
                    } else {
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
     * 获取返利结果
     */
    public static void getRebateResult(final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                Message msg = handler.obtainMessage();
                if (!TextUtils.isEmpty(XYSDKConfig.Chargeid)) {
                    try {
                        TreeMap<String, String> baseMap = getBaseMap();
                        baseMap.put("chargeid", XYSDKConfig.Chargeid);
                        String sign = FunctionHelper.getSign2(baseMap, XYSDKConfig.gameParamInfo.getAppsecret());
                        baseMap.put("sign", sign);
                        String json = new Gson().toJson(baseMap);
                        String result = Http.requestHttp(new URI(XYSDKConfig.getRebateInfoURL), json);
                        if (null != result && !result.equals("") && result != null) {
                            JSONObject jo = new JSONObject(result);
                            int rc = jo.optInt("rc");
                            if (0 != rc) {
                                handler.sendEmptyMessage(3012);

                            } else {
                                msg.obj = result;
                                msg.what = 2011;
                                handler.sendMessage(msg);
                            }
                        } else {
                            handler.sendEmptyMessage(3012);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(3012);
                    }
                } else {
                    handler.sendEmptyMessage(3012);
                }

            }
        }).start();
    }

    public static void registerAccount(final Handler mhandler, final String username, final String phoneNumber, final String verifyCode, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mhandler.obtainMessage();
                try {
                    String passwordMD5 = "";
                    if (!password.equals("")) {
                        passwordMD5 = FunctionHelper.get32MD5Str(password);
                    }

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "register"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("password", passwordMD5));
                    params.add(new BasicNameValuePair("phonenumber", phoneNumber));
                    params.add(new BasicNameValuePair("smscode", verifyCode));
                    params.add(new BasicNameValuePair("username", username));

                    String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.add(new BasicNameValuePair("sign", sign));
                    params.add(new BasicNameValuePair("clientversion", "577"));

                    if (TextUtils.isEmpty(SpUtils.getConversionId(XYSDKConfig.activity))) {
                        params.add(new BasicNameValuePair("androidID", DeviceIdentifier.getAndroidID(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("oaid", DeviceIdentifier.getOAID(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("imei", DeviceIdentifier.getIMEI(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("model", Build.MODEL));
                        params.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
                    } else {
                        params.add(new BasicNameValuePair("conversion_id", SpUtils.getConversionId(XYSDKConfig.activity)));
                    }

                    Http.getRequestData(params, "utf-8").toString();

                    String result = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
                    if (null != result && !result.equals("") && result != null) {
                        JSONObject jo = new JSONObject(result);
                        int rc = jo.getInt("rc");
                        String conversionId = jo.optString("conversion_id");
                        if (!TextUtils.isEmpty(conversionId)) {
                            SpUtils.setConversionId(XYSDKConfig.activity, conversionId);
                        }
                        if (rc == -3) {
                            msg.what = -3;
                            mhandler.sendMessage(msg);
                        } else if (rc == -8) {
                            msg.what = -8;
                            mhandler.sendMessage(msg);
                        } else if (rc == -20) {
                            msg.what = -20;
                            mhandler.sendMessage(msg);
                        } else if (rc != 0) {
                            msg.what = -100;
                            mhandler.sendMessage(msg);
                        } else {
                            msg.obj = result;
                            msg.what = 0;
                            mhandler.sendMessage(msg);
                        }
                    } else {
                        msg.what = 404;
                        mhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.what = 404;
                    mhandler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static void bindPhone(final Handler mhandler, final String phoneNumber, final String authcode, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mhandler.obtainMessage();
                try {
                    String passwordMD5 = "";
                    if (!password.equals("")) {
                        passwordMD5 = FunctionHelper.get32MD5Str(password);
                    }

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "bindphonenumber"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("password", passwordMD5));
                    params.add(new BasicNameValuePair("phonenumber", phoneNumber));
                    params.add(new BasicNameValuePair("smscode", authcode));
                    params.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
                    String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.add(new BasicNameValuePair("sign", sign));
                    params.add(new BasicNameValuePair("clientversion", "577"));
                    String result = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
                    if (null != result && !result.equals("") && result != null) {
                        JSONObject jo = new JSONObject(result);
                        int rc = jo.getInt("rc");
                        if (rc == -8) {
                            msg.what = -8;
                            mhandler.sendMessage(msg);
                        } else if (rc != 0) {
                            msg.what = -100;
                            mhandler.sendMessage(msg);
                        } else {
                            msg.obj = result;
                            msg.what = 0;
                            mhandler.sendMessage(msg);
                        }
                    } else {
                        msg.what = 404;
                        mhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.what = 404;
                    mhandler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static void bindPhone(final String authcode, final String phoneNumber, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseResultBean baseResultBean = null;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "bindphonenumber"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("phonenumber", phoneNumber));
                    params.add(new BasicNameValuePair("smscode", authcode));
                    params.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
                    String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.add(new BasicNameValuePair("sign", sign));
                    params.add(new BasicNameValuePair("clientversion", "577"));
                    String resultHttp = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);

                    if (listener.isJsonValid(resultHttp)) {
                        baseResultBean = new Gson().fromJson(resultHttp, BaseResultBean.class);
                        if (baseResultBean == null) {
                            listener.setEntityError();
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(baseResultBean);
                    } else {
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

    public static void resetPwd(final Handler mhandler, final String newpassword, final String phoneNumber, final String verifyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mhandler.obtainMessage();
                try {
                    String passwordMD5 = FunctionHelper.get32MD5Str(newpassword);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "resetpassword"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("password", passwordMD5));
                    params.add(new BasicNameValuePair("phonenumber", phoneNumber));
                    params.add(new BasicNameValuePair("smscode", verifyCode));
                    String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.add(new BasicNameValuePair("sign", sign));
                    params.add(new BasicNameValuePair("clientversion", "577"));

                    String result = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
                    if (null != result && !result.equals("") && result != null) {
                        JSONObject jo = new JSONObject(result);
                        int rc = jo.getInt("rc");


                        if (rc == -3) {
                            msg.what = -3;
                            mhandler.sendMessage(msg);
                        } else if (rc == -8) {
                            msg.what = -8;
                            mhandler.sendMessage(msg);
                        } else if (rc != 0) {
                            msg.what = -100;
                            mhandler.sendMessage(msg);
                        } else {
                            msg.obj = result;
                            msg.what = 0;
                            mhandler.sendMessage(msg);
                        }
                    } else {
                        msg.what = 404;
                        mhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.what = 404;
                    mhandler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static void resetPwd(final String newPassword, final String phoneNumber, final String verifyCode, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseResultBean baseResultBean = null;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "resetpassword"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("password", FunctionHelper.get32MD5Str(newPassword)));
                    params.add(new BasicNameValuePair("phonenumber", phoneNumber));
                    params.add(new BasicNameValuePair("smscode", verifyCode));
                    String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.add(new BasicNameValuePair("sign", sign));
                    params.add(new BasicNameValuePair("clientversion", "577"));

                    String resultHttp = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);

                    if (listener.isJsonValid(resultHttp)) {
                        baseResultBean = new Gson().fromJson(resultHttp, BaseResultBean.class);
                        if (baseResultBean == null) {
                            listener.setEntityError();
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(baseResultBean);
                    } else {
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

    public static void checkBindAccount(final Handler handler, final String action, final String phoneNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", action));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("phonenumber", phoneNumber));

                    String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.add(new BasicNameValuePair("sign", sign));
                    params.add(new BasicNameValuePair("clientversion", "577"));
                    String result = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
                    if (null != result && !result.equals("") && result != null) {
                        JSONObject jo = new JSONObject(result);
                        int rc = jo.getInt("rc");
                        if (rc == -2) {
                            msg.what = -2;
                            handler.sendMessage(msg);
                        } else if (rc == -16) {
                            msg.what = 98;
                            handler.sendMessage(msg);
                        } else if (rc != 0) {
                            msg.what = -100;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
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

    public static void checkAccount(final Handler handler, final String action, final String value, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", action));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    if (type == 0) {
                        params.add(new BasicNameValuePair("username", value));
                    }
                    if (1 == type) {
                        params.add(new BasicNameValuePair("phonenumber", value));
                    }
                    String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.add(new BasicNameValuePair("sign", sign));
                    params.add(new BasicNameValuePair("clientversion", "577"));
                    String result = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);
                    if (null != result && !result.equals("") && result != null) {
                        JSONObject jo = new JSONObject(result);
                        int rc = jo.getInt("rc");
                        msg.what = rc;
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

    public static void checkAccount(final String phoneNumber, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseResultBean baseResultBean = null;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "check_account"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("phonenumber", phoneNumber));
                    String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.add(new BasicNameValuePair("sign", sign));
                    params.add(new BasicNameValuePair("clientversion", "577"));
                    String resultHttp = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);

                    if (listener.isJsonValid(resultHttp)) {
                        baseResultBean = new Gson().fromJson(resultHttp, BaseResultBean.class);
                        if (baseResultBean == null) {
                            listener.setEntityError();
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(baseResultBean);
                    } else {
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
