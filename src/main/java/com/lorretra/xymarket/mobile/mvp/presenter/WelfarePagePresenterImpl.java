/*
 * Loads data for the welfare page and hands it to the view. fetchWelfareData requests welfare
 * entries through NetworkRequest and passes their list on. fetchGameGiftList asks XYSDKInterface
 * for one page of game gifts, using the given page and page size, and passes the gift list on.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

import com.lorretra.xymarket.mobile.data.bean.WelfareBean;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xysdk.bean.GameGiftResultBean;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;

import rx.SingleSubscriber;

public class WelfarePagePresenterImpl extends BasePresenterIml<BaseView.WelfarePageView> implements BasePresenter.WelfarePagePresenter {

    public WelfarePagePresenterImpl(BaseView.WelfarePageView view) {
        super(view);
    }

    @Override
    public void fetchWelfareData() {
        NetworkRequest.getWelfare(new SingleSubscriber<WelfareBean>() {
            @Override
            public void onSuccess(WelfareBean value) {
                // The list is passed to the view as returned, without filtering or copying.
                view.setWelfareData(value.getList());
            }

            @Override
            public void onError(Throwable error) {
            }

        });
    }

    @Override
    public void fetchOngoingWelfareData() {
    }

    @Override
    public void fetchGameGiftList(int page, int pagesize) {
        XYSDKInterface.requestGiftList(page, pagesize, new BaseRequestListener() {
            @Override
            public void onSuccess(Object result) {
                // The untyped result is cast to GameGiftResultBean. A null bean skips the view
                // update, but super.onSuccess is still called either way.
                GameGiftResultBean giftBean=(GameGiftResultBean)result;
                if(giftBean!=null){
                    view.setGameGiftList(giftBean.getData());
                }
                super.onSuccess(result);
            }
        });
    }

    @Override
    public void fetchAllActivity(int page, int pageSize) {
    }
}
