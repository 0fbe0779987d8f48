package core.view;

import com.lorretra.xymarket.entity.HotGamesData;

/**
 * A topic's app list (MvpSubjectDetailsActivity) as its presenter sees it.
 */
public interface SubjectDetailsView {
    void showLoading();

    void hideLoading();

    void showData(HotGamesData data);

    void onNetworkError(int code, String message);

    void retry();
}
