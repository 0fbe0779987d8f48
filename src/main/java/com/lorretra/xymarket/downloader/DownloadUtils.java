/*
 * Wraps the system android.app.DownloadManager, which does the download itself and shows its own
 * notification. download queues a url as an apk in the shared Download folder and returns the
 * system's id. getDownloadStatus and getDownloadUri later look that id up, each with a one-row
 * query whose cursor is always closed.
 */
package com.lorretra.xymarket.downloader;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * The system DownloadManager, for the market's own update apk (DownloadApk).
 */
public class DownloadUtils {

    /**
     * One instance for the process, made by the first getInstance call.
     */
    private static DownloadUtils instance;
    private final DownloadManager downloadManager;

    private DownloadUtils(Context context) {
        // Asks for the service through the application context, so the singleton does not hold the
        // caller's activity.
        downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Only the first call uses its context; later ones get the same instance whatever they pass.
     */
    public static synchronized DownloadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtils(context);
        }
        return instance;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Queues url into the public Download folder as from-title.apk, with a notification that
     * shows title and description; returns the download id.
     */
    public long download(String url, String title, String description, String from) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        // Marks the file as an Android package, so the finished file is offered to the package
        // installer when opened.
        request.setMimeType("application/vnd.android.package-archive");
        // The system shows the notification while the file downloads and keeps it after it
        // completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The name is from, a dash, the title and .apk: from "xy" and title "Market" give
        // Download/xy-Market.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, from + "-" + title + ".apk");
        // The returned id is the only handle to this download; the two lookups below need it.
        return downloadManager.enqueue(request);
    }

    /** The DownloadManager.STATUS_* of id, or -1 when it is unknown. */
    public int getDownloadStatus(long id) {
        // Filtering by id gives at most one row; an id the system no longer knows gives an empty
        // cursor.
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (c != null && c.moveToFirst()) {
                // For example DownloadManager.STATUS_SUCCESSFUL once the file is complete.
                return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }

    /** The file of a finished download, or null. */
    public Uri getDownloadUri(long id) {
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (c != null && c.moveToFirst()) {
                // The local uri is empty until the system has a file for the download, so the
                // method returns null as well before it finishes.
                String local = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                return local == null ? null : Uri.parse(local);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
