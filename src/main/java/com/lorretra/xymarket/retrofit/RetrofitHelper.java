package com.lorretra.xymarket.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.lorretra.xysdk.tools.Property;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The three Retrofit clients of the older market: its server, the home page's server and the
 * statistics server. Each request's URL goes through the lorretra.server setting when it is sent
 * (Property.url), so a setting made after the client was built still applies.
 */
public class RetrofitHelper {

    private static final String BASE_URL = "https://www.appstore.example/market/";
    private static final String HOME_URL = "https://www.appstore.example/new_market/";
    private static final String STATISTICS_URL = "https://stat.appstore.example/";

    private static RetrofitHelper instance;
    private static RetrofitHelper homeInstance;
    private static RetrofitHelper statisticsInstance;

    private final RetrofitService service;

    private RetrofitHelper(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(Property.url(chain.request().url().toString())).build()))
                .build();
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // answers on the main thread, as Retrofit does by itself on a device (it tells one by
                // the VM's name, which a JVM running the app under test does not give)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitService.class);
    }

    public static synchronized RetrofitHelper getInstance() {
        if (instance == null) {
            instance = new RetrofitHelper(BASE_URL);
        }
        return instance;
    }

    public static synchronized RetrofitHelper getHomeInstance() {
        if (homeInstance == null) {
            homeInstance = new RetrofitHelper(HOME_URL);
        }
        return homeInstance;
    }

    public static synchronized RetrofitHelper getStatisticsInstance() {
        if (statisticsInstance == null) {
            statisticsInstance = new RetrofitHelper(STATISTICS_URL);
        }
        return statisticsInstance;
    }

    public RetrofitService getService() {
        return service;
    }
}
