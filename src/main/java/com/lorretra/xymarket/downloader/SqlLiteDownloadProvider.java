/*
 * Saves and loads DownloadTask objects in the download table of DBDownload's database.
 * saveDownloadTask writes every field of the task as one row, replacing the row that already has
 * its key, so it serves both for a new task and for each status change. getAllDownloadTask reads
 * every row back into new task objects, used by DownloadManager.init. Each method locks the
 * provider, since the manager calls it both from the main thread and from its worker threads.
 */
package com.lorretra.xymarket.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download tasks in DBDownload's table, one row per task id.
 */
public class SqlLiteDownloadProvider {

    /**
     * Table name used by all three methods; it must match the table DBDownload creates.
     */
    public static final String DOWNLOAD_TABLE = "download";

    private final DBDownload db;

    public SqlLiteDownloadProvider(Context context) {
        db = new DBDownload(context);
    }

    public synchronized void saveDownloadTask(DownloadTask task) {
        ContentValues values = new ContentValues();
        // The task id must be set before saving; DownloadManager sets it in addDownloadTask.
        values.put("_id", task.getId());
        values.put("_url", task.getUrl());
        values.put("_mimetype", task.getMimeType());
        values.put("_savepath", task.getDownloadSavePath());
        values.put("_name", task.getName());
        values.put("_icon", task.getIcon());
        values.put("_packagename", task.getPackageName());
        values.put("_from", task.getFrom());
        values.put("_finishedsize", task.getDownloadFinishedSize());
        values.put("_totalsize", task.getDownloadTotalSize());
        values.put("_status", task.getStatus());
        // With CONFLICT_REPLACE, a row that clashes with an existing one on a unique key replaces
        // it instead of failing, so saving a known task again updates it.
        db.getWritableDatabase().insertWithOnConflict(DOWNLOAD_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteDownloadTask(DownloadTask task) {
        // Deleting an id that has no row changes nothing and does not throw.
        db.getWritableDatabase().delete(DOWNLOAD_TABLE, "_id = ?", new String[]{task.getId()});
    }

    public synchronized List<DownloadTask> getAllDownloadTask() {
        List<DownloadTask> tasks = new ArrayList<>();
        // No selection or order: every row, in whatever order SQLite returns them.
        Cursor c = db.getReadableDatabase().query(DOWNLOAD_TABLE, null, null, null, null, null, null);
        try {
            // An empty table gives an empty list, not null.
            while (c.moveToNext()) {
                DownloadTask task = new DownloadTask();
                task.setId(c.getString(c.getColumnIndexOrThrow("_id")));
                task.setUrl(c.getString(c.getColumnIndexOrThrow("_url")));
                task.setMimeType(c.getString(c.getColumnIndexOrThrow("_mimetype")));
                task.setDownloadSavePath(c.getString(c.getColumnIndexOrThrow("_savepath")));
                task.setName(c.getString(c.getColumnIndexOrThrow("_name")));
                task.setIcon(c.getString(c.getColumnIndexOrThrow("_icon")));
                task.setPackageName(c.getString(c.getColumnIndexOrThrow("_packagename")));
                task.setFrom(c.getString(c.getColumnIndexOrThrow("_from")));
                task.setDownloadFinishedSize(c.getLong(c.getColumnIndexOrThrow("_finishedsize")));
                task.setDownloadTotalSize(c.getLong(c.getColumnIndexOrThrow("_totalsize")));
                // The status comes back as the stored number; DownloadManager.init then turns
                // saved running or pending tasks into paused ones.
                task.setStatus(c.getInt(c.getColumnIndexOrThrow("_status")));
                tasks.add(task);
            }
        } finally {
            // Closed in finally, so a column that is missing from the table and makes
            // getColumnIndexOrThrow throw still frees the cursor.
            c.close();
        }
        return tasks;
    }
}
