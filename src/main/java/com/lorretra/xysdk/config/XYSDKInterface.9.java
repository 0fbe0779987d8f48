package com.lorretra.xysdk.config;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.gson.Gson;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.bean.VpnGameBean;
import com.lorretra.xysdk.bean.VpnGoodsBean;
import com.lorretra.xysdk.bean.VpnInfoBean;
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

/**
 * 请求工具类
 */
public class XYSDKInterface {



    public static void accountLogin(final String name, final String pwd, final BaseRequestListener listener) {
        // Each call starts its own thread, so concurrent calls are not ordered relative to each
        // other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    // The signed pairs are listed in ascending key order (action, appid, channel,
                    // hostchannel, password, then phonenumber or username). A new signed key has
                    // to be placed to keep that order.
                    params.add(new BasicNameValuePair("action", "login"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("password", pwd));
                    // The key depends on whether name looks like a phone number. Either key still
                    // sorts after password.
                    params.add(new BasicNameValuePair(FunctionHelper.isPhoneNumber(name) ? "phonenumber" : "username", name));
                    // The sign covers only the pairs added above this line. property,
                    // clientversion and the device or conversion_id fields are added after it and
                    // are not part of the signed content, so moving a pair across this line
                    // changes the signature.
                    params.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));
                    params.add(new BasicNameValuePair("property", XYSDKConfig.deviceType));
                    params.add(new BasicNameValuePair("clientversion", String.valueOf(577)));
                    // 无 conversion_id 时上报设备信息
                    if (TextUtils.isEmpty(SpUtils.getConversionId(XYSDKConfig.activity))){
                        // The application context is used so the identifiers are not tied to the
                        // activity's lifetime.
                        params.add(new BasicNameValuePair("androidID", DeviceIdentifier.getAndroidID(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("oaid", DeviceIdentifier.getOAID(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("imei", DeviceIdentifier.getIMEI(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("model", Build.MODEL));
                        params.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
                    }else {
                        // Once the server has issued a conversion_id, it replaces all five device
                        // fields on every later login.
                        params.add(new BasicNameValuePair("conversion_id", SpUtils.getConversionId(XYSDKConfig.activity)));
                    }
                    String result = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);

                    // A null body or a body that is not a JSON object throws here. It then ends in
                    // the catch block as an exception failure, never reaching setJsonError below.
                    JSONObject jsonObject = new JSONObject(result);
                    String conversionId = jsonObject.optString("conversion_id");
                    if (!TextUtils.isEmpty(conversionId)){
                        // The id is stored before rc is checked, so a response that fails with a
                        // non-zero rc still saves its conversion_id. Later requests then send
                        // conversion_id instead of device fields.
                        SpUtils.setConversionId(XYSDKConfig.activity,conversionId);
                    }

                    // Error state is written onto the listener first, and isSuccess then reads it
                    // back. An rc other than 0 is recorded through setRcError rather than reported
                    // directly.
                    if (listener.isJsonValid(result)) {
                        BaseResultBean bean = new Gson().fromJson(result, BaseResultBean.class);
                        if (bean == null) {
                            listener.setEntityError();
                        } else if (bean.getRc() != 0) {
                            listener.setRcError(bean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    // Callbacks run on this worker thread, not the main thread. UI work in
                    // onSuccess or onFailure has to be posted to the main thread.
                    if (listener.isSuccess()) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception e) {
                    // Any failure, including a bad URI or a parse error, is reported through
                    // onFailure after setException has recorded the exception text.
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        }).start();
    }



    public static void thirdPartyLogin(final Handler handler, final String accessToken, final String openid, final String thirdLoginType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is obtained outside the try so the catch block can still send it.
                // Every branch below ends by sending it once.
                Message message = handler.obtainMessage();
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    // Signed pairs are listed in ascending key order, from accesstoken through
                    // thirdlogintype. New signed keys must keep that order.
                    params.add(new BasicNameValuePair("accesstoken", accessToken));
                    params.add(new BasicNameValuePair("action", "thirdpartylogin"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("openid", openid));
                    params.add(new BasicNameValuePair("thirdlogintype", thirdLoginType));
                    // The sign covers only the seven pairs above it. clientversion and the device
                    // or conversion_id fields come after and are not signed, so moving a pair
                    // across this line changes the signature.
                    params.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));
                    params.add(new BasicNameValuePair("clientversion", String.valueOf(577)));
                    // 无 conversion_id 时上报设备信息
                    if (TextUtils.isEmpty(SpUtils.getConversionId(XYSDKConfig.activity))){
                        params.add(new BasicNameValuePair("androidID", DeviceIdentifier.getAndroidID(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("oaid", DeviceIdentifier.getOAID(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("imei", DeviceIdentifier.getIMEI(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("model", Build.MODEL));
                        params.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
                    }else {
                        params.add(new BasicNameValuePair("conversion_id", SpUtils.getConversionId(XYSDKConfig.activity)));
                    }
                    String result = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);

                    // Only this Handler variant checks for an empty body. The listener variants
                    // let new JSONObject throw instead.
                    if (result == null || result.equals("")) {
                        message.what = 404;
                        handler.sendMessage(message);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        String conversionId = jsonObject.optString("conversion_id");
                        if (!TextUtils.isEmpty(conversionId)){
                            SpUtils.setConversionId(XYSDKConfig.activity,conversionId);
                        }
                        // getInt throws when rc is missing or not a number. That lands in the
                        // catch block and is reported as 404, the same code as an empty response.
                        int rc = jsonObject.getInt("rc");
                        // rc -5 and -4 are passed through unchanged as message.what, with no obj.
                        if (rc == -5 || rc == -4) {
                            message.what = rc;
                            handler.sendMessage(message);
                        } else if (rc == 1) {
                            message.what = rc;
                            message.obj = jsonObject.optString("msg");
                            handler.sendMessage(message);
                        } else if (rc == 0) {
                            // A missing newaccount defaults to "0", so such a reply is treated as
                            // an existing account (11), not a new one (12).
                            String newAccount = jsonObject.optString("newaccount", "0");
                            if ("1".equals(newAccount)) {//新注册账号
                                message.what = 12;
                                // For both 11 and 12, obj is the whole raw JSON string, not a
                                // parsed object.
                                message.obj = result;
                                handler.sendMessage(message);
                            } else {//已有账号
                                message.what = 11;
                                message.obj = result;
                                handler.sendMessage(message);
                            }
                        } else {
                            // Any rc other than -5, -4, 0 or 1 collapses into -100, so the handler
                            // cannot tell those codes apart.
                            message.what = -100;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    message.what = 404;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Listener variant: it performs the same request as the Handler variant, but the outcome is
     * reported through the listener's state and callbacks.
     */
    public static void thirdPartyLogin(final String accessToken, final String openid, final String thirdLoginType, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("accesstoken", accessToken));
                    params.add(new BasicNameValuePair("action", "thirdpartylogin"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("openid", openid));
                    params.add(new BasicNameValuePair("thirdlogintype", thirdLoginType));
                    // Same rule as the Handler variant: only the pairs above this line are signed.
                    // Everything added below is sent outside the signature.
                    params.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));
                    params.add(new BasicNameValuePair("clientversion", String.valueOf(577)));
                    // 无 conversion_id 时上报设备信息
                    if (TextUtils.isEmpty(SpUtils.getConversionId(XYSDKConfig.activity))){
                        params.add(new BasicNameValuePair("androidID", DeviceIdentifier.getAndroidID(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("oaid", DeviceIdentifier.getOAID(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("imei", DeviceIdentifier.getIMEI(XYSDKConfig.activity.getApplicationContext())));
                        params.add(new BasicNameValuePair("model", Build.MODEL));
                        params.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
                    }else {
                        params.add(new BasicNameValuePair("conversion_id", SpUtils.getConversionId(XYSDKConfig.activity)));
                    }
                    String result = Http.requestHttp(new URI(XYSDKConfig.accountUrl), params);

                    // A null or non-object body throws here, before isJsonValid. The listener
                    // therefore reports it through setException in the catch block.
                    JSONObject jsonObject = new JSONObject(result);
                    String conversionId = jsonObject.optString("conversion_id");
                    if (!TextUtils.isEmpty(conversionId)){
                        SpUtils.setConversionId(XYSDKConfig.activity,conversionId);
                    }

                    if (listener.isJsonValid(result)) {
                        BaseResultBean bean = new Gson().fromJson(result, BaseResultBean.class);
                        if (bean == null) {
                            listener.setEntityError();
                        } else if (bean.getRc() != 0) {
                            listener.setRcError(bean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(result);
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
     * 获取月卡信息
     */
    public static void getMonthlyCardInfo(final String appid, final String appsecret, final BaseRequestListener listener) {
        // Unlike getVpnInfo, appid and appsecret are taken from the arguments rather than the
        // global config, and they only matter when a username is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put("action", "getuserpremium");
                    params.put("appid", appid);
                    // TreeMap keeps keys in ascending order, so the signed content does not depend
                    // on insertion order. sign is put only after signing, so it never signs
                    // itself.
                    String sign = FunctionHelper.getSign2(params, appsecret);
                    params.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.getGoodsUrl);
                    if (TextUtils.isEmpty(XYSDKConfig.currUsername)) {//账号信息为空
                        // With no current username, the signed map is thrown away and an empty map
                        // is sent instead. Gson writes it as "{}", and the action travels in the
                        // URL query instead of the body.
                        params = new TreeMap<>();
                        uri = new URI(XYSDKConfig.getGoodsLoginOutUrl + "action=getuserpremium");
                    }
                    // The body is the JSON form of the whole map, including sign. When no user is
                    // set, it is just "{}".
                    String result = Http.requestHttp(uri, new Gson().toJson(params));
                    MonthlyCardHomeBean bean = null;
                    if (listener.isJsonValid(result)) {
                        bean = new Gson().fromJson(result, MonthlyCardHomeBean.class);
                        if (bean == null) {
                            listener.setEntityError();
                        } else if (bean.getRc() != 0) {
                            listener.setRcError(bean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        // bean is non-null here only if parsing succeeded. On success it is the
                        // parsed MonthlyCardHomeBean, not the raw string.
                        listener.onSuccess(bean);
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
     * 获取会员中心会员游戏配置列表
     */
    public static void getMonthlyGameInfo(final String appid, final String appsecret, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The action is carried in the query string and the body is empty. The appid
                    // and appsecret arguments take no part in this request.
                    URI uri = new URI(XYSDKConfig.getGoodsLoginOutUrl + "action=getpremiumapp");
                    String result = Http.requestHttp(uri, "");
                    AppBean bean = null;
                    if (listener.isJsonValid(result)) {
                        bean = new Gson().fromJson(result, AppBean.class);
                        if (bean == null) {
                            listener.setEntityError();
                        } else if (bean.getRc() != 0) {
                            listener.setRcError(bean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(bean);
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


    public static void getVpnInfo(final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // appsecret comes from the global game config here, not from a parameter, so
                    // gameParamInfo must already be set.
                    TreeMap<String, String> params = getBaseMap();
                    params.put("action", "getuserbooster");
                    String sign = FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.getGoodsUrl);
                    String result = Http.requestHttp(uri, new Gson().toJson(params));
                    VpnInfoBean bean = null;
                    if (listener.isJsonValid(result)) {
                        bean = new Gson().fromJson(result, VpnInfoBean.class);
                        if (bean == null) {
                            listener.setEntityError();
                        } else if (bean.getRc() != 0) {
                            listener.setRcError(bean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(bean);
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


    public static void getVpnCode(final String appid, final String appsecret, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    // appid is put before action, but TreeMap ordering makes that irrelevant to
                    // the sign.
                    params.put("appid", appid);
                    params.put("action", "getcode");
                    String sign = FunctionHelper.getSign2(params, appsecret);
                    params.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.getVpnCodeUrl);
                    String result = Http.requestHttp(uri, new Gson().toJson(params));
                    VpnInfoBean bean = null;
                    if (listener.isJsonValid(result)) {
                        bean = new Gson().fromJson(result, VpnInfoBean.class);
                        if (bean == null) {
                            listener.setEntityError();
                        } else if (bean.getRc() != 0) {
                            listener.setRcError(bean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(bean);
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


    public static void getVpnGoods(final String appid, final String appsecret, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put("appid", appid);
                    params.put("action", "getpackagelist");
                    String sign = FunctionHelper.getSign2(params, appsecret);
                    params.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.getGoodsUrl);
                    String result = Http.requestHttp(uri, new Gson().toJson(params));
                    VpnGoodsBean bean = null;
                    if (listener.isJsonValid(result)) {
                        bean = new Gson().fromJson(result, VpnGoodsBean.class);
                        if (bean == null) {
                            listener.setEntityError();
                        } else if (bean.getRc() != 0) {
                            listener.setRcError(bean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(bean);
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


    public static void getVpnGame(final String packageName, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put("action", "getboosterapp");
                    params.put("packagename", packageName);
                    // gver is the Android release string, for example "9". hver comes from
                    // Property.getMemuVersion, and both are part of the signed map.
                    params.put("gver", Build.VERSION.RELEASE);
                    params.put("hver", Property.getMemuVersion());
                    String sign = FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.put("sign", sign);
                    // Unlike the other requests, the signed map is turned into a query string by
                    // getAddr and appended to the URL. No JSON body is posted.
                    String url = jointPhp(XYSDKConfig.marketServerAddr) + FunctionHelper.getAddr(params);
                    String result = getJsonData(url);
                    VpnGameBean bean = null;
                    if (listener.isJsonValid(result)) {
                        bean = new Gson().fromJson(result, VpnGameBean.class);
                        if (bean == null) {
                            listener.setEntityError();
                        } else if (bean.getRc() != 0) {
                            listener.setRcError(bean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(bean);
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
     * 获取历史安装应用
     */
    public static void getHistoryInstalledApp(final int position, final int count, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    // count and position go out as decimal strings, e.g. position 20 and count 10
                    // become "20" and "10". Inside the TreeMap, count sorts before password and
                    // position.
                    params.put("count", String.valueOf(count));
                    // The password sent is the first entry from AccountManage, and it is included
                    // in the signed content.
                    params.put("password", AccountManage.getFirstPassword());
                    params.put("position", String.valueOf(position));
                    String sign = FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.getHistoryUrl);
                    String result = Http.requestHttp(uri, new Gson().toJson(params));
                    // Only the JSON shape is checked here, and no rc check is made. onSuccess
                    // receives the raw string even when the server returns an error rc, so the
                    // caller has to inspect rc itself.
                    if (!listener.isJsonValid(result)) {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(result);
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
     * 记录安装应用
     */
    public static void recordInstalledApp(final String appName, final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put("appname", appName);
                    // clienttype is fixed to "mobile" for every record.
                    params.put("clienttype", "mobile");
                    params.put("packagename", packageName);
                    params.put("password", AccountManage.getFirstPassword());
                    String sign = FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.put("sign", sign);
                    // Fire-and-forget: there is no callback, and failures are only printed. The
                    // caller never learns whether the record was stored.
                    Http.postJson(XYSDKConfig.addHistoryUrl, new Gson().toJson(params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
