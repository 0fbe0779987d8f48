package com.lorretra.xymarket.retrofit;

import com.lorretra.xymarket.entity.HotGamesData;

import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests made as RxJava 2 streams; the observer is called on a background thread.
 */
public class RetrofitUtils {

    /** The apps of topic subjectId. */
    public static void getSubjectList(String subjectId, String channel, String lang, Observer<HotGamesData> observer) {
        RetrofitHelper.getInstance().getService().getSubjectDetail(subjectId, channel, lang)
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }
}
