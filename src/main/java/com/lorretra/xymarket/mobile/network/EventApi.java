/*
 * Declares one Retrofit POST to new_market/service.php that sends a raw body and emits the raw
 * response as a Single.
 */
package com.lorretra.xymarket.mobile.network;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Single;

public interface EventApi {
    @POST("new_market/service.php")
    Single<ResponseBody> sendPoint(@Body RequestBody request);
}
