/*
 * Loading-indicator contract shared by views, with a nested contract that adds the subject-detail
 * screen's callbacks for showing its data, failing, going back and retrying.
 */
package com.lorretra.xymarket.view;

import com.lorretra.xymarket.entity.HotGamesData;

public interface IXYBaseView {
    void showLoading();

    void hideLoading();

    interface IXYSubjectDetailView extends IXYBaseView {
        void showSubjcetDetail(HotGamesData hotGamesData);

        void showFail();

        void back();

        void retry();
    }
}
