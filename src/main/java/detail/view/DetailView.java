package detail.view;

import com.lorretra.xymarket.entity.HotGamesData;

/**
 * An app's detail screen (MVPDetailsActivity) as its presenter sees it.
 */
public interface DetailView {
    void showApkBean(HotGamesData.ApkBean bean);

    void showLoading();

    void hideLoading();

    void showNoNetwork();
}
