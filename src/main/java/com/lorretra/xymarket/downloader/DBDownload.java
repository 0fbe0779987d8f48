/*
 * Opens the SQLite database behind the downloader and, when the file is first created, builds its
 * one download table keyed by a text id. Each constructor passes on to the four-argument one,
 * which defaults the file name to download.db and the version to DB_VERSION. The table name comes
 * from SqlLiteDownloadProvider.
 */
package com.lorretra.xymarket.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBDownload extends SQLiteOpenHelper {

    private static final String DB_NAME = "download.db";
    /**
     * Passing a higher version to the two-argument constructor makes the helper call onUpgrade,
     * not onCreate, on an existing database file.
     */
    public static final int DB_VERSION = 1;

    public DBDownload(final Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    public DBDownload(final Context context, final int version) {
        this(context, DB_NAME, null, version);
    }

    public DBDownload(final Context context, final String name, final int version) {
        this(context, name, null, version);
    }

    public DBDownload(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase oldDt, int oldVersion, int newVersion) {

    }

    private void createTables(SQLiteDatabase db) {
        // download table
        StringBuffer sbDT = new StringBuffer();
        // IF NOT EXISTS keeps a repeated call from failing when the table already exists.
        sbDT.append("CREATE TABLE IF NOT EXISTS ").append(SqlLiteDownloadProvider.DOWNLOAD_TABLE).append("(");
        // The id is a text primary key, so ids compare as strings and a second row with the same
        // id is rejected.
        sbDT.append("`").append("_id").append("` VARCHAR PRIMARY KEY,");
        sbDT.append("`").append("_url").append("` VARCHAR,");
        sbDT.append("`").append("_mimetype").append("` VARCHAR,");
        sbDT.append("`").append("_savepath").append("` VARCHAR,");
        sbDT.append("`").append("_name").append("` VARCHAR,");
        sbDT.append("`").append("_icon").append("` VARCHAR,");
        sbDT.append("`").append("_packagename").append("` VARCHAR,");

        sbDT.append("`").append("_from").append("` VARCHAR,");

        // The declared type LONG gives the finished and total size columns numeric affinity in
        // SQLite.
        sbDT.append("`").append("_finishedsize").append("` LONG,");
        sbDT.append("`").append("_totalsize").append("` LONG,");
        // The last column has no trailing comma because the closing parenthesis follows directly.
        sbDT.append("`").append("_status").append("` int");
        sbDT.append(")");

        db.execSQL(sbDT.toString());
    }
}
