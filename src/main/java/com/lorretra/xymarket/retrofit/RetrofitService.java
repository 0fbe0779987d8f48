/*
 * Declares the older market's HTTP endpoints for Retrofit to implement. Paths are relative, so
 * each one resolves against the base URL of the RetrofitHelper client that created the service.
 * The Gson converter set there turns JSON answers into the entity types and the statistics bodies
 * into JSON. Most methods return a Call, which runs only when executed or enqueued and can run
 * once; one returns an Observable.
 */
package com.lorretra.xymarket.retrofit;

import com.lorretra.xymarket.entity.BannerEntity;
import com.lorretra.xymarket.entity.ChannelOrder;
import com.lorretra.xymarket.entity.GameGiftDetails;
import com.lorretra.xymarket.entity.GiftEntity;
import com.lorretra.xymarket.entity.GiftGameData;
import com.lorretra.xymarket.entity.GiftResultCode;
import com.lorretra.xymarket.entity.HomeEntity;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.entity.HotSearchEntity;
import com.lorretra.xymarket.entity.InstalledAppData;
import com.lorretra.xymarket.entity.SearchRecommEntity;
import com.lorretra.xymarket.entity.SearchResultEntity;
import com.lorretra.xymarket.entity.SubjectData;
import com.lorretra.xymarket.entity.statistics.ClickHeader;
import com.lorretra.xymarket.entity.statistics.DetailHeader;
import com.lorretra.xymarket.entity.statistics.DownloadHeader;
import com.lorretra.xymarket.entity.statistics.GiftHeader;
import com.lorretra.xymarket.entity.statistics.LoginHeader;
import com.lorretra.xymarket.entity.statistics.SearchHeader;
import com.lorretra.xymarket.entity.statistics.SetupHeader;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The older market's server actions (service.php?action=…) and its statistics posts.
 */
public interface RetrofitService {

    /**
     * Most service.php methods take the action as their first argument, so Retrofit builds
     * service.php?action=… from whatever the caller passes, such as XYApplicationPresenter's
     * channel-order action.
     */
    @GET("service.php")
    Call<ChannelOrder> getChannelOrder(@Query("action") String action);

    @GET("service.php")
    Call<HomeEntity> getHomeEntity(@Query("action") String action, @Query("position") String position,
                                   @Query("count") String count, @Query("client") String client);

    /**
     * Fetches version.xml next to service.php under the base URL and returns the raw body, which
     * Gson does not touch.
     */
    @GET("version.xml")
    Call<ResponseBody> getVersion();

    /**
     * The answer stays a raw ResponseBody for the caller to read.
     */
    @GET("service.php")
    Call<ResponseBody> getGuessSearch(@Query("action") String action, @Query("key") String key);

    @GET("service.php")
    Call<BannerEntity> getBannerData(@Query("action") String action);

    @GET("service.php")
    Call<HotGamesData> getAppOrGame(@Query("action") String action, @Query("category") String category,
                                    @Query("position") String position, @Query("from") String from);

    @GET("service.php")
    Call<SearchResultEntity> getSearchResult(@Query("action") String action, @Query("key") String key,
                                             @Query("position") String position, @Query("from") String from);

    @GET("service.php")
    Call<HotGamesData> getHotGames(@Query("action") String action, @Query("position") String position,
                                   @Query("from") String from);

    /**
     * The action is fixed in the path; Retrofit appends username after it, giving
     * service.php?action=gethotsearch&username=… with the name URL-encoded.
     */
    @GET("service.php?action=gethotsearch")
    Call<HotSearchEntity> getHotSearchKey(@Query("username") String username);

    @GET("service.php")
    Call<SearchRecommEntity> getSearchRecomm(@Query("action") String action);

    /**
     * The installed apps travel as one string in the apps parameter, built by the caller; appname
     * and gid are sent alongside it.
     */
    @GET("service.php?action=CheckUpdate")
    Call<InstalledAppData> checkAppUpdate(@Query("apps") String apps, @Query("appname") String appName,
                                          @Query("gid") String gid);

    @GET("service.php")
    Call<HotGamesData> getGameDetails(@Query("action") String action, @Query("id") String id,
                                      @Query("from") String from);

    @GET("service.php")
    Call<HotGamesData> getQuickIntall(@Query("action") String action);

    @GET("service.php")
    Call<GiftGameData> getGiftGame(@Query("action") String action, @Query("key") String key);

    @GET("service.php")
    Call<GameGiftDetails> getGameAllGifts(@Query("action") String action, @Query("username") String username,
                                          @Query("name") String gameName);

    @GET("service.php")
    Call<GiftResultCode> getResultCode(@Query("action") String action, @Query("gift") String giftName,
                                       @Query("name") String gameName, @Query("username") String username);

    @GET("service.php")
    Call<GiftEntity> getMyGifts(@Query("action") String action, @Query("username") String username);

    @GET("service.php")
    Call<HotGamesData> getSubjectList(@Query("action") String action, @Query("name") String name,
                                      @Query("position") String position);

    @GET("service.php")
    Call<SubjectData> getSubject(@Query("action") String action);

    /**
     * As in getHotSearchKey, the action is fixed and name and username are appended.
     */
    @GET("service.php?action=getspecialtopicgame")
    Call<HotGamesData> getSubjectGame(@Query("name") String name, @Query("username") String username);

    /**
     * This is the only Observable endpoint: RxJava2CallAdapterFactory.create() makes it send the
     * request when subscribed, synchronously on the subscribing thread, so the caller chooses the
     * scheduler.
     */
    @GET("service.php")
    Observable<HotGamesData> getSubjectDetail(@Query("action") String action, @Query("name") String name,
                                              @Query("position") String position);

    /**
     * The seven statistics posts share statistics.php and differ only in the body type, which Gson
     * serialises to JSON; the answer body is returned unparsed.
     */
    @POST("statistics.php")
    Call<ResponseBody> postClick(@Body ClickHeader header);

    @POST("statistics.php")
    Call<ResponseBody> postDetail(@Body DetailHeader header);

    @POST("statistics.php")
    Call<ResponseBody> postDownload(@Body DownloadHeader header);

    @POST("statistics.php")
    Call<ResponseBody> postGift(@Body GiftHeader header);

    @POST("statistics.php")
    Call<ResponseBody> postLogin(@Body LoginHeader header);

    @POST("statistics.php")
    Call<ResponseBody> postSearch(@Body SearchHeader header);

    @POST("statistics.php")
    Call<ResponseBody> postSetup(@Body SetupHeader header);
}
