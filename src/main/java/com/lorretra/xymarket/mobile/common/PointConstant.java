/*
 * String codes for tracking points, grouped by what they report: clicks, searches, login and
 * logout, installs, download events, search sources, gift results and page names. Values repeat
 * across groups, so "1" is a detail click, a market open, an install start, a download start and
 * more. A code only has meaning next to the group it was chosen from. They are strings, so compare
 * them with equals rather than ==.
 */
package com.lorretra.xymarket.mobile.common;

public class PointConstant
{
    public static final String CLICK_UNAVAILABLE = "-1";
    
    /**
     * Click codes are neither contiguous nor ordered: this group runs 0 to 9 and then jumps to 19,
     * 20 and 30, and later ones use 12 to 24 and 32 to 36.
     */
    public static final String CLICK_TYPE_AD = "0";
    public static final String CLICK_TYPE_DETAIL = "1";
    public static final String CLICK_TOPIC = "2";
    public static final String CLICK_TYPE_GIFT = "3";
    public static final String CLICK_TYPE_OUTLINK = "4";
    public static final String CLICK_TYPE_APP_OPEN = "5";
    public static final String CLICK_TYPE_APP_DOWNLOAD = "6";
    public static final String CLICK_TYPE_APP_PAUSE = "7";
    public static final String CLICK_TYPE_APP_RESUME = "8";
    public static final String CLICK_TYPE_APP_UPDATE = "9";
    public static final String CLICK_TYPE_GOOGLE_PLAY = "19";
    public static final String CLICK_TYPE_APP_BOOK = "20";
    public static final String CLICK_TYPE_WINDOWS = "30";
    
    /**
     * These three search types share values with the click group (SEARCH_TYPE_ICON and
     * CLICK_TYPE_GIFT are both "3"). Together with the later search types they cover 1 to 7 with
     * no repeats.
     */
    public static final String SEARCH_TYPE_ICON = "3";
    public static final String SEARCH_TYPE_GIFT= "4";
    public static final String SEARCH_TYPE_LAUNCHER = "7";
    
    public static final String CLICK_SIGNIN_SUCCESS = "12";
    public static final String CLICK_ALL_START = "15";
    public static final String CLICK_ALL_DELETE = "16";
    public static final String CLICK_TASK_CANCEL = "17";
    public static final String CLICK_APP_UNINSTALL = "18";
    public static final String CLICK_ALL_PAUSE = "24";
    
    public static final String CLICK_CHANGE_RECOMMEND = "21";
    
    public static final String CLICK_APP_DETAIL_BIG_PIC = "22";
    /**
     * This is distinct from CLICK_TYPE_APP_UPDATE ("9"), so the two codes are not interchangeable.
     */
    public static final String CLICK_APP_UPDATE = "23";
    
    
    
    //登陆退出逻辑
    public static final String LOGIN_TYPE_MARKET_OPEN = "1";
    public static final String LOGIN_TYPE_MARKET_CLOSE = "2";
    //登录时没有结果
    public static final String LOGIN_TYPE_MARKET_CLOSE_CANCEL= "7";
    public static final String LOGIN_TYPE_OUT= "4";
    public static final String LOGIN_TYPE_IN = "3";
    
    //安装的
    public static final String INSTALL_START= "1";
    public static final String INSTALL_SUCCESS= "2";
    public static final String INSTALL_FAILED= "3";
    
    
    // 下载的
    public static final String DOWNLOAD_TYPE = "1";
    /**
     * DOWNLOAD_TYPE and UPDATE_TYPE overlap the event codes below: "1" is also DOWNLOAD_START_TYPE
     * and "2" is also DOWNLOAD_COMPELETE_TYPE.
     */
    public static final String UPDATE_TYPE = "2";

    /**
     * Download event codes run from 1 to 8 and each value is used once, though they are not
     * declared in numeric order.
     */
    public static final String DOWNLOAD_COMPELETE_TYPE = "2";
    public static final String DOWNLOAD_CANCEL_TYPE = "3";
    public static final String DOWNLOAD_ERROR_TYPE = "4";
    public static final String DOWNLOAD_START_TYPE = "1";
    public static final String DOWNLOAD_PAUSE_TYPE = "5";
    public static final String DOWNLOAD_RESUME_TYPE = "6";
    public static final String DOWNLOAD_INSTALL_TYPE = "7";
    public static final String DOWNLOAD_INSTALL_SUCCESS_TYPE = "8";
    
   
    
    //搜索来源的位置
    public static final String SEARCH_POSITION_DEFAULT = "0";
    public static final String SEARCH_POSITION_ENABLE = "-1";
    
    public static final String GIFT_RECEIVE_SUCCESS= "1";
    public static final String GIFT_RECEIVE_ERROR= "0";
    //搜索的类型
    public static final String SEARCH_TYPE_USER_ENTER = "2";
    public static final String SEARCH_TYPE_ASSOCIATE = "1";
    public static final String SEARCH_TYPE_HOTDEFAULT = "5";
    public static final String SEARCH_TYPE_HOTLIST = "6";
    
    public static final String  CLICK_TYPE_MONTHLY_CARD = "33";
    public static final String  CLICK_TYPE_TICKET_VIEW = "34";
    public static final String  CLICK_TYPE_RECHARGE= "35";
    public static final String  CLICK_TYPE_LOGIN= "36";
    public static final String  CLICK_TYPE_APP_DRAW= "32";

    // 主题和礼包详情等界面
    public static final String TOPIC_DETAIL = "topic_detail";
    public static final String GIFT_DETAIL = "gift_detail";

}
