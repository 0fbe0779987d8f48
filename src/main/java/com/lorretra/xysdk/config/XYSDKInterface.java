package com.lorretra.xysdk.config;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.AppDetailResult;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.bean.BookResultBean;
import com.lorretra.xysdk.bean.CalPriceResult;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.CouponPresenterInfo;
import com.lorretra.xysdk.bean.DrawTaskBean;
import com.lorretra.xysdk.bean.FloatMsgBean;
import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.bean.GameEventBean;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GameGiftResultBean;
import com.lorretra.xysdk.bean.GiftBean;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.bean.GuessBean;
import com.lorretra.xysdk.bean.HomeBannerBean;
import com.lorretra.xysdk.bean.IdInfoBean;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.bean.MsgInfoBean;
import com.lorretra.xysdk.bean.PointBillResultBean;
import com.lorretra.xysdk.bean.PointsConvertResultBean;
import com.lorretra.xysdk.bean.QrCodeBean;
import com.lorretra.xysdk.bean.QrInfoBean;
import com.lorretra.xysdk.bean.RMBBillResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.bean.RefreshCodeBean;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.bean.TicketListResult;
import com.lorretra.xysdk.bean.TicketResult;
import com.lorretra.xysdk.bean.VpnGameBean;
import com.lorretra.xysdk.bean.VpnGoodsBean;
import com.lorretra.xysdk.bean.VpnInfoBean;
import com.lorretra.xysdk.bean.WechatLoginQrInfoBean;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.bean.XYBBillResultBean;
import com.lorretra.xysdk.bean.XyPayResultBean;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.Property;
import com.lorretra.xysdk.utils.BeanTransformUtils;
import com.lorretra.xysdk.utils.SpUtils;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no instance state; the data the request threads read
 * and write lives in static fields of XYSDKConfig and XYSDKAccountData, so two calls running at
 * once see each other's changes to those fields.
 */
public class XYSDKInterface {

    /**
     * Parameter key names for request maps. KEY_ORDER and KEY_ORDERNO_ID both hold "orderno", so
     * either one addresses the same map entry. Many methods below write the literal key text
     * instead of these constants, so renaming a constant does not change those requests.
     */
    public static final String KEY_SIGN = "sign";
    public static final String KEY_ORDER = "orderno";
    public static final String KEY_ORDERNO_ID = "orderno";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_NEW_PHONE = "newphone";
    public static final String KEY_PHONE_NUMBER = "phonenumber";
    public static final String KEY_NEW_CODE = "newcode";
    public static final String KEY_OLD_PASSWORD = "oldpassword";
    public static final String KEY_SMS_CODE = "smscode";
    public static final String KEY_OLD_CODE = "oldcode";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_BODY = "body";
    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_THIRD_LOGIN_TYPE = "thirdlogintype";
    public static final String KEY_ACCESS_TOKEN = "accesstoken";
    public static final String KEY_OPEN_ID = "openid";
    public static final String KEY_TASK_ID = "taskid";
    public static final String KEY_SERVER_ID = "serverid";
    public static final String KEY_ROLE_ID = "roleid";
    public static final String KEY_TYPE = "type";
    public static final String KEY_COUNT = "count";
    public static final String KEY_POSITION = "position";
    public static final String KEY_GAME_ID = "gameid";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_ID_NUMBER = "idnumber";
    public static final String KEY_TICKET_ID = "ticketid";
    public static final String KEY_EX_TORDER_NUM = "extorderno";
    public static final String KEY_PACKAGE_NAME = "packagename";
    public static final String KEY_HOST_CHANNEL = "hostchannel";
    public static final String KEY_CLIENT_TYPE = "clienttype";
    public static final String KEY_BOOKING_ID = "bookingid";
    /**
     * KEY_VER carries the caller's mver argument, KEY_GVER the device's Android release string and
     * KEY_HVER the value from Property.getMemuVersion, in the booking, gift, message and welfare
     * requests.
     */
    public static final String KEY_VER = "ver";
    public static final String KEY_GVER = "gver";
    public static final String KEY_HVER = "hver";
    public static final String KEY_VIP_LEVEL = "viplevel";
    public static final String KEY_INDEX = "index";
    public static final String KEY_CHARGE_ID = "chargeid";
    public static final String KEY_PAY_TYPE = "paytype";
    public static final String KEY_CUSTOM = "custom";
    public static final String KEY_SERVER_NAME = "servername";
    public static final String KEY_ROLE_NAME = "rolename";
    public static final String KEY_ROLE_LEVEL = "rolelevel";
    public static final String KEY_CLIENT_VERSION = "clientversion";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_NAME = "name";
    public static final String KEY_APP_NAME = "appname";
    public static final String KEY_ACTION = "action";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_POINTS = "points";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_PKG_NAME = "pkgname";
    public static final String KEY_FROM = "from";
    public static final String KEY_MAC = "mac";
    public static final String KEY_GAME_FROM = "gamefrom";
    public static final String KEY_PROPERTY = "property";

    /**
     * KEY_DOWNLOAD carries bookGame's isAutoDownload flag as decimal text, so 1 is sent as "1" and
     * 0 as "0".
     */
    public static final String KEY_DOWNLOAD = "download";
    public static final String KEY_LIMIT_APPID = "limit_appid";

    /**
     * Message what codes for the Handler-based calls. Successes sit mostly in the 2000s and
     * failures in the 3000s, but the split is not strict: PINGPP_GET_H5_CHANGEID is 1989,
     * QR_PAY_STRING is 22001, and GET_DATA_SUCCESS and SAVE_DATA_SUCCESS are 3034 and 3036.
     * Account calls also send raw values such as 0, 404 and -100 that are not declared here.
     */
    public static final int XYPAY_SUCCESS = 2003;
    public static final int XYPAY_AUDIT_FAIL = 3002;
    public static final int XYPAY_OTHER_FAIL = 3003;
    public static final int PINGPP_GET_WECHAT_QR_STRING = 2001;
    public static final int PINGPP_GET_ALI_QR_STRING = 2000;
    public static final int PINGPP_GET_H5_CHANGEID = 1989;
    public static final int PINGPP_PAYMENT_DONE = 2002;
    public static final int GET_ACCOUNT_INFO_FAIL = 3004;
    public static final int GET_ACCOUNT_INFO_SUCCESS = 2004;
    public static final int GET_ACTIVITY_SUCCESS = 2005;
    public static final int GET_ACTIVITY_FAIL = 3005;
    public static final int GET_TASK_DETAIL_FAIL = 3006;
    public static final int GET_TASK_DETAIL_SUCCESS = 2006;
    public static final int GET_ATTENDANCE_FAIL = 3007;
    public static final int GET_ATTENDANCE_SUCCESS = 2007;
    public static final int DO_ATTENDANCE_TASK_SUCCESS = 2008;
    /**
     * Many Handler variants send this code both for a null or empty reply and from their catch
     * block, so the handler cannot tell a network failure from a parse error, a missing rc or an
     * unset config by this value alone.
     */
    public static final int INTERNET_CONNECTION_FAIL = 3001;
    public static final int DO_ATTENDANCE_TASK_ALREADY_ATTENDED = 3008;
    public static final int DO_ATTENDANCE_TASK_OTHER_FAIL = 3009;
    public static final int GET_RECHARGE_REBATE_FAIL = 3010;
    public static final int GET_RECHARGE_REBATE_SUCCESS = 2009;
    public static final int GET_LEVEL_INFO_FAIL = 3011;
    public static final int GET_LEVEL_INFO_SUCCESS = 2010;
    public static final int GET_REBATE_RESULT_FAIL = 3012;
    public static final int GET_REBATE_RESULT_SUCCESS = 2011;
    public static final int GET_RETROACTIVE_INFO_FAIL = 3013;
    public static final int GET_RETROACTIVE_INFO_SUCCESS = 2012;
    public static final int GET_POINTS_CONVERT_INFO_FAIL = 3014;
    public static final int GET_POINTS_CONVERT_INFO_SUCCESS = 2013;
    public static final int GET_LEVEL_LIST_FAIL = 3015;
    public static final int GET_LEVEL_LIST_SUCCESS = 2014;
    public static final int GET_XYB_BILL_FAIL = 3016;
    public static final int GET_XYB_BILL_SUCCESS = 2015;
    public static final int GET_XYB_DETAIL_FAIL = 3017;
    public static final int GET_XYB_DETAIL_SUCCESS = 2016;
    public static final int GET_TOKEN_LIST_FAIL = 3018;
    public static final int GET_TOKEN_LIST_SUCCESS = 2017;
    public static final int DO_RETROACTIVE_TASK_SUCCESS = 2018;
    public static final int DO_RETROACTIVE_TASK_XYB_NOT_ENOUGH = 3019;
    public static final int DO_SOMETHING_ERROR_CONTACT_ADMIN = 3020;
    /**
     * Sent by getTokenList only when resolveType is 0 and the page holds records. A first load
     * with resolveType 1 uses GET_TOKEN_LIST_SUCCESS instead.
     */
    public static final int GET_TOKEN_LIST_MORE_SUCCESS = 2021;
    public static final int DO_RETROACTIVE_TASK_OTHER_FAIL = 3021;
    public static final int DO_EXCHANGE_POINTS_BIND_ERROR = 3022;
    public static final int DO_EXCHANGE_POINTS_EXCEED_LIMIT = 3023;
    public static final int DO_EXCHANGE_POINTS_FAIL = 3024;
    public static final int DO_EXCHANGE_POINTS_SUCCESS = 2019;
    public static final int GET_CONVERTINFO_SUCCESS = 2020;
    public static final int GET_COUPONS_FAIL = 3025;
    public static final int GET_COUPONS_SUCCESS = 2022;
    public static final int GET_COUPONS_FOR_PAY_FAIL = 3032;
    public static final int DISCOUNT_TICKET_ERROR = 3030;
    public static final int GET_COUPONS_FOR_PAY_SUCCESS = 2028;
    public static final int GET_COUPONS_DETAIL_FAIL = 3026;
    public static final int GET_COUPONS_DETAIL_SUCCESS = 2023;
    public static final int GET_COUPONS_FROM_APPS_FAIL = 3027;
    public static final int GET_COUPONS_FROM_APPS_SUCCESS = 2024;
    public static final int GET_EFFECTIVE_COUPONS_FAIL = 3028;
    public static final int GET_EFFECTIVE_COUPONS_SUCCESS = 2025;
    public static final int GET_EFFECTIVE_COUPONS_FROM_APPS_FAIL = 3029;
    public static final int GET_EFFECTIVE_COUPONS_FROM_APPS_SUCCESS = 2026;
    public static final int GET_WHETHEROBTAINEDCOUPONS_FAIL = 3031;
    public static final int GET_WHETHEROBTAINEDCOUPONS_SUCCESS = 2027;
    public static final int PINGPP_PAYMENT_LIMIT = 2029;

    public static final int GET_CUSTOM_PAY_RESULT = 2030;
    public static final int GET_PAY_RESULT = 2031;

    /**
     * These select which field checkAccount(Handler, …) fills from its value argument: 0 sends it
     * as "username", 1 as "phonenumber", and any other type sends neither.
     */
    public static final int CHECK_TYPE_PHONE = 1;
    public static final int CHECK_TYPE_ACCOUNT = 0;

    public static final int QR_PAY_STRING = 22001;
    /**
     * The GET_DATA pair answers getIdInfo(Handler) and the SAVE_DATA pair answers
     * saveIdInfo(Handler). Unlike the other pairs, both the failure and the success value of each
     * pair lie in the 3000s.
     */
    public static final int GET_DATA_FAIL = 3033;
    public static final int GET_DATA_SUCCESS = 3034;
    public static final int SAVE_DATA_FAIL = 3035;
    public static final int SAVE_DATA_SUCCESS = 3036;

    /**
     * Builds the fields shared by most signed requests. Each call returns a new map, so callers
     * can add keys without affecting any other request.
     */
    public static TreeMap<String, String> getBaseMap() {
        // A TreeMap keeps its keys in ascending order, so the base entries come out as appid,
        // channel, clientversion, hostchannel, mac, password, username, and every key a caller
        // adds is sorted in among them. A put with an existing key replaces that value and adds no
        // second entry.
        TreeMap<String, String> dataMap = new TreeMap<>();
        // gameParamInfo must be set before any request is built. If it is null this line throws,
        // and in the callers below that catch Exception the throw ends in their failure callback
        // or failure message.
        dataMap.put(KEY_APP_ID, XYSDKConfig.gameParamInfo.getAppid());
        dataMap.put(KEY_CHANNEL, XYSDKConfig.Channel);
        // The client version is the fixed text "577", the same value the list-based requests write
        // as a literal.
        dataMap.put(KEY_CLIENT_VERSION, String.valueOf(577));
        dataMap.put(KEY_HOST_CHANNEL, XYSDKConfig.lorretraChannel);
        // Password and username are read from the session sources at the moment of the call, so a
        // map built right after login or logout carries whatever those sources hold then.
        dataMap.put(KEY_PASSWORD, AccountManage.getPassword());
        dataMap.put(KEY_USER_NAME, XYSDKConfig.currUsername);

        // The MAC is read again on every call; completeDrawTask writes the same key a second time
        // from the same source.
        String mac = Property.getHostMacProp();
        dataMap.put(KEY_MAC, mac);

        return dataMap;
    }

    /**
     * Appends a "?" to URLs that end in ".php".
     */
    public static String jointPhp(String url) {
        // Only the exact suffix ".php" counts. "…/gift.php" becomes "…/gift.php?", while
        // "…/gift.php?a=1" or "…/api/" comes back unchanged, and callers then append their query
        // text straight after the result.
        if (url.endsWith(".php")) {
            return url + "?";
        }

        return url;
    }

    /**
     * Reports a download for a booking. The signed map is posted and the reply is discarded, so
     * the caller gets no result, and a failure is only printed.
     */
    public static void downloadGame(final String bookingid) {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put(KEY_BOOKING_ID, bookingid);
                    // gver is the device's Android release string, for example "12", and hver
                    // comes from Property.getMemuVersion; both are covered by the sign added next.
                    params.put(KEY_GVER, Build.VERSION.RELEASE);
                    params.put(KEY_HVER, Property.getMemuVersion());
                    // The sign is computed from the map as it stands here, so it must stay the
                    // last put; an entry added after this line would be sent but not passed to
                    // getSign. The same applies in every request below.
                    params.put(KEY_SIGN, FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    // Gson writes a TreeMap<String,String> as one flat JSON object in key order,
                    // for example {"appid":"…","bookingid":"…",…,"username":"…"}, and that text is
                    // the request body.
                    Http.requestHttp(new URI(XYSDKConfig.downloadgame), new Gson().toJson(params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Looks up the booking state of one game: the list endpoint is asked for a single entry (count
     * "1", position "0"), and the listener gets that entry or null.
     */
    public static void getGameBookStatus(final String gameid, final String gamefrom, final String mver,
            final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override public void run() {
                // Stays null when the reply's app list is empty, so onSuccess(null) is a normal
                // outcome of this method rather than an error.
                BookGameBean.BookGameInfo bookinginfo = null;
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put(KEY_GAME_ID, gameid);
                    params.put(KEY_GAME_FROM, gamefrom);
                    params.put(KEY_COUNT, String.valueOf(1));
                    params.put(KEY_POSITION, String.valueOf(0));

                    params.put(KEY_GVER, Build.VERSION.RELEASE);
                    params.put(KEY_HVER, Property.getMemuVersion());
                    params.put(KEY_VER, mver);

                    params.put(KEY_SIGN, FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.gameBookingList;

                    BookGameBean baseResultBean = null;
                    String response = Http.requestHttp(new URI(url), new Gson().toJson(params));
                    // The listener pattern used throughout: isJsonValid screens the raw text,
                    // setEntityError, setRcError or setJsonError records a problem on the
                    // listener, and only afterwards does isSuccess pick onSuccess or onFailure. A
                    // setter called after that check cannot change which callback has already run.
                    if (listener.isJsonValid(response)) {
                        baseResultBean = new Gson().fromJson(response, BookGameBean.class);
                        if (baseResultBean == null) {
                            listener.setEntityError();
                        } else if (baseResultBean.getRc() != 0) {
                            // A non-zero rc is handed to setRcError unchanged, so a reply with rc
                            // 2 produces setRcError(2), and the code later reaches onFailure
                            // through getErrorCode and getErrorReason.
                            listener.setRcError(baseResultBean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        if (!baseResultBean.getApp().isEmpty()) {
                            bookinginfo = baseResultBean.getApp().get(0);
                        }

                        listener.onSuccess(bookinginfo);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception e) {
                    // This catch covers the whole body, including a null gameParamInfo, a bad URI
                    // and an exception thrown by the listener's own onSuccess; in that last case
                    // onFailure runs after onSuccess has already been called.
                    e.printStackTrace();
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches the user's games for mver. Valid JSON is parsed into an AppBean, which is handed
     * over whole, or null when its app list is empty.
     */
    public static void getUserGame(final String mver, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override public void run() {
                AppBean bookinginfo = null;
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put(KEY_GVER, Build.VERSION.RELEASE);
                    params.put(KEY_HVER, Property.getMemuVersion());
                    params.put(KEY_VER, mver);

                    params.put(KEY_SIGN, FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.userGames;

                    AppBean baseResultBean = null;
                    String response = Http.requestHttp(new URI(url), new Gson().toJson(params));
                    // Only the JSON check is applied here. The parsed AppBean is not tested for
                    // null or for rc before the success branch reads its app list.
                    if (listener.isJsonValid(response)) {
                        baseResultBean = new Gson().fromJson(response, AppBean.class);
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        if (!baseResultBean.getApp().isEmpty()) {
                            bookinginfo = baseResultBean;
                        }

                        listener.onSuccess(bookinginfo);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Asks the booking-list endpoint, with action "userbooked", for the current user's bookings.
     * The whole BookGameBean is passed on, or null when its app list is empty.
     */
    public static void getUserBooked(final String mver, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override public void run() {
                BookGameBean bookinginfo = null;
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put(KEY_GVER, Build.VERSION.RELEASE);
                    params.put(KEY_HVER, Property.getMemuVersion());
                    params.put(KEY_VER, mver);
                    params.put(KEY_ACTION, "userbooked");
                    // username is already in the base map. This put writes the same session value
                    // again and adds no second entry.
                    params.put(KEY_USER_NAME, XYSDKConfig.currUsername);

                    params.put(KEY_SIGN, FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.gameBookingList;

                    BookGameBean baseResultBean = null;
                    // The response is validated and parsed as received, spaces included.
                    String response = Http.requestHttp(new URI(url), new Gson().toJson(params));
                    if (listener.isJsonValid(response)) {
                        baseResultBean = new Gson().fromJson(response, BookGameBean.class);
                        if (baseResultBean == null) {
                            listener.setEntityError();
                        } else if (baseResultBean.getRc() != 0) {
                            listener.setRcError(baseResultBean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        if (!baseResultBean.getApp().isEmpty()) {
                            bookinginfo = baseResultBean;
                        }

                        listener.onSuccess(bookinginfo);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Loads one page of the booking list. count is the page size and index the start, so count 20
     * with index 40 sends count "20" and position "40".
     */
    public static void getGameBookingList(final int count, final int index, final String mver, final BaseRequestListener listener, final boolean isTimeLine) {
        new Thread(new Runnable() {
            @Override public void run() {
                BookGameBean baseResultBean = null;
                try {
                    TreeMap<String, String> params = getBaseMap();
                    // With isTimeLine the action "gamecalendar" is added before signing; otherwise
                    // the request carries no action key at all.
                    if (isTimeLine) {
                        params.put(KEY_ACTION, "gamecalendar");
                    }
                    params.put(KEY_COUNT, String.valueOf(count));
                    params.put(KEY_POSITION, String.valueOf(index));
                    params.put(KEY_GVER, Build.VERSION.RELEASE);
                    params.put(KEY_HVER, Property.getMemuVersion());
                    params.put(KEY_VER, mver);

                    params.put(KEY_SIGN, FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.gameBookingList;

                    String response = Http.requestHttp(new URI(url), new Gson().toJson(params));
                    if (listener.isJsonValid(response)) {
                        baseResultBean = new Gson().fromJson(response, BookGameBean.class);
                        if (baseResultBean == null) {
                            listener.setEntityError();
                        } else if (baseResultBean.getRc() != 0) {
                            listener.setRcError(baseResultBean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        // The app list is passed on as the reply holds it, so an empty page
                        // reaches onSuccess rather than onFailure.
                        listener.onSuccess(baseResultBean.getApp());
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
     * Requests the auto-download list with action "autodownload" and gives the listener the raw
     * response text, not a parsed bean.
     */
    public static void getGameAutoDownloadList(final String mver, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put(KEY_ACTION, "autodownload");
                    params.put(KEY_VER, mver);

                    params.put(KEY_SIGN, FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.gameBookingList;

                    String response = Http.requestHttp(new URI(url), new Gson().toJson(params));
                    if (listener.isJsonValid(response)) {
                        // The reply is parsed only to confirm it maps to a BaseResultBean. rc is
                        // not inspected, so valid JSON with a non-zero rc still goes to onSuccess.
                        BaseResultBean entity = new Gson().fromJson(response, BaseResultBean.class);
                        if (entity == null) {
                            listener.setEntityError();
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(response);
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
     * Books a game and reports the booking count from the reply. isAutoDownload is sent under
     * "download" and covered by the sign.
     */
    public static void bookGame(final String bookingid, final int isAutoDownload, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override public void run() {
                BookResultBean baseResultBean = null;
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put(KEY_BOOKING_ID, bookingid);
                    params.put(KEY_DOWNLOAD, String.valueOf(isAutoDownload));
                    params.put(KEY_SIGN, FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.gameBooking;

                    String response = Http.requestHttp(new URI(url), new Gson().toJson(params));
                    if (listener.isJsonValid(response)) {
                        baseResultBean = new Gson().fromJson(response, BookResultBean.class);
                        if (baseResultBean == null) {
                            listener.setEntityError();
                        } else if (baseResultBean.getRc() != 0) {
                            listener.setRcError(baseResultBean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        // onSuccess receives getBookingcount() rather than the bean, so callers
                        // needing other reply fields must use a different method.
                        listener.onSuccess(baseResultBean.getBookingcount());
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
     * Convenience overload that books with auto-download set to 1.
     */
    public static void bookGame(final String bookingid, final BaseRequestListener listener) {
        bookGame(bookingid, 1, listener);
    }

    /**
     * 身份证信息获取
     *
     * @param listener 信息获取结果监听
     */
    public static void getIdInfo(final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override public void run() {
                IdInfoBean baseResultBean = null;
                try {
                    TreeMap<String, String> params = getBaseMap();
                    // The request carries only the base fields plus the sign.
                    params.put(KEY_SIGN, FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.getIdUrl;

                    String response = Http.requestHttp(new URI(url), new Gson().toJson(params));
                    if (listener.isJsonValid(response)) {
                        baseResultBean = new Gson().fromJson(response, IdInfoBean.class);
                        if (baseResultBean == null) {
                            listener.setEntityError();
                        } else if (baseResultBean.getRc() != 0) {
                            listener.setRcError(baseResultBean.getRc());
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        // The listener gets the IdInfoBean and any non-zero rc goes to onFailure.
                        // The Handler variant below instead forwards raw JSON and treats only rc 1
                        // as failure.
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

// Background request methods that fetch ID, account, rebate, level, attendance and task data,
// then report the results through a Handler or a BaseRequestListener.

	/**
	 * Each call starts its own thread, and results come back only as Handler messages, so UI work
	 * happens on the handler's looper thread. On success msg.obj holds the raw JSON with what
	 * GET_DATA_SUCCESS. rc 1 means no real-name data is set and is sent as GET_DATA_FAIL with no payload.
	 */
	public static void getIdInfo(final Handler handler) {
		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// The Message is obtained before the request but is sent only on success. Every
				// failure path calls sendEmptyMessage, which creates its own message that carries
				// no obj.
				Message msg = handler.obtainMessage();
				String responseStr = null;
				try {
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					responseStr = Http.requestHttp(new URI(XYSDKConfig.getIdUrl), new Gson().toJson(treeMap));
					// null and "" are caught here before parsing, so both are reported as a
					// connection failure instead of reaching the JSON parser.
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						// optInt yields 0 when rc is absent or not a number, so only rc 1 takes
						// the early exit. Every other rc value, including non-zero codes, is sent
						// as GET_DATA_SUCCESS.
						int rc = jsonObject.optInt("rc");
						if (rc == 1) {
							handler.sendEmptyMessage(GET_DATA_FAIL);// 未设置过实名信息
							return;
						}
						msg.obj = responseStr;
						msg.what = GET_DATA_SUCCESS;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any exception, such as a bad URI, unparsable JSON or a null gameParamInfo,
					// is reported as the same INTERNET_CONNECTION_FAIL as an empty reply.
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				BaseResultBean baseResultBean = null;
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					// The name and the ID number go in under "name" and "idnumber" before the sign
					// is computed, so both are covered by it.
					treeMap.put("name", name);
					treeMap.put("idnumber", id);
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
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
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * In the handler variant, success sends SAVE_DATA_SUCCESS with the raw JSON. rc 1 (real-name data already
	 * set) sends SAVE_DATA_FAIL. An empty reply or any exception sends INTERNET_CONNECTION_FAIL. Any other non-zero rc is still
	 * sent as SAVE_DATA_SUCCESS.
	 */
	public static void saveIdInfo(final Handler handler, final String name, final String id) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					// Sends the same request as the listener variant above; only the way the
					// result is reported differs.
					TreeMap<String, String> treeMap = getBaseMap();
					treeMap.put("name", name);
					treeMap.put("idnumber", id);
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.idUrl), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc == 1) {
							handler.sendEmptyMessage(SAVE_DATA_FAIL);//已经设定过实名信息了
							return ;
						}
						msg.obj=responseStr;
						msg.what = SAVE_DATA_SUCCESS;
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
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
						// The shared account cache is updated before onSuccess, so code that reads
						// XYSDKAccountData inside the callback already sees the new values.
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
	 * Here, unlike getIdInfo, any non-zero rc counts as failure and is sent as GET_ACCOUNT_INFO_FAIL. Success sends
	 * GET_ACCOUNT_INFO_SUCCESS with the raw JSON.
	 */
	public static void getAccountInfo(final Handler handler) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					TreeMap<String, String> treeMap = getBaseMap();
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getXYAccountInfoURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(GET_ACCOUNT_INFO_FAIL);
							return ;
						}
						// Unlike the listener variant, this path does not call updateAccountInfo.
						// It only clears the update flag and leaves parsing of the raw JSON in
						// msg.obj to the handler.
						msg.obj=responseStr;
						msg.what = GET_ACCOUNT_INFO_SUCCESS;
						XYSDKAccountData.updateAccountFlag = false;// 已经更新到最新的账号数据了
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String resultStr = Http.requestHttp(new URI(XYSDKConfig.getLevelUpURL), data);
					if (listener.isJsonValid(resultStr)) {
						// The reply is parsed into LevelUpBaseBean and handed over whole. Nothing
						// is cached in XYSDKAccountData here, unlike getLevelInfo.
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					// Posts to the same activity description endpoint as
					// getActivityDescription(Handler), but parses the reply into ActivityDescBean
					// and fails on any non-zero rc instead of only on -1.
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getEverydaytasksURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						// optInt reads a missing rc as 0, so a reply without rc is passed on as
						// GET_TASK_DETAIL_SUCCESS; only an explicit non-zero value fails.
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(GET_TASK_DETAIL_FAIL);// 任务获取失败
							return ;
						}
						msg.obj=responseStr;
						msg.what = GET_TASK_DETAIL_SUCCESS;
						// The flag is cleared before sendMessage, so handler code that checks it
						// on receipt already reads false.
						XYSDKAccountData.updateEverydayTaskFlag = false;// 已经更新到最新的账号数据了
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getAttendanceURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						// A non-zero rc sends GET_ATTENDANCE_FAIL with no payload. A missing rc
						// reads as 0 and goes out as success together with the raw JSON.
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(GET_ATTENDANCE_FAIL);// 签到信息获取失败
							return ;
						}
						msg.obj=responseStr;
						msg.what = GET_ATTENDANCE_SUCCESS;
						XYSDKAccountData.updateAttendanceFlag = false;// 已经更新到最新的账号数据了
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.checkinURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						 if (responseStr == null || responseStr.equals("")) {
								handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);//联网失败
							} else {
								// getInt, unlike optInt elsewhere, throws when rc is missing or
								// not a number. That throw lands in the catch and is reported as
								// INTERNET_CONNECTION_FAIL, not DO_ATTENDANCE_TASK_OTHER_FAIL.
								int rc = jsonObject.getInt("rc");
								 // rc 1 is tested inside the non-zero branch so it gets its own
								 // code: rc 1 sends DO_ATTENDANCE_TASK_ALREADY_ATTENDED, and any
								 // other non-zero value, such as 4, sends
								 // DO_ATTENDANCE_TASK_OTHER_FAIL.
								 if (rc != 0) {
									if (rc == 1) {
										handler.sendEmptyMessage(DO_ATTENDANCE_TASK_ALREADY_ATTENDED);// 您已签到
									} else {
										handler.sendEmptyMessage(DO_ATTENDANCE_TASK_OTHER_FAIL);// 签到失败
									}
									return ;
								}
								msg.obj=responseStr;
								msg.what = DO_ATTENDANCE_TASK_SUCCESS;
								handler.sendMessage(msg);
								// The sign-state listener runs on this worker thread right after
								// the message is queued. It may run before or after the handler
								// processes the message, and, as with any non-UI thread on
								// Android, it must not touch views directly.
								if (XYSDKConfig.signStateChangeListener != null) {
									XYSDKConfig.signStateChangeListener.onSignStateChange();
								}
							}
					}
				}catch(Exception e){
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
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
						// The rebate data is stored in XYSDKAccountData before onSuccess, so the
						// callback and later readers see the same values.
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String resultStr = Http.requestHttp(new URI(XYSDKConfig.getInternalRebate), data);
					if (listener.isJsonValid(resultStr)) {
						// Only rc is checked at this point. The text is parsed a second time in
						// the success branch to read the rate.
						JSONObject jobj = new JSONObject(resultStr);
						int rc = jobj.optInt("rc");
						if (rc != 0) {
							listener.setRcError(rc);
						}
					} else {
						listener.setJsonError();
					}
					if (listener.isSuccess()) {
						JSONObject jobj = new JSONObject(resultStr);
						// optDouble yields NaN when rebaterate is absent or not numeric, so
						// {"rc":0} reaches onSuccess with NaN, while a rate sent as the string
						// "0.05" is converted to 0.05. The double is boxed into a Double for
						// onSuccess.
						double rebaterate = jobj.optDouble("rebaterate");
						listener.onSuccess(rebaterate);
					} else {
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				}catch(Exception e){
					e.printStackTrace();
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getRechargerebateURL), data);
					if (responseStr == null || responseStr.equals("")) {
						// This handler variant reports every failure as GET_RECHARGE_REBATE_FAIL: an empty reply, a
						// non-zero rc or an exception. It never sends INTERNET_CONNECTION_FAIL. Success sends GET_RECHARGE_REBATE_SUCCESS
						// with the raw JSON.
						handler.sendEmptyMessage(GET_RECHARGE_REBATE_FAIL);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(GET_RECHARGE_REBATE_FAIL); //获取返利信息异常
							return ;
						}
						msg.what = GET_RECHARGE_REBATE_SUCCESS;
						msg.obj = responseStr;
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(GET_RECHARGE_REBATE_FAIL);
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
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
						// The level info is stored in XYSDKAccountData before onSuccess is called.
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getLevelInfoURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							// Any non-zero rc sends GET_LEVEL_INFO_FAIL. An empty reply or an exception sends
							// INTERNET_CONNECTION_FAIL. Success sends GET_LEVEL_INFO_SUCCESS with the raw JSON.
							handler.sendEmptyMessage(GET_LEVEL_INFO_FAIL);// 获取等级信息失败
							return ;
						}
						msg.obj=responseStr;
						msg.what = GET_LEVEL_INFO_SUCCESS;
						handler.sendMessage(msg);
					}
				}catch(Exception e){
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					// caught here. A parse error and a non-zero rc both send GET_RETROACTIVE_INFO_FAIL, and success
					// sends GET_RETROACTIVE_INFO_SUCCESS.
					String responseStr = Http.sendGet(XYSDKConfig.getRetroactiveInfoURL);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);//联网失败
					} else {
						
								JSONObject jsonObject = new JSONObject(responseStr);
								int rc = jsonObject.optInt("rc");
								if (rc != 0) {
									handler.sendEmptyMessage(GET_RETROACTIVE_INFO_FAIL);
									return ;
								}
								msg.obj=responseStr;
								msg.what = GET_RETROACTIVE_INFO_SUCCESS;
								handler.sendMessage(msg);
					}
				}catch(JSONException jsonException){
					handler.sendEmptyMessage(GET_RETROACTIVE_INFO_FAIL);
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
				// The reply is forwarded as GET_POINTS_CONVERT_INFO_SUCCESS without parsing it or checking rc. Only a null or
				// empty reply sends GET_POINTS_CONVERT_INFO_FAIL.
				String responseStr = Http.sendGet(XYSDKConfig.getConvertInfo);
				if (responseStr == null || responseStr.equals("")) {
					handler.sendEmptyMessage(GET_POINTS_CONVERT_INFO_FAIL);//联网失败
				} else {
					Message msg = handler.obtainMessage();
					msg.what = GET_POINTS_CONVERT_INFO_SUCCESS;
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
					String sign = FunctionHelper.getSign(treeMap, XYSDKConfig.gameParamInfo.getAppsecret());
					treeMap.put("sign", sign);
					String data = new Gson().toJson(treeMap);
				
					// This uses the same signed-request pattern as above. A non-zero rc sends
					// GET_LEVEL_LIST_FAIL. An empty reply or any exception sends INTERNET_CONNECTION_FAIL. Success sends GET_LEVEL_LIST_SUCCESS with
					// the raw JSON.
					String responseStr = Http.requestHttp(new URI(XYSDKConfig.getLevelListURL), data);
					if (responseStr == null || responseStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);//联网失败
					} else {
						JSONObject jsonObject = new JSONObject(responseStr);
						int rc = jsonObject.optInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(GET_LEVEL_LIST_FAIL);// 等级列表信息获取失败
							return ;
						}
						msg.obj=responseStr;
						msg.what = GET_LEVEL_LIST_SUCCESS;
						handler.sendMessage(msg);
					}
				}catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);

				}
				
			}
		}).start();
	}




	/** 获取经验值等级列表-新*/
	public static void getLevelListNew(BaseRequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				LevelListResultBean resultBean = null;
				try {
					TreeMap<String, String> postData = getBaseMap();
					postData.put("sign", FunctionHelper.getSign(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					// Posts to the same getLevelListURL as both getLevelList variants and handles
					// the reply exactly as getLevelList(BaseRequestListener) does, including the
					// cache update before onSuccess.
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

	/** 获取经验值等级列表*/
	public static void getLevelList(BaseRequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				LevelListResultBean resultBean = null;
				try {
					TreeMap<String, String> postData = getBaseMap();
					postData.put("sign", FunctionHelper.getSign(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					// This method and getLevelListNew send identical requests; both refresh the
					// cached level list before the listener hears of success.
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
					// A plain GET with no sign or account fields. "&appid=" is appended directly,
					// so homeBannerUrl must already carry a query part for appid to arrive as a
					// parameter. A null gameParamInfo throws here and ends in onFailure.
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
	public static void getAbout(BaseRequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<QrInfoBean> resultBean = null;
				try {
					String json = Http.sendGet(XYSDKConfig.getAboutUrl);
					// The TypeToken captures List<QrInfoBean>, so Gson builds a typed list from a
					// top-level JSON array instead of raw maps.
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
		// onFailure or message INTERNET_CONNECTION_FAIL.
		if(XYSDKConfig.gameParamInfo == null){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<FloatMsgBean> resultBean = null;
				try {
					// Values are joined into the query without URL encoding. A null id argument
					// becomes the text "null", giving for example giftid=null, and a value
					// containing & or spaces is sent exactly as written.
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
		// Same early return as getFloatMsg: with no gameParamInfo no thread starts and the
		// listener is never called.
		if(XYSDKConfig.gameParamInfo == null){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				QrCodeBean resultBean = null;
				try {
					// "action=…" is appended to qrcodeUrl with no separator, so that URL has to
					// end in "?" or "&" for the query to be read as parameters.
					String json = Http.sendGet(XYSDKConfig.qrcodeUrl + "action=GetInfoFromAppid&appid="
							+ XYSDKConfig.gameParamInfo.getAppid());
					if(listener.isJsonValid(json)){
						AppBean bean = new Gson().fromJson(json, AppBean.class);
						// Only the first apk entry is used. A null bean, a missing apk list or an
						// empty apk list is each treated as an entity error.
						if(bean == null || bean.getApk() == null || bean.getApk().isEmpty()){
							listener.setEntityError();
						}else{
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
					// position is the paging offset, sent as text, so 20 goes out as "20".
					postData.put("position", String.valueOf(position));
					postData.put("sign", FunctionHelper.getSign(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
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
					// This map starts empty instead of coming from getBaseMap, so no password,
					// hostchannel or mac is sent; the keys are still kept in sorted order.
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
					// The sign uses the game's own appsecret even when a custom appid has replaced
					// the game's appid above.
					postData.put("sign", FunctionHelper.getSign(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					// URLDecoder.decode is applied to the whole JSON text before it is sent, so
					// each "+" becomes a space and each %XX sequence is decoded. A subject "a+b"
					// therefore goes out as "a b", and the sign was computed on the values before
					// decoding.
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
						// The requestTime passed in is copied onto the result before onSuccess, so
						// the caller's own value comes back with the price.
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
					// Uses an ordered NameValuePair list instead of a TreeMap. The keys are added
					// in alphabetical order and the list keeps exactly that order; action is
					// "paymentrecord" and "start" holds the paging offset.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "paymentrecord"));
					params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					params.add(new BasicNameValuePair("password", AccountManage.getPassword()));
					params.add(new BasicNameValuePair("phonenumber", XYSDKConfig.currPhonenumber));
					params.add(new BasicNameValuePair("start", position+""));
					params.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					// The sign covers only the pairs added so far. clientversion is added
					// afterwards, so it is sent but not signed.
					params.add(new BasicNameValuePair("sign", 
							FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));
					params.add(new BasicNameValuePair("clientversion", "577"));
					
					// This Http.requestHttp overload takes the pair list rather than a JSON
					// string.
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
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// No action key is sent here. The pairs run alphabetically from appid to
					// username, then the sign follows, and there is no clientversion.
					params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
					params.add(new BasicNameValuePair("password", AccountManage.getPassword()));
					params.add(new BasicNameValuePair("position", String.valueOf(position)));
					params.add(new BasicNameValuePair("username", XYSDKConfig.currUsername));
					params.add(new BasicNameValuePair("sign", 
							FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));

					String json = Http.requestHttp(new URI(XYSDKConfig.getTokenListURL), params);
					// A null reply maps to INTERNET_CONNECTION_FAIL, the same code as an exception.
					if(json == null){
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
						return;
					}

					JSONObject tmp = new JSONObject(json);
					int rc = tmp.getInt("rc");// 判断是时候请求成功
					// A missing "rc" field throws and ends up as INTERNET_CONNECTION_FAIL. Any non-zero rc maps to
					// GET_TOKEN_LIST_FAIL.
					if (rc != 0) {
						handler.sendEmptyMessage(GET_TOKEN_LIST_FAIL);
						return;
					}
					JSONArray recorders = tmp.getJSONArray("recorders");// 获取历史交易记录
					// countToTokenList is shared across calls and grows by every page's length, an
					// empty page adding 0. This method never resets it.
					XYSDKConfig.countToTokenList += recorders.length();// 获取当前记录长度

					// With resolveType 0 and no records, the message has what -1. With resolveType
					// 1, it has what GET_TOKEN_LIST_SUCCESS even when the list is empty. Any other resolveType sends
					// what 0, the value obtainMessage starts with.
					if(recorders.length() == 0 && resolveType == 0){
						//list已经没有数据
						msg.obj = json;
						msg.what = -1;
						handler.sendMessage(msg);
						return;
					}else{
						if(resolveType == 1){
							msg.what = GET_TOKEN_LIST_SUCCESS;
						}else if(resolveType == 0){
							msg.what = GET_TOKEN_LIST_MORE_SUCCESS;
						}
						msg.obj = json;
						// The update flag is cleared only when a success message is sent, not on
						// the -1 end-of-list path, which has already returned.
						XYSDKAccountData.updateTokenListFlag = false;
						handler.sendMessage(msg);
						return;
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					// day is sent under "index" as decimal text, so day 3 goes out as "3".
					postData.put("index", String.valueOf(day));
					postData.put("sign", FunctionHelper.getSign(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					String json = Http.requestHttp(new URI(XYSDKConfig.retroactiveURL), postStr);
					// A null or empty reply maps to INTERNET_CONNECTION_FAIL before any JSON parsing is attempted.
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
						return;
					}
					
					JSONObject tmp = new JSONObject(json);
					// getInt throws when rc is missing, and the catch then reports
					// INTERNET_CONNECTION_FAIL rather than any retroactive failure code.
					int rc = tmp.getInt("rc");// 判断是时候请求成功
					// The specific rc values must be tested before the generic non-zero check, or
					// that check would catch them all as DO_RETROACTIVE_TASK_OTHER_FAIL.
					if (rc == 2) {
						handler.sendEmptyMessage(DO_RETROACTIVE_TASK_XYB_NOT_ENOUGH);
						return;
					}
					if(rc == 5) {
						handler.sendEmptyMessage(DO_SOMETHING_ERROR_CONTACT_ADMIN);
						return;
					}
					if (rc != 0) {
						handler.sendEmptyMessage(DO_RETROACTIVE_TASK_OTHER_FAIL);
						return;
					}
					msg.obj = json;
					msg.what = DO_RETROACTIVE_TASK_SUCCESS;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					// points is sent as decimal text, so 500 goes out as "500".
					postData.put("points", String.valueOf(points));
					postData.put("sign", FunctionHelper.getSign(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
					String postStr = new Gson().toJson(postData);
					String json = Http.requestHttp(new URI(XYSDKConfig.exchangePointsURL), postStr);
					// A null or empty reply maps to INTERNET_CONNECTION_FAIL before any JSON parsing is attempted.
					if(json == null || json.equals("")){
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
						return;
					}
					
					JSONObject tmp = new JSONObject(json);
					int rc = tmp.getInt("rc");// 判断是时候请求成功
					// rc 5 maps to DO_SOMETHING_ERROR_CONTACT_ADMIN here, the same code doRetroactiveTask uses for rc 5.
					if (rc == 2) {
						handler.sendEmptyMessage(DO_EXCHANGE_POINTS_BIND_ERROR);
						return;
					}
					if(rc == 3) {
						handler.sendEmptyMessage(DO_EXCHANGE_POINTS_EXCEED_LIMIT);
						return;
					}
					if(rc == 5) {
						handler.sendEmptyMessage(DO_SOMETHING_ERROR_CONTACT_ADMIN);
						return;
					}
					if (rc != 0) {
						// Any other non-zero rc sends DO_EXCHANGE_POINTS_FAIL with no json attached.
						msg.what = DO_EXCHANGE_POINTS_FAIL;
						handler.sendMessage(msg);
						return;
					}
					msg.obj = json;
					msg.what = DO_EXCHANGE_POINTS_SUCCESS;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					// points is passed through exactly as given. The reply is checked only for
					// valid JSON and a non-null bean, not for rc.
					postData.put("points", points);
					postData.put("sign", FunctionHelper.getSign(postData, XYSDKConfig.gameParamInfo.getAppsecret()));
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

/**
 * 封装XYSDK由Java语言调用所需接口
 */

    public static void doExchangePoints(final String exchangePoints, final BaseRequestListener listener) {
        // Exchanges points and reports through a listener. The account cache is refreshed only
        // when the reply's rc is 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> baseMap = getBaseMap();
                    baseMap.put("points", exchangePoints);
                    String sign = FunctionHelper.getSign(baseMap, XYSDKConfig.gameParamInfo.getAppsecret());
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


    /**
     * Sends the same GET as getPointsConvertInfo, but reports success as GET_CONVERTINFO_SUCCESS
     * and a null or empty reply as INTERNET_CONNECTION_FAIL. The reply is neither parsed nor
     * checked for rc.
     */
    public static void getConvertInfo(final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                String result = Http.sendGet(XYSDKConfig.getConvertInfo);
                Message msg = handler.obtainMessage();
                if (null != result && !result.equals("") && result != null) {
                    msg.what = GET_CONVERTINFO_SUCCESS;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
                        // No rc check is made. A valid, non-null bean is written to
                        // XYSDKAccountData and then passed to onSuccess.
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
                // When XYSDKConfig.Chargeid is empty or null, no request is made and
                // GET_REBATE_RESULT_FAIL is sent at once.
                if (!TextUtils.isEmpty(XYSDKConfig.Chargeid)) {
                    try {
                        TreeMap<String, String> baseMap = getBaseMap();
                        baseMap.put("chargeid", XYSDKConfig.Chargeid);
                        String sign = FunctionHelper.getSign(baseMap, XYSDKConfig.gameParamInfo.getAppsecret());
                        baseMap.put("sign", sign);
                        String json = new Gson().toJson(baseMap);
                        String result = Http.requestHttp(new URI(XYSDKConfig.getRebateInfoURL), json);
                        if (null != result && !result.equals("") && result != null) {
                            JSONObject jo = new JSONObject(result);
                            int rc = jo.optInt("rc");
                            // Every failure uses GET_REBATE_RESULT_FAIL, whether it is a non-zero
                            // rc, an empty reply, an exception or a missing charge id. Success
                            // carries the raw JSON in obj.
                            if (0 != rc) {
                                handler.sendEmptyMessage(GET_REBATE_RESULT_FAIL);

                            } else {
                                msg.obj = result;
                                msg.what = GET_REBATE_RESULT_SUCCESS;
                                handler.sendMessage(msg);
                            }
                        } else {
                            handler.sendEmptyMessage(GET_REBATE_RESULT_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(GET_REBATE_RESULT_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(GET_REBATE_RESULT_FAIL);
                }

            }
        }).start();
    }

    /**
     * Registers an account and reports through raw what values: 0 with the JSON on success, -3, -8
     * or -20 for those rc values, -100 for any other non-zero rc, and 404 for an empty reply or
     * any exception.
     */
    public static void registerAccount(final Handler mhandler, final String username, final String phoneNumber, final String verifyCode, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mhandler.obtainMessage();
                try {
                    String passwordMD5 = "";
                    // An empty password is sent as an empty string instead of being hashed; any
                    // other password is replaced by its MD5 text from get32MD5Str before it is
                    // sent.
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

                    // The sign covers the pairs from action to username. clientversion and the
                    // device or conversion fields are added after it, so they are sent but not
                    // signed.
                    String sign = FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.add(new BasicNameValuePair("sign", sign));
                    params.add(new BasicNameValuePair("clientversion", "577"));

                    // With no saved conversion id, the Android ID, OAID, IMEI, model and OS
                    // release are sent. Once an id has been saved, only conversion_id is sent in
                    // their place.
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
                        // rc is read first, and getInt throws on a missing rc. In that case the
                        // conversion id below is never saved and the handler gets 404.
                        int rc = jo.getInt("rc");
                        String conversionId = jo.optString("conversion_id");
                        // A returned conversion_id is saved whatever the rc, so a registration
                        // that fails with rc -8 can still store an id that later login and
                        // registration calls send.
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

    /**
     * Binds a phone number to the current user. The handler gets 0 with the JSON on success, -8
     * for rc -8, -100 for any other non-zero rc, and 404 for an empty reply or an exception.
     */
    public static void bindPhone(final Handler mhandler, final String phoneNumber, final String authcode, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mhandler.obtainMessage();
                try {
                    String passwordMD5 = "";
                    // As in registerAccount, an empty password is sent as "" and any other is sent
                    // as its MD5 text.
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

    /**
     * Binds a phone without any password field. The reply is checked for valid JSON and a non-null
     * bean but not for rc, so a non-zero rc still reaches onSuccess.
     */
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

    /**
     * Resets a password by phone number and SMS code. The handler gets 0 with the JSON, -3 or -8
     * for those rc values, -100 for other non-zero rc, and 404 for an empty reply or an exception.
     */
    public static void resetPwd(final Handler mhandler, final String newpassword, final String phoneNumber, final String verifyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mhandler.obtainMessage();
                try {
                    // Unlike registerAccount, the new password is hashed even when it is empty.
                    String passwordMD5 = FunctionHelper.get32MD5Str(newpassword);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "resetpassword"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("password", passwordMD5));
                    params.add(new BasicNameValuePair("phonenumber", phoneNumber));
                    // No username is sent; only the phone number and the SMS code accompany the
                    // new password hash.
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

    /**
     * Sends the same request as the Handler variant, hashing the new password the same way. The
     * parsed bean is not checked for rc before onSuccess.
     */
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

    /**
     * Checks a phone number with the caller's action. rc -2 arrives as what -2, rc -16 as what 98,
     * any other non-zero rc as -100, and 0 as what 0 with no payload; an empty reply or an
     * exception gives 404.
     */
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

    /**
     * Sends the server's rc itself as the message's what, so rc -2 arrives as what -2 and rc 0 as
     * what 0. 404 stands for an empty reply or an exception, and no obj is ever attached.
     */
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
                    // type decides which single field carries value: CHECK_TYPE_ACCOUNT adds
                    // username and CHECK_TYPE_PHONE adds phonenumber. The two tests are
                    // independent, but one type value cannot match both.
                    if (type == CHECK_TYPE_ACCOUNT) {
                        params.add(new BasicNameValuePair("username", value));
                    }
                    if (CHECK_TYPE_PHONE == type) {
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

    /**
     * Uses the fixed action "check_account" with the phone number. The parsed bean goes to
     * onSuccess without an rc check.
     */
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


/*
 * Static methods that run network requests on background threads for SMS sending,
 * password changes and coupon queries.
 */
	
	public static void rebindPhone(final String oldAuth, final String newPhone,final String newAuth, final BaseRequestListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				BaseResultBean baseResultBean = null;
				try {
					// oldcode, newphone and newcode are added to the base map before the sign, so
					// all three are covered by it. No rc check follows the parse.
					TreeMap<String, String> map = XYSDKInterface.getBaseMap();
					map.put("oldcode", oldAuth);
					map.put("newphone", newPhone);
					map.put("newcode", newAuth);
					map.put("sign", FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret()));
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
	
	
	/**
	 * Requests an SMS code and reports what -4 when the reply's success field is "false". On
	 * success it reports 1001 when flag is "3" and 1002 for any other flag, and 404 for an empty
	 * reply.
	 */
	public static void sendChangeSms(final Handler handler,final String phoneNumber,final String flag){
		new Thread(new Runnable() {

			@Override
			public void run() {				
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
					param.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
					// clientversion sits in its alphabetical place before the sign here, so unlike
					// the account requests it is covered by the signature.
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
							// On Android, getString also returns a JSON boolean as its text, so
							// both false and "false" match this test.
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

	/**
	 * Signs and sends the same parameters as the Handler variant and parses the reply into
	 * SmsInfoBean. Success is decided without reading any field of the bean.
	 */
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

	/**
	 * Requests an SMS code and reports 153 on success. A failure reply gives -7 or -100, an empty
	 * reply gives 404, and a JSON parse failure gives -100.
	 */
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
								// Only this exact error code text maps to -7; any other failure
								// reply with success "false" maps to -100. A missing errorcode
								// throws JSONException, which also leads to -100.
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
					handler.sendEmptyMessage(-100);// 解析失败
				}
				
			}
		}).start();
	}

	/**
	 * Same parameters as sendSms(Handler, …). The listener receives the SmsInfoBean, and its
	 * fields are not read here.
	 */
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

					// With isNotNeedOldPassword set, the hash of quickPlayPassword is sent as
					// oldpassword in place of the hash of oldPassword.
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
						// rc -4 is passed through as what -4, any other non-zero rc becomes -100,
						// and rc 0 sends what 0 without the JSON. An empty reply or an exception
						// gives 404.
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
					// Both passwords are hashed with get32MD5Str before signing. There is no
					// quick-password path and no rc check on the parsed bean.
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
					// limit_appid is the game's own appid. getCouponsFromApp sends the same
					// request to the same URL without this key.
					map.put("limit_appid",XYSDKConfig.gameParamInfo.getAppid());
					String sign = FunctionHelper.getSign(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscountTicketURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						JSONObject result = new JSONObject(serverResult);
						// getInt is used, so a reply without rc throws into the catch and is
						// reported as INTERNET_CONNECTION_FAIL rather than GET_COUPONS_FAIL.
						int rc = result.getInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(GET_COUPONS_FAIL);
							return;
						}
						msg.what = GET_COUPONS_SUCCESS;
						msg.obj = serverResult;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					String sign = FunctionHelper.getSign(map,XYSDKConfig.gameParamInfo.getAppsecret());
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
						// The coupon list in XYSDKAccountData is refreshed before onSuccess.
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
					// Same endpoint and paging as getCoupons(Handler, …) but without limit_appid,
					// and it reports with the GET_COUPONS_FROM_APPS codes.
					TreeMap<String, String> map = getBaseMap();
					map.put("position", String.valueOf(position));
					map.put("type", type);
					String sign = FunctionHelper.getSign(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscountTicketURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						JSONObject result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(GET_COUPONS_FROM_APPS_FAIL);
							return;
						}
						msg.what = GET_COUPONS_FROM_APPS_SUCCESS;
						msg.obj = serverResult;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					// The coupon id is sent under "ticketid".
					map.put("ticketid", id);
					String sign = FunctionHelper.getSign(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getCouponsDetailURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						JSONObject result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(GET_COUPONS_DETAIL_FAIL);
							return;
						}
						msg.what = GET_COUPONS_DETAIL_SUCCESS;
						msg.obj = serverResult;
						handler.sendMessage(msg);
					} else {
						// Here an empty reply and any exception give GET_COUPONS_DETAIL_FAIL, not
						// INTERNET_CONNECTION_FAIL as in the neighbouring coupon calls.
						handler.sendEmptyMessage(GET_COUPONS_DETAIL_FAIL);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(GET_COUPONS_DETAIL_FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * 获取可用优惠券数量
	 * @param listener
	 */
	/**
	 * The latest activity (url, title, description), for the older account centre: the reply's
	 * JSON string goes to the handler as GET_ACTIVITY_SUCCESS; rc -1 or no reply is GET_ACTIVITY_FAIL.
	 */
	public static void getActivityDescription(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					TreeMap<String, String> map = getBaseMap();
					map.put("sign", FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret()));
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getActivityDescriptionURL), new Gson().toJson(map));
					if (jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(GET_ACTIVITY_FAIL);
					} else if (new JSONObject(jsonStr).optInt("rc") == -1) {
						handler.sendEmptyMessage(GET_ACTIVITY_FAIL);
					} else {
						msg.what = GET_ACTIVITY_SUCCESS;
						msg.obj = jsonStr;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(GET_ACTIVITY_FAIL);
				}
			}
		}).start();
	}

	/**
	 * The count of usable coupons, for the older screens: the reply's JSON string goes to the
	 * handler as GET_EFFECTIVE_COUPONS_SUCCESS.
	 */
	public static void getEffectiveCouponsCount(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					TreeMap<String, String> map = getBaseMap();
					map.put("sign", FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret()));
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getDiscounTticketCountURL), new Gson().toJson(map));
					if (jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					} else if (new JSONObject(jsonStr).getInt("rc") != 0) {
						handler.sendEmptyMessage(GET_EFFECTIVE_COUPONS_FAIL);
					} else {
						msg.what = GET_EFFECTIVE_COUPONS_SUCCESS;
						msg.obj = jsonStr;
						// The flag is cleared before sendMessage, so the handler already reads
						// false when it processes the count.
						XYSDKAccountData.updateEffectiveCouponsCountFlag = false;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
				}
			}
		}).start();
	}

	/**
	 * One page of the coin bill from position, for the older bill screens: the reply's JSON string
	 * goes to the handler as GET_XYB_BILL_SUCCESS.
	 */
	public static void getXybBill(final Handler handler, final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					TreeMap<String, String> map = getBaseMap();
					// The position is turned into text by string concatenation, so 0 goes out as
					// "0".
					map.put("position", "" + position);
					map.put("sign", FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret()));
					String jsonStr = Http.requestHttp(new URI(XYSDKConfig.getXYBBillURL), new Gson().toJson(map));
					if (jsonStr == null || jsonStr.equals("")) {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					} else if (new JSONObject(jsonStr).getInt("rc") != 0) {
						handler.sendEmptyMessage(GET_XYB_BILL_FAIL);
					} else {
						msg.what = GET_XYB_BILL_SUCCESS;
						msg.obj = jsonStr;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Unlike most listener methods, a non-zero rc calls onFailure directly and returns, and
	 * success passes the parsed JSONObject itself to onSuccess instead of a bean.
	 */
	public static void getEffectiveCouponsCount(final BaseRequestListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject result = null;
				try {
					TreeMap<String, String> map = getBaseMap();
					String sign = FunctionHelper.getSign(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscounTticketCountURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							listener.setRcError(rc);
							listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
							return;
						}
						XYSDKAccountData.updateEffectiveCouponsCountFlag = false;
						
						if (listener.isSuccess()) {
							listener.onSuccess(result);
						}else {
							listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
						}
					} else {
						// An empty reply is recorded as a JSON error without isJsonValid being
						// called.
						listener.setJsonError();
						listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
					}
				} catch (Exception e) {
					// This catch reports through the listener but does not print the stack trace.
					listener.setException(e.toString());
					listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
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
					// XYSDKConfig.paymentInfo must be set, since its amount is read here. If it is
					// null the call throws and the handler gets INTERNET_CONNECTION_FAIL.
					map.put("amount",String.valueOf(XYSDKConfig.paymentInfo.getAmount()));
					map.put("limit_appid",XYSDKConfig.gameParamInfo.getAppid());
					String sign = FunctionHelper.getSign(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscounTticketCountURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						JSONObject result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(GET_EFFECTIVE_COUPONS_FROM_APPS_FAIL);
							return;
						}
						msg.what = GET_EFFECTIVE_COUPONS_FROM_APPS_SUCCESS;
						msg.obj = serverResult;
						// Clears updateCouponsFromAppCountFlag before the message is sent, as the
						// other count call does with its own flag.
						XYSDKAccountData.updateCouponsFromAppCountFlag = false;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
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
					String sign = FunctionHelper.getSign(map,XYSDKConfig.gameParamInfo.getAppsecret());
					map.put("sign", sign);
					// Posts to the same count URL as getEffectiveCouponsCount with only the base
					// fields, but reports with the GET_WHETHEROBTAINEDCOUPONS codes.
					String serverResult = Http.requestHttp(new URI( XYSDKConfig.getDiscounTticketCountURL), new Gson().toJson(map));
		
					if (serverResult != null && !serverResult.equals("")) {
						JSONObject result = new JSONObject(serverResult);
						int rc = result.getInt("rc");
						if (rc != 0) {
							handler.sendEmptyMessage(GET_WHETHEROBTAINEDCOUPONS_FAIL);
							return;
						}
						msg.what = GET_WHETHEROBTAINEDCOUPONS_SUCCESS;
						msg.obj = serverResult;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
				}
			}
		}).start();
	}


    /**
     * Asks, for the charge id held in XYSDKConfig, for the coupons tied to a payment. The handler
     * gets GET_COUPONS_FOR_PAY_SUCCESS with the JSON on rc 0, the FAIL code for any other rc, and
     * INTERNET_CONNECTION_FAIL otherwise.
     */
    public static void  getCouponsForPay(final Handler handler){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg=handler.obtainMessage();
                try {
                    TreeMap<String, String> pars = getBaseMap();
                    // Unlike getRebateResult, Chargeid is not tested for emptiness first. A
                    // TreeMap accepts a null value, so a null id is simply put into the map.
                    pars.put("chargeid",XYSDKConfig.Chargeid);
                    pars.put("sign",
                            FunctionHelper.getSign(pars,
                                    XYSDKConfig.gameParamInfo.getAppsecret()));
                    String result = Http.requestHttp(new URI(XYSDKConfig.getPresentTicketCountURL), new Gson().toJson(pars));
                    if (result != null&& !result.equals("")) {
                        JSONObject jo = new JSONObject(result);
                        // rc is turned into text and compared with "0", which matches exactly when
                        // the integer is 0.
                        String rc = jo.getInt("rc") + "";
                        if (rc.equals("0")) {
                            msg.what = GET_COUPONS_FOR_PAY_SUCCESS;
                            msg.obj = result;
                            handler.sendMessage(msg);

                        } else {
                            handler.sendEmptyMessage(GET_COUPONS_FOR_PAY_FAIL);
                        }
                    } else {
                        // 连接网卡服务器失败
                        handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(INTERNET_CONNECTION_FAIL);
                }
            }
        });
        thread.start();
    }

    /**
     * Only builds the captcha URL and makes no request. The session id follows "sessionid="
     * without encoding, so imageCaptchaUrl has to end in "?" or "&".
     */
    public static String  getImageCaptcha(String sessionid) {
        return XYSDKConfig.imageCaptchaUrl+"sessionid=" + sessionid;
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
                            FunctionHelper.getSign(param,
                                    XYSDKConfig.gameParamInfo.getAppsecret()));
                    // The signed parameters become the query string through FunctionHelper.getAddr
                    // after jointPhp, and getJsonData sends it as a GET that returns null for any
                    // non-200 status.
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


    /**
     * Same request as getAllMyGiftbag plus position and count paging, both covered by the sign.
     */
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
                            FunctionHelper.getSign(param,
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
                    // An unsigned GET whose query is literal text plus the channel. onSuccess
                    // receives only getGameName() from the parsed bean.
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
                        // An empty or null gameName falls back to XYSDKConfig.gameName, so the
                        // keyword is the current game's name unless the caller supplies another.
                        if (TextUtils.isEmpty(str)) {
                            str = XYSDKConfig.gameName;
                        }
                        // Only the keyword is URL-encoded as UTF-8, so "A B" goes out as "A+B";
                        // the username and channel are joined as they stand.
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
                        // Asks serverAddr3 for app info by name, with the same empty-name
                        // fallback. The parsed bean is checked only for null, not for rc.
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
                    // The keyword is URL-encoded as UTF-8. A null keyword makes URLEncoder throw,
                    // which ends in onFailure.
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
                    // Unsigned: the TreeMap only keeps the query keys in sorted order for getAddr,
                    // and no account fields are sent.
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
                        // onSuccess receives getApps() rather than the whole GuessBean.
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




    /**
     * Sends a signed heartbeat for the current user and acts on the reply itself: rc 1 logs the
     * account out on the UI thread, rc 2 shows the reply's msg as a toast, and any other rc does
     * nothing.
     */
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
                    // property and clientversion come after the sign, so they are sent but not
                    // signed.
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
                    // Failures are only printed; no caller is told that the heartbeat did not go
                    // through.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Posts to the activity's UI thread because it is called from the heartbeat worker thread. The
     * float window is removed before the logout call, and XYSDKConfig.activity must be non-null.
     */
    private static void logoutAccount() {
        XYSDKConfig.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XYSDK.cancelFloatWindow(XYSDKConfig.activity);
                XYSDK.logoutAccount(XYSDKConfig.activity,"SDK_LOGOUT_ACCOUNT");
            }
        });
    }

    /**
     * Shows msg as a short toast on the UI thread. An empty or null msg returns without posting
     * anything.
     */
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

    /**
     * Blocking GET used by the query-string requests. Any non-200 status or exception gives null,
     * which callers then pass to isJsonValid.
     */
    private static String getJsonData(String url){
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        String jsonData = null;
        try{
            urlConnection = (HttpURLConnection) new URL(url)
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            int code = urlConnection.getResponseCode();
            // Only 200 counts as success, so a reply with 404 or 500 returns null without its body
            // being read.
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
        // 按行读取并拼接（不保留换行符），读取出错时返回null
        try {
            // The body is decoded as UTF-8 whatever charset the server declares.
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the BufferedReader also closes the wrapped stream, so the later close in
            // getJsonData acts on a stream that is already closed.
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

    /**
     * Requests all gift codes for a game, passing the captcha fields. onSuccess receives getCode()
     * from the parsed GiftResultCode.
     */
    public static void  requestAllGiftCode(final String gameId, final String imgcode, final String sessionid, final String gameForm, final String gameAppid, final BaseRequestListener listener) {
        // 请求网络操作子线程
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GiftResultCode giftResultCode = null;
                try {
                    // Built from a fresh TreeMap with the account fields added by hand. "from"
                    // carries gameForm and limit_appid carries gameAppid, while appid stays the
                    // SDK game's own id.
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
                    param.put("sign", FunctionHelper.getSign(param, XYSDKConfig.gameParamInfo.getAppsecret()));
                    String posturl = XYSDKConfig.giftUrlEx;
                    // As in getCalPrice, the JSON text is URL-decoded before it is sent, so "+"
                    // becomes a space and %XX sequences are decoded after signing.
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

/*
 * Static methods that build request parameters, send them over HTTP on a new background
 * thread, parse the responses into beans and report the outcome to a callback listener.
 */
    /*
     * 获取游戏（appid）可使用的点券
     */
    public static void getTickets(final String appid, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sign = null;
                TicketListResult result = null;
                try {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "ticket_list");
                    map.put("appid", XYSDKConfig.gameParamInfo.getAppid());
                    // limit_appid is the caller's appid, while appid stays the SDK game's own id
                    // and the game's appsecret signs the map.
                    map.put("limit_appid", appid);
                    map.put("channel", XYSDKConfig.Channel);
                    map.put("clientversion", String.valueOf(577));
                    map.put("username", XYSDKConfig.currUsername);
                    map.put("password", AccountManage.getPassword());

                    sign = FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret());
                    map.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.ticketUrlEx);
                    String json = Http.requestHttp(uri, new Gson().toJson(map));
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
                    // ticketid is the only key added beyond getTickets' set, and action switches
                    // to "get_ticket".
                    map.put("ticketid", ticketId);
                    map.put("username", XYSDKConfig.currUsername);
                    map.put("password", AccountManage.getPassword());

                    sign = FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret());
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sign = null;
                TicketResult result = null;
                try {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "get_ticket");
                    // Both appid and limit_appid are appId here, so the SDK game's own appid is
                    // not sent.
                    map.put("appid", appId);
                    map.put("limit_appid", appId);
                    map.put("channel", XYSDKConfig.Channel);
                    map.put("clientversion", String.valueOf(577));
                    map.put("ticketid", ticketId);
                    map.put("username", XYSDKConfig.currUsername);
                    map.put("password", AccountManage.getPassword());

                    // The sign uses the caller's appkey instead of the game's appsecret.
                    sign = FunctionHelper.getSign(map, appkey);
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

                    sign = FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret());
                    map.put("sign", sign);
                    // 将data的内容发送到指定的 url
                    URI uri = new URI(XYSDKConfig.ticketUrlEx);
                    // Unlike the other ticket calls, the JSON text is URL-decoded before it is
                    // sent.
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameEventBean gameEventBean = null;
                try {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "event_ticket");
                    // An unsigned GET. topicID goes out as decimal text under "topicid", and the
                    // reply is not checked for rc.
                    map.put("topicid", String.valueOf(topicID));
                    map.put("channel", XYSDKConfig.Channel);
                    map.put("clientversion", String.valueOf(577));
                    map.put("username", XYSDKConfig.currUsername);

                    String url = jointPhp(XYSDKConfig.ticketUrlEx) + FunctionHelper.getAddr(map);
                    String json = XYSDKInterface.getJsonData(url);
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        gameEventBean = new Gson().fromJson(json, GameEventBean.class);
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
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    // Signed, but the map carries no appid, channel or password; positon and count
                    // page the list.
                    map.put("action", "GetGiftsByGame");
                    map.put("position", String.valueOf(positon));
                    map.put("count", String.valueOf(count));
                    map.put("clientversion", String.valueOf(577));
                    map.put("username", XYSDKConfig.currUsername);

                    sign = FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret());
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

                    sign = FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret());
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
                    TreeMap<String, String> parameter = new TreeMap<String, String>();
                    URI uri = new URI(XYSDKConfig.getWechatQrUrl);
                    // Posts the JSON "{}", since Gson writes an empty map as an empty object. No
                    // sign is sent, and the reply is only checked for valid JSON and a non-null
                    // bean.
                    String json = Http.requestHttp(uri, new Gson().toJson(parameter));
                    if (listener.isJsonValid(json)) {
                        // 将json字符串转换为指定的JavaBean对象
                        wechatLoginQrInfoBean = new Gson().fromJson(json, WechatLoginQrInfoBean.class);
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
                    // giftid, imgcode and sessionid are all signed along with the account fields.
                    map.put("giftid", giftid);
                    map.put("imgcode", imgcode);
                    map.put("sessionid", sessionId);
                    map.put("username", XYSDKConfig.currUsername);
                    map.put("password", AccountManage.getPassword());

                    sign = FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret());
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
                        // onSuccess receives getCode() rather than the bean.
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
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("action", "GetGiftsName2");
                    // Unsigned. The appid argument goes out under "gameid" and giftType under
                    // "form".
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
                    TreeMap<String, String> map = getBaseMap();
                    // giftid is sent as "gameid" and appid as "limit_appid"; the base map's own
                    // appid stays in place.
                    map.put("gameid", giftid);
                    map.put("limit_appid", appid);
                    map.put("form", gametype);

                    sign = FunctionHelper.getSign(map, XYSDKConfig.gameParamInfo.getAppsecret());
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
                    TreeMap<String, String> data = XYSDKInterface.getBaseMap();
                    data.put("pkgname", pkgName);

                    data.put("gver", Build.VERSION.RELEASE); //系统版本
                    data.put("hver", Property.getMemuVersion()); //模拟器版本

                    String sign = FunctionHelper.getSign(data, XYSDKConfig.gameParamInfo.getAppsecret());
                    data.put("sign", sign);
                    // The signed map becomes the query string for a GET through getJsonData, so a
                    // non-200 status reaches isJsonValid as null.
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
                    data.put("action", "getactivity");
                    data.put("gver", Build.VERSION.RELEASE); //系统版本
                    data.put("hver", Property.getMemuVersion()); //模拟器版本

                    String sign = FunctionHelper.getSign(data, XYSDKConfig.gameParamInfo.getAppsecret());
                    data.put("sign", sign);
                    // Sent as a GET to marketServerAddr with action "getactivity"; the package
                    // name and versions are signed with the rest.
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
                    // type, id and from are fixed values here, so this call differs from
                    // getWelfareActivity only by these three signed keys.
                    paramsMap.put("type", "game_event");   //游戏内事件
                    paramsMap.put("id", "256");
                    paramsMap.put("from", "官方");
                    paramsMap.put("hver", Property.getMemuVersion());
                    String sign = FunctionHelper.getSign(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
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
                    // Action "GetGiftsByAppid" with no appid beyond the base map's own, so the
                    // gifts asked for belong to the SDK game.
                    paramsMap.put("action", "GetGiftsByAppid");
                    paramsMap.put("gver", Build.VERSION.RELEASE);//虚拟设备系统版本
                    paramsMap.put("hver", Property.getMemuVersion());
                    String sign = FunctionHelper.getSign(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());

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
              // appid in the base map is replaced by gameid. The sign is computed afterwards, so
              // it covers the replacement.
              paramsMap.put("appid", gameid);
              paramsMap.put("channel", XYSDKConfig.Channel);
              paramsMap.put("orderno", OrderNo);
              paramsMap.put("hostchannel", XYSDKConfig.lorretraChannel);

            // The secret is chosen in this order: the monthly-card secret when gameid equals
            // MONTHLY_CARD_APP_ID, else custom when it is non-empty, else the game's appsecret. So
            // a monthly-card gameid with custom "abc" still uses the monthly-card secret.
            if (gameid.equals(XYSDKConfig.MONTHLY_CARD_APP_ID)) {
                 String signCard = FunctionHelper.getSign(paramsMap, XYSDKConfig.MONTHLY_CARD_APP_SECRET);//拼接+MD5加密字符串
                 paramsMap.put("sign", signCard);
            } else if (!TextUtils.isEmpty(custom)) {
                 String signA = FunctionHelper.getSign(paramsMap, custom);//拼接+MD5加密字符串
                 paramsMap.put("sign", signA);
            } else {
                 String sign = FunctionHelper.getSign(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());//拼接+MD5加密字符串
                 paramsMap.put("sign", sign);
            }
             String response = Http.requestHttp(new URI(XYSDKConfig.payResultUrlCustom), new Gson().toJson(paramsMap));
             if (TextUtils.isEmpty(response)) {
                  return false;
            }
            JSONObject jo = new JSONObject(response);
            int rc = jo.getInt("rc");
             if (rc == 0) {
                  // paid is read only when rc is 0. getInt throws if paid is missing, and the
                  // catch turns that into false; paid 0 or 2 also returns false.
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
            // The monthly-card secret replaces the game's appsecret when gameid matches; this
            // overload has no custom secret.
            if (gameid.equals(XYSDKConfig.MONTHLY_CARD_APP_ID)) locationSign = XYSDKConfig.MONTHLY_CARD_APP_SECRET;
            TreeMap<String, String> paramsMap = XYSDKInterface.getBaseMap();
            paramsMap.put("appid", gameid);
            paramsMap.put("channel", XYSDKConfig.Channel);
            paramsMap.put("clientversion", String.valueOf(577));
            // These puts repeat base-map keys with the same sources, and in a TreeMap they
            // overwrite, so the signed content does not change.
            paramsMap.put("password", AccountManage.getPassword());
            paramsMap.put("username", XYSDKConfig.currUsername);

            paramsMap.put("channel", XYSDKConfig.Channel);
            paramsMap.put("orderno", orderNo);
            paramsMap.put("hostchannel", XYSDKConfig.lorretraChannel);

            String sign = FunctionHelper.getSign(paramsMap, locationSign);
            paramsMap.put("sign", sign);
            String data = new Gson().toJson(paramsMap);
            // Http.postJson takes the URL as a string. The parsed reply is returned without an rc
            // check, and null means an empty reply or an exception.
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
            // The monthly-card secret wins over custom, and custom is used only when it is
            // non-empty.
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

            String sign = FunctionHelper.getSign(paramsMap, locationSign);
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

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RefreshCodeBean refreshCodeBean = null;
                    TreeMap<String, String> paramsMap = XYSDKInterface.getBaseMap();
                    paramsMap.put("action", "refreshpayment");
                    // orderNo is not declared final but is captured by the inner class, which Java
                    // 8 allows for an effectively final parameter; action "refreshpayment" goes to
                    // payChargeUrl.
                    paramsMap.put("orderno", orderNo);

                    String sign = FunctionHelper.getSign(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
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

                    String sign = FunctionHelper.getSign(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
                    paramsMap.put("sign", sign);

                    // Same bean type and handling as getActivityRecharge, but posted to
                    // getActivityShotUrl.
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

                    String sign = FunctionHelper.getSign(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
                    paramsMap.put("sign", sign);

                    // Only the base fields and the sign are sent; the reply is parsed into
                    // CouponPresenterInfo and any non-zero rc goes to onFailure.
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
                    // Action "gettask"; completeDrawTask posts to the same getDrawTaskUrl with
                    // action "downloadcomplete".
                    paramsMap.put("action", "gettask");
                    String sign = FunctionHelper.getSign(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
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
                    // mac is already in the base map; this put writes the value from the same
                    // source again.
                    paramsMap.put("mac", Property.getHostMacProp());

                    String sign = FunctionHelper.getSign(paramsMap, XYSDKConfig.gameParamInfo.getAppsecret());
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
                        // onSuccess receives the taskid that was passed in, not the reply bean.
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
                    BaseResultBean resultBean = null;
                    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                    paramsList.add(new BasicNameValuePair("action", "destroyaccount"));
                    paramsList.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    paramsList.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    paramsList.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));

                    // password 使用32位md5
                    paramsList.add(new BasicNameValuePair("password", FunctionHelper.get32MD5Str(password)));
                    paramsList.add(new BasicNameValuePair("smscode", smscode));
                    // The username comes from the argument, not the session, and clientversion
                    // follows the sign unsigned.
                    paramsList.add(new BasicNameValuePair("username", username));
                    String sign = FunctionHelper.getContentSignature(paramsList, XYSDKConfig.gameParamInfo.getAppsecret());
                    paramsList.add(new BasicNameValuePair("sign", sign));
                    paramsList.add(new BasicNameValuePair("clientversion", "577"));

                    String response = Http.requestHttp(new URI(XYSDKConfig.accountUrl), paramsList);
                    if (listener.isJsonValid(response)) {
                        resultBean = new Gson().fromJson(response, BaseResultBean.class);
                        if (resultBean == null) {
                            listener.setEntityError();
                        }
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        listener.onSuccess(resultBean);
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
                    // The password is sent exactly as passed in; this method does not hash it.
                    nameValuePairs.add(new BasicNameValuePair("password", password));
                    // The account goes out as "phonenumber" when FunctionHelper.isPhoneNumber
                    // accepts it, otherwise as "username"; the chosen key sorts after password
                    // either way.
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
                        // bd_vid is sent only by this login variant, and only when no conversion
                        // id has been saved.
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
                    JSONObject resultJson = new JSONObject(strJson);
                    int rc = resultJson.getInt("rc");
                    // The conversion id is saved before rc is acted on, so a failed login can
                    // still store one. rc has already been read, so a reply without rc throws
                    // first and saves nothing.
                    String strConversionId = resultJson.optString("conversion_id");
                    if (!TextUtils.isEmpty(strConversionId)) {
                        SpUtils.setConversionId(XYSDKConfig.activity, strConversionId);
                    }
                    // rc -5 and -4 pass through with no payload, rc 0 carries the reply JSON, and
                    // rc 1 carries the reply's msg text. Any other rc becomes -100.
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
                            message.obj = resultJson.optString("msg");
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


/**
 * 请求工具类
 */



    public static void accountLogin(final String name, final String pwd, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("action", "login"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("password", pwd));
                    params.add(new BasicNameValuePair(FunctionHelper.isPhoneNumber(name) ? "phonenumber" : "username", name));
                    params.add(new BasicNameValuePair("sign", FunctionHelper.getContentSignature(params, XYSDKConfig.gameParamInfo.getAppsecret())));
                    params.add(new BasicNameValuePair("property", XYSDKConfig.deviceType));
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

                    // The reply is parsed before isJsonValid runs, so an unparsable or null reply
                    // throws into the catch and reaches onFailure through setException.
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
                        // onSuccess receives the raw reply text, not the parsed bean.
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



    public static void thirdPartyLogin(final Handler handler, final String accessToken, final String openid, final String thirdLoginType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("accesstoken", accessToken));
                    params.add(new BasicNameValuePair("action", "thirdpartylogin"));
                    params.add(new BasicNameValuePair("appid", XYSDKConfig.gameParamInfo.getAppid()));
                    params.add(new BasicNameValuePair("channel", XYSDKConfig.Channel));
                    params.add(new BasicNameValuePair("hostchannel", XYSDKConfig.lorretraChannel));
                    params.add(new BasicNameValuePair("openid", openid));
                    params.add(new BasicNameValuePair("thirdlogintype", thirdLoginType));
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

                    if (result == null || result.equals("")) {
                        message.what = 404;
                        handler.sendMessage(message);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        String conversionId = jsonObject.optString("conversion_id");
                        if (!TextUtils.isEmpty(conversionId)){
                            SpUtils.setConversionId(XYSDKConfig.activity,conversionId);
                        }
                        int rc = jsonObject.getInt("rc");
                        if (rc == -5 || rc == -4) {
                            message.what = rc;
                            handler.sendMessage(message);
                        } else if (rc == 1) {
                            message.what = rc;
                            message.obj = jsonObject.optString("msg");
                            handler.sendMessage(message);
                        } else if (rc == 0) {
                            // optString falls back to "0" when newaccount is absent. So rc 0 with
                            // newaccount "1" sends what 12, and any other value or none sends what
                            // 11, both with the reply JSON.
                            String newAccount = jsonObject.optString("newaccount", "0");
                            if ("1".equals(newAccount)) {//新注册账号
                                message.what = 12;
                                message.obj = result;
                                handler.sendMessage(message);
                            } else {//已有账号
                                message.what = 11;
                                message.obj = result;
                                handler.sendMessage(message);
                            }
                        } else {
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

                    // As in accountLogin(String, …), the reply is parsed before isJsonValid, so a
                    // bad reply throws, and the conversion id is saved before rc is checked.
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put("action", "getuserpremium");
                    params.put("appid", appid);
                    // The sign uses the appsecret argument, and appid replaces the base map's
                    // appid before signing.
                    String sign = FunctionHelper.getSign(params, appsecret);
                    params.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.getGoodsUrl);
                    // With no current username, the signed map is replaced by an empty one and the
                    // logged-out URL carries the action in its query, so the body becomes "{}".
                    if (TextUtils.isEmpty(XYSDKConfig.currUsername)) {//账号信息为空
                        params = new TreeMap<>();
                        uri = new URI(XYSDKConfig.getGoodsLoginOutUrl + "action=getuserpremium");
                    }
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

                    // Posts an empty body to the logged-out URL with action "getpremiumapp". No
                    // sign or account fields are sent.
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
                    TreeMap<String, String> params = getBaseMap();
                    // Action "getuserbooster" goes to getGoodsUrl signed with the game's
                    // appsecret.
                    params.put("action", "getuserbooster");
                    String sign = FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret());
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
                    params.put("appid", appid);
                    params.put("action", "getcode");
                    // appid is replaced by the argument before this sign, and the caller's
                    // appsecret signs the map.
                    String sign = FunctionHelper.getSign(params, appsecret);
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
                    // Same appid and secret handling as getVpnCode, with action "getpackagelist"
                    // sent to getGoodsUrl.
                    params.put("action", "getpackagelist");
                    String sign = FunctionHelper.getSign(params, appsecret);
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
                    params.put("gver", Build.VERSION.RELEASE);
                    params.put("hver", Property.getMemuVersion());
                    String sign = FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.put("sign", sign);
                    // A GET to marketServerAddr with action "getboosterapp"; packagename and both
                    // versions are signed into the query.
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
                    params.put("count", String.valueOf(count));
                    // The base map's password is replaced by AccountManage.getFirstPassword before
                    // signing.
                    params.put("password", AccountManage.getFirstPassword());
                    params.put("position", String.valueOf(position));
                    String sign = FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.put("sign", sign);
                    URI uri = new URI(XYSDKConfig.getHistoryUrl);
                    String result = Http.requestHttp(uri, new Gson().toJson(params));
                    // No bean is parsed. Valid JSON goes to onSuccess as the raw string, whatever
                    // its rc.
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
                    // clienttype is the fixed value "mobile", and the password is replaced by
                    // getFirstPassword as in getHistoryInstalledApp.
                    params.put("clienttype", "mobile");
                    params.put("packagename", packageName);
                    params.put("password", AccountManage.getFirstPassword());
                    String sign = FunctionHelper.getSign(params, XYSDKConfig.gameParamInfo.getAppsecret());
                    params.put("sign", sign);
                    // Fire-and-forget: the reply is ignored and a failure is only printed.
                    Http.postJson(XYSDKConfig.addHistoryUrl, new Gson().toJson(params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
