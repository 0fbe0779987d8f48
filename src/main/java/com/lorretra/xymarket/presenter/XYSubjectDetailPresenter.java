/*
 * Mediates between a subject-detail view and a data module: loadSubjectDetail shows a loading
 * state, asks the module for HotGamesData, and hands the result or failure back to the view.
 * Module callbacks are re-posted through a Handler so view calls run on the thread that built the
 * presenter.
 */
package com.lorretra.xymarket.presenter;

import android.os.Handler;

import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.module.IXYSubjectDetailModule;
import com.lorretra.xymarket.module.XYSubjectDetailModuleImpl;
import com.lorretra.xymarket.view.IXYBaseView;

public class XYSubjectDetailPresenter {

    private IXYSubjectDetailModule subjectDetailModule;
    private IXYBaseView.IXYSubjectDetailView subjectDetailView;
    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper; the
     * constructor must run on a thread that has one, or Handler() throws.
     */
    private Handler handler;

    public XYSubjectDetailPresenter(IXYBaseView.IXYSubjectDetailView subjectDetailView) {
        this.subjectDetailView = subjectDetailView;
        this.subjectDetailModule = new XYSubjectDetailModuleImpl();
        handler = new Handler();
    }

    public void back() {
        subjectDetailView.back();
    }

    /**
     * The three strings pass unchanged to the module, and hideLoading follows showFail or
     * showSubjcetDetail on either outcome.
     */
    public void loadSubjectDetail(String action, String name, String position) {
        subjectDetailView.showLoading();
        subjectDetailModule.getSubjcetDetail(action, name, position, new RequestCallback<HotGamesData>() {
            @Override
            public void onFailure(final int code, String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        subjectDetailView.showFail();
                        subjectDetailView.hideLoading();
                    }
                });
            }

            @Override
            public void onSuccess(final HotGamesData response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        subjectDetailView.showSubjcetDetail(response);
                        subjectDetailView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Only delegates to the view; it starts no reload here.
     */
    public void retry() {
        subjectDetailView.retry();
    }

}
