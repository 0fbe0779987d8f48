/*
 * Requests the event tickets of a given type through the SDK and passes the result to the view.
 * destroy only clears the view, so a request already sent still finishes, but the null check drops
 * its result.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xysdk.bean.GameEventBean;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;

public class GameEventPresenterImpl extends BasePresenterIml<BaseView.GameEventView> implements BasePresenter.GameEventPresenter {

    public GameEventPresenterImpl(BaseView.GameEventView gameEventView) {
        super(gameEventView);
    }

    @Override
    public void fetchGameEvent(int type) {
        // Only success is overridden; failures go to BaseRequestListener's own handling.
        XYSDKInterface.requestEventTicket(type, new BaseRequestListener<GameEventBean>() {

            @Override
            public void onSuccess(GameEventBean gameEventBean) {
                super.onSuccess(gameEventBean);
                if (view != null) {
                    view.setGameEvent(gameEventBean);
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }


}
