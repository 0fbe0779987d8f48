package core.presenter;

import com.lorretra.xymarket.XYApplication;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.retrofit.RequestUtil;

import core.view.SubjectDetailsView;

/**
 * Loads a topic's apps for its view; reload has the view retry (it hides its no-network panel and loads again).
 */
public class SubjectDetailsPresenter {

    private final SubjectDetailsView view;

    public SubjectDetailsPresenter(SubjectDetailsView view) {
        this.view = view;
    }

    /** topic is the server action of the topic; position the first app wanted. */
    public void loadTopic(String topic, int position) {
        view.showLoading();
        RequestUtil.getSubjectList(XYApplication.mContext, topic, "", String.valueOf(position), new RequestCallback<HotGamesData>() {
            @Override
            public void onSuccess(HotGamesData data) {
                view.hideLoading();
                view.showData(data);
            }

            @Override
            public void onFailure(int code, String error) {
                view.hideLoading();
                view.onNetworkError(code, error);
            }
        });
    }

    public void reload() {
        view.retry();
    }
}
