package com.lorretra.xysdk.config;

import android.os.Build;
import com.google.gson.Gson;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.bean.BookResultBean;
import com.lorretra.xysdk.bean.IdInfoBean;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.Http;
import com.lorretra.xysdk.tools.Property;
import java.net.URI;
import java.util.TreeMap;

/**
 * Static entry points for the booking, game-list and ID-info requests. Each request method runs on
 * a new thread and calls its listener on that same thread, not on the caller's, so a listener that
 * touches UI must post back itself.
 */
public class XYSDKInterface {

    public static final String KEY_SIGN = "sign";
    public static final String KEY_ORDER = "orderno";
    /**
     * Same string as KEY_ORDER, so both constants address one map entry and a second put replaces
     * the first.
     */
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

    public static final String KEY_DOWNLOAD = "download";
    public static final String KEY_LIMIT_APPID = "limit_appid";

    /**
     * Most success codes sit in 2xxx and failures in 3xxx, but GET_DATA_SUCCESS and
     * SAVE_DATA_SUCCESS are 3xxx and QR_PAY_STRING is 22001, so classify a code by its constant,
     * never by its range. All values here are distinct, so one switch can handle them together.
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
    public static final int GET_TASK_DETAIL_FAIL = 3006;
    public static final int GET_TASK_DETAIL_SUCCESS = 2006;
    public static final int GET_ATTENDANCE_FAIL = 3007;
    public static final int GET_ATTENDANCE_SUCCESS = 2007;
    public static final int DO_ATTENDANCE_TASK_SUCCESS = 2008;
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

    public static final int CHECK_TYPE_PHONE = 1;
    public static final int CHECK_TYPE_ACCOUNT = 0;

    public static final int QR_PAY_STRING = 22001;
    public static final int GET_DATA_FAIL = 3033;
    public static final int GET_DATA_SUCCESS = 3034;
    public static final int SAVE_DATA_FAIL = 3035;
    public static final int SAVE_DATA_SUCCESS = 3036;

    /**
     * Builds the entries every request starts from: app id, channels, client version, stored
     * password, current user name and host MAC. A TreeMap keeps keys in ascending order, so the
     * map iterates the same way on every call, whatever order the puts happen in. Each call
     * returns a new map, so callers may add to it freely.
     */
    public static TreeMap<String, String> getBaseMap() {
        TreeMap<String, String> dataMap = new TreeMap<>();
        dataMap.put(KEY_APP_ID, XYSDKConfig.gameParamInfo.getAppid());
        dataMap.put(KEY_CHANNEL, XYSDKConfig.Channel);
        // Sent as the fixed string "577", not read from the package version.
        dataMap.put(KEY_CLIENT_VERSION, String.valueOf(577));
        dataMap.put(KEY_HOST_CHANNEL, XYSDKConfig.lorretraChannel);
        dataMap.put(KEY_PASSWORD, AccountManage.getPassword());
        dataMap.put(KEY_USER_NAME, XYSDKConfig.currUsername);

        String mac = Property.getHostMacProp();
        dataMap.put(KEY_MAC, mac);

        return dataMap;
    }

    /**
     * Appends a "?" to URLs that end in ".php".
     */
    public static String jointPhp(String url) {
        // For example "x/list.php" becomes "x/list.php?"; anything not ending in ".php", including
        // a URL that already has a query, is returned unchanged. A null url throws
        // NullPointerException.
        if (url.endsWith(".php")) {
            return url + "?";
        }

        return url;
    }

    /**
     * Fire-and-forget: the response is discarded and any failure is only printed, so the caller
     * never learns whether the request went through.
     */
    public static void downloadGame(final String bookingid) {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put(KEY_BOOKING_ID, bookingid);
                    params.put(KEY_GVER, Build.VERSION.RELEASE);
                    params.put(KEY_HVER, Property.getMemuVersion());
                    // The sign is computed from the map as it stands here, so it must stay the
                    // last put; an entry added after this line would be sent but not passed to
                    // getSign2. The same applies in every request below.
                    params.put(KEY_SIGN, FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    Http.requestHttp(new URI(XYSDKConfig.downloadgame), new Gson().toJson(params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Asks for one entry (count 1, position 0) and reports only the first game in the reply, or
     * null when the list is empty.
     */
    public static void getGameBookStatus(final String gameid, final String gamefrom, final String mver,
            final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override public void run() {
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

                    params.put(KEY_SIGN, FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.gameBookingList;

                    BookGameBean baseResultBean = null;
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

                    // isSuccess reads the error state set by the checks above, so those checks
                    // must run first to send a bad reply to onFailure.
                    if (listener.isSuccess()) {
                        // An empty app list still counts as success and passes null to onSuccess.
                        if (!baseResultBean.getApp().isEmpty()) {
                            bookinginfo = (BookGameBean.BookGameInfo) baseResultBean.getApp().get(0);
                        }

                        listener.onSuccess(bookinginfo);
                    } else {
                        listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    }
                } catch (Exception e) {
                    // Any exception above ends here, including a bad URL from new URI, a parse
                    // error, or an exception thrown by onSuccess itself; in that last case the
                    // listener receives both onSuccess and onFailure.
                    e.printStackTrace();
                    listener.setException(e.toString());
                    listener.onFailure(listener.getErrorCode(), listener.getErrorReason());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only JSON validity decides success here; the parsed bean is not checked for null or for rc.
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

                    params.put(KEY_SIGN, FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.userGames;

                    AppBean baseResultBean = null;
                    String response = Http.requestHttp(new URI(url), new Gson().toJson(params));
                    if (listener.isJsonValid(response)) {
                        baseResultBean = new Gson().fromJson(response, AppBean.class);
                    } else {
                        listener.setJsonError();
                    }

                    if (listener.isSuccess()) {
                        // The whole bean is passed on only when its app list is non-empty;
                        // otherwise onSuccess receives null.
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
     * Uses the booking-list URL; the action value selects the user's booked games instead of the
     * general list.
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
                    // getBaseMap already puts this key from the same field, so this put replaces
                    // that entry.
                    params.put(KEY_USER_NAME, XYSDKConfig.currUsername);

                    params.put(KEY_SIGN, FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.gameBookingList;

                    BookGameBean baseResultBean = null;
                    // Every space in the response is removed before validation and parsing,
                    // including spaces inside JSON string values, so text fields in this reply
                    // arrive without them.
                    String response = Http.requestHttp(new URI(url), new Gson().toJson(params)).replaceAll(" ", "");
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
     * count and index page the list: index is sent as the position of the first entry, count as
     * how many to return.
     */
    public static void getGameBookingList(final int count, final int index, final String mver, final BaseRequestListener listener, final boolean isTimeLine) {
        new Thread(new Runnable() {
            @Override public void run() {
                BookGameBean baseResultBean = null;
                try {
                    TreeMap<String, String> params = getBaseMap();
                    // Without the flag no action key is sent, which requests the plain booking
                    // list from the same URL.
                    if (isTimeLine) {
                        params.put(KEY_ACTION, "gamecalendar");
                    }
                    params.put(KEY_COUNT, String.valueOf(count));
                    params.put(KEY_POSITION, String.valueOf(index));
                    params.put(KEY_GVER, Build.VERSION.RELEASE);
                    params.put(KEY_HVER, Property.getMemuVersion());
                    params.put(KEY_VER, mver);

                    params.put(KEY_SIGN, FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret()));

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
                        // The app list is passed as is, so an empty page reaches onSuccess as an
                        // empty list.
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
     * Delivers the raw response string rather than a bean; the parse below serves only to reject a
     * reply that yields no entity.
     */
    public static void getGameAutoDownloadList(final String mver, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put(KEY_ACTION, "autodownload");
                    params.put(KEY_VER, mver);

                    params.put(KEY_SIGN, FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret()));

                    String url = XYSDKConfig.gameBookingList;

                    String response = Http.requestHttp(new URI(url), new Gson().toJson(params));
                    if (listener.isJsonValid(response)) {
                        // rc is not examined here, so a reply with a non-zero rc still reaches
                        // onSuccess.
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
     * isAutoDownload is sent as the "download" value in decimal, for example 1 becomes "1".
     */
    public static void bookGame(final String bookingid, final int isAutoDownload, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override public void run() {
                BookResultBean baseResultBean = null;
                try {
                    TreeMap<String, String> params = getBaseMap();
                    params.put(KEY_BOOKING_ID, bookingid);
                    params.put(KEY_DOWNLOAD, String.valueOf(isAutoDownload));
                    params.put(KEY_SIGN, FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret()));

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
                        // On success the listener receives only the booking count from the reply.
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
     * Books with the auto-download value 1.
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
                    // Sends only the base entries plus their sign; the server tells the user apart
                    // by the user name and password in the base map.
                    params.put(KEY_SIGN, FunctionHelper.getSign2(params, XYSDKConfig.gameParamInfo.getAppsecret()));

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
