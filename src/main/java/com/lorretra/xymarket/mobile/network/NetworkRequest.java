/*
 * Static entry points the market app uses to reach its backend and to load images. Most methods
 * read the request values they need: the channel and the value from Property.getMemuVersion(), the
 * Android release string, and the market version name from PackageUtils. They pass these with
 * fixed action strings to a method on the interface from Network.getServiceApi(). They then
 * subscribe the caller's RxJava subscriber, with the work on the io scheduler and delivery on the
 * Android main thread. The class keeps no state of its own. loadImage is the one blocking method,
 * and sendPointEvent posts a JSON-encoded CommonHeader through Network.getEventApi() and drops the
 * outcome.
 */
package com.lorretra.xymarket.mobile.network;

import android.graphics.Bitmap;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorretra.xymarket.mobile.App;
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
import com.lorretra.xymarket.mobile.point.CommonHeader;
import com.lorretra.xymarket.mobile.utils.PackageUtils;
import com.lorretra.xymarket.mobile.utils.Property;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The class holds no fields. Each request method subscribes before it returns, so the call starts
 * at once and its result arrives later on the main thread, where onSuccess or onNext may touch
 * views.
 */
public class NetworkRequest {

    // Blocks until the image is loaded at its original size; call off the main thread.
    public static Bitmap loadImage(String url) {
        try {
            // Glide's into(width, height) yields a future and get() waits for it on the current
            // thread, so running this on the main thread would freeze the UI. SIZE_ORIGINAL on
            // both sides skips downscaling, so the bitmap takes the source image's full pixel size
            // in memory.
            return Glide.with(App.application).asBitmap().load(url).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            // Interruption and load failure are only logged, and both fall through to the null
            // return below, so callers must handle a null bitmap.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void getFlashActivity(SingleSubscriber<FlashActivityListBean> subscriber) {
        // Only fixed action and type strings are sent, with no channel or version values.
        Network.getServiceApi().getFlashActivity("getactivity","flash_activity")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getTodayChoiceAds(SingleSubscriber<AdTodayChoiceBean> subscriber){
        // These reads recur in most methods below and run on every call, so a changed channel or
        // installed version is picked up by the next request.
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        String ab = "";
        // Arguments match the service method's parameters by position, and all of them are
        // Strings, so swapping two of them would still compile but send each value in the other's
        // place.
        Network.getServiceApi().getTodayChoiceAds("GetAdInstall",channel,memuVer,gVer,ver,ab)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getSearchResult(String id, String name, Subscriber<SearchResultBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // id and name are forwarded unchanged, followed by channel and the three version values in
        // the usual order.
        Network.getServiceApi().getSearchResult(id, name, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getSearchResultAndEvent(String id, SingleSubscriber<AppBean> subscriber) {
        // Only the fixed action and id are sent; unlike getSearchResult, no channel or version
        // values go with it.
        Network.getServiceApi().getSearchResultAndEvent("getsearchresult", id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getUpdatePackages(String packageNames, Subscriber<AppBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // packageNames is sent as one value, unchanged, ahead of the four environment values.
        Network.getServiceApi().getUpdatePackages(packageNames, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getChannelOrders(String orders, Subscriber<OrderBean> subscriber) {
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // No channel is sent here, only the three version values after orders.
        Network.getServiceApi().getChannelOrders(orders, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getGiftCode(String userName, String password, String mode, String bbs, Subscriber<GiftBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // The four caller values are forwarded as given, in order, ahead of channel and the three
        // version values.
        Network.getServiceApi().getGiftCode(userName, password, mode, bbs, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getGamePageTag(String tagType, Subscriber<GameTagsBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // tagType is forwarded as the first value, then the usual four environment values.
        Network.getServiceApi().getGamePageTag(tagType, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static Subscription getGamePageGame(String tagType, Map<String, String> tagIds, int pageIndex, int size, Subscriber<GameSearchBean> subscriber) {
        // The caller's tags are copied into a new map, so the puts below never change the map that
        // was passed in.
        Map<String, String> map = new HashMap<>(tagIds);
        // These puts come after the copy, so a tagIds entry under a key such as "count" or
        // "channel" is overwritten by the value set here.
        map.put("action", tagType);
        // position carries pageIndex itself, not an item offset. For example, pageIndex 2 with
        // size 20 sends position=2 and count=20 alongside every tag entry.
        map.put("position", String.valueOf(pageIndex));
        map.put("count", String.valueOf(size));
        map.put("channel", Property.getChannel());
        map.put("hver", Property.getMemuVersion());
        map.put("gver", Build.VERSION.RELEASE);
        map.put("ver", PackageUtils.getMarketVersionName(App.application));
        // Only this method returns its Subscription. Unsubscribing it stops delivery to the
        // subscriber, which lets a caller drop a page request that a newer tag choice has
        // replaced.
        return Network.getServiceApi().getGamePageGame(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getHomeUI(String key, SingleSubscriber<HomeUIBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // key goes first, then channel and the three version values.
        Network.getServiceApi().getHomeUI(key, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getQuickInstall(String tag, String category, Subscriber<AppBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // tag and category are forwarded unchanged before the environment values.
        Network.getServiceApi().getQuickInstall(tag, category, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getUserGames(Subscriber<AppBean> subscriber) {
        // Only the fixed action is sent, with no caller input.
        Network.getServiceApi().getUserGame("getusergames")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getEvents(String key, Subscriber<HomeEventBean> subscriber) {
        // The second value is the fixed string "1"; key is the only caller input.
        Network.getServiceApi().getHomeEvents(key, "1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getCommonBanner(String key, String params, String extra, SingleSubscriber<BannerBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // params and extra are forwarded unchanged, between key and the environment values.
        Network.getServiceApi().getCommonBanner(key, params, extra, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getCommonMiniApp(String action, String category, SingleSubscriber<HomeMiniGameBean> subscriber) {
        // Neither paging nor environment values are sent.
        Network.getServiceApi().getCommonMiniApp(action, category)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Paged overload; the other getCommonMiniApp sends no count or position.
     */
    public static void getCommonMiniApp(String action, String category, int count, int position, SingleSubscriber<HomeMiniGameBean> subscriber) {
        Network.getServiceApi().getCommonMiniApp(action, category, count, position)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getSubBanner(SingleSubscriber<BannerBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // The category argument is fixed to the text "4", so this behaves like a banner request
        // whose only varying inputs are the environment values.
        Network.getServiceApi().getSubBanner("getbannerbycate", String.valueOf(4), channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getCommonRecommend(String key, String extra, String vendor, int pageIndex, int size, SingleSubscriber<AppBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // pageIndex and size are sent as ints before the environment values. getCommonRank below
        // takes the same shape but calls a different service method.
        Network.getServiceApi().getCommonRecommend(key, extra, vendor, pageIndex, size, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getGameSupportXYB(int pageIndex, int size, Subscriber<AppBean> subscriber) {
        // pageIndex comes before size here, and no channel or version values are sent.
        Network.getServiceApi().getGameFromSdk("getgamefromsdk", "supportXyPay", pageIndex, size)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getCommonRank(String key, String extra, String vendor, int pageIndex, int size, SingleSubscriber<AppBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // Same argument layout as getCommonRecommend, so any change to one parameter list likely
        // needs the same change in the other.
        Network.getServiceApi().getCommonRank(key, extra, vendor, pageIndex, size, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getCountryCode(Subscriber<JsonObject> subscriber) {
        // The result stays a raw Gson JsonObject, so the subscriber must read its fields by name.
        Network.getServiceApi().getCountryCode("getcountrycods")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Category and vendor are passed on unchanged, and no position or count is sent, unlike in
     * getCommonRecommend and getCommonRank.
     */
    public static void getCommonGame(String key, String category, String vendor, Subscriber<HomeGameBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        Network.getServiceApi().getCommonGame(key, category, vendor, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public static void getActivitys(Subscriber<ActivityResponse> subscriber) {
        // All four values are fixed, and the method takes no input besides the subscriber.
        Network.getServiceApi().getActivity("getactivity", "game_activity", "256", "官方")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getTodayChoice(String key, Subscriber<TodayChoiceBean> subscriber) {
        // The action is fixed; key is the only caller input.
        Network.getServiceApi().getTodayChoice("gettodaychoice", key)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getAbouts(Subscriber<List<QrInfoBean>> subscriber) {
        // No arguments are sent at all, and the response is decoded as a list of QrInfoBean.
        Network.getServiceApi().getAbouts()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getCommonWelfare(String key, String category, String vendor, Subscriber<TopicWelfareBean> subscriber) {
        String channel = Property.getChannel();
        String memuVer = Property.getMemuVersion();
        String gVer = Build.VERSION.RELEASE;
        String ver = PackageUtils.getMarketVersionName(App.application);
        // This has the same argument shape as getCommonGame, but the response is decoded as
        // TopicWelfareBean.
        Network.getServiceApi().getCommonWelfare(key, category, vendor, channel, memuVer, gVer, ver)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getRankUI(String value, SingleSubscriber<RankUIBean> subscriber) {
        // value is forwarded alone, with no environment values.
        Network.getServiceApi().getRankUI(value)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getWelfare(SingleSubscriber<WelfareBean> subscriber) {
        // Same action string as getFlashActivity and getActivitys, but sent without a second
        // argument; that second argument is what tells those requests apart.
        Network.getServiceApi().getWelfare("getactivity")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getOngoingType(Subscriber<WelfareBean> subscriber) {
        // The fixed 4 and 0 sit where getAllActivity passes size and pageIndex, so this matches
        // getAllActivity(0, 4, ...) with the "post_ongoing" type in place of "post_all".
        Network.getServiceApi().getWelfareByType("getactivity", "post_ongoing", 4, 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getAllActivity(int pageIndex, int size, SingleSubscriber<WelfareBean> subscriber) {
        // size is passed before pageIndex, which is the reverse of this method's own parameter
        // order and of getGameSupportXYB.
        Network.getServiceApi().getWelfareByType("getactivity", "post_all", size, pageIndex)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getTopicUI(Subscriber<TopicUIBean> subscriber) {
        Network.getServiceApi().getTopicUI("gettopic")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getAppDetails(String userName, String appId, String from, String isWeb, SingleSubscriber<AppDetailInfo> subscriber) {
        // All four caller values are forwarded unchanged after the fixed action.
        Network.getServiceApi().getAppDetails("getmarketdetail",userName, appId, from, isWeb)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getGameTags(SingleSubscriber<GameTagsBean> subscriber){
        // Only the fixed action is sent.
        Network.getServiceApi().getGameTags("getgameterms")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getMarketLoading(SingleSubscriber<AdPopBean> subscriber) {
        String channel = Property.getChannel();
        // Only channel goes with the action; no version values are sent.
        Network.getServiceApi().getMarketLoading("GetAdShot",channel)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getMarketOpen(SingleSubscriber<List<AdOpenBean>> subscriber) {
        String channel =Property.getChannel();
        // As in getMarketLoading, only channel is sent, and the response is a list of AdOpenBean.
        Network.getServiceApi().getMarketOpen("getmarketloading",channel)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getGuessLike(String key, Subscriber<GuessLikeBean> subscriber){
        // The action is fixed and key is forwarded unchanged.
        Network.getServiceApi().getGuessLike("getguesslike",key)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getRecentUpdate(Subscriber<RecentUpdateBean> subscriber) {
        // Only the fixed action is sent.
        Network.getServiceApi().getRecentUpdate("getrecentupdate")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getHintData(SingleSubscriber<SearchListBean> subscriber) {
        // The local names differ from the other methods: mapiVersion holds getMemuVersion() and
        // gmapiVersion holds the market version name. The call therefore passes channel, Property
        // version, Android release and market version, the same order used elsewhere.
        String channel =Property.getChannel();
        String version = Build.VERSION.RELEASE;
        String mapiVersion = Property.getMemuVersion();
        String gmapiVersion = PackageUtils.getMarketVersionName(App.application);
        Network.getServiceApi().getHintAd(channel,mapiVersion,version,gmapiVersion)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getAppInfoByPackageName(SingleSubscriber<AppBean> subscriber, String packageName) {
        // The subscriber comes first in this method's parameters, unlike the others. The action is
        // fixed and packageName is forwarded.
        Network.getServiceApi().getAppInfoByPackageNames("getappbypkgname", packageName)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void getSearchRecommend(String key,Subscriber<SearchRecommendBean> subscriber){
        String channel =Property.getChannel();
        String version = Build.VERSION.RELEASE;
        String mapiVersion = Property.getMemuVersion();
        String gmapiVersion = PackageUtils.getMarketVersionName(App.application);
        // Here the Android release comes before the Property version, unlike in getHintData.
        // Because all of them are Strings, the compiler will not flag an order change, and the
        // service method's parameter order decides where each value goes.
        Network.getServiceApi().getSearchRecommend(key, channel,version,mapiVersion,gmapiVersion)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public static void getSearchFuzzy(String act,String key,Subscriber<SearchFuzzyBean> subscriber){
        String channel =Property.getChannel();
        String version = Build.VERSION.RELEASE;
        String mapiVersion = Property.getMemuVersion();
        String gmapiVersion = PackageUtils.getMarketVersionName(App.application);
        // act is supplied by the caller rather than fixed; the other values follow the same order
        // as getSearchRecommend.
        Network.getServiceApi().getSearchFuzzy(act,key, channel,version,mapiVersion,gmapiVersion)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // Fire-and-forget: the response and any error are ignored.
    public static void sendPointEvent(CommonHeader eventHeader) {
        // Gson serializes the header's fields to JSON, using a new Gson per call with default
        // settings.
        String eventString = new Gson().toJson(eventHeader);
        // The charset in the media type makes OkHttp encode the string as UTF-8 bytes.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), eventString);
        // This goes through the separate event API rather than the service API used by every other
        // request here.
        Network.getEventApi().sendPoint(requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<ResponseBody>() {
                    // The response body is not read.
                    @Override
                    public void onSuccess(ResponseBody value) {

                    }

                    // SingleSubscriber declares onError abstract, so it must be overridden. Left
                    // empty, it means a failed send is neither retried nor reported.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
