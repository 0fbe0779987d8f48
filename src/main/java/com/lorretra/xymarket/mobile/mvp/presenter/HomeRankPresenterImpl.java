/*
 * Loads a rank page from two independent requests: fetchRankUI gets the layout list and
 * fetchRankData loads one ranking. Both use NetworkRequest with SingleSubscriber callbacks, pass
 * their results straight to the view, and only print errors.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.RankUIBean;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkRequest;

import rx.SingleSubscriber;

public class HomeRankPresenterImpl extends BasePresenterIml<BaseView.HomeRankView> implements BasePresenter.RankPagePresenter {

    public HomeRankPresenterImpl(BaseView.HomeRankView homeRankView) {
        super(homeRankView);
    }


    @Override
    public void fetchRankData(String type, String action, String category, String subCategory, int size) {
        // Passes a fixed 0 before size; type is not sent but goes back with the reply, so the view
        // knows which ranking it fills.
        NetworkRequest.getCommonRank(action, category, subCategory, 0, size, new SingleSubscriber<AppBean>() {

            @Override
            public void onSuccess(AppBean value) {
                view.setRank(type, value);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    @Override
    public void fetchRankUI() {
        // The action is fixed to "getrank", and only the list inside the reply reaches the view.
        NetworkRequest.getRankUI("getrank", new SingleSubscriber<RankUIBean>() {
            @Override
            public void onSuccess(RankUIBean value) {
                view.setRankUI(value.getList());
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }
}
