/*
 * Opens the SQLite file DownloadDatabase.db at version 1. When the file is first created, it
 * builds download_table with an autoincrement qrid key and text columns for package, app name,
 * URL, sizes, file path, icon and source. DBExcutor reads and writes through this helper.
 */
package com.lorretra.xysdk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabases extends SQLiteOpenHelper {
    private static final String NAME = "DownloadDatabase.db";
    private static final int VERSION = 1;
    public static final String TABLE_NAME = "download_table";

    /**
     * <p>构造方法，它负责创建 SQLiteOpenHelper 类的上下文，数据库名字以及版本</p>
     *
     * @param context 上下文
     */
    public DownloadDatabases(Context context) {
        this(context, NAME, null, VERSION);
    }

    /**
     * @param context    上下文
     * @param name       数据库名称（未使用，总是使用NAME）
     * @param factory    游标
     * @param version    版本号
     */
    DownloadDatabases(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The name argument is ignored and NAME is always passed on, so every instance opens the
        // same database file.
        super(context, NAME, factory, version);
    }

    /**
     * 建表
     *
     * @param db 数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both size columns are varchar, so byte counts are kept as decimal text. Callers compare
        // and parse them as strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_table (qrid" +
                " integer primary key autoincrement," + "packageName varchar(30), appName varchar(30), downloadPath varchar(30)," +
                " totalSize varchar(30), currentSize varchar(30), filePath varchar(60),iconUrl varchar(100),downloadfrom varchar(30))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
