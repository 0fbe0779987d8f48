/*
 * Declares the view side of the app's MVP screens. A base set of callbacks (module name, progress
 * show and hide, network error and success) is shared by every view, and nested interfaces, one
 * per screen, add the setters that presenters call to hand over fetched data. Each nested
 * interface extends the raw BaseView, so a screen view implements both its own setters and the
 * base callbacks.
 */
package com.lorretra.xymarket.mobile.mvp.view;

import com.lorretra.xymarket.mobile.data.bean.ActivityResponse;
import com.lorretra.xymarket.mobile.data.bean.AdOpenBean;
import com.lorretra.xymarket.mobile.data.bean.AdPopBean;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.AppDetailInfo;
import com.lorretra.xymarket.mobile.data.bean.BannerBean;
import com.lorretra.xymarket.mobile.data.bean.FlashActivityBean;
import com.lorretra.xymarket.mobile.data.bean.HomeMiniGameBean;
import com.lorretra.xymarket.mobile.data.bean.InstalledApkInfo;
import com.lorretra.xymarket.mobile.data.bean.MiniAppInfo;
import com.lorretra.xymarket.mobile.data.bean.RankUIBean;
import com.lorretra.xymarket.mobile.data.bean.SearchListBean;
import com.lorretra.xymarket.mobile.data.bean.UpdateInfo;
import com.lorretra.xymarket.mobile.data.bean.ViewUIBean;
import com.lorretra.xymarket.mobile.data.bean.WelfareBean;
import com.lorretra.xymarket.mobile.database.bean.DownloadTask;
import com.lorretra.xysdk.bean.AppDetailResult;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.bean.GameEventBean;
import com.lorretra.xysdk.bean.GameGiftResultBean;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.bean.TicketListResult;

import java.util.List;

/**
 * The type parameter T is not used by any member declared here.
 */
public interface BaseView<T> {
    String getModule();

    void showProgress();

    void hideProgress();

    void netWorkError();

    void netWorkSuccess();

    /**
     * PreparationPresenterImpl calls these methods from worker threads, so an implementation that
     * touches UI widgets has to switch to the main thread itself.
     */
    interface PreparationView extends BaseView {

        void showUpdate(UpdateInfo updateInfo);

        void showCantUpdate();

        /**
         * When PreparationPresenterImpl calls this method, appBean carries a background URL and up
         * to three button bitmaps; a bitmap stays unset if its image path was absent.
         */
        void showMarketLoading(AdPopBean.AppBean appBean);

        /**
         * adOpenBean may be null, and PreparationPresenterImpl passes delay values of 0, 1500 or
         * 5000.
         */
        void showMarketOpen(AdOpenBean adOpenBean, int delay);
    }

    interface HomeGameView extends BaseView {
        @Override
        String getModule();

        void setFlashActivity(List<FlashActivityBean> flashActivityBeanList);

        void setBannerData(BannerBean banner);

        void setSubBannerData(BannerBean banner);

        void setNewGameData(AppBean appBean);

        void setRecMiniGameData(HomeMiniGameBean gameBean);

        void setBookData(List<BookGameBean.BookGameInfo> data);

        void setRecommendData(List<AppBean.AppInfo> appInfoList);

        void setCategoryData(int requestId, String categoryName, List<MiniAppInfo> miniApps);

        void setMiniAppData(int requestId, List<MiniAppInfo> miniApps);

        void setMiniAppUi(List<ViewUIBean> uiBeans);

        void setHintData(List<SearchListBean.SearchListInfo> hintData);
    }

    interface HomeRankView extends BaseView {

        void setRankUI(List<RankUIBean.UIBean> uiList);

        void setRank(String key, AppBean value);
    }

    interface SearchResultView extends BaseView {
        /**
         * The key is the same string the search was started with.
         */
        void setResult(String key, AppBean value);
    }

    interface GameCategoryView extends BaseView {

        /**
         * This overload sits beside the base netWorkError() and adds an isLoadMore flag.
         */
        void netWorkError(boolean isLoadMore);

        void setGameData(List<AppBean.AppInfo> value, int currentPage, boolean is_more);

        void setNoData(boolean isNoData);

    }

    interface AppCenter extends BaseView {
        void setDownloadTasks(List<DownloadTask> infoList);

        void setInstalledApk(List<InstalledApkInfo> installedApkList, List<InstalledApkInfo> unprocessedList);

        void setActivity(ActivityResponse activity);

    }

    interface GameEventView extends BaseView {
        void setGameEvent(GameEventBean gameEventBean);
    }

    interface WelfarePageView extends BaseView {
        void setOngoingWelfareData(List<WelfareBean.WelfareInfo> welfareInfoList);

        /**
         * WelfarePagePresenterImpl calls this method with the list from a welfare response.
         */
        void setWelfareData(List<WelfareBean.WelfareInfo> welfareInfoList);

        /**
         * WelfarePagePresenterImpl calls this method only when the gift result is non-null.
         */
        void setGameGiftList(List<GameGiftResultBean.GameGiftBean> giftList);
    }


    interface AppDetailView extends BaseView {

        void setAppInfo(AppDetailInfo appInfo);

        void setTicketInfo(List<TicketListResult.TicketBean> ticketBeans);

        void setGiftInfo(List<GiftListResult.GiftBean> gifts);

        void setSdkInfo(AppDetailResult result);

        void updateTagView();
    }
}
