/*
 * Drives a self-update of the running app through the system DownloadManager. downloadApk reads
 * the last download id saved in the Setting preferences and asks DownloadUtils for that download's
 * status. A finished APK with a higher version code than the installed app is installed. A failed
 * or stale entry is cleared and a new download started, and an active one makes the call return.
 * start enqueues the download and saves its id under the same key, which links one call to the
 * next. registerBroadcast must run before unregisterBroadcast, which skips the call when no
 * receiver was registered.
 */
package com.lorretra.xymarket.downloader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.lorretra.xymarket.utils.DownloadManagerReceiver;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.SpUtils;

import java.io.File;

public class DownloadApk {


    /**
     * Held statically so unregisterBroadcast reaches the instance that registerBroadcast created;
     * a second register call replaces the reference to the first.
     */
    private static DownloadManagerReceiver downloadManagerReceiver;

    /**
     * 比较手机上的版本和服务器上的版本
     *
     * @param apkInfo apk包信息
     * @return true: 下载包版本高 | false: 手机上版本高或相同
     */
    private static boolean compare(PackageInfo apkInfo, Context context) {
        // Only an archive of this same app counts; a null result from parsing, or an APK of
        // another package, gives false.
        if (apkInfo == null)
            return false;
        String localPackage = context.getPackageName();
        if (localPackage.equals(apkInfo.packageName)) {
            PackageInfo localInfo = null;
            try {
                localInfo = context.getPackageManager().getPackageInfo(localPackage, 0);
                // Example: archive versionCode 12 against installed 11 gives true; installed 12 or
                // 13 gives false.
                if (apkInfo.versionCode > localInfo.versionCode) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 下载检查
     *
     * @param url apk下载地址
     */
    public static void downloadApk(Context context, String url, String apkName, String from) {
        DownloadUtils downloadUtils;
        // -1 means no download id has been saved yet, so the status check is skipped and a new
        // download starts.
        long id = SpUtils.getValue(context, "Setting", "extra_download_id", -1L);
        LogUtils.e("download id = " + id);
        Uri uri;
        if (id != -1) {
            downloadUtils = DownloadUtils.getInstance(context);
            int downloadStatus = downloadUtils.getDownloadStatus(id);
            LogUtils.d("download status = " + downloadStatus);
            switch (downloadStatus) {
                case DownloadManager.STATUS_FAILED:     // 失败 16
                    // The failed entry is removed, then control reaches start below.
                    downloadUtils.getDownloadManager().remove(id);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:             // 已下载过 8
                    uri = downloadUtils.getDownloadUri(id);
                    // With no local URI the old entry is left in place, and a new download still
                    // starts.
                    if (uri != null) {
                        PackageInfo apkInfo = getApkInfo(context, uri.getPath());
                        if (compare(apkInfo, context)) {
                            startInstall(context, uri);
                            return;
                        } else {
                            // An archive that is not newer than the installed app is removed, and
                            // a new download starts.
                            downloadUtils.getDownloadManager().remove(id);
                        }
                    }
                    break;
                case DownloadManager.STATUS_PAUSED:                 // 暂停 4
                case DownloadManager.STATUS_PENDING:                // 等待中  1
                case DownloadManager.STATUS_RUNNING:                // 正在下载中 2
                // Paused, pending, running and any other status all return without enqueueing, so
                // a tracked download is not started twice.
                default:
                    LogUtils.d(context.getPackageName() + " apk is already downloading");
                    return;
            }
        }
        start(context, url, apkName, from);
    }

    private static PackageInfo getApkInfo(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info;
        }
        return null;
    }

    private static boolean hasSDKCard() {
        String state = Environment.getExternalStorageState();
        // Only the mounted state counts; storage that is read-only or removed makes start show the
        // toast instead.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 注册广播
     */
    public static void registerBroadcast(Context context) {
        downloadManagerReceiver = new DownloadManagerReceiver();
        context.registerReceiver(downloadManagerReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 移除已存储的apk安装文件
     */
    public static void removeFile(Context context) {
        String value = SpUtils.getValue(context, "Setting", "UpdateApp", "");
        // An empty or absent stored path leaves nothing to remove.
        if (null == value || value.equals("")) return;
        File file = new File(value);
        if (file.exists()) {
            //如果更新成功将apk删除
            PackageInfo localInfo = getApkInfo(context, value);
            boolean compare = compare(localInfo, context);
            // The file is deleted once it is no longer newer than the installed app, for example
            // after the update has been installed.
            if (!compare) {
                file.delete();
                LogUtils.e("已删除");
            }
        }
    }

    private static void start(Context context, String url, String apkName, String from) {
        LogUtils.e("start download");
        if (hasSDKCard()) {
            DownloadUtils downloadUtils = DownloadUtils.getInstance(context);
            long downloadID = downloadUtils.download(url, apkName, "下载完成后点击打开", from);
            // Saving the id lets the next downloadApk call look up this download's status.
            SpUtils.putLong(context, "Setting", "extra_download_id", downloadID);
        } else {
            Toast.makeText(context, "手机未安装SD卡，下载失败", Toast.LENGTH_LONG).show();
        }

    }

    private static void startInstall(Context context, Uri uri) {
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    /**
     * 注销广播
     */
    public static void unregisterBroadcast(Context context) {
        if (downloadManagerReceiver != null) {
            context.unregisterReceiver(downloadManagerReceiver);
        }
    }

}
