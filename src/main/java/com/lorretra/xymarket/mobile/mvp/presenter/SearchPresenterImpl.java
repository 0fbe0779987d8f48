/*
 * Sends a search key through NetworkRequest and passes the returned AppBean, together with the
 * same key, to the search result view, so the view can match results to the query that produced
 * them.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkRequest;

import rx.SingleSubscriber;

public class SearchPresenterImpl extends BasePresenterIml<BaseView.SearchResultView> implements BasePresenter.SearchPresenter {
    public SearchPresenterImpl(BaseView.SearchResultView view) {
        super(view);
    }

    @Override
    public void startSearch(final String key) {
        NetworkRequest.getSearchResultAndEvent(key, new SingleSubscriber<AppBean>() {
            @Override
            public void onSuccess(AppBean value) {
                // A null view drops the result, and errors are only printed, so the view gets no
                // callback when a search fails.
                if (view != null)
                    view.setResult(key, value);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }
}
