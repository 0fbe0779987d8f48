package com.lorretra.xymarket.retrofit;

import com.lorretra.xymarket.entity.HotGamesData;

import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests made as RxJava 2 streams; the observer is called on a background thread.
 */
public class RetrofitUtils {

    /** The apps of a topic, as RequestUtil.getSubjectList asks them: action, topic name, first position. */
    public static void getSubjectList(String action, String name, String position, Observer<HotGamesData> observer) {
        RetrofitHelper.getInstance().getService().getSubjectDetail(action, name, position)
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }
}
