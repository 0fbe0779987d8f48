/*
 * Puts the view into its loading state and asks RequestUtil.getGameDetails for one app. On an
 * answer it hides loading and hands the first ApkBean of the answer to the view. A failure reaches
 * the view as the no-network panel only when its code is CommonVars.NETWORK_NONE.
 */
package detail.presenter;

import com.lorretra.xymarket.XYApplication;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;

import detail.view.DetailView;

/**
 * Loads one app's details for its view.
 */
public class DetailPresenter {

    private final DetailView view;

    public DetailPresenter(DetailView view) {
        this.view = view;
    }

    /** The app appId from source from; without network the view shows so. */
    public void loadDetail(String appId, String from) {
        view.showLoading();
        RequestUtil.getGameDetails(XYApplication.mContext, appId, from, new RequestCallback<HotGamesData>() {
            @Override
            public void onSuccess(HotGamesData data) {
                view.hideLoading();
                // An answer whose apk list is null or empty leaves the view with loading hidden
                // and nothing shown.
                if (data.getApk() != null && !data.getApk().isEmpty()) {
                    view.showApkBean(data.getApk().get(0));
                }
            }

            @Override
            public void onFailure(int code, String error) {
                view.hideLoading();
                if (code == CommonVars.NETWORK_NONE) {
                    view.showNoNetwork();
                }
            }
        });
    }
}
