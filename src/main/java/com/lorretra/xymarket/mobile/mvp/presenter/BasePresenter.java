/*
 * Groups one presenter contract per screen as nested interfaces, so each implementation declares
 * which fetch operations its view can start. Every method returns void, and results reach the view
 * through callbacks in the implementations.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.lorretra.xysdk.LoginCallbackListener;

public interface BasePresenter {

   interface  HomePagePresenter{
        void fetchSubBanner();
        void fetchGameData();
        void fetchBannerData();
        void fetchMiniAppUI();
        /**
         * requestId is handed back with the result, so the view can tell which section a reply
         * belongs to.
         */
        void fetchMiniAppData(int requestId, String action, String category);
        /**
         * count and position are forwarded to the request in that order; requestId and tabName are
         * not sent and only come back with the result.
         */
        void fetchMiniAppDataByPage(int requestId, String tabName, String action, String category,int position, int count);
        void fetchRecommend();
        void fetchHintData();
        void fetchBookData();
        void fetchFlashActivity();
        void fetchMiniGame();
        void fetchRankData();
    }

    interface RankPagePresenter{
        void fetchRankUI();
        /**
         * type is not sent; it comes back with the reply to label it, and size is passed as the
         * last range argument after a fixed 0.
         */
        void fetchRankData(String type, String action, String category, String subCategory, int size);

    }

    interface SearchPresenter{
        void startSearch(String txt);
    }

    interface WelfarePagePresenter{
        void fetchWelfareData();
        void fetchOngoingWelfareData();
        void fetchAllActivity(int pageIndex, int pageSize);
        void fetchGameGiftList(int pageIndex, int pageSize);
    }

    interface  GameCategoryPresenter{
        /**
         * The implementation sends the first argument as the "tag" filter, and a startIndex of 0
         * marks the first page.
         */
        void fetchGameList(String type, int startIndex, int pageSize);
        /**
         * Implementations stop delivering results to the view after this call.
         */
        void destroy();
    }

    interface AppCenterPresenter{
        void fetchActivity();
        void fetchDownloadTask();
        /**
         * Used to read the installed packages and to check whether a newer version can be
         * installed.
         */
        void fetchInstalledApks(Context context);
    }

    interface PreparationPresenter {
        void initSDK(Activity activity, LoginCallbackListener loginCallbackListener);
        void fetchMarketAd();
        void fetchUpdate(Context context, boolean checkTime);

        void fetchMarketOpen();
    }

    interface GameEventPresenter {

        void fetchGameEvent(int type);
        void destroy();
    }

    interface AppDetailPresenter {

        void fetchGiftData(String appId, String from);
        void fetchTicketData(String appId);
        void fetchGameTag();
        /**
         * The implementation sends these as the detail request's id, from and isWeb values.
         */
        void fetchAppInfoData(String appId, String from, boolean isWeb);
        void fetchSdkInfo(String appId, String gameId, String from);
    }


}
