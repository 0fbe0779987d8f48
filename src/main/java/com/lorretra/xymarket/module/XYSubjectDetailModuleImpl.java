/*
 * Fetches subject detail data through RetrofitUtils.getSubjectList and turns the observer events
 * into RequestCallback results. A HotGamesData value goes to onSuccess. A null value goes to
 * onFailure with code 2 and an empty message. An error goes to onFailure with code 1 and the
 * exception text.
 */
package com.lorretra.xymarket.module;

import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.retrofit.RetrofitUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class XYSubjectDetailModuleImpl implements IXYSubjectDetailModule {
    @Override
    public void getSubjcetDetail(String action, String name, String position, final RequestCallback callback) {
        RetrofitUtils.getSubjectList(action, name, position, new Observer<HotGamesData>() {
            // The Disposable is not kept, so nothing here can cancel the request once it starts.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HotGamesData hotGamesData) {
                if (hotGamesData == null) {
                    callback.onFailure(2, "");
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(hotGamesData);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailure(1, e.toString());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
