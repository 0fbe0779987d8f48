/*
 * Single shared access point for the cache database: it opens DBCache once and offers, for each of
 * the four tables, an add, a delete and a get method keyed by a type string. Adding turns each
 * bean into ContentValues with the type stamped in _type. Deleting removes every row with that
 * type, and getting queries those rows and rebuilds beans from the cursor. The type string is the
 * only grouping, so a list is replaced by deleting its type before adding the new items; adding
 * alone appends.
 */
package com.lorretra.xymarket.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorretra.xymarket.entity.BannerEntity;
import com.lorretra.xymarket.entity.GiftGameData;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.entity.SubjectData;
import com.lorretra.xymarket.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import static com.lorretra.xymarket.cache.DBCache.*;

public class DBCacheHelper {
    /**
     * Opened writable once in the constructor and reused by every call for the life of the
     * singleton.
     */
    private SQLiteDatabase db;
    /**
     * Created lazily by getInstance.
     */
    private static DBCacheHelper instance;

    private DBCacheHelper(Context context) {
        // getWritableDatabase runs DBCache.onCreate on first use, so the four tables exist before
        // any method here touches them.
        db = new DBCache(context,DBCache.DB_VERSION).getWritableDatabase();
    }

    private ContentValues createAppGameValues(String type, HotGamesData.ApkBean appBean) {
        ContentValues values = new ContentValues();
        // The type tag is not a field of the bean; it is added here so rows of different lists in
        // one table can be filtered apart.
        values.put(KEY_TYPE, type);
        values.put(KEY_ID, appBean.getId());
        values.put(KEY_NAME, appBean.getName());
        values.put(KEY_ICON_URL, appBean.getIconUrl());
        values.put(KEY_APK_SIZE, appBean.getApkSize());
        values.put(KEY_DOWNLOAD_URL, appBean.getDownloadUrl());
        values.put(KEY_DESCRIPTION, appBean.getDescription());
        values.put(KEY_SCREENSHOTS_URL, appBean.getScreenshotsUrl());
        values.put(KEY_DOWNLOAD_TIMES, appBean.getDownloadTimes());
        values.put(KEY_PACKAGE_NAME, appBean.getPackageName());
        values.put(KEY_FROM, appBean.getFrom());
        values.put(KEY_VERSION_NAME, appBean.getVersionName());
        values.put(KEY_CATEGORY, appBean.getCategoryName());
        return values;
    }
    /**
     * Same shape as the app builder: the type first, then one column per bean getter.
     */
    private ContentValues createBannerValues(String type, BannerEntity.BannersBean appBean) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, type);
        values.put(KEY_BANNER_TYPE, appBean.getBannerType());
        values.put(KEY_IAMGE_URL, appBean.getImageUrl());
        values.put(KEY_MAIN_BANNER, appBean.getMainBanner());
        values.put(KEY_APP_ID, appBean.getAppId());
        values.put(KEY_APP_FROM, appBean.getAppFrom());
        values.put(KEY_ACTIVITY_URL, appBean.getActivityUrl());
        values.put(KEY_SPECIAL_TOPIC_NAME, appBean.getSpecialTopicName());
        return values;
    }

    private ContentValues createGiftValues(String type, GiftGameData.GameNameBean appBean) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, type);
        values.put(KEY_NAME, appBean.getName());
        values.put(KEY_GIFT_ICON, appBean.getIcon());
        values.put(KEY_SOURCE, appBean.getSource());
        values.put(KEY_APP_ID, appBean.getAppid());
        values.put(KEY_COUNT, appBean.getCount());
        return values;
    }

    private ContentValues createSubjectValues(String type, SubjectData.IamgesBean appBean) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, type);
        values.put(KEY_NAME, appBean.getName());
        values.put(KEY_URL_SMALL, appBean.getUrlSmall());
        values.put(KEY_URL_FULL, appBean.getUrlFull());
        values.put(KEY_DESCRIPTION, appBean.getDescription());
        values.put(KEY_TITLE, appBean.getTitle());
        values.put(KEY_RECOMMEND, appBean.getRecommend());
        return values;
    }

    /**
     * 获取单例
     */
    public static DBCacheHelper getInstance(Context context) {
        // Only the first call's context is used to open the database; later calls ignore their
        // argument and return the same instance.
        if (instance == null) {
            instance = new DBCacheHelper(context);
        }
        return instance;
    }

    private HotGamesData.ApkBean restoreAppGameFromCursor(Cursor cursor) {
            HotGamesData.ApkBean appBean = new HotGamesData.ApkBean();

            // Looks up each column by name because select * gives no fixed column order; _type is
            // not read back, so the returned bean carries no type.
            appBean.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
            appBean.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            appBean.setIconUrl(cursor.getString(cursor.getColumnIndex(KEY_ICON_URL)));
            appBean.setApkSize(cursor.getString(cursor.getColumnIndex(KEY_APK_SIZE)));
            appBean.setDownloadUrl(cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD_URL)));
            appBean.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
            appBean.setScreenshotsUrl(cursor.getString(cursor.getColumnIndex(KEY_SCREENSHOTS_URL)));
            appBean.setDownloadTimes(cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD_TIMES)));
            appBean.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME)));
            appBean.setFrom(cursor.getString(cursor.getColumnIndex(KEY_FROM)));
            appBean.setVersionName(cursor.getString(cursor.getColumnIndex(KEY_VERSION_NAME)));
            appBean.setCategoryName(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY)));

        return appBean;
    }

    /**
     * Restores only the banner columns; rows from other tables never reach here because
     * getCacheBanner queries the banner table alone.
     */
    private BannerEntity.BannersBean restoreBannerFromCursor(Cursor cursor) {
            BannerEntity.BannersBean appBean = new BannerEntity.BannersBean();

            appBean.setBannerType(cursor.getString(cursor.getColumnIndex(KEY_BANNER_TYPE)));
            appBean.setImageUrl(cursor.getString(cursor.getColumnIndex(KEY_IAMGE_URL)));
            appBean.setMainBanner(cursor.getString(cursor.getColumnIndex(KEY_MAIN_BANNER)));
            appBean.setAppId(cursor.getString(cursor.getColumnIndex(KEY_APP_ID)));
            appBean.setAppFrom(cursor.getString(cursor.getColumnIndex(KEY_APP_FROM)));
            appBean.setActivityUrl(cursor.getString(cursor.getColumnIndex(KEY_ACTIVITY_URL)));
            appBean.setSpecialTopicName(cursor.getString(cursor.getColumnIndex(KEY_SPECIAL_TOPIC_NAME)));

        return appBean;
    }

    private GiftGameData.GameNameBean restoreGiftFromCursor(Cursor cursor) {
            GiftGameData.GameNameBean appBean = new GiftGameData.GameNameBean();

            // Gift rows share the _name and _app_id column names with other tables, but each table
            // is queried alone, so the lookups never mix.
            appBean.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            appBean.setIcon(cursor.getString(cursor.getColumnIndex(KEY_GIFT_ICON)));
            appBean.setSource(cursor.getString(cursor.getColumnIndex(KEY_SOURCE)));
            appBean.setAppid(cursor.getString(cursor.getColumnIndex(KEY_APP_ID)));
            appBean.setCount(cursor.getString(cursor.getColumnIndex(KEY_COUNT)));

        return appBean;
    }

    private SubjectData.IamgesBean restoreSubjectFromCursor(Cursor cursor) {
            SubjectData.IamgesBean appBean = new SubjectData.IamgesBean();

            appBean.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            appBean.setUrlSmall(cursor.getString(cursor.getColumnIndex(KEY_URL_SMALL)));
            appBean.setUrlFull(cursor.getString(cursor.getColumnIndex(KEY_URL_FULL)));
            appBean.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
            appBean.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
            appBean.setRecommend(cursor.getString(cursor.getColumnIndex(KEY_RECOMMEND)));

        return appBean;
    }

    /**
     * 插入数据
     */
    public void addCacheAppGame(String type, List<HotGamesData.ApkBean> dataList) {
        // dataList must not be null, since the for-each loop would throw NullPointerException; an
        // empty list inserts nothing. Each item is a separate insert with no enclosing
        // transaction, so a failure partway leaves the earlier rows stored.
        for (HotGamesData.ApkBean app : dataList) {
            ContentValues values = createAppGameValues(type, app);
            // No primary key exists, so calling this twice with the same list stores every item
            // twice.
            db.insert(DBCache.XY_CACHE_TABLE_APP, null, values);
        }
    }

    /**
     * Same rules as addCacheAppGame: a non-null list, one insert per item, and duplicates kept.
     */
    public void addCacheBanner(String type, List<BannerEntity.BannersBean> dataList) {
        for (BannerEntity.BannersBean app : dataList) {
            ContentValues values = createBannerValues(type, app);
            db.insert(DBCache.XY_CACHE_TABLE_BANNER, null, values);
        }
    }

    public void addCacheGift(String type, List<GiftGameData.GameNameBean> dataList) {
        for (GiftGameData.GameNameBean app : dataList) {
            ContentValues values = createGiftValues(type, app);
            db.insert(DBCache.XY_CACHE_TABLE_GIFT, null, values);
        }
    }

    public void addCacheSubject(String type, List<SubjectData.IamgesBean> dataList) {
        for (SubjectData.IamgesBean app : dataList) {
            ContentValues values = createSubjectValues(type, app);
            db.insert(DBCache.XY_CACHE_TABLE_SUBJECT, null, values);
        }
    }

    /**
     * 删除对应类型的数据
     */
    public void deleteCacheAppGame(String type) {
        // The type is bound as a query argument rather than concatenated; for example,
        // deleteCacheAppGame("hot") removes only rows whose _type is "hot" from the app table,
        // leaving other types and tables untouched.
        db.delete(DBCache.XY_CACHE_TABLE_APP, "_type=?", new String[]{type});
    }

    public void deleteCacheBanner(String type) {
        db.delete(DBCache.XY_CACHE_TABLE_BANNER, "_type=?", new String[]{type});
    }

    public void deleteCacheGift(String type) {
        db.delete(DBCache.XY_CACHE_TABLE_GIFT, "_type=?", new String[]{type});
    }

    public void deleteCacheSubject(String type) {
        db.delete(DBCache.XY_CACHE_TABLE_SUBJECT, "_type=?", new String[]{type});
    }

    /**
     * 获取对应类型的数据
     */
    public List<HotGamesData.ApkBean> getCacheAppGame(String type) {
        List<HotGamesData.ApkBean> appList = new ArrayList<>();
        // Selects all rows with the given type; no ORDER BY is given, so SQLite does not promise
        // the order of the returned list.
        Cursor cursor = db.rawQuery("select * from " + DBCache.XY_CACHE_TABLE_APP +" where _type=?", new String[]{type});
        // moveToNext starts from before the first row, so the loop visits each row once; no match
        // yields an empty list, never null.
        while (cursor.moveToNext()) {
            appList.add(restoreAppGameFromCursor(cursor));
        }
        // Closed before returning because the beans have already copied their strings out of the
        // cursor.
        cursor.close();
        return appList;
    }

    public List<BannerEntity.BannersBean> getCacheBanner(String type) {
        List<BannerEntity.BannersBean> appList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + DBCache.XY_CACHE_TABLE_BANNER +" where _type =?", new String[]{type});
        while (cursor.moveToNext()) {
            appList.add(restoreBannerFromCursor(cursor));
        }
        cursor.close();
        // Logs the module type and how many rows came back, as the gift and subject getters also
        // do.
        LogUtils.e("module = "+type+" getCache size = "+appList.size());
        return appList;
    }

    public List<GiftGameData.GameNameBean> getCacheGift(String type) {
        List<GiftGameData.GameNameBean> appList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from "+ DBCache.XY_CACHE_TABLE_GIFT +" where _type =?", new String[]{type});
        while (cursor.moveToNext()) {
            appList.add(restoreGiftFromCursor(cursor));
        }
        cursor.close();
        LogUtils.e("module = "+type+" getCache size = "+appList.size());
        return appList;
    }

    /**
     * Same read path as the other getters, over the subject table.
     */
    public List<SubjectData.IamgesBean> getCacheSubject(String type) {
        List<SubjectData.IamgesBean> appList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from "+ DBCache.XY_CACHE_TABLE_SUBJECT +" where _type =?", new String[]{type});
        while (cursor.moveToNext()) {
            appList.add(restoreSubjectFromCursor(cursor));
        }
        cursor.close();
        LogUtils.e("module = "+type+" getCache size = "+appList.size());
        return appList;
    }
}
