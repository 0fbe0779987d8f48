/*
 * Runs cache reads and writes off the calling thread and limits how often a type's cached list is
 * rewritten. Each getFrom* method starts a thread that reads rows for a type through a lazily
 * built DBCacheHelper and reports them to a RequestCallback. Each addTo* method, given a non-empty
 * list that needUpdate lets through, starts a thread that deletes the type's rows and then adds
 * the new list. needUpdate keeps one timestamp per type string through SpUtils.
 */
package com.lorretra.xymarket.cache;

import android.content.Context;

import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.BannerEntity;
import com.lorretra.xymarket.entity.GiftGameData;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.entity.SubjectData;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.SpUtils;

import java.util.Date;
import java.util.List;

public class SqliteCacheHelper {

    /**
     * Created once from the first Context passed to getCacheHelper and shared by every method
     * here.
     */
    private static DBCacheHelper helper;

    /**
     * Double-checked under the class lock, so only the first caller's Context reaches
     * DBCacheHelper.getInstance; later contexts are ignored.
     */
    public static DBCacheHelper getCacheHelper(Context context) {

        if (helper == null) {
            synchronized (SqliteCacheHelper.class) {
                if (helper == null) {
                    helper = DBCacheHelper.getInstance(context);
                }
            }
        }
        return helper;
    }

    public static void getFromCache(final Context ctx, final String type, final RequestCallback callback) {

        // One new thread per call, and the callback runs on it rather than on the caller's thread,
        // so a callback that touches UI must switch threads itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HotGamesData.ApkBean> apks = SqliteCacheHelper.getCacheHelper(ctx).getCacheAppGame(type);
                // A null or empty result counts as a miss and goes to onFailure with code 21; any
                // row at all goes to onSuccess.
                if (apks != null && apks.size() != 0)
                    callback.onSuccess(apks);
                else {
                    callback.onFailure(21, "没有cache");
                }
            }
        }).start();
    }

    public static void getFromBannerCache(final Context ctx, final String type, final RequestCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same hit-or-miss rule as getFromCache, applied to banners.
                List<BannerEntity.BannersBean> apks = SqliteCacheHelper.getCacheHelper(ctx).getCacheBanner(type);
                if (apks != null && apks.size() != 0)
                    callback.onSuccess(apks);
                else {
                    callback.onFailure(21, "没有cache");
                }
            }
        }).start();
    }

    public static void getFromSubjcetCache(final Context ctx, final String type, final RequestCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same hit-or-miss rule, applied to subjects.
                List<SubjectData.IamgesBean> apks = SqliteCacheHelper.getCacheHelper(ctx).getCacheSubject(type);
                if (apks != null && apks.size() != 0)
                    callback.onSuccess(apks);
                else {
                    callback.onFailure(21, "没有cache");
                }
            }
        }).start();
    }

    public static void getFromGiftCache(final Context ctx, final String type, final RequestCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same hit-or-miss rule, applied to gifts.
                List<GiftGameData.GameNameBean> apks = SqliteCacheHelper.getCacheHelper(ctx).getCacheGift(type);
                if (apks != null && apks.size() != 0)
                    callback.onSuccess(apks);
                else {
                    callback.onFailure(21, "没有cache");
                }
            }
        }).start();
    }

    // A module's cache is refreshed at most once an hour; the refresh time is stored under its type.
    private static boolean needUpdate(Context ctx, String type) {
        Date date = new Date(System.currentTimeMillis());
        String data = SpUtils.getValue(ctx, "Setting", type, "");
        // No stored value means this type has never refreshed, so the current time is recorded and
        // a refresh is allowed.
        if (data.length() == 0 || data.equals("")) {
            SpUtils.putValue(ctx, "Setting", type, date.getTime() + "");
            return true;
        } else {
            // Stored 1000 and now 3,601,001 gives 3,600,001, which is over the limit, so the time
            // is rewritten and true returned; a gap of exactly 3,600,000 returns false. A stored
            // value that is not a number makes parseLong throw.
            if (date.getTime() - Long.parseLong(data) > 3600000L) {
                SpUtils.putValue(ctx, "Setting", type, date.getTime() + "");
                return true;
            }
        }
        return false;
    }

    public static void addToCache(final Context ctx, final String type, final List<HotGamesData.ApkBean> list) {

        // needUpdate runs last, so a null or empty list never resets the timer. When it returns
        // true, the new time is saved before the background write even starts.
        if (list == null || list.size() == 0 || !needUpdate(ctx, type))
            return;

        LogUtils.e("module = " + type + " 更新cache ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deleting before adding, on the same thread, replaces the type's rows instead of
                // duplicating them; a read between the two calls can find none.
                SqliteCacheHelper.getCacheHelper(ctx).deleteCacheAppGame(type);
                SqliteCacheHelper.getCacheHelper(ctx).addCacheAppGame(type, list);
            }
        }).start();
    }

    public static void addToBannerCache(final Context ctx, final String type, final List<BannerEntity.BannersBean> list) {

        if (list == null || list.size() == 0 || !needUpdate(ctx, type))
            return;

        LogUtils.e("module = " + type + " 更新cache ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same delete-then-add replacement, for banners.
                SqliteCacheHelper.getCacheHelper(ctx).deleteCacheBanner(type);
                SqliteCacheHelper.getCacheHelper(ctx).addCacheBanner(type, list);
            }
        }).start();
    }

    public static void addToSubjectCache(final Context ctx, final String type, final List<SubjectData.IamgesBean> list) {

        if (list == null || list.size() == 0 || !needUpdate(ctx, type))
            return;

        LogUtils.e("module = " + type + " 更新cache ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same delete-then-add replacement, for subjects.
                SqliteCacheHelper.getCacheHelper(ctx).deleteCacheSubject(type);
                SqliteCacheHelper.getCacheHelper(ctx).addCacheSubject(type, list);
            }
        }).start();
    }

    public static void addToGiftCache(final Context ctx, final String type, final List<GiftGameData.GameNameBean> list) {

        // The timestamp key is the bare type string, so a gift refresh and any other refresh
        // sharing that type use the same hourly window.
        if (list == null || list.size() == 0 || !needUpdate(ctx, type))
            return;

        LogUtils.e("module = " + type + " 更新cache ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same delete-then-add replacement, for gifts.
                SqliteCacheHelper.getCacheHelper(ctx).deleteCacheGift(type);
                SqliteCacheHelper.getCacheHelper(ctx).addCacheGift(type, list);
            }
        }).start();
    }


}
