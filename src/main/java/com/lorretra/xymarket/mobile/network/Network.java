/*
 * Builds the app's Retrofit service interfaces and caches each one after its first request, so its
 * base URL is fixed at that first call. Every request first passes through xyMarketInterceptor,
 * which rewrites the query string with channel, version and user data. It then passes through
 * LogInterceptor, which logs the request and the buffered response. Responses are decoded with
 * Gson or returned as RxJava types.
 */
package com.lorretra.xymarket.mobile.network;

import android.os.Build;

import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.mobile.utils.LogUtils;
import com.lorretra.xymarket.mobile.utils.PackageUtils;
import com.lorretra.xymarket.mobile.utils.Property;
import com.lorretra.xysdk.XYSDK;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Network {
    private static final Converter.Factory gsonConverterFactory =
            GsonConverterFactory.create();

    private static final CallAdapter.Factory rxJavaCallAdapterFactory =
            RxJavaCallAdapterFactory.create();

    private static ServiceApi serviceApi;

    private static EventApi eventApi;

    public static ServiceApi getServiceApi() {
        if (serviceApi == null) {
            serviceApi = getRetrofit(Property.getBaseHostName()).create(ServiceApi.class);
        }
        return serviceApi;
    }

    public static EventApi getEventApi(){
        if (eventApi ==null){
            // The event API takes its base URL from the SDK's Property.url, not from the app's
            // Property.
            eventApi = getRetrofit(com.lorretra.xysdk.tools.Property.url("https://www.market-host.example")).create(EventApi.class);
        }

        return eventApi;
    }




    /**
     * Each call builds a new OkHttpClient, so the two APIs share no connection pool or interceptor
     * instances.
     */
    private static Retrofit getRetrofit(String url) {


        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(
                new HttpLogger());
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Interceptors run in the order they were added, so LogInterceptor logs the URL after
        // xyMarketInterceptor has added its parameters.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new xyMarketInterceptor())
                .addInterceptor(new LogInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(client)
                .baseUrl(url)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJavaCallAdapterFactory);
        return builder.build();
    }

    private static class xyMarketInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
            // Removing every existing copy first leaves each key once, with the values set below
            // replacing any the caller supplied.
            urlBuilder.removeAllQueryParameters("channel")
                    .removeAllQueryParameters("hver")
                    .removeAllQueryParameters("gver")
                    .removeAllQueryParameters("ver")
                    .removeAllQueryParameters("username");
            String channelId = Property.getChannel();
            String version = Property.getMemuVersion();
            String gverion = Build.VERSION.RELEASE;
            String appversioncode = PackageUtils.getMarketVersionName(App.application);
            // OkHttp percent-encodes the channel value, while the other values are added as
            // already encoded.
            urlBuilder.addQueryParameter("channel", channelId)
                    .addEncodedQueryParameter("hver", version)
                    .addEncodedQueryParameter("gver", gverion)
                    .addEncodedQueryParameter("ver", appversioncode);
            // username is sent only while the SDK reports a logged-in user; otherwise the key
            // stays removed.
            if (XYSDK.checkLoginStatus()) {
                urlBuilder.addEncodedQueryParameter("username", XYSDK.getUserName());
            }

            HttpUrl url = urlBuilder.build();
            Request request = originalRequest.newBuilder().url(url).build();

            return chain.proceed(request);
        }
    }

    private static class LogInterceptor implements Interceptor {


        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            // A number from 0 to 999999 tags both log lines so a request can be matched to its
            // response, though two requests may draw the same number.
            int salt = new Random().nextInt(1000000);
            LogUtils.i("HttpLogs", "request id：" + salt + ":" + request.toString());

            okhttp3.Response response = chain.proceed(chain.request());
            MediaType mediaType = response.body().contentType();
            // string() reads the whole body into memory and consumes it, so a new body is built
            // from the same text and media type for the caller to read.
            String content = response.body().string();
            LogUtils.i("HttpLogs", "response id:" + salt + ":" + content);
            if (response.body() != null) {
                ResponseBody body = ResponseBody.create(mediaType, content);
                response = response.newBuilder().body(body).build();
            }
            return response;
        }
    }

    /**
     * Sends each line from the HTTP logging interceptor to LogUtils.d under the tag HttpLogInfo.
     */
    private static class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            LogUtils.d("HttpLogInfo", message);
        }
    }

}
