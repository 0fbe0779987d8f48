package com.lorretra.xysdk.config;

import android.os.Build;
import com.google.gson.Gson;
import com.lorretra.xysdk.bean.AppDetailResult;
import com.lorretra.xysdk.bean.GameEventBean;
import com.lorretra.xysdk.bean.GameGiftResultBean;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.bean.MsgInfoBean;
import com.lorretra.xysdk.bean.TicketListResult;
import com.lorretra.xysdk.bean.TicketResult;
import com.lorretra.xysdk.bean.WechatLoginQrInfoBean;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.Property;
import java.net.URI;
import java.net.URLDecoder;
import java.util.TreeMap;

/*
 * Static methods that build request parameters, send them over HTTP on a new background
 * thread, parse the responses into beans and report the outcome to a callback listener.
 */
public class XYSDKInterface {
    /*
     * 获取游戏（appid）可使用的点券
     */
    public static void getTickets(final String appid, final BaseRequestListener listener) {
        // Each call starts its own thread and returns at once. onSuccess and onFailure are invoked
        // on that worker thread, not on the calling thread, so a listener that updates views has
        // to move that work to the main thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sign = null;
                TicketListResult result = null;
                try {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "ticket_list");
                    map.put("appid", XYSDKConfig.gameParamInfo.getAppid());
                    map.put("limit_appid", appid);
                    map.put("channel", XYSDKConfig.Channel);
                    // The same client version number is written into every request in this class;
                    // change all of them together.
                    map.put("clientversion", String.valueOf(577));
                    map.put("username", XYSDKConfig.currUsername);
                    map.put("password", AccountManage.getPassword());

                    // The signature covers every parameter put so far and is stored under "sign"
                    // only afterwards, so "sign" is not part of what is signed. A parameter added
                    // after this line would travel outside the signature.
                    sign = FunctionHelper.getSign2(map, XYSDKConfig.gameParamInfo.getAppsecret());
                    map.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.ticketUrlEx);
                    String json = Http.requestHttp(uri, new Gson().toJson(map));
                    // Three failure paths are set here: invalid JSON, a body that parses to null,
                    // and a nonzero rc, which is passed on as the error code. Only rc 0 leaves the
                    // listener free to report success.
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        result = new Gson().fromJson(json, TicketListResult.class);
                        if (result == null) {
                            listener.setEntityError();
                        } else if (result.getRc() != 0) {
                            listener.setRcError(result.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    // onSuccess runs inside the try block. If it throws, the catch below records
                    // that exception and the same listener then also receives onFailure.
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
     * 点券内购
     * @param appid 游戏APPID
     */
    public static void requestTicket(final String ticketId, final String appid, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sign = null;
                TicketResult result = null;
                try {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "get_ticket");
                    map.put("appid", XYSDKConfig.gameParamInfo.getAppid());
                    map.put("limit_appid", appid);
                    map.put("channel", XYSDKConfig.Channel);
                    map.put("clientversion", String.valueOf(577));
                    map.put("ticketid", ticketId);
                    map.put("username", XYSDKConfig.currUsername);
                    map.put("password", AccountManage.getPassword());

                    sign = FunctionHelper.getSign2(map, XYSDKConfig.gameParamInfo.getAppsecret());
                    map.put("sign", sign);
                    // 将data的内容发送到指定的 url
                    URI uri = new URI(XYSDKConfig.ticketUrlEx);
                    String json = Http.requestHttp(uri, new Gson().toJson(map));
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        result = new Gson().fromJson(json, TicketResult.class);
                        if (result == null) {
                            listener.setEntityError();
                        } else if (result.getRc() != 0) {
                            listener.setRcError(result.getRc());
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
     * 点券内购 支持月卡游戏的支付
     * @param ticketId 点券ID
     * @param appId 应用ID
     * @param appkey Secret
     */
    public static void requestTicketMonthLy(final String ticketId, final String appId, final String appkey, final BaseRequestListener listener) {
        // Unlike requestTicket, appId fills both "appid" and "limit_appid", and the caller's
        // appkey is used as the signing key in place of the configured app secret.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sign = null;
                TicketResult result = null;
                try {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "get_ticket");
                    map.put("appid", appId);
                    map.put("limit_appid", appId);
                    map.put("channel", XYSDKConfig.Channel);
                    map.put("clientversion", String.valueOf(577));
                    map.put("ticketid", ticketId);
                    map.put("username", XYSDKConfig.currUsername);
                    map.put("password", AccountManage.getPassword());

                    // The key passed here must match the app given in appId, because the
                    // configured secret is not used in this request.
                    sign = FunctionHelper.getSign2(map, appkey);
                    map.put("sign", sign);
                    // 将data的内容发送到指定的 url
                    URI uri = new URI(XYSDKConfig.ticketUrlEx);
                    String json = Http.requestHttp(uri, new Gson().toJson(map));
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        result = new Gson().fromJson(json, TicketResult.class);
                        if (result == null) {
                            listener.setEntityError();
                        } else if (result.getRc() != 0) {
                            listener.setRcError(result.getRc());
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
     * 全部游戏点券内购商品
     */
    public static void requestAllTicket(final String appid, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sign = null;
                // The response of "get_all_tickets" is parsed with the same bean as a single
                // ticket purchase.
                TicketResult result = null;
                try {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "get_all_tickets");
                    map.put("appid", XYSDKConfig.gameParamInfo.getAppid());
                    map.put("limit_appid", appid);
                    map.put("channel", XYSDKConfig.Channel);
                    map.put("clientversion", String.valueOf(577));
                    map.put("password", AccountManage.getPassword());
                    map.put("username", XYSDKConfig.currUsername);

                    sign = FunctionHelper.getSign2(map, XYSDKConfig.gameParamInfo.getAppsecret());
                    map.put("sign", sign);
                    // 将data的内容发送到指定的 url
                    URI uri = new URI(XYSDKConfig.ticketUrlEx);
                    // Unlike the other requests, the JSON body is URL-decoded before it is sent. A
                    // "+" inside any value becomes a space and "%xx" sequences become characters.
                    // A stray "%" makes decode throw IllegalArgumentException, which the catch
                    // below turns into onFailure. This one-argument decode uses the platform
                    // default charset.
                    String json = Http.requestHttp(uri, URLDecoder.decode(new Gson().toJson(map)));
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        result = new Gson().fromJson(json, TicketResult.class);
                        if (result == null) {
                            listener.setEntityError();
                        } else if (result.getRc() != 0) {
                            listener.setRcError(result.getRc());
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
     * 请求活动点券信息
     */
    public static void requestEventTicket(final int topicID, final BaseRequestListener listener) {
        // This request has no sign and no password. Its parameters are appended to the URL through
        // jointPhp and getAddr and fetched with getJsonData, instead of being posted as a JSON
        // body.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameEventBean gameEventBean = null;
                try {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "event_ticket");
                    // The int topic id is sent as its decimal text, so 42 becomes "42".
                    map.put("topicid", String.valueOf(topicID));
                    map.put("channel", XYSDKConfig.Channel);
                    map.put("clientversion", String.valueOf(577));
                    map.put("username", XYSDKConfig.currUsername);

                    String url = jointPhp(XYSDKConfig.ticketUrlEx) + FunctionHelper.getAddr(map);
                    String json = XYSDKInterface.getJsonData(url);
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        gameEventBean = new Gson().fromJson(json, GameEventBean.class);
                        // Only a null bean is treated as an error here. The rc field is not
                        // checked, so a server error code inside valid JSON still reaches
                        // onSuccess.
                        if (gameEventBean == null) {
                            listener.setEntityError();
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(gameEventBean);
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
     * 获取礼包列表
     */
    public static void requestGiftList(final int positon, final int count, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sign = null;
                GameGiftResultBean result = null;
                try {
                    // This request carries only paging, client version and username, without
                    // appid, channel or password.
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "GetGiftsByGame");
                    // Both paging values go out as decimal strings, so position 0 and count 20 are
                    // sent as "0" and "20".
                    map.put("position", String.valueOf(positon));
                    map.put("count", String.valueOf(count));
                    map.put("clientversion", String.valueOf(577));
                    map.put("username", XYSDKConfig.currUsername);

                    sign = FunctionHelper.getSign2(map, XYSDKConfig.gameParamInfo.getAppsecret());
                    map.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.giftUrlEx);
                    System.currentTimeMillis();
                    String json = Http.requestHttp(uri, new Gson().toJson(map));
                    System.currentTimeMillis();
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        result = new Gson().fromJson(json, GameGiftResultBean.class);
                        if (result == null) {
                            listener.setEntityError();
                        } else if (result.getRc() != 0) {
                            listener.setRcError(result.getRc());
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
     * 请求最新活动礼包
     */
    public static void requestNewestGameGift(final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sign = null;
                GameGiftResultBean result = null;
                try {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "GetNewestGameGifts");
                    map.put("clientversion", String.valueOf(577));
                    map.put("username", XYSDKConfig.currUsername);

                    sign = FunctionHelper.getSign2(map, XYSDKConfig.gameParamInfo.getAppsecret());
                    map.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.giftUrlEx);
                    String json = Http.requestHttp(uri, new Gson().toJson(map));
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        result = new Gson().fromJson(json, GameGiftResultBean.class);
                        if (result == null) {
                            listener.setEntityError();
                        } else if (result.getRc() != 0) {
                            listener.setRcError(result.getRc());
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
     * 生成微信的二维码
     */
    public static void requestWechatLoginQrCode(final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WechatLoginQrInfoBean wechatLoginQrInfoBean = null;
                try {
                    // The map stays empty, so Gson writes the body as "{}", with no parameters and
                    // no sign.
                    TreeMap<String, String> parameter = new TreeMap<String, String>();
                    URI uri = new URI(XYSDKConfig.getWechatQrUrl);
                    String json = Http.requestHttp(uri, new Gson().toJson(parameter));
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        wechatLoginQrInfoBean = new Gson().fromJson(json, WechatLoginQrInfoBean.class);
                        // No rc check is made for this response; any JSON that parses to a
                        // non-null bean counts as success.
                        if (wechatLoginQrInfoBean == null) {
                            listener.setEntityError();
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(wechatLoginQrInfoBean);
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
     * 获取礼包码
     */
    public static void requestGiftCode(final String giftid, final String imgcode, final String sessionId, final String appid, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sign = null;
                GiftResultCode result = null;
                try {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "GetGifts");
                    map.put("appid", XYSDKConfig.gameParamInfo.getAppid());
                    map.put("limit_appid", appid);
                    map.put("channel", XYSDKConfig.Channel);
                    map.put("clientversion", String.valueOf(577));
                    map.put("giftid", giftid);
                    // The image code and session id are passed through exactly as the caller gives
                    // them and are covered by the signature computed below.
                    map.put("imgcode", imgcode);
                    map.put("sessionid", sessionId);
                    map.put("username", XYSDKConfig.currUsername);
                    map.put("password", AccountManage.getPassword());

                    sign = FunctionHelper.getSign2(map, XYSDKConfig.gameParamInfo.getAppsecret());
                    map.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.giftUrlEx);
                    String json = Http.requestHttp(uri, new Gson().toJson(map));
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        result = new Gson().fromJson(json, GiftResultCode.class);
                        if (result == null) {
                            listener.setEntityError();
                        } else if (result.getRc() != 0) {
                            listener.setRcError(result.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        // The listener receives only what getCode returns, not the whole
                        // GiftResultCode bean.
                        listener.onSuccess(result.getCode());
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
     * 获取活动礼包列表
     */
    public static void getGifts(final String appid, final String giftType, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GiftListResult result = null;
                try {
                    // No sign is added to this request, unlike requestGiftCode, which posts to the
                    // same gift URL.
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "GetGiftsName2");
                    // "gameid" is filled from appid here, while getDetail fills "gameid" from
                    // giftid.
                    map.put("gameid", appid);
                    map.put("form", giftType);
                    map.put("channel", XYSDKConfig.Channel);
                    map.put("clientversion", String.valueOf(577));
                    map.put("username", XYSDKConfig.currUsername);
                    URI uri = new URI(XYSDKConfig.giftUrlEx);
                    String json = Http.requestHttp(uri, new Gson().toJson(map));
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        result = new Gson().fromJson(json, GiftListResult.class);
                        if (result == null) {
                            listener.setEntityError();
                        } else if (result.getRc() != 0) {
                            listener.setRcError(result.getRc());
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
     * 获取礼包的详情
     * @param listener 获取详情后返回到此
     */
    public static void getDetail(final String appid, final String giftid, final String gametype, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sign = null;
                AppDetailResult result = null;
                try {
                    // getBaseMap supplies the shared parameters. The puts below replace any key of
                    // the same name, because TreeMap.put overwrites an existing entry.
                    TreeMap<String, String> map = getBaseMap();
                    // "gameid" takes giftid and "limit_appid" takes appid, so the argument order
                    // at call sites matters.
                    map.put("gameid", giftid);
                    map.put("limit_appid", appid);
                    map.put("form", gametype);

                    sign = FunctionHelper.getSign2(map, XYSDKConfig.gameParamInfo.getAppsecret());
                    map.put("sign", sign);
                    // json 格式发送
                    URI uri = new URI(XYSDKConfig.detailUrlEx);
                    String json = Http.requestHttp(uri, new Gson().toJson(map));
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        result = new Gson().fromJson(json, AppDetailResult.class);
                        if (result == null) {
                            listener.setEntityError();
                        } else if (result.getRc() != 0) {
                            listener.setRcError(result.getRc());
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
     * 获取消息
     */
    public static void getMessage(final String pkgName, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MsgInfoBean bean = null;
                try {
                    // No "action" is put here, so the request carries whatever action, if any,
                    // getBaseMap supplies.
                    TreeMap<String, String> data = XYSDKInterface.getBaseMap();
                    data.put("pkgname", pkgName);

                    // gver is the Android release string, for example "9" on Android 9.
                    data.put("gver", Build.VERSION.RELEASE); //系统版本
                    data.put("hver", Property.getMemuVersion()); //模拟器版本

                    String sign = FunctionHelper.getSign2(data, XYSDKConfig.gameParamInfo.getAppsecret());
                    data.put("sign", sign);
                    // The signed parameters are sent in the URL built from jointPhp and getAddr,
                    // not as a JSON body.
                    String url = jointPhp(XYSDKConfig.getMsgURL) + FunctionHelper.getAddr(data);
                    String json = XYSDKInterface.getJsonData(url);
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        bean = new Gson().fromJson(json, MsgInfoBean.class);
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
     * 获取福利活动列表
     */
    public static void getWelfareActivity(final String pkgName, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WelfareActivityBean bean = null;
                try {
                    TreeMap<String, String> data = XYSDKInterface.getBaseMap();
                    data.put("pkgname", pkgName);
                    // "action" is put after getBaseMap, so it overrides any action the base map
                    // already had.
                    data.put("action", "getactivity");
                    data.put("gver", Build.VERSION.RELEASE); //系统版本
                    data.put("hver", Property.getMemuVersion()); //模拟器版本

                    String sign = FunctionHelper.getSign2(data, XYSDKConfig.gameParamInfo.getAppsecret());
                    data.put("sign", sign);
                    // This request goes to marketServerAddr, not getMsgURL, even though its
                    // parameter set otherwise matches getMessage.
                    String url = jointPhp(XYSDKConfig.marketServerAddr) + FunctionHelper.getAddr(data);
                    String json = XYSDKInterface.getJsonData(url);

                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        bean = new Gson().fromJson(json, WelfareActivityBean.class);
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
}
