package com.lorretra.xysdk.config;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;
import com.google.gson.Gson;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GiftBean;
import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.bean.GuessBean;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.Property;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

public class XYSDKInterface {
    public static void  getCouponsForPay(final Handler handler){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg=handler.obtainMessage();
                try {
                    TreeMap<String, String> pars = getBaseMap();
                    pars.put("chargeid",XYSDKConfig.Chargeid);
                    pars.put("sign",
                            FunctionHelper.getSign2(pars,
                                    XYSDKConfig.gameParamInfo.getAppsecret()));
                    String result = Http.requestHttp(new URI(XYSDKConfig.getPresentTicketCountURL), new Gson().toJson(pars));
                    if (result != null&& !result.equals("")) {
                        JSONObject jo = new JSONObject(result);
                        String rc = jo.getInt("rc") + "";
                        if (rc.equals("0")) {
                            msg.what = 2028;
                            msg.obj = result;
                            handler.sendMessage(msg);

                        } else {
                            handler.sendEmptyMessage(3032);
                        }
                    } else {
                        // 连接网卡服务器失败
                        handler.sendEmptyMessage(3001);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(3001);
                }
            }
        });
        thread.start();
    }

    public static String  getImageCaptcha(String sessionid) {
        String result = XYSDKConfig.imageCaptchaUrl+"sessionid=" + sessionid;
        return result;
    }

    public static void  getAllMyGiftbag(final BaseRequestListener listener) {
        // 请求网络操作子线程
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GiftbagEntity entity = null;
                try {
                    String url = "";
                    TreeMap<String, String> param = getBaseMap();
                    param.put("action", "GetUserGifts");
                    param.put("gver", Build.VERSION.RELEASE);
                    param.put("hver", Property.getMemuVersion());
                    param.put("sign",
                            FunctionHelper.getSign2(param,
                                    XYSDKConfig.gameParamInfo.getAppsecret()));
                    url = jointPhp(XYSDKConfig.giftUrlEx)+ FunctionHelper.getAddr(param);
                    String json = getJsonData(url);
                    if (listener.isJsonValid(json)) {
                        entity = new Gson().fromJson(json, GiftbagEntity.class);
                        if (entity == null) {
                            listener.setEntityError();
                        } else if (entity.getRc() != 0) {
                            listener.setRcError(entity.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(entity);
                    } else {
                        listener.onFailure(listener.getErrorCode(),
                                listener.getErrorReason());
                    }
                } catch (Exception e) {
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(),
                            listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    public static void  getMyGiftbag(final int position, final int count, final BaseRequestListener listener) {
        // 请求网络操作子线程
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GiftbagEntity entity = null;
                try {
                    String url = "";
                    TreeMap<String, String> param = getBaseMap();
                    param.put("position", String.valueOf(position));
                    param.put("count", String.valueOf(count));
                    param.put("action", "GetUserGifts");
                    param.put("gver", Build.VERSION.RELEASE);
                    param.put("hver", Property.getMemuVersion());
                    param.put("sign",
                            FunctionHelper.getSign2(param,
                                    XYSDKConfig.gameParamInfo.getAppsecret()));
                    url = jointPhp(XYSDKConfig.giftUrlEx) + FunctionHelper.getAddr(param);
                    String json = getJsonData(url);
                    if (listener.isJsonValid(json)) {
                        entity = new Gson().fromJson(json, GiftbagEntity.class);
                        if (entity == null) {
                            listener.setEntityError();
                        } else if (entity.getRc() != 0) {
                            listener.setRcError(entity.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(entity);
                    } else {
                        listener.onFailure(listener.getErrorCode(),
                                listener.getErrorReason());
                    }
                } catch (Exception e) {
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(),
                            listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    public static void  getAllGift(final BaseRequestListener listener) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                GiftBean gift = null;
                try {
                    String url = jointPhp(XYSDKConfig.giftUrlEx)+ "action=GetGameName2&channel=" + XYSDKConfig.Channel + "&clientversion=577";
                    String json = getJsonData(url);
                    if (listener.isJsonValid(json)) {
                        gift = new Gson().fromJson(json, GiftBean.class);
                        if (gift == null) {
                            listener.setEntityError();
                        } else if (gift.getRc() != 0) {
                            listener.setRcError(gift.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(gift.getGameName());
                    } else {
                        listener.onFailure(listener.getErrorCode(),
                                listener.getErrorReason());
                    }
                } catch (Exception e) {
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(),
                            listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    public static void  getGameGift(final String gameName, final BaseRequestListener listener) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    GameGiftEntity gift = null;
                    try {
                        String str = gameName;
                        if (TextUtils.isEmpty(str)) {
                            str = XYSDKConfig.gameName;
                        }
                        String url = jointPhp(XYSDKConfig.giftUrlEx) + "action=GetGiftsName2&username="
                                + XYSDKConfig.currUsername + "&keyword="
                                + URLEncoder.encode(str, "utf-8") + "&channel="
                                + XYSDKConfig.Channel + "&clientversion=577";
                        String json = getJsonData(url);
                        if (listener.isJsonValid(json)) {
                            gift = new Gson().fromJson(json,
                                    GameGiftEntity.class);
                            if (gift == null) {
                                listener.setEntityError();
                            } else if (gift.getRc() != 0) {
                                listener.setRcError(gift.getRc());
                            }
                        } else {
                            listener.setJsonError();
                        }
                        if (listener.isSuccess()) {
                            listener.onSuccess(gift);
                        } else {
                            listener.onFailure(listener.getErrorCode(),
                                    listener.getErrorReason());
                        }
                    } catch (Exception e) {
                        listener.setException(e.toString());
                        listener.onFailure(listener.getErrorCode(),
                                listener.getErrorReason());
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }


    public static void getGameDetailByName(final String gameName, final BaseRequestListener listener) {
            // 请求网络操作子线程
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    GameDetailEntity game = null;
                    try {
                        String str = gameName;
                        if (TextUtils.isEmpty(str)) {
                            str = XYSDKConfig.gameName;
                        }
                        String url = jointPhp(XYSDKConfig.serverAddr3) + "action=getappinfo&appname="
                                + URLEncoder.encode(str, "utf-8") + "&channel="
                                + XYSDKConfig.Channel + "&clientversion=577";
                        String json = getJsonData(url);
                        if (listener.isJsonValid(json)) {
                            game = new Gson().fromJson(json,
                                    GameDetailEntity.class);
                            if (game == null) {
                                listener.setEntityError();
                            }
                        } else {
                            listener.setJsonError();
                        }
                        if (listener.isSuccess()) {
                            listener.onSuccess(game);
                        } else {
                            listener.onFailure(listener.getErrorCode(),
                                    listener.getErrorReason());
                        }
                    } catch (Exception e) {
                        listener.setException(e.toString());
                        listener.onFailure(listener.getErrorCode(),
                                listener.getErrorReason());
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }


    public static void  getGiftbagDetail(final String keyword, final BaseRequestListener listener) {
        // 请求网络操作子线程
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GameGiftEntity game = null;
                try {
                    String url = jointPhp(XYSDKConfig.giftUrlEx)+ "action=GetGiftsName2&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&channel=" + XYSDKConfig.Channel + "&clientversion=577";
                    String json = getJsonData(url);
                    if (listener.isJsonValid(json)) {
                        game = new Gson().fromJson(json, GameGiftEntity.class);
                        if (game == null) {
                            listener.setEntityError();
                        } else if (game.getRc() != 0) {
                            listener.setRcError(game.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(game);
                    } else {
                        listener.onFailure(listener.getErrorCode(),
                                listener.getErrorReason());
                    }
                } catch (Exception e) {
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(),
                            listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    public static void  getGuessIconUrl(final String action, final String from, final String type, final BaseRequestListener listener) {
        // 请求网络操作子线程
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GuessBean guess = null;
                try {
                    TreeMap<String, String> param = new TreeMap<String, String>();
                    param.put("action", action);
                    param.put("from", from);
                    param.put("type", type);
                    param.put("channel", XYSDKConfig.Channel);
                    param.put("clientversion", String.valueOf(577));

                    String url = jointPhp(XYSDKConfig.serverAddr3)+ FunctionHelper.getAddr(param);
                    String json = getJsonData(url);
                    if (listener.isJsonValid(json)) {
                        guess = new Gson().fromJson(json, GuessBean.class);
                        if (guess == null) {
                            listener.setEntityError();
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(guess.getApps());
                    } else {
                        listener.onFailure(listener.getErrorCode(),
                                listener.getErrorReason());
                    }
                } catch (Exception e) {
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(),
                            listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }




    public static void doHeartbeat() {
        // 请求网络操作子线程
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValuePair> param = new ArrayList<NameValuePair>();
                    param.add(new BasicNameValuePair("action", "heartbeat"));
                    param.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    param.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    param.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    param.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
                    param.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(param, XYSDKConfig.gameParamInfo.getAppsecret())));
                    param.add(new BasicNameValuePair("property", XYSDKConfig.deviceType));
                    param.add(new BasicNameValuePair("clientversion", "577"));
                    String posturl = XYSDKConfig.accountUrl;
                    String result = Http.requestHttp(new URI(posturl), param);
                    JSONObject jo = new JSONObject(result);
                    int rc = jo.optInt("rc");
                    if (rc == 1) {
                        logoutAccount();
                    } else if (rc == 2) {
                        int left = jo.optInt("left");
                        String msg = jo.optString("msg");
                        showLeftTimes(left,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private static void logoutAccount() {
        XYSDKConfig.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XYSDK.cancelFloatWindow(XYSDKConfig.activity);
                XYSDK.logoutAccount(XYSDKConfig.activity,"SDK_LOGOUT_ACCOUNT");
            }
        });
    }

    private static void showLeftTimes(int left,final String msg){
        if(TextUtils.isEmpty(msg)){
            return;
        }
        XYSDKConfig.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XYSDKConfig.activity, msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String getJsonData(String url){
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        String jsonData = null;
        try{
            urlConnection = (HttpURLConnection) new URL(url)
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            int code = urlConnection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = new BufferedInputStream(
                    urlConnection.getInputStream());
            jsonData = convertStream2Json(in);
            in.close();
        }catch(Exception e){
            jsonData = null;
            e.printStackTrace();
        }finally{
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return jsonData;
    }

    private static String convertStream2Json(InputStream inputStream) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        // 按行读取并拼接（不保留换行符），读取出错时返回已读到的内容
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    public static void  requestAllGiftCode(final String gameId, final String imgcode, final String sessionid, final String gameForm, final String gameAppid, final BaseRequestListener listener) {
        // 请求网络操作子线程
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GiftResultCode giftResultCode = null;
                try {
                    TreeMap<String, String> param = new TreeMap<String, String>();
                    param.put("action", "GetAllGifts");
                    param.put("appid", XYSDKConfig.gameParamInfo.getAppid());
                    param.put("limit_appid", gameAppid);
                    param.put("channel", XYSDKConfig.Channel);
                    param.put("clientversion", String.valueOf(577));
                    param.put("gameid", gameId);
                    param.put("from", gameForm);
                    param.put("imgcode", imgcode);
                    param.put("password", AccountManage.getPassword());
                    param.put("sessionid", sessionid);
                    param.put("username", XYSDKConfig.currUsername);
                    param.put("sign", FunctionHelper.getSign2(param, XYSDKConfig.gameParamInfo.getAppsecret()));
                    String posturl = XYSDKConfig.giftUrlEx;
                    String result = Http.requestHttp(new URI(posturl), URLDecoder.decode(new Gson().toJson(param)));
                    if (listener.isJsonValid(result)) {
                        giftResultCode = new Gson().fromJson(result, GiftResultCode.class);
                        if (giftResultCode == null) {
                            listener.setEntityError();
                        } else if (giftResultCode.getRc() != 0) {
                            listener.setRcError(giftResultCode.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }
                    if (listener.isSuccess()) {
                        listener.onSuccess(giftResultCode.getCode());
                    } else {
                        listener.onFailure(listener.getErrorCode(),
                                listener.getErrorReason());
                    }
                } catch (Exception e) {
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(),
                            listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
