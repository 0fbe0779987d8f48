/*
 * Creates and caches the app-wide DownloadManager, configured with a save directory, a limit of
 * three download threads and MD5-based task ids. getDownloadMgr initialises it on first use
 * through XYApplication.mContext, so that field must be set before the first call; initDownloader
 * may also be called directly to configure it with a given context.
 */
package com.lorretra.xymarket.utils;

import android.content.Context;
import android.os.Environment;

import com.lorretra.xymarket.XYApplication;
import com.lorretra.xymarket.downloader.DownloadConfig;
import com.lorretra.xymarket.downloader.DownloadManager;
import com.lorretra.xymarket.downloader.MD5DownloadTaskIDCreator;

import java.io.File;

public class XYDownloadHelper {
    private static DownloadManager downloadMgr;

    public static DownloadManager getDownloadMgr() {
        if (downloadMgr == null) {
            initDownloader(XYApplication.mContext);
        }
        return downloadMgr;
    }

    public static void initDownloader(Context context) {
        DownloadManager manager = DownloadManager.getInstance();
        DownloadConfig.Builder builder = new DownloadConfig.Builder(context);
        String downloadPath;
        // External storage is used only when mounted; otherwise files go under a market/download
        // folder inside the app's private data directory.
        if (Environment.getExternalStorageState() != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download";
        } else {
            downloadPath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator
                    + context.getPackageName() + File.separator + "market" + File.separator + "download";
        }
        File downloadDir = new File(downloadPath);
        // Creation is attempted only when the directory is missing, and failure aborts
        // initialisation with an error before the manager is configured or stored.
        if (!downloadDir.isDirectory() && (!downloadDir.mkdirs())) {
            throw new IllegalAccessError(" cannot create download folder");
        }
        builder.setDownloadSavePath(downloadPath).setMaxDownloadThread(3)
                // 设置下载任务id的生成方式
                .setDownloadTaskIDCreator(new MD5DownloadTaskIDCreator());
        manager.init(context, builder.build());
        downloadMgr = manager;
    }
}
