/*
 * Fetches the sections of the home game page, such as recommendations, banners, search hints,
 * bookings, new games, the mini-app layout and lists, and flash activities. Each section has its
 * own request, and each result goes to one HomeGameView setter. Most requests go through
 * NetworkRequest with SingleSubscriber callbacks, and the booking list goes through XYSDK with a
 * BaseRequestListener. The calls share no state besides the view and need no order. On error most
 * sections are logged or ignored and stay unchanged; flash activities get an empty list instead.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.mobile.data.bean.AdTodayChoiceBean;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.BannerBean;
import com.lorretra.xymarket.mobile.data.bean.FlashActivityListBean;
import com.lorretra.xymarket.mobile.data.bean.HomeMiniGameBean;
import com.lorretra.xymarket.mobile.data.bean.HomeUIBean;
import com.lorretra.xymarket.mobile.data.bean.SearchListBean;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.utils.PackageUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.listener.BaseRequestListener;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

public class HomeGamePresenterImpl extends BasePresenterIml<BaseView.HomeGameView> implements BasePresenter.HomePagePresenter {

    public HomeGamePresenterImpl(BaseView.HomeGameView homeGameView) {
        super(homeGameView);
    }

    @Override
    public void fetchRecommend() {
        NetworkRequest.getTodayChoiceAds(new SingleSubscriber<AdTodayChoiceBean>() {
            @Override
            public void onSuccess(AdTodayChoiceBean value) {
                // Only the apk part of the reply reaches the view, not the whole bean.
                view.setRecommendData(value.getApk());
            }
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    @Override
    public void fetchBannerData() {
        // The action is fixed to "getbanner" and the other two string arguments are empty.
        NetworkRequest.getCommonBanner("getbanner", "", "", new SingleSubscriber<BannerBean>() {
            @Override
            public void onSuccess(BannerBean value) {
                view.setBannerData(value);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    @Override
    public void fetchHintData() {
        NetworkRequest.getHintData(new SingleSubscriber<SearchListBean>() {
            @Override
            public void onSuccess(SearchListBean value) {
                view.setHintData(value.getInfos());
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    @Override
    public void fetchBookData() {
        // Passes 0 and 30 with the market's own version code turned into a string, e.g. version
        // code 120 is sent as "120"; the trailing true goes to XYSDK unchanged.
        XYSDK.getBookingList(App.application, App.getGameInfo(), 0, 30, String.valueOf(PackageUtils.getMarketVersionCode(App.application)), new BaseRequestListener<List<BookGameBean.BookGameInfo>>() {

            @Override
            public void onSuccess(List<BookGameBean.BookGameInfo> result) {
                view.setBookData(result);
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        }, true);
    }

    @Override
    public void fetchSubBanner() {
        NetworkRequest.getSubBanner(new SingleSubscriber<BannerBean>() {
            @Override
            public void onSuccess(BannerBean value) {
                view.setSubBannerData(value);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });


    }

    @Override
    public void fetchGameData() {
        // Asks for the "getnewapp" list in category "game" with an empty third argument, then 0
        // and 35; 35 sits in the slot that HomeRankPresenterImpl fills with size.
        NetworkRequest.getCommonRank("getnewapp", "game", "", 0, 35, new SingleSubscriber<AppBean>() {

            @Override
            public void onSuccess(AppBean value) {
                view.setNewGameData(value);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void fetchMiniAppUI() {
        NetworkRequest.getHomeUI("getminiapppage", new SingleSubscriber<HomeUIBean> () {

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onSuccess(HomeUIBean value) {
                // Only the list inside the reply reaches the view.
                view.setMiniAppUi(value.getList());
            }
        });
    }

    @Override
    public void fetchMiniAppData(final int requestId, String action, String category) {
        // requestId is final and captured, so the reply can be matched to its request even when
        // several of these calls are pending at once.
        NetworkRequest.getCommonMiniApp(action, category, new SingleSubscriber<HomeMiniGameBean>() {
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
            @Override
            public void onSuccess(HomeMiniGameBean value) {
                view.setMiniAppData(requestId, value.getMiniapps());
            }
        });
    }

    @Override
    public void fetchFlashActivity() {
        NetworkRequest.getFlashActivity(new SingleSubscriber<FlashActivityListBean>() {
            @Override
            public void onSuccess(FlashActivityListBean value) {
                // On success a null reply or null list leaves the view untouched, while an error
                // clears the section with an empty list.
                if (value != null && value.getList() != null) {
                    view.setFlashActivity(value.getList());
                }
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                view.setFlashActivity(new ArrayList<>());
            }
        });
    }

    @Override
    public void fetchMiniAppDataByPage(final int requestId, final String tabName, String action, String category, int position, int count) {
        // tabName is not sent; it is returned with requestId to
        // place the result.
        NetworkRequest.getCommonMiniApp(action, category, count, position,  new SingleSubscriber<HomeMiniGameBean>() {
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
            @Override
            public void onSuccess(HomeMiniGameBean value) {
                view.setCategoryData(requestId, tabName, value.getMiniapps());
            }
        });
    }

    @Override
    public void fetchMiniGame() {

    }

    @Override
    public void fetchRankData() {

    }
}
