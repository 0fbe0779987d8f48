/*
 * Collects the path and action-name strings used for the market server, plus a few URLs computed
 * once when the class is first loaded.
 */
package com.lorretra.xymarket.mobile.network;

import com.lorretra.xymarket.mobile.utils.Property;

public class NetworkConstant {
    public static final String PHP_MARKET_URL = "new_market/v2/";
    /**
     * This resolves to new_market/v2/service.php, a relative path with no leading slash, unlike
     * the new_market/service.php that EventApi posts to.
     */
    public static final String PHP_URL = PHP_MARKET_URL + "service.php";

    public static final String APP_DETAILS_ACTION = "getmarketdetail";
    public static final String QUICK_INSTALL_ACTION = "getrecommendapp";
    public static final String QUICK_INSTALL_CATEGORY = "GetQuickInstall";
    public static final String ACTION_AD_TODAY_CHOICE = "GetAdInstall";//广告
    public static final String UPDATE_PACKAGE_ACTION = "PackageDetail";

    /**
     * It is evaluated once at class initialisation, so a later change to the base host name is not
     * seen here. The result is new_market/update/v2/update.php appended directly to that host.
     */
    public static final String UPDATE_VERSION_URL = Property.getBaseHostName() + "new_market/update/v2/update.php";

    public static final String GET_HOME_UI_ACTION = "getmarketui";
    public static final String GET_RANK_UI_ACTION = "getrank";
    public static final String GET_TOPIC_UI_ACTION = "gettopic";

    public static final String GET_MARKET_LOADING = "GetAdShot";
    public static final String GET_TODAY_CHOICE = "gettodaychoice";
//发现
    public static final String GET_RECENT_UPDATE_ACTION = "getrecentupdate";
    public static final String GET_GUESS_LIKE_ACTION = "getguesslike";
    public static final String GET_MARKET_OPEN = "getmarketloading";
    public static final String GET_WELFARE_LIST_ACTION = "getactivity";


//福利
    public static final String GET_GAME_TICKETS = "getgametickets";
    /**
     * This gives new_market/v2/bookinggame.php, a separate script beside service.php rather than
     * an action name.
     */
    public static final String BOOKING_GAME = PHP_MARKET_URL+"bookinggame.php";

//游戏
    public static final String GET_INFO_BY_PKG_ACTION = "getappbypkgname";
    public static final String GET_GAME_TAG_ACTION = "getgameterms";
    public static final String GET_GAME_LIST_ACTION = "getgamebyterms";
    /**
     * It is also computed once at class load, by passing the image URL through the SDK's
     * Property.url.
     */
    public static final String REGISTER_BG = com.lorretra.xysdk.tools.Property.url("https://download.market-host.example/new_market/img/registe-push.png");
    //搜索
    public static final String SEARCH_RESULT_ACTION = "Search";
    public static final String SEARCH_RECOMMEND_ACTION = "getsearchrecommend";
    public static final String SEARCH_FUZZY_ACTION = "fuzzysearch";
    public static final String SEARCH_RESULT_EVENT_ACTION = "getsearchresult";
    public static final String SEARCH_LIST_ACTION = "getsearchfloating";
}
