/*
 * Loads pages of games filtered by a tag and reports them to a category view. Each request is
 * tracked in one CompositeSubscription, so destroy can cancel every pending request at once. After
 * destroy the composite stays unsubscribed, later fetchGameList calls return at once, and the view
 * reference is null. Server items come in as BaseAppBean and are converted to AppBean.AppInfo
 * through a Gson round trip.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.BaseAppBean;
import com.lorretra.xymarket.mobile.data.bean.GameSearchBean;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GameCategoryPresenterImpl extends BasePresenterIml<BaseView.GameCategoryView> implements BasePresenter.GameCategoryPresenter {

    /**
     * An unsubscribed CompositeSubscription cannot be reused, because RxJava unsubscribes anything
     * added to it later; this is why fetchGameList returns early once it is unsubscribed.
     */
    private final CompositeSubscription subscriptions;
    private static final Gson GSON = new Gson();

    public GameCategoryPresenterImpl(BaseView.GameCategoryView gameCategoryView) {
        super(gameCategoryView);

        subscriptions = new CompositeSubscription();
    }

    @Override
    public void fetchGameList(String tag, int start, int pageSize) {
        if (subscriptions.isUnsubscribed()) {
            return;
        }
        // Every callback passes finalStart == 0 to tell the view whether the reply is for the
        // first page; e.g. start 20 gives false.
        final int finalStart = start;

        Map<String, String> params = new HashMap<>();
        params.put("tag", tag);
        Subscription subscription = NetworkRequest.getGamePageGame("getgamebyterms", params, start, pageSize,
                new Subscriber<GameSearchBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.netWorkError(finalStart == 0);
                        }
                    }

                    @Override
                    public void onNext(GameSearchBean r) {
                        if (view == null) {
                            return;
                        }

                        view.netWorkSuccess();
                        // A null reply, a null app list and an empty list all count as no data.
                        if (r == null || null == r.getApps() || r.getApps().isEmpty()) {
                            view.setNoData(finalStart == 0);
                        } else {
                            view.setGameData(convertApps(r.getApps()), r.getDataSize(),finalStart == 0);
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void destroy() {
        this.subscriptions.unsubscribe();
        this.view = null;
    }

    private List<AppBean.AppInfo> convertApps(List<BaseAppBean> appBeans) {
        if (appBeans != null && !appBeans.isEmpty()) {
            // Serialises the beans to JSON and parses the JSON as AppInfo, so only fields whose
            // JSON names match are copied, and other AppInfo fields keep their defaults.
            return GSON.fromJson(GSON.toJson(appBeans), new TypeToken<List<AppBean.AppInfo>>() {

            }.getType());
        }
        // Null or empty input gives a new empty list, never null.
        return new ArrayList<>();
    }
}
