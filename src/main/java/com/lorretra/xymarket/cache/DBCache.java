/*
 * Defines the SQLite cache database and its four tables for app, banner, gift and subject lists,
 * which are created on first open through onCreate. Every table carries a _type column so several
 * lists can share one table and still be told apart. All columns are VARCHAR with no primary key
 * or unique constraint, so the same item inserted twice is stored as two rows. DBCacheHelper reads
 * the table and column name constants below to build and read rows.
 */
package com.lorretra.xymarket.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @function: 缓存数据相关表
 */

public class DBCache extends SQLiteOpenHelper {
    public static final String XY_CACHE_TABLE_APP = "table_app";
    public static final String XY_CACHE_TABLE_BANNER = "table_banner";
    public static final String XY_CACHE_TABLE_GIFT = "table_gift";
    public static final String XY_CACHE_TABLE_SUBJECT = "table_subject";
    /**
     * File name used by the two-argument constructor; the other constructors take the name from
     * the caller.
     */
    private static final String DB_NAME = "cache.db";

    //以下是各表中的字段

    //用来区分数据所属的类型
    static final String KEY_TYPE = "_type";
    //表格中的共用字段

    //表格:table_app
    static final String KEY_ID = "_id";
    static final String KEY_NAME = "_name";
    static final String KEY_ICON_URL = "_icon_url";
    static final String KEY_APK_SIZE = "_apk_size";
    static final String KEY_DOWNLOAD_URL = "_download_url";
    static final String KEY_DESCRIPTION = "_desc";
    static final String KEY_SCREENSHOTS_URL = "_screen_url";
    static final String KEY_DOWNLOAD_TIMES = "_times";
    static final String KEY_PACKAGE_NAME = "_package_name";
    static final String KEY_FROM = "_from";
    static final String KEY_VERSION_NAME = "_version";
    static final String KEY_CATEGORY = "_category";

    //表格:table_banner
    static final String KEY_BANNER_TYPE = "_banner_type";
    /**
     * Banner rows keep the app id and source as plain text, linking to an app only by value and
     * not by a foreign key.
     */
    static final String KEY_IAMGE_URL = "_image_url";
    static final String KEY_MAIN_BANNER = "_main_banner";
    static final String KEY_APP_ID = "_app_id";
    static final String KEY_APP_FROM = "_app_from";
    static final String KEY_ACTIVITY_URL = "_activity_url";
    static final String KEY_SPECIAL_TOPIC_NAME = "_topic_name";

    //表格:table_gift,有些字段可以复用表table_app
    static final String KEY_GIFT_ICON = "_icon";
    static final String KEY_SOURCE = "_source";
    static final String KEY_COUNT = "_count";

    //表格:table_subject
    static final String KEY_URL_SMALL = "_url_small";
    static final String KEY_URL_FULL = "_rul_full";
    static final String KEY_TITLE = "_title";
    static final String KEY_RECOMMEND = "_recomm";

    /**
     * Version handed to SQLiteOpenHelper by DBCacheHelper; raising it makes SQLiteOpenHelper call
     * onUpgrade instead of onCreate on an existing database file.
     */
    public static final int DB_VERSION = 1;


    public DBCache(Context context, String name, int version) {
        // Passes a null CursorFactory, so queries use the default cursor.
        this(context, name, null, version);
    }

    public DBCache(Context context, int version) {
        this(context, DB_NAME, null, version);
    }

    public DBCache(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private void createAppGameTable(SQLiteDatabase db) {
        // Column names are wrapped in backticks so SQLite reads each one as an identifier; IF NOT
        // EXISTS keeps a rerun from failing when the table is already there.
        String sql = "CREATE TABLE IF NOT EXISTS " + XY_CACHE_TABLE_APP + "("
                + "`" + KEY_TYPE + "`" + " VARCHAR,"
                + "`" + KEY_ID + "`" + " VARCHAR,"
                + "`" + KEY_NAME + "`" + " VARCHAR,"
                + "`" + KEY_ICON_URL + "`" + " VARCHAR,"
                + "`" + KEY_APK_SIZE + "`" + " VARCHAR,"
                + "`" + KEY_DOWNLOAD_URL + "`" + " VARCHAR,"
                + "`" + KEY_DESCRIPTION + "`" + " VARCHAR,"
                + "`" + KEY_SCREENSHOTS_URL + "`" + " VARCHAR,"
                + "`" + KEY_DOWNLOAD_TIMES + "`" + " VARCHAR,"
                + "`" + KEY_PACKAGE_NAME + "`" + " VARCHAR,"
                + "`" + KEY_FROM + "`" + " VARCHAR,"
                + "`" + KEY_VERSION_NAME + "`" + " VARCHAR,"
                + "`" + KEY_CATEGORY + "`" + " VARCHAR" + ")";
        db.execSQL(sql);
    }

    private void createBannerTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + XY_CACHE_TABLE_BANNER + "("
                + "`" + KEY_TYPE + "`" + " VARCHAR,"
                + "`" + KEY_BANNER_TYPE + "`" + " VARCHAR,"
                + "`" + KEY_IAMGE_URL + "`" + " VARCHAR,"

                + "`" + KEY_MAIN_BANNER + "`" + " VARCHAR,"
                + "`" + KEY_APP_ID + "`" + " VARCHAR,"

                + "`" + KEY_APP_FROM + "`" + " VARCHAR,"
                + "`" + KEY_ACTIVITY_URL + "`" + " VARCHAR,"
                + "`" + KEY_SPECIAL_TOPIC_NAME + "`" + " VARCHAR"
                + ")";
        db.execSQL(sql);
    }

    private void createGiftTable(SQLiteDatabase db) {
        // Reuses the _name and _app_id column strings declared for the app and banner tables
        // rather than declaring new ones.
        String sql = "CREATE TABLE IF NOT EXISTS " + XY_CACHE_TABLE_GIFT + "("
                + "`" + KEY_TYPE + "`" + " VARCHAR,"
                + "`" + KEY_NAME + "`" + " VARCHAR,"
                + "`" + KEY_GIFT_ICON + "`" + " VARCHAR,"
                + "`" + KEY_SOURCE + "`" + " VARCHAR,"
                + "`" + KEY_APP_ID + "`" + " VARCHAR,"
                + "`" + KEY_COUNT + "`" + " VARCHAR"
                + ")";
        db.execSQL(sql);
    }

    private void createSubjectTable(SQLiteDatabase db) {
        // Reuses _name and _desc, the same column strings the app table uses.
        String sql = "CREATE TABLE IF NOT EXISTS " + XY_CACHE_TABLE_SUBJECT + "("
                + "`" + KEY_TYPE + "`" + " VARCHAR,"
                + "`" + KEY_NAME + "`" + " VARCHAR,"

                + "`" + KEY_URL_SMALL + "`" + " VARCHAR,"
                + "`" + KEY_URL_FULL + "`" + " VARCHAR,"
                + "`" + KEY_DESCRIPTION + "`" + " VARCHAR,"
                + "`" + KEY_TITLE + "`" + " VARCHAR,"
                + "`" + KEY_RECOMMEND + "`" + " VARCHAR"
                + ")";
        db.execSQL(sql);
    }

    /**
     * The four tables share no keys, so the call order does not matter for creation.
     */
    private void createTables(SQLiteDatabase db) {
        createAppGameTable(db);
        createBannerTable(db);
        createSubjectTable(db);
        createGiftTable(db);
    }

    /**
     * SQLiteOpenHelper calls this once, when getWritableDatabase or getReadableDatabase finds no
     * existing database file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
