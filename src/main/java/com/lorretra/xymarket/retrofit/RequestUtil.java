/*
 * Static helpers wrap the app's Retrofit endpoints so callers can pass a few strings and a
 * RequestCallback instead of building calls themselves. Three service fields are created once at
 * class initialization and shared by every method: one for the home list, one for statistics
 * posts, and one for everything else. Most methods enqueue a call and hand a non-null body from a
 * 2xx response to onSuccess. Whether onFailure is called, and with which code, differs from method
 * to method, and some methods check connectivity first. The "Sync" variants block on execute(),
 * the post* methods send statistics without reading the reply, and two helpers read raw HTTP
 * streams into strings.
 */
package com.lorretra.xymarket.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.lorretra.xymarket.callbacks.RequestCallback;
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
import com.lorretra.xymarket.entity.UpdateApp;
import com.lorretra.xymarket.entity.statistics.ClickHeader;
import com.lorretra.xymarket.entity.statistics.DetailHeader;
import com.lorretra.xymarket.entity.statistics.DownloadHeader;
import com.lorretra.xymarket.entity.statistics.GiftHeader;
import com.lorretra.xymarket.entity.statistics.LoginHeader;
import com.lorretra.xymarket.entity.statistics.SearchHeader;
import com.lorretra.xymarket.entity.statistics.SetupHeader;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.ParseXmlService;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestUtil {
    /**
     * Each service comes from its own RetrofitHelper instance and is resolved when the class is
     * first touched. The first use of any method in this class therefore builds all three.
     */
    private static RetrofitService service = RetrofitHelper.getInstance().getService();
    private static RetrofitService homeService = RetrofitHelper.getHomeInstance().getService();
    private static RetrofitService statisticsService = RetrofitHelper.getStatisticsInstance().getService();

    /**
     * Fetches the default service again only if the field is still null, then caches it. The other
     * methods in this class read the field directly rather than going through this getter.
     */
    public static RetrofitService getService() {
        if (service == null) {
            service = RetrofitHelper.getInstance().getService();
        }
        return service;
    }

    /**
     * Reads the stream line by line as UTF-8 and joins the lines with no separator. For example,
     * the two lines ["a", and "b"] come back as ["a","b"]. Any IOException while reading returns
     * null instead of a partial string. The reader is closed in finally on both paths, which also
     * closes the wrapped stream.
     */
    private static String convertStream2Json(InputStream inputStream) {
        // 读到的内容，出错时返回null
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String s;
            while ((s = reader.readLine()) != null) {
                sb.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Performs a blocking GET with HttpURLConnection, so it must be called off the main thread,
     * which Android forbids network access on. The result is the body text only for status 200.
     * Every other status, and any exception, yields null.
     */
    public static String getJsonData(String url) {
        String jsonString = null;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {

            // A malformed url throws here. The catch below absorbs it, and the method returns
            // null.
            URL mURL = new URL(url);
            // 利用HttpURLConnection对象从网络中获取网页数据
            urlConnection = (HttpURLConnection) mURL.openConnection();
            // 设置请求方式（GET|POST）
            urlConnection.setRequestMethod("GET");

            // 判断是否响应成功
            if (urlConnection.getResponseCode() == 200) {
                // 获得输入流，从服务器端获得数据
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                // 读取响应
                String json = convertStream2Json(inputStream);

                inputStream.close();
                // The value is only assigned inside the status-200 branch, so a 204 or 404 leaves
                // jsonString null. It can also be null when convertStream2Json fails partway.
                jsonString = json;
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Disconnecting in finally releases the connection whether the read succeeded, failed,
            // or was skipped.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return jsonString;

    }

    /**
     * Forwards a non-null ChannelOrder from a 2xx response to callback.onSuccess. Non-2xx
     * responses, null bodies and transport errors produce no callback at all.
     */
    public static void getChannelOrder(String action, final RequestCallback callback) {

        service.getChannelOrder(action).enqueue(new Callback<ChannelOrder>() {
            @Override
            public void onResponse(Call<ChannelOrder> call, Response<ChannelOrder> response) {
                if (response.isSuccessful()) {
                    ChannelOrder channelOrder = response.body();
                    if (channelOrder != null) {
                        callback.onSuccess(channelOrder);
                    }
                }
            }

            @Override
            public void onFailure(Call<ChannelOrder> call, Throwable t) {
            }
        });
    }

    /**
     * Loads one page of the home list through homeService, using fixed arguments apart from
     * position. Outcomes map as follows: a non-null body goes to onSuccess, a null body gives
     * onFailure(1, "null"), a transport error gives onFailure(0, "error"), and a non-2xx reply
     * gives no call.
     */
    public static void getHomeData(Context context, String position, final RequestCallback dataListener) {
        // Unlike getGameDetails and similar methods, a missing connection here returns without
        // notifying dataListener. A caller waiting for a callback will get none.
        if (!NetworkUtil.checkNetowrkStatus(context)) {
            return;
        }
        homeService.getHomeEntity("getmainpagelist", position, "5", "mobile").enqueue(new Callback<HomeEntity>() {
            @Override
            public void onResponse(Call<HomeEntity> call, Response<HomeEntity> response) {
                // There is no else branch, so an HTTP error status reaches neither onSuccess nor
                // onFailure.
                if (response.isSuccessful()) {
                    HomeEntity homeEntity = response.body();
                    if (homeEntity != null) {
                        dataListener.onSuccess(homeEntity);
                    } else {
                        dataListener.onFailure(1, "null");
                    }
                }
            }

            @Override
            public void onFailure(Call<HomeEntity> call, Throwable t) {
                dataListener.onFailure(0, "error");
            }
        });
    }

    /**
     * Fetches version data as a raw body and turns it into a string with ParseXmlService.parseXml.
     * Failures are reported by code: 32 when reading or parsing throws, 34 for a non-2xx status,
     * and 33 for a transport error. With no network the method returns silently.
     */
    public static void getVersion(Context context, final RequestCallback dataListener) {

        if (!NetworkUtil.checkNetowrkStatus(context)) {
            return;
        }
        service.getVersion().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    String result = null;
                    // onSuccess is called inside this try block. An exception thrown by the
                    // listener's own onSuccess is therefore also caught, and onFailure(32)
                    // follows. A null body throws here too and ends in the same branch.
                    try {
                        InputStream inputStream = response.body().byteStream();//获得输入流
                        result = ParseXmlService.parseXml(inputStream);//解析XML
                        dataListener.onSuccess(result);
                    } catch (Exception e) {
                        dataListener.onFailure(32, "yichang");//yichang
                    }
                } else {
                    dataListener.onFailure(34, "shibai");     //shibai

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dataListener.onFailure(33, "shibai");//shibai
            }
        });
    }

    /**
     * Sends the typed keyword with the action "Guess" and expects a JSON array in the body. The
     * elements are converted into a List<String> for callback.onSuccess. HTTP errors, empty
     * bodies, parse errors and transport failures all end without any callback.
     */
    public static void getGuessSearch(String keyword, final RequestCallback callback) {
        service.getGuessSearch("Guess", keyword).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                try {
                    // The raw body is read through convertStream2Json rather than a converter. If
                    // that returns null, or the text is not a JSON array, the JSONArray
                    // constructor throws and the catch below swallows it.
                    String jsonStr = convertStream2Json(response.body().byteStream());
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    List<String> datas = new ArrayList<>();
                    // optString converts each element to text without throwing on non-string
                    // values. The list therefore keeps the array's order and length, e.g. three
                    // elements give three strings.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        datas.add(jsonArray.optString(i));
                    }
                    callback.onSuccess(datas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Requests the banner with the fixed action "getbanner". Only a non-null 2xx body reaches
     * callback, and every failure path is silent.
     */
    public static void getBannner(Context context, final RequestCallback callback) {
        service.getBannerData("getbanner").enqueue(new Callback<BannerEntity>() {
            @Override
            public void onResponse(Call<BannerEntity> call, Response<BannerEntity> response) {
                if (response.isSuccessful()) {
                    BannerEntity bannerEntity = response.body();
                    if(bannerEntity != null) {
                        callback.onSuccess(bannerEntity);
                    }

                }
            }

            @Override
            public void onFailure(Call<BannerEntity> call, Throwable t) {

            }
        });
    }

    /**
     * Unlike most methods here, this one reports every failure path to dataListener. A null body
     * gives code 1, an HTTP error passes its status code, and a transport error gives code 1
     * again. Only the message text tells the two code-1 cases apart.
     */
    public static void getAppOrGame(Context context, String action, String category, String position, String from, final RequestCallback dataListener) {
        Call<HotGamesData> hotGamesCall = service.getAppOrGame(action, category, position, from);
        // The service method is checked for a null Call before enqueue. A null Call is reported as
        // failure code 1, and no request is made.
        if (hotGamesCall == null) {
            dataListener.onFailure(1, "call 失败");
            return;
        }
        hotGamesCall.enqueue(new Callback<HotGamesData>() {
            @Override
            public void onResponse(Call<HotGamesData> call, Response<HotGamesData> response) {
                if (response.isSuccessful()) {
                    HotGamesData hotGamesData = response.body();
                    if (hotGamesData != null) {
                        dataListener.onSuccess(hotGamesData);
                    } else {
                        dataListener.onFailure(1, "解析失败");
                    }
                } else {
                    // The HTTP status becomes the failure code, so a 404 reply arrives as
                    // onFailure(404, ...).
                    dataListener.onFailure(response.code(), "返回失败");
                }
            }

            @Override
            public void onFailure(Call<HotGamesData> call, Throwable t) {
                dataListener.onFailure(1, "网络问题");
            }
        });
    }

    /**
     * Blocking twin of getAppOrGame for callers already on a worker thread. It returns null for a
     * null Call, a thrown exception, or a null body. Retrofit's body() is null for non-2xx
     * responses, so HTTP errors also return null.
     */
    public static HotGamesData getSyncAppOrGame(String action, String category, String position, String from) {
        Call<HotGamesData> hotGamesCall = service.getAppOrGame(action, category, position, from);
        if (hotGamesCall == null) {
            return null;
        }
        try {
            HotGamesData hotGamesData = hotGamesCall.execute().body();
            if (hotGamesData != null) {
                return hotGamesData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends key, position and from with the action "Search". A non-null 2xx body goes to callback,
     * and all other outcomes are dropped without a callback.
     */
    public static void getSearchResult(String key, String position, String from, final RequestCallback callback) {
        service.getSearchResult("Search", key, position, from).enqueue(new Callback<SearchResultEntity>() {
            @Override
            public void onResponse(Call<SearchResultEntity> call, Response<SearchResultEntity> response) {
                if (response.isSuccessful()) {
                    SearchResultEntity resultEntity = response.body();
                    if (resultEntity != null) {
                        callback.onSuccess(resultEntity);
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResultEntity> call, Throwable t) {

            }
        });
    }

    /**
     * Blocking form of getSearchResult that returns the parsed entity or null. Null covers a null
     * Call, an exception from execute(), and a non-2xx reply, because body() is null for non-2xx
     * replies.
     */
    public static SearchResultEntity getSearchResultSync(String key, String position, String from) {
        Call<SearchResultEntity> searchCall = service.getSearchResult("Search", key, position, from);
        if (searchCall == null) {
            return null;
        }
        try {
            SearchResultEntity resultEntity = searchCall.execute().body();
            if (resultEntity != null) {
                return resultEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow and failure codes as getAppOrGame, but without a category argument and using the
     * hot-games endpoint. A null Call and a null body both report code 1, and HTTP errors report
     * their status code.
     */
    public static void getHotGames(Context context, String action, String position, String from, final RequestCallback dataListener) {
        Call<HotGamesData> hotGamesCall = service.getHotGames(action, position, from);
        if (hotGamesCall == null) {
            dataListener.onFailure(1, "call 失败");
            return;
        }
        hotGamesCall.enqueue(new Callback<HotGamesData>() {
            @Override
            public void onResponse(Call<HotGamesData> call, Response<HotGamesData> response) {
                if (response.isSuccessful()) {
                    HotGamesData hotGamesData = response.body();
                    if (hotGamesData != null) {
                        dataListener.onSuccess(hotGamesData);
                    } else {
                        dataListener.onFailure(1, "解析失败");
                    }
                } else {
                    dataListener.onFailure(response.code(), "返回失败");
                }
            }

            @Override
            public void onFailure(Call<HotGamesData> call, Throwable t) {
                dataListener.onFailure(1, "网络问题");
            }
        });
    }

    /**
     * Blocking fetch that returns execute().body() directly, so a non-2xx reply yields null just
     * like an exception does. It must not run on the main thread.
     */
    public static HotGamesData getSyncHotGames(Context context, String action, String position, String from) {
        Call<HotGamesData> hotGamesCall = service.getHotGames(action, position, from);
        if (hotGamesCall == null) {
            return null;
        }
        try {
            return hotGamesCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up hot search keys for userName. Only a non-null 2xx body reaches dataListener, and
     * failures are ignored.
     */
    public static void getHotSearchKey(String userName, final RequestCallback dataListener) {
        service.getHotSearchKey(userName).enqueue(new Callback<HotSearchEntity>() {
            @Override
            public void onResponse(Call<HotSearchEntity> call, Response<HotSearchEntity> response) {
                if (response.isSuccessful()) {
                    HotSearchEntity hotSearchEntity = response.body();
                    if (hotSearchEntity != null) {
                        dataListener.onSuccess(hotSearchEntity);
                    }
                }
            }

            @Override
            public void onFailure(Call<HotSearchEntity> call, Throwable t) {
            }
        });
    }


    /**
     * Uses the fixed action "getsearchrecommend". Only a non-null 2xx body reaches dataListener,
     * and every failure path produces no callback.
     */
    public static void getSearchRecomm(final RequestCallback dataListener) {
        service.getSearchRecomm("getsearchrecommend").enqueue(new Callback<SearchRecommEntity>() {
            @Override
            public void onResponse(Call<SearchRecommEntity> call, Response<SearchRecommEntity> response) {
                if (response.isSuccessful()) {
                    SearchRecommEntity searchRecommEntity = response.body();
                    if (searchRecommEntity != null) {
                        dataListener.onSuccess(searchRecommEntity);
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchRecommEntity> call, Throwable t) {

            }
        });
    }

    /**
     * updateApp is turned into a string by a fresh Gson instance on every call, and that string is
     * sent as the first argument. Only a 2xx response with a body reaches dataListener.
     */
    public static void getUpdateApps(UpdateApp updateApp, String appName, String gid, final RequestCallback dataListener) {

        // Gson turns a null updateApp into the text null, so the request is still sent in that
        // case.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(updateApp);
        service.checkAppUpdate(jsonStr, appName, gid).enqueue(new Callback<InstalledAppData>() {
            @Override
            public void onResponse(Call<InstalledAppData> call, Response<InstalledAppData> response) {
                if (response.isSuccessful()) {
                    InstalledAppData myGameDataSet = response.body();
                    if (myGameDataSet != null) {
                        dataListener.onSuccess(myGameDataSet);
                    }
                }
            }

            @Override
            public void onFailure(Call<InstalledAppData> call, Throwable t) {

            }
        });
    }

    /**
     * Fails fast with CommonVars.NETWORK_NONE when offline, so the caller always hears about a
     * missing connection. After the request is sent, only a non-null 2xx body produces a callback.
     */
    public static void getGameDetails(Context context, String id, String from, final RequestCallback dataListener) {
        if (!NetworkUtil.checkNetowrkStatus(context)) {
            dataListener.onFailure(CommonVars.NETWORK_NONE, "no network");
            return;
        }
        service.getGameDetails("GetDetail", id, from).enqueue(new Callback<HotGamesData>() {
            @Override
            public void onResponse(Call<HotGamesData> call, Response<HotGamesData> response) {
                if (response.isSuccessful()) {
                    HotGamesData hotGamesData = response.body();
                    if (hotGamesData != null) {
                        dataListener.onSuccess(hotGamesData);
                    }
                }
            }

            @Override
            public void onFailure(Call<HotGamesData> call, Throwable t) {

            }
        });
    }

    /**
     * Uses the fixed action "GetQuickInstall" and takes no parameters. A non-null 2xx body goes to
     * onSuccess, and errors are dropped without a callback.
     */
    public static void getQuickInstall(final RequestCallback dataListener) {
        service.getQuickIntall("GetQuickInstall").enqueue(new Callback<HotGamesData>() {
            @Override
            public void onResponse(Call<HotGamesData> call, Response<HotGamesData> response) {
                if(response.isSuccessful()) {
                    HotGamesData hotGamesData = response.body();
                    if(hotGamesData != null) {
                        dataListener.onSuccess(hotGamesData);
                    }
                }
            }

            @Override
            public void onFailure(Call<HotGamesData> call, Throwable t) {

            }
        });
    }

    /**
     * Reports NETWORK_NONE when offline, then searches by key with the action "GetGameName2". Only
     * a non-null 2xx body is delivered to dataListener.
     */
    public static void getGiftGame(Context context, String key, final RequestCallback dataListener) {
        if(!NetworkUtil.checkNetowrkStatus(context)) {
            dataListener.onFailure(CommonVars.NETWORK_NONE, "no network");
            return;
        }
        service.getGiftGame("GetGameName2", key).enqueue(new Callback<GiftGameData>() {
            @Override
            public void onResponse(Call<GiftGameData> call, Response<GiftGameData> response) {
                if(response.isSuccessful()) {
                    GiftGameData giftGameData = response.body();
                    if(giftGameData != null) {
                        dataListener.onSuccess(giftGameData);
                    }
                }
            }

            @Override
            public void onFailure(Call<GiftGameData> call, Throwable t) {

            }
        });
    }

    /**
     * Lists the gifts of one game for username. On transport failure the only effect is a printed
     * stack trace, and dataListener is not called.
     */
    public static void getGameAllGift(String username, String gameName, final RequestCallback dataListener) {
        service.getGameAllGifts("getgamegifts", username, gameName).enqueue(new Callback<GameGiftDetails>() {
            @Override
            public void onResponse(Call<GameGiftDetails> call, Response<GameGiftDetails> response) {
                if(response.isSuccessful()) {
                    GameGiftDetails gameGiftDetails = response.body();
                    if(gameGiftDetails != null) {
                        dataListener.onSuccess(gameGiftDetails);
                    }
                }
            }

            @Override
            public void onFailure(Call<GameGiftDetails> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Requests a gift code for giftName in gameName on behalf of username. The GiftResultCode is
     * delivered only when the reply is 2xx and the body is non-null.
     */
    public static void getResultCode(String giftName, String gameName, String username, final RequestCallback dataListener) {
        service.getResultCode("GetGifts", giftName, gameName, username).enqueue(new Callback<GiftResultCode>() {
            @Override
            public void onResponse(Call<GiftResultCode> call, Response<GiftResultCode> response) {
                if(response.isSuccessful()) {
                    GiftResultCode resultCode = response.body();
                    if(resultCode != null) {
                        dataListener.onSuccess(resultCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<GiftResultCode> call, Throwable t) {

            }
        });
    }

    /**
     * Reports NETWORK_NONE when offline, otherwise fetches the gifts held by userid. Non-2xx
     * replies and transport errors give no callback.
     */
    public static void getMyGifts(Context context, String userid, final RequestCallback dataListener) {
        if(!NetworkUtil.checkNetowrkStatus(context)) {
            dataListener.onFailure(CommonVars.NETWORK_NONE, "no network");
            return;
        }
        service.getMyGifts("getusergifts", userid).enqueue(new Callback<GiftEntity>() {
            @Override
            public void onResponse(Call<GiftEntity> call, Response<GiftEntity> response) {
                if(response.isSuccessful()) {
                    GiftEntity giftEntity = response.body();
                    if(giftEntity != null) {
                        dataListener.onSuccess(giftEntity);
                    }
                }
            }

            @Override
            public void onFailure(Call<GiftEntity> call, Throwable t) {

            }
        });
    }

    /**
     * Reports NETWORK_NONE when offline, otherwise loads one page of the named subject's list at
     * position. Only a non-null 2xx body reaches dataListener.
     */
    public static void getSubjectList(Context context, String action, String name, String position, final RequestCallback dataListener) {
        if(!NetworkUtil.checkNetowrkStatus(context)) {
            dataListener.onFailure(CommonVars.NETWORK_NONE, "no network");
            return;
        }
        service.getSubjectList(action, name, position).enqueue(new Callback<HotGamesData>() {
            @Override
            public void onResponse(Call<HotGamesData> call, Response<HotGamesData> response) {
                if(response.isSuccessful()) {
                    HotGamesData subjectListData = response.body();
                    if(subjectListData != null) {
                        dataListener.onSuccess(subjectListData);
                    }
                }
            }

            @Override
            public void onFailure(Call<HotGamesData> call, Throwable t) {

            }
        });
    }

    /**
     * Reports NETWORK_NONE when offline, otherwise requests the subject images with the fixed
     * action "getspecialtopicimage". Failures after sending are silent.
     */
    public static void getSubject(Context context, final RequestCallback dataListener) {
        if(!NetworkUtil.checkNetowrkStatus(context)) {
            dataListener.onFailure(CommonVars.NETWORK_NONE, "no network");
            return;
        }
        service.getSubject("getspecialtopicimage").enqueue(new Callback<SubjectData>() {
            @Override
            public void onResponse(Call<SubjectData> call, Response<SubjectData> response) {
                if(response.isSuccessful()) {
                    SubjectData subjectData = response.body();
                    if(subjectData != null) {
                        dataListener.onSuccess(subjectData);
                    }
                }
            }

            @Override
            public void onFailure(Call<SubjectData> call, Throwable t) {

            }
        });
    }

    /**
     * Reports NETWORK_NONE when offline, otherwise requests the games for g_name and userid. A
     * non-null 2xx body is the only result passed on.
     */
    public static void getSubjectGame(Context context, String g_name, String userid, final RequestCallback dataListener) {
        if(!NetworkUtil.checkNetowrkStatus(context)) {
            dataListener.onFailure(CommonVars.NETWORK_NONE, "no network");
            return;
        }
        service.getSubjectGame(g_name, userid).enqueue(new Callback<HotGamesData>() {
            @Override
            public void onResponse(Call<HotGamesData> call, Response<HotGamesData> response) {
                if(response.isSuccessful()) {
                    HotGamesData hotGamesData = response.body();
                    if(hotGamesData != null) {
                        dataListener.onSuccess(hotGamesData);
                    }
                }
            }

            @Override
            public void onFailure(Call<HotGamesData> call, Throwable t) {

            }
        });
    }

    /**
     * Fire-and-forget statistics post: the reply is ignored, and a failure only logs "failed".
     * clickHeader must be non-null, because toString() runs before the request is built.
     */
    public static void postClick(ClickHeader clickHeader) {
        LogUtils.d(clickHeader.toString());
        statisticsService.postClick(clickHeader).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d("failed");
            }
        });
    }

    /**
     * Same fire-and-forget flow as postClick, sending detailHeader. A null detailHeader throws at
     * the log call before any request is made.
     */
    public static void postDetail(DetailHeader detailHeader) {
        LogUtils.d(detailHeader.toString());
        statisticsService.postDetail(detailHeader).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d("failed");
            }
        });
    }

    /**
     * Same fire-and-forget flow as postClick, sending downloadHeader. A null downloadHeader throws
     * at the log call before any request is made.
     */
    public static void postDownload(DownloadHeader downloadHeader) {
        LogUtils.d(downloadHeader.toString());
        statisticsService.postDownload(downloadHeader).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d("failed");
            }
        });
    }

    /**
     * Same fire-and-forget flow as postClick, sending giftHeader. The outcome is never reported
     * back to the caller.
     */
    public static void postGift(GiftHeader giftHeader) {
        LogUtils.d(giftHeader.toString());
        statisticsService.postGift(giftHeader).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d("failed");
            }
        });
    }

    /**
     * Same fire-and-forget flow as postClick, sending loginHeader. A null loginHeader throws at
     * the log call before any request is made.
     */
    public static void postLogin(LoginHeader loginHeader) {
        LogUtils.d(loginHeader.toString());
        statisticsService.postLogin(loginHeader).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d("failed");
            }
        });
    }

    /**
     * Same fire-and-forget flow as postClick, sending searchHeader. The reply body is never read.
     */
    public static void postSearch(SearchHeader searchHeader) {
        LogUtils.d(searchHeader.toString());
        statisticsService.postSearch(searchHeader).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d("failed");
            }
        });
    }

    /**
     * Same fire-and-forget flow as postClick, sending setupHeader. A null setupHeader throws at
     * the log call before any request is made.
     */
    public static void postSetup(SetupHeader setupHeader) {
        LogUtils.d(setupHeader.toString());
        statisticsService.postSetup(setupHeader).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d("failed");
            }
        });
    }

}
