/*
 * Stores download records in the SQLite table built by DownloadDatabases, turning DownloadInfo
 * fields into columns and back. Each method gets a fresh database from the helper, runs one
 * insert, delete, update or query, and closes the database before returning, so no connection
 * stays open between calls. Rows are matched by packageName. The qrid key that SQLite assigns on
 * insert is read back as the notification id. Sizes are written and read as strings, in line with
 * the varchar columns.
 */
package com.lorretra.xysdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class DBExcutor {
    /**
     * The one helper that every method asks for a database handle; it also supplies the table
     * name.
     */
    private final DownloadDatabases DownloadDatabases;
    /**
     * Replaced with a new list on each call to the no-argument queryData, and that list is what
     * the call returns.
     */
    private ArrayList<DownloadInfo> downloadInfos;

    public DBExcutor(Context context) {
        DownloadDatabases = new DownloadDatabases(context);
    }

    /**
     * 向下载表插入值
     *
     * @param downloadInfo 下载信息
     * @return 新插入行的id
     */
    public long insert(DownloadInfo downloadInfo) {
        //创建或打开一个可写数据库
        SQLiteDatabase db = DownloadDatabases.getWritableDatabase();

        //第二步：使用ContentValues以键值对的形式存放数据
        ContentValues cv = new ContentValues();
        // The download URL goes into the downloadPath column. qrid is left out so that SQLite
        // assigns the next autoincrement key, which later serves as the notification id.
        cv.put("appName", downloadInfo.getAppName());
        cv.put("packageName", downloadInfo.getPackageName());
        cv.put("downloadPath", downloadInfo.getDownloadUrl());
        cv.put("totalSize", downloadInfo.getTotalSize());
        cv.put("currentSize", downloadInfo.getCurrentSize());
        cv.put("filePath", downloadInfo.getFilePath());
        cv.put("iconUrl", downloadInfo.getIconUrl());
        cv.put("downloadfrom", downloadInfo.getDownloadFrom());
        //第三步：根据表名插入数据
        long count = db.insert(DownloadDatabases.TABLE_NAME, null, cv);
        //关闭数据库
        db.close();
        // This is the row id from SQLiteDatabase.insert, which is -1 when the insert fails. It is
        // not a count, although the variable name suggests one.
        return count;
    }

    /**
     * 删除下载的应用的数据
     *
     * @param packageName 包名
     * @return 删除的行数
     */
    public int deleteDate(String packageName) {
        SQLiteDatabase db = DownloadDatabases.getWritableDatabase();
        // Removes every row with this package name, including duplicates from repeated inserts.
        // Returns 0 when no row matches.
        int count = db.delete(DownloadDatabases.TABLE_NAME, "packageName=?", new String[]{packageName});
        db.close();
        return count;
    }

    /**
     * @param packageName 包名
     * @param totalSize   文件总长度
     * @param currentSize 当前已下载的大小
     * @return 更新的行数
     */
    public int updateData(String packageName, String totalSize, String currentSize) {
        SQLiteDatabase db = DownloadDatabases.getWritableDatabase();
        ContentValues values = new ContentValues();
        //值
        values.put("totalSize", totalSize);
        // Only the two size columns change, and they are stored as text. Every row with the given
        // package name is updated. The other columns, and qrid, keep their values.
        values.put("currentSize", currentSize);
        //whereClause满足该语句的则更新
        int count = db.update(DownloadDatabases.TABLE_NAME, values, "packageName=?", new String[]{packageName});
        db.close();
        return count;
    }

    /**
     * 根据包名获取应用的下载信息
     *
     * @param packageName 包名
     * @return downloadinfo
     */
    public DownloadInfo queryData(String packageName) {
        // A null or empty package name returns null before any database is opened.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        SQLiteDatabase db = DownloadDatabases.getReadableDatabase();
        // packageName is not selected because the caller already has it. qrid is selected so that
        // the notification id can be restored.
        Cursor cursor = db.query(DownloadDatabases.TABLE_NAME, new String[]{"appName", "downloadPath", "totalSize", "currentSize", "filePath", "qrid", "iconUrl", "downloadfrom"}, "packageName=?", new String[]{packageName}, null, null, null);
        int appNameIndex = cursor.getColumnIndex("appName");
        int downloadPathIndex = cursor.getColumnIndex("downloadPath");
        int totalSizeIndex = cursor.getColumnIndex("totalSize");
        int currentSizeIndex = cursor.getColumnIndex("currentSize");
        int filePathIndex = cursor.getColumnIndex("filePath");
        int iconUrlIndex = cursor.getColumnIndex("iconUrl");
        int qridIndex = cursor.getColumnIndex("qrid");
        int downloadfromIndex = cursor.getColumnIndex("downloadfrom");
        DownloadInfo downloadInfo = null;
        // Only the first matching row is read, and any further rows with the same package are
        // ignored. If there is no match, downloadInfo stays null and null is returned.
        if (cursor.moveToNext()) {
            String appName = cursor.getString(appNameIndex);
            String downloadPath = cursor.getString(downloadPathIndex);
            String totalSize = cursor.getString(totalSizeIndex);
            String currentSize = cursor.getString(currentSizeIndex);
            String filePath = cursor.getString(filePathIndex);
            String iconUrl = cursor.getString(iconUrlIndex);
            int qrId = cursor.getInt(qridIndex);
            String downloadfrom = cursor.getString(downloadfromIndex);
            downloadInfo = new DownloadInfo();
            downloadInfo.setPackageName(packageName);
            downloadInfo.setDownloadUrl(downloadPath);
            downloadInfo.setAppName(appName);
            downloadInfo.setCurrentSize(currentSize);
            downloadInfo.setTotalSize(totalSize);
            downloadInfo.setFilePath(filePath);
            downloadInfo.setNotifyId(qrId);
            downloadInfo.setIconUrl(iconUrl);
            downloadInfo.setDownloadFrom(downloadfrom);
        }
        // The cursor is closed before the database it came from.
        cursor.close();
        db.close();
        return downloadInfo;
    }

    /**
     * @return downloadInfos列表
     */
    public ArrayList<DownloadInfo> queryData() {
        SQLiteDatabase db = DownloadDatabases.getReadableDatabase();
        Cursor cursor = db.query(DownloadDatabases.TABLE_NAME, new String[]{"packageName", "appName", "downloadPath", "totalSize", "currentSize", "filePath", "qrid", "iconUrl", "downloadfrom"}, null, null, null, null, null);
        // The returned list is empty, not null, when the table has no rows. No ordering is given,
        // so rows come back in whatever order SQLite returns them.
        downloadInfos = new ArrayList<DownloadInfo>();
        int packageNameIndex = cursor.getColumnIndex("packageName");
        int appNameIndex = cursor.getColumnIndex("appName");
        int downloadPathIndex = cursor.getColumnIndex("downloadPath");
        int totalSizeIndex = cursor.getColumnIndex("totalSize");
        int currentSizeIndex = cursor.getColumnIndex("currentSize");
        int filePathIndex = cursor.getColumnIndex("filePath");
        int iconUrlIndex = cursor.getColumnIndex("iconUrl");
        int qridIndex = cursor.getColumnIndex("qrid");
        int downloadfromIndex = cursor.getColumnIndex("downloadfrom");
        DownloadInfo downloadInfo = null;
        // Builds one DownloadInfo per row, with qrid becoming the notify id.
        while (cursor.moveToNext()) {
            String appName = cursor.getString(appNameIndex);
            String downloadPath = cursor.getString(downloadPathIndex);
            String totalSize = cursor.getString(totalSizeIndex);
            String currentSize = cursor.getString(currentSizeIndex);
            String filePath = cursor.getString(filePathIndex);
            String packageName = cursor.getString(packageNameIndex);
            String iconUrl = cursor.getString(iconUrlIndex);
            int qrId = cursor.getInt(qridIndex);
            String downloadfrom = cursor.getString(downloadfromIndex);
            downloadInfo = new DownloadInfo();
            downloadInfo.setPackageName(packageName);
            downloadInfo.setDownloadUrl(downloadPath);
            downloadInfo.setAppName(appName);
            downloadInfo.setCurrentSize(currentSize);
            downloadInfo.setTotalSize(totalSize);
            downloadInfo.setFilePath(filePath);
            downloadInfo.setIconUrl(iconUrl);
            downloadInfo.setNotifyId(qrId);
            downloadInfo.setDownloadFrom(downloadfrom);
            downloadInfos.add(downloadInfo);
        }
        cursor.close();
        db.close();
        return downloadInfos;
    }

    /**
     * 根据包名得到通知栏id
     *
     * @param packageName 包名
     * @return 通知栏id，没有记录时为0
     */
    public int queryNotifyId(String packageName) {
        SQLiteDatabase db = DownloadDatabases.getReadableDatabase();
        Cursor cursor = db.query(DownloadDatabases.TABLE_NAME, new String[]{"qrid"}, "packageName=?", new String[]{packageName}, null, null, null);
        int qrIndex = cursor.getColumnIndex("qrid");
        // Stays 0 when no row matches. SQLite autoincrement keys start at 1, so 0 always means no
        // record.
        int qrid = 0;
        if (cursor.moveToNext()) {
            qrid = cursor.getInt(qrIndex);
        }
        cursor.close();
        db.close();
        return qrid;
    }
}
