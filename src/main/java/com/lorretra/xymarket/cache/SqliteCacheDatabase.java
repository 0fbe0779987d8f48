/*
 * Keeps a local SQLite cache of four kinds of list items: apps, banners, subjects and gifts. Each
 * kind has its own table, and every row is tagged with a module string in the _type column. The
 * private constructor opens the database file under the download save path from DownloadManager's
 * config and creates any missing table. The cache methods are static and share the static db
 * handle, so getInstance must have run before any of them. For each kind, a create*Values method
 * flattens a bean for addCache*, getCache* selects by module and rebuilds beans through
 * restore*FromCursor, and deleteCache* drops a module's rows.
 */
package com.lorretra.xymarket.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorretra.xymarket.downloader.DownloadManager;
import com.lorretra.xymarket.entity.BannerEntity;
import com.lorretra.xymarket.entity.GiftGameData;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.entity.SubjectData;
import com.lorretra.xymarket.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazy singleton; the instance carries nothing itself, since the database handle it opens is
 * stored in the static db field.
 */
public class SqliteCacheDatabase {

    /**
     * Table names are concatenated straight into SQL text, so they must stay plain identifiers.
     */
    private static final String XY_CACHE_TABLE_APP = "table_app";

    private static final String XY_CACHE_TABLE_BANNER = "table_banner";

    private static final String XY_CACHE_TABLE_SUBJECT = "table_subject";

    private static final String XY_CACHE_TABLE_GIFT = "table_gift";

    /**
     * File name of the database, placed in a "databases" folder under the download save path.
     */
    private static final String XY_CACHE_DB = "cache.db";

    /**
     * Assigned only by the constructor, so it stays null until getInstance has run, and every
     * static method below dereferences it without a check.
     */
    private static SQLiteDatabase db;


    private static SqliteCacheDatabase instance;

    private SqliteCacheDatabase(DownloadManager manager) {
        // Points at the database file itself, not a folder; a save path of "/sdcard/xy" gives
        // "/sdcard/xy/databases/cache.db".
        File dbFolder = new File(manager.getConfig().getDownloadSavePath() + File.separator + "databases", XY_CACHE_DB);
        if (dbFolder.exists()) {
            db = SQLiteDatabase.openDatabase(dbFolder.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

        } else {
            // The parent directory must exist before createNewFile, which otherwise throws
            // IOException; if mkdirs fails, that exception sends control to the catch below.
            if (!dbFolder.getParentFile().isDirectory()) {
                dbFolder.getParentFile().mkdirs();
            }
            try {
                // SQLite treats the zero-length file made here as a new empty database, so
                // openOrCreateDatabase can initialise it.
                dbFolder.createNewFile();
                db = SQLiteDatabase.openOrCreateDatabase(dbFolder, null);
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown as an Error, so it escapes getInstance unchecked, instance stays null,
                // and the next getInstance call tries construction again.
                throw new IllegalAccessError("cannot create database file of path: " + dbFolder.getAbsolutePath());
            }
        }
        // Runs on every construction; IF NOT EXISTS makes it harmless on an existing file, but it
        // also means a column added below never reaches a table that already exists.
        createTables();
    }

    /**
     * Synchronized on the class so concurrent first calls build one instance; every later call
     * returns that same object.
     */
    public synchronized static SqliteCacheDatabase getInstance() {

        if (instance == null) {
            instance = new SqliteCacheDatabase(DownloadManager.getInstance());
        }

        return instance;
    }

    private void createTables() {
        createAppGameTable();
        createBannerTable();
        createSubjectTable();
        createGiftTable();
    }

    /**
     * All columns are untyped VARCHAR with no key or constraint, so the same app can be stored any
     * number of times. The names must match the keys in createAppGameValues and
     * restoreAppGameFromCursor exactly.
     */
    private void createAppGameTable() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE IF NOT EXISTS ")
                .append(XY_CACHE_TABLE_APP)
                .append("(")
                .append("`").append("_type").append("`").append(" VARCHAR,")
                .append("`").append("_id").append("`").append(" VARCHAR,")
                .append("`").append("_name").append("`").append(" VARCHAR,")
                .append("`").append("_icon_url").append("`").append(" VARCHAR,")
                .append("`").append("_apk_size").append("`").append(" VARCHAR,")
                .append("`").append("_download_url").append("`").append(" VARCHAR,")
                .append("`").append("_desc").append("`").append(" VARCHAR,")
                .append("`").append("_screen_url").append("`").append(" VARCHAR,")
                .append("`").append("_times").append("`").append(" VARCHAR,")
                .append("`").append("_package_name").append("`").append(" VARCHAR,")
                .append("`").append("_from").append("`").append(" VARCHAR,")
                .append("`").append("_version").append("`").append(" VARCHAR,")
                .append("`").append("_category").append("`").append(" VARCHAR")
                .append(")");
        db.execSQL(buffer.toString());
    }

    /**
     * Same shape: _type holds the module and the other columns mirror createBannerValues and
     * restoreBannerFromCursor.
     */
    private void createBannerTable() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE IF NOT EXISTS ")
                .append(XY_CACHE_TABLE_BANNER)
                .append("(")
                .append("`").append("_type").append("`").append(" VARCHAR,")
                .append("`").append("_banner_type").append("`").append(" VARCHAR,")
                .append("`").append("_image_url").append("`").append(" VARCHAR,")
                .append("`").append("_main_banner").append("`").append(" VARCHAR,")
                .append("`").append("_app_id").append("`").append(" VARCHAR,")
                .append("`").append("_app_from").append("`").append(" VARCHAR,")
                .append("`").append("_activity_url").append("`").append(" VARCHAR,")
                .append("`").append("_topic_name").append("`").append(" VARCHAR")
                .append(")");
        db.execSQL(buffer.toString());
    }

    /**
     * "_rul_full" is the name both createSubjectValues and restoreSubjectFromCursor use, so
     * renaming it here alone would point reads and writes at a column the table lacks.
     */
    private void createSubjectTable() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE IF NOT EXISTS ")
                .append(XY_CACHE_TABLE_SUBJECT)
                .append("(")
                .append("`").append("_type").append("`").append(" VARCHAR,")
                .append("`").append("_name").append("`").append(" VARCHAR,")
                .append("`").append("_url_small").append("`").append(" VARCHAR,")
                .append("`").append("_rul_full").append("`").append(" VARCHAR")
                .append(")");
        db.execSQL(buffer.toString());
    }

    /**
     * Columns mirror createGiftValues and restoreGiftFromCursor; _count is stored as text like
     * every other column.
     */
    private void createGiftTable() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE IF NOT EXISTS ")
                .append(XY_CACHE_TABLE_GIFT)
                .append("(")
                .append("`").append("_type").append("`").append(" VARCHAR,")
                .append("`").append("_name").append("`").append(" VARCHAR,")
                .append("`").append("_icon").append("`").append(" VARCHAR,")
                .append("`").append("_source").append("`").append(" VARCHAR,")
                .append("`").append("_app_id").append("`").append(" VARCHAR,")
                .append("`").append("_count").append("`").append(" VARCHAR")
                .append(")");
        db.execSQL(buffer.toString());
    }


    /**
     * Only appends: inserting the same list twice doubles the rows, so deleteCacheAppGame must run
     * first to replace a module. An empty list inserts nothing, and a null list throws from the
     * for-each. SQLiteDatabase.insert returns -1 instead of throwing when a row fails, and the
     * result is ignored here, so a failed row is simply absent.
     */
    public static void addCacheAppGame(String module, List<HotGamesData.ApkBean> data) {

        for (HotGamesData.ApkBean app : data) {
            ContentValues values = createAppGameValues(module, app);
            db.insert(XY_CACHE_TABLE_APP, null, values);
        }

    }

    /**
     * _type comes from the module argument, not from the bean, and it is the only column the get
     * and delete methods filter on.
     */
    private static ContentValues createAppGameValues(String module, HotGamesData.ApkBean app) {
        ContentValues values = new ContentValues();
        values.put("_type", module);
        values.put("_id", app.getId());
        values.put("_name", app.getName());
        values.put("_icon_url", app.getIconUrl());
        values.put("_apk_size", app.getApkSize());
        values.put("_download_url", app.getDownloadUrl());
        values.put("_desc", app.getDescription());
        values.put("_screen_url", app.getScreenshotsUrl());
        values.put("_times", app.getDownloadTimes());
        values.put("_package_name", app.getPackageName());
        values.put("_from", app.getFrom());
        values.put("_version", app.getVersionName());
        values.put("_category", app.getCategoryName());
        return values;
    }

    /**
     * Same append-only behaviour as addCacheAppGame; clear the module with deleteCacheBanner first
     * to avoid duplicates.
     */
    public static void addCacheBanner(String module, List<BannerEntity.BannersBean> data) {

        for (BannerEntity.BannersBean banner : data) {
            ContentValues values = createBannerValues(module, banner);
            db.insert(XY_CACHE_TABLE_BANNER, null, values);
        }

    }


    /**
     * Every bean field is written as it is; a null field goes in as SQL NULL and comes back as
     * null from restoreBannerFromCursor.
     */
    private static ContentValues createBannerValues(String module, BannerEntity.BannersBean banner) {

        ContentValues values = new ContentValues();
        values.put("_type", module);
        values.put("_banner_type", banner.getBannerType());
        values.put("_image_url", banner.getImageUrl());
        values.put("_main_banner", banner.getMainBanner());
        values.put("_app_id", banner.getAppId());
        values.put("_app_from", banner.getAppFrom());
        values.put("_activity_url", banner.getActivityUrl());
        values.put("_topic_name", banner.getSpecialTopicName());
        return values;
    }

    /**
     * Same append-only behaviour; deleteCacheSubject must precede it to replace a module's
     * subjects.
     */
    public static void addCacheSubject(String module, List<SubjectData.IamgesBean> data) {

        for (SubjectData.IamgesBean subject : data) {
            ContentValues values = createSubjectValues(module, subject);
            db.insert(XY_CACHE_TABLE_SUBJECT, null, values);
        }

    }


    private static ContentValues createSubjectValues(String module, SubjectData.IamgesBean subject) {
        ContentValues values = new ContentValues();
        values.put("_type", module);
        values.put("_name", subject.getName()); //专题名称
        values.put("_url_small", subject.getUrlSmall()); //小图url
        values.put("_rul_full", subject.getUrlFull()); // 大图url
        return values;
    }

    /**
     * Same append-only behaviour; deleteCacheGift must precede it to replace a module's gifts.
     */
    public static void addCacheGift(String module, List<GiftGameData.GameNameBean> data) {

        for (GiftGameData.GameNameBean app : data) {
            ContentValues values = createGiftValues(module, app);
            db.insert(XY_CACHE_TABLE_GIFT, null, values);
        }

    }

    private static ContentValues createGiftValues(String module, GiftGameData.GameNameBean app) {
        ContentValues values = new ContentValues();
        values.put("_type", module);
        values.put("_name", app.getName());
        values.put("_icon", app.getIcon());
        values.put("_source", app.getSource());
        values.put("_app_id", app.getAppid());
        values.put("_count", app.getCount());
        return values;
    }

    public static List<HotGamesData.ApkBean> getCacheAppGame(String module) {

        List<HotGamesData.ApkBean> apks = new ArrayList<>();
        // The module is bound as a selection argument, not spliced into the SQL. The query has no
        // ORDER BY, so rows come back in whatever order SQLite scans them.
        Cursor cursor = db.rawQuery("select * from " + XY_CACHE_TABLE_APP + " where _type =?", new String[]{module});
        while (cursor.moveToNext()) {
            apks.add(restoreAppGameFromCursor(cursor));
        }
        // Closed only after every row has become a bean, so the returned list no longer depends on
        // the cursor. With no match the list is empty, never null.
        cursor.close();

        return apks;
    }

    public static List<BannerEntity.BannersBean> getCacheBanner(String module) {

        List<BannerEntity.BannersBean> banners = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + XY_CACHE_TABLE_BANNER + " where _type =?", new String[]{module});
        while (cursor.moveToNext()) {
            banners.add(restoreBannerFromCursor(cursor));
        }
        cursor.close();

        // Logs the row count at error level on every read, including reads that find nothing.
        LogUtils.e("module = " + module + " getCache size = " + banners.size());
        return banners;
    }

    public static List<SubjectData.IamgesBean> getCacheSubject(String module) {
        List<SubjectData.IamgesBean> subjects = new ArrayList<SubjectData.IamgesBean>();
        Cursor cursor = db.rawQuery("select * from " + XY_CACHE_TABLE_SUBJECT + " where _type =?", new String[]{module});
        while (cursor.moveToNext()) {
            subjects.add(restoreSubjectFromCursor(cursor));
        }
        cursor.close();

        LogUtils.e("module = " + module + " getCache size = " + subjects.size());
        return subjects;
    }

    public static List<GiftGameData.GameNameBean> getCacheGift(String module) {

        List<GiftGameData.GameNameBean> apks = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + XY_CACHE_TABLE_GIFT + " where _type =?", new String[]{module});
        while (cursor.moveToNext()) {
            apks.add(restoreGiftFromCursor(cursor));
        }
        cursor.close();

        LogUtils.e("module = " + module + " getCache size = " + apks.size());
        return apks;
    }

    public static void deleteCacheAppGame(String module) {
        // Removes every row of the module in one statement; with no matching rows it changes
        // nothing.
        db.delete(XY_CACHE_TABLE_APP, "_type=?", new String[]{module});
    }

    public static void deleteCacheBanner(String module) {
        db.delete(XY_CACHE_TABLE_BANNER, "_type=?", new String[]{module});
    }

    public static void deleteCacheSubject(String module) {
        db.delete(XY_CACHE_TABLE_SUBJECT, "_type=?", new String[]{module});
    }

    public static void deleteCacheGift(String module) {
        db.delete(XY_CACHE_TABLE_GIFT, "_type=?", new String[]{module});
    }


    /**
     * _type is not copied back, so restored beans carry no module. Each column index is looked up
     * by name on every row, which keeps this working whatever order the table's columns are in.
     */
    private static HotGamesData.ApkBean restoreAppGameFromCursor(Cursor cursor) {
        HotGamesData.ApkBean app = new HotGamesData.ApkBean();
        app.setId(cursor.getString(cursor.getColumnIndex("_id")));
        app.setName(cursor.getString(cursor.getColumnIndex("_name")));
        app.setIconUrl(cursor.getString(cursor.getColumnIndex("_icon_url")));
        app.setApkSize(cursor.getString(cursor.getColumnIndex("_apk_size")));
        app.setDownloadUrl(cursor.getString(cursor.getColumnIndex("_download_url")));
        app.setDescription(cursor.getString(cursor.getColumnIndex("_desc")));
        app.setScreenshotsUrl(cursor.getString(cursor.getColumnIndex("_screen_url")));
        app.setDownloadTimes(cursor.getString(cursor.getColumnIndex("_times")));
        app.setPackageName(cursor.getString(cursor.getColumnIndex("_package_name")));
        app.setFrom(cursor.getString(cursor.getColumnIndex("_from")));
        app.setVersionName(cursor.getString(cursor.getColumnIndex("_version")));
        app.setCategoryName(cursor.getString(cursor.getColumnIndex("_category")));
        return app;
    }

    /**
     * Restores only the five gift columns; the module tag in _type is left behind, as in every
     * restore method.
     */
    private static GiftGameData.GameNameBean restoreGiftFromCursor(Cursor cursor) {
        GiftGameData.GameNameBean gift = new GiftGameData.GameNameBean();
        gift.setName(cursor.getString(cursor.getColumnIndex("_name")));
        gift.setIcon(cursor.getString(cursor.getColumnIndex("_icon")));
        gift.setSource(cursor.getString(cursor.getColumnIndex("_source")));
        gift.setAppid(cursor.getString(cursor.getColumnIndex("_app_id")));
        gift.setCount(cursor.getString(cursor.getColumnIndex("_count")));
        return gift;
    }

    private static BannerEntity.BannersBean restoreBannerFromCursor(Cursor cursor) {
        BannerEntity.BannersBean banner = new BannerEntity.BannersBean();
        banner.setBannerType(cursor.getString(cursor.getColumnIndex("_banner_type")));
        banner.setImageUrl(cursor.getString(cursor.getColumnIndex("_image_url")));
        banner.setMainBanner(cursor.getString(cursor.getColumnIndex("_main_banner")));
        banner.setAppId(cursor.getString(cursor.getColumnIndex("_app_id")));
        banner.setAppFrom(cursor.getString(cursor.getColumnIndex("_app_from")));
        banner.setActivityUrl(cursor.getString(cursor.getColumnIndex("_activity_url")));
        banner.setSpecialTopicName(cursor.getString(cursor.getColumnIndex("_topic_name")));
        return banner;
    }

    /**
     * Reads "_rul_full" into the full-size URL, matching the name used when writing.
     */
    private static SubjectData.IamgesBean restoreSubjectFromCursor(Cursor cursor) {
        SubjectData.IamgesBean image = new SubjectData.IamgesBean();
        image.setName(cursor.getString(cursor.getColumnIndex("_name")));
        image.setUrlSmall(cursor.getString(cursor.getColumnIndex("_url_small")));
        image.setUrlFull(cursor.getString(cursor.getColumnIndex("_rul_full")));
        return image;
    }


}
