/*
 * Fetches the parts of an app detail screen from two sources: gift, ticket and SDK detail requests
 * go through XYSDKInterface with BaseRequestListener callbacks, while game tags and the app
 * details go through NetworkRequest with RxJava SingleSubscriber callbacks. Each result goes to
 * its own view setter. fetchGameTag also caches the tags in the static Constant.gameTagsBean
 * before it asks the view to redraw its tags. The calls share no state besides the view and need
 * no order.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

import com.lorretra.xymarket.mobile.common.Constant;
import com.lorretra.xymarket.mobile.data.bean.AppDetailInfo;
import com.lorretra.xymarket.mobile.data.bean.GameTagsBean;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AppDetailResult;
import com.lorretra.xysdk.bean.GiftListResult;
import com.lorretra.xysdk.bean.TicketListResult;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;

import rx.SingleSubscriber;

public class AppDetailPresenterImpl extends BasePresenterIml<BaseView.AppDetailView> implements BasePresenter.AppDetailPresenter {

    public AppDetailPresenterImpl(BaseView.AppDetailView appDetailView) {
        super(appDetailView);
    }

    @Override
    public void fetchGiftData(String appId, String from) {
        XYSDKInterface.getGifts(appId, from, new BaseRequestListener() {

            @Override
            public void onSuccess(Object result) {
                // The listener is raw, so the result comes in as Object and is cast; any other
                // result type throws ClassCastException here.
                GiftListResult giftResult = (GiftListResult) result;

                // The view is updated before the superclass handler runs, and the same order holds
                // for tickets.
                view.setGiftInfo(giftResult.getData());
                super.onSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    @Override
    public void fetchTicketData(String appId) {
        XYSDKInterface.getTickets(appId, new BaseRequestListener() {

            @Override
            public void onSuccess(Object result) {
                TicketListResult ticketResult = (TicketListResult) result;

                view.setTicketInfo(ticketResult.getTickets());
                super.onSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    @Override
    public void fetchGameTag() {
        NetworkRequest.getGameTags(new SingleSubscriber<GameTagsBean>() {

            @Override
            public void onSuccess(GameTagsBean gameTagsBean) {
                // A null reply keeps the tags cached earlier, but the view is still told to
                // refresh them.
                if (gameTagsBean != null) {
                    Constant.gameTagsBean = gameTagsBean;
                }
                view.updateTagView();
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    @Override
    public void fetchAppInfoData(String appId, String from, boolean isWeb) {

        // Sends an empty user name when not logged in. isWeb becomes "1", otherwise an empty
        // string.
        NetworkRequest.getAppDetails(XYSDK.checkLoginStatus()?XYSDK.getUserName():"", appId, from, isWeb?"1":"", new SingleSubscriber<AppDetailInfo>() {
            @Override
            public void onSuccess(AppDetailInfo value) {

                if (view != null) {
                    view.setAppInfo(value);
                }
            }

            // A failed detail request is reported to the view through netWorkError and its stack
            // trace is printed.
            @Override
            public void onError(Throwable error) {
                if (view != null) {
                    view.netWorkError();
                }
                error.printStackTrace();
            }
        });
    }

    @Override
    public void fetchSdkInfo(String appId, String gameId, String from) {
        // This listener is typed to AppDetailResult, so no cast is needed. Its superclass handler
        // runs before the view update, the reverse of the order in the gift and ticket listeners.
        XYSDKInterface.getDetail(appId, gameId, from, new BaseRequestListener<AppDetailResult>() {

            @Override
            public void onSuccess(AppDetailResult result) {
                super.onSuccess(result);
                if (view != null) {
                    view.setSdkInfo(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }
}
