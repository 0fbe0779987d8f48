/*
 * Shows loading, then requests the gift games with an empty search term. On success it hides
 * loading and the no-network panel before passing the answer's getGameName list to the view; a
 * failure only hides loading.
 */
package module.presenter;

import com.lorretra.xymarket.XYApplication;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.GiftGameData;
import com.lorretra.xymarket.retrofit.RequestUtil;

import module.view.GiftView;

/**
 * Asks for every game with gifts (an empty search) and hands them to the view.
 */
public class GiftPresenterImpl implements GiftPresenter {

    private final GiftView view;

    public GiftPresenterImpl(GiftView view) {
        this.view = view;
    }

    @Override
    public void loadGifts() {
        view.showLoading();
        RequestUtil.getGiftGame(XYApplication.mContext, "", new RequestCallback<GiftGameData>() {
            @Override
            public void onSuccess(GiftGameData data) {
                view.hideLoading();
                view.hideNoNetwork();
                view.showGifts(data.getGameName());
            }

            @Override
            public void onFailure(int code, String error) {
                // The failure code and message are dropped, so the view keeps whatever panel it
                // showed before.
                view.hideLoading();
            }
        });
    }
}
