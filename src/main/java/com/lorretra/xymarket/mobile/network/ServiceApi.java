/*
 * Declares the market client's HTTP endpoints for Retrofit, which builds each request from a
 * method's annotations. Every method returns an rx Single that yields one decoded response or an
 * error. Most methods call new_market/v2/service.php and differ only in the action string the
 * caller passes and the type the body is decoded into, so a method name alone does not choose the
 * server operation. Many also carry channel, hver, gver and ver, which callers supply on each
 * call.
 */
package com.lorretra.xymarket.mobile.network;

import com.google.gson.JsonObject;
import com.lorretra.xymarket.mobile.data.bean.ActivityResponse;
import com.lorretra.xymarket.mobile.data.bean.AdOpenBean;
import com.lorretra.xymarket.mobile.data.bean.AdPopBean;
import com.lorretra.xymarket.mobile.data.bean.AdTodayChoiceBean;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.AppDetailInfo;
import com.lorretra.xymarket.mobile.data.bean.BannerBean;
import com.lorretra.xymarket.mobile.data.bean.FlashActivityListBean;
import com.lorretra.xymarket.mobile.data.bean.GameSearchBean;
import com.lorretra.xymarket.mobile.data.bean.GameTagsBean;
import com.lorretra.xymarket.mobile.data.bean.GiftBean;
import com.lorretra.xymarket.mobile.data.bean.GuessLikeBean;
import com.lorretra.xymarket.mobile.data.bean.HomeEventBean;
import com.lorretra.xymarket.mobile.data.bean.HomeGameBean;
import com.lorretra.xymarket.mobile.data.bean.HomeMiniGameBean;
import com.lorretra.xymarket.mobile.data.bean.HomeUIBean;
import com.lorretra.xymarket.mobile.data.bean.OrderBean;
import com.lorretra.xymarket.mobile.data.bean.QrInfoBean;
import com.lorretra.xymarket.mobile.data.bean.RankUIBean;
import com.lorretra.xymarket.mobile.data.bean.RecentUpdateBean;
import com.lorretra.xymarket.mobile.data.bean.SearchFuzzyBean;
import com.lorretra.xymarket.mobile.data.bean.SearchListBean;
import com.lorretra.xymarket.mobile.data.bean.SearchRecommendBean;
import com.lorretra.xymarket.mobile.data.bean.SearchResultBean;
import com.lorretra.xymarket.mobile.data.bean.TodayChoiceBean;
import com.lorretra.xymarket.mobile.data.bean.TopicUIBean;
import com.lorretra.xymarket.mobile.data.bean.TopicWelfareBean;
import com.lorretra.xymarket.mobile.data.bean.WelfareBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Single;

/**
 * Package-private, so only types in this network package can name it. Paths without a leading
 * slash resolve against the Retrofit base URL. A null String or Integer argument leaves its query
 * parameter out of the URL, while int arguments are always written, zero included.
 */
interface ServiceApi {
    /**
     * 通用推荐
     */
    @GET("new_market/v2/service.php")
    Single<AppBean> getCommonRecommend(
            @Query("action") String action,
            @Query("category") String category,
            @Query("vendor") String vendor,
            @Query("position") int position,
            @Query("count") int count,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    /**
     * 通用排行
     */
    @GET("new_market/v2/service.php")
    Single<AppBean> getCommonRank(
            @Query("action") String action,
            @Query("category") String category,
            @Query("vendor") String vendor,
            @Query("position") int position,
            @Query("count") int count,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    /**
     * Sends no position or count, so this list cannot be paged; the body is decoded as
     * HomeGameBean.
     */
    @GET("new_market/v2/service.php")
    Single<HomeGameBean> getCommonGame(
            @Query("action") String action,
            @Query("category") String category,
            @Query("vendor") String vendor,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    /**
     * Same query set as getCommonGame but decoded as TopicWelfareBean, so the action passed must
     * be one that returns that shape.
     */
    @GET("new_market/v2/service.php")
    Single<TopicWelfareBean> getCommonWelfare(
            @Query("action") String action,
            @Query("category") String category,
            @Query("vendor") String vendor,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    /**
     * Same query set again, with the body decoded as BannerBean.
     */
    @GET("new_market/v2/service.php")
    Single<BannerBean> getCommonBanner(
            @Query("action") String action,
            @Query("category") String category,
            @Query("vendor") String vendor,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    /**
     * The URL carries only action and category: no paging values and none of the channel or
     * version values.
     */
    @GET("new_market/v2/service.php")
    Single<HomeMiniGameBean> getCommonMiniApp(
            @Query("action") String action,
            @Query("category") String category
    );

    /**
     * count and position are ints, so they are always sent; zero goes out as count=0 rather than
     * being dropped.
     */
    @GET("new_market/v2/service.php")
    Single<HomeMiniGameBean> getCommonMiniApp(
            @Query("action") String action,
            @Query("category") String category,
            @Query("count") int count,
            @Query("position") int position
    );

    /**
     * isWeb is a String and is sent exactly as passed.
     */
    @GET("new_market/v2/service.php")
    Single<HomeEventBean> getHomeEvents(
            @Query("action") String action,
            @Query("isWeb") String isWeb
    );

    @GET("new_market/v2/service.php")
    Single<ActivityResponse> getActivity(
            @Query("action") String action,
            @Query("type") String type,
            @Query("id") String id,
            @Query("from") String from
    );

    /**
     * The leading slash makes this path absolute, so Retrofit keeps only the base URL's scheme and
     * host. No parameters are sent, and the body is decoded as a list rather than a wrapper bean.
     */
    @GET("/windows/aboutus.php")
    Single<List<QrInfoBean>> getAbouts();


    /**
     * Takes no category, only the action and the four channel and version values.
     */
    @GET("new_market/v2/service.php")
    Single<HomeUIBean> getHomeUI(
            @Query("action") String action,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    @GET("new_market/v2/service.php")
    Single<RankUIBean> getRankUI(
            @Query("action") String action
    );

    @GET("new_market/v2/service.php")
    Single<TopicUIBean> getTopicUI(
            @Query("action") String action
    );

    @GET("new_market/v2/service.php")
    Single<WelfareBean> getWelfare(
            @Query("action") String action
    );

    /**
     * Filters welfare entries by type and pages them with count and position.
     */
    @GET("new_market/v2/service.php")
    Single<WelfareBean> getWelfareByType(
            @Query("action") String action,
            @Query("type") String type,
            @Query("count") int count,
            @Query("position") int position
    );

    /**
     * Sends only action and category, with no channel or version values.
     */
    @GET("new_market/v2/service.php")
    Single<TodayChoiceBean> getTodayChoice(
            @Query("action") String action,
            @Query("category") String category
    );

    /**
     * Goes to new_market/index.php, not service.php, and adds the device id under the key did.
     */
    @GET("new_market/index.php")
    Single<AdTodayChoiceBean> getTodayChoiceAds(
            @Query("action") String action,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver,
            @Query("did") String deviceId
    );

    /**
     * Here gver comes before hver, the reverse of most methods in this interface. All are Strings,
     * so swapped arguments still compile and send each value under the other key. getSearchFuzzy
     * and getSearchResult use the same order.
     */
    @GET("new_market/v2/service.php")
    Single<SearchRecommendBean> getSearchRecommend(
            @Query("action") String action,
            @Query("channel") String channel,
            @Query("gver") String gver,
            @Query("hver") String hver,
            @Query("ver") String ver
    );

    /**
     * 搜索关联词搜索
     */
    @GET("new_market/v2/service.php")
    Single<SearchFuzzyBean> getSearchFuzzy(
            @Query("action") String action,
            @Query("keyword") String keyword,
            @Query("channel") String channel,
            @Query("gver") String gver,
            @Query("hver") String hver,
            @Query("ver") String ver
    );

    /**
     * 搜索结果页
     */
    @GET("new_market/search.php")
    Single<SearchResultBean> getSearchResult(
            @Query("action") String action,
            @Query("keyword") String keyword,
            @Query("channel") String channel,
            @Query("gver") String gver,
            @Query("hver") String hver,
            @Query("ver") String ver
    );

    @GET("new_market/v2/service.php")
    Single<RecentUpdateBean> getRecentUpdate(
            @Query("action") String action
    );

    /**
     * The whole packageNames string goes out as a single packagename value.
     */
    @GET("new_market/v2/service.php")
    Single<AppBean> getAppInfoByPackageNames(
            @Query("action") String action,
            @Query("packagename") String packageNames
    );

    @GET("new_market/index.php?action=GetGifts")
    Single<GiftBean> getGiftCode(
            @Query("keyword") String keyword,
            @Query("keyword2") String keyword2,
            @Query("userName") String userName,
            @Query("mac") String mac,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    /**
     * The user name goes under the lowercase key username, unlike getGiftCode, and the app id goes
     * under id.
     */
    @GET("new_market/v2/service.php")
    Single<AppDetailInfo> getAppDetails(
            @Query("action") String action,
            @Query("username") String userName,
            @Query("id") String appid,
            @Query("from") String from,
            @Query("isWeb") String isWeb
    );

    /**
     * Form-encoded POST: packages travels in the body as a form field, while channel and the
     * version values stay in the URL beside the fixed PackageDetail action.
     */
    @FormUrlEncoded
    @POST("new_market/package.php?action=PackageDetail")
    Single<AppBean> getUpdatePackages(
            @Field("packages") String packages,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    @GET("new_market/v2/service.php")
    Single<GameTagsBean> getGameTags(
            @Query("action") String action
    );

    /**
     * Each map entry becomes its own query parameter, so the caller builds the whole query, action
     * included. Retrofit rejects a null map, key or value with IllegalArgumentException.
     */
    @GET("new_market/v2/service.php")
    Single<GameSearchBean> getGamePageGame(
            @QueryMap Map<String, String> map);

    /**
     * 宣传广告位
     *
     * @param channel 渠道号
     * @param hver    模拟器的VBOXVERSION
     * @param gver    模拟器版本号
     * @param ver
     */
    @GET("new_market/service.php?action=getsearchfloating")
    Single<SearchListBean> getHintAd(
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    @GET("new_market/v2/service.php")
    Single<FlashActivityListBean> getFlashActivity(
            @Query("action") String action,
            @Query("type") String type
    );

    /**
     * The Java parameter is named keywords, but the query key is keyword.
     */
    @GET("new_market/v2/service.php")
    Single<GuessLikeBean> getGuessLike(
            @Query("action") String action,
            @Query("keyword") String keywords
    );

    /**
     * Takes position before count, the reverse of getCommonMiniApp's paged overload; both are
     * ints, so swapping them still compiles.
     */
    @GET("new_market/v2/service.php")
    Single<AppBean> getGameFromSdk(
            @Query("action") String action,
            @Query("category") String category,
            @Query("position") int position,
            @Query("count") int count
    );

    /**
     * Like getGuessLike, the value goes out under the key keyword, and the body is decoded as
     * AppBean.
     */
    @GET("new_market/v2/service.php")
    Single<AppBean> getSearchResultAndEvent(
            @Query("action") String action,
            @Query("keyword") String keywords
    );

    /**
     * @return loading广告位
     */
    @GET("new_market/index.php")
    Single<AdPopBean> getMarketLoading(
            @Query("action") String action,
            @Query("channel") String channel
    );

    /**
     * 快速安装列表
     */
    @GET("new_market/v2/service.php")
    Single<AppBean> getQuickInstall(
            @Query("action") String action,
            @Query("category") String category,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    /**
     * 游戏banner
     */
    @GET("new_market/v2/service.php")
    Single<BannerBean> getSubBanner(
            @Query("action") String action,
            @Query("category") String category,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    /**
     * 游戏tag
     */
    @GET("new_market/v2/service.php")
    Single<GameTagsBean> getGamePageTag(
            @Query("action") String action,
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    /**
     * 下单链接
     */
    @GET("new_market/v2/getchannelorder.php")
    Single<OrderBean> getChannelOrders(
            @Query("channel") String channel,
            @Query("hver") String hver,
            @Query("gver") String gver,
            @Query("ver") String ver
    );

    /**
     * Returns Gson's untyped JsonObject rather than a bean, so callers read members by name with
     * no compile-time check of the shape.
     */
    @GET("new_market/v2/service.php")
    Single<JsonObject> getCountryCode(
            @Query("action") String action
    );

    /**
     * Calls bookinggame.php with no action. download is an Integer, so passing null drops it from
     * the URL instead of sending zero.
     */
    @GET("new_market/v2/bookinggame.php")
    Single<AppBean> cancelBookGameDownload(
            @Query("download") Integer download,
            @Query("id") String appid
    );

    @GET("new_market/v2/service.php")
    Single<AppBean> getUserGame(
            @Query("action") String action
    );

    /**
     * Decodes the body as a list of AdOpenBean, like getAbouts, rather than as one wrapper object.
     */
    @GET("new_market/v2/service.php")
    Single<List<AdOpenBean>> getMarketOpen(
            @Query("action") String action,
            @Query("channel") String channel
    );
}
