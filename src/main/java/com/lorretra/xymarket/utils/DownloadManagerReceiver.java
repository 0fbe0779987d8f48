/*
 * Reacts to the system's download-complete broadcast, but only for the one download id stored in
 * preferences. Any other id, a download that did not succeed or a missing file URI ends the
 * handler without effect. The file path is saved before the installer starts.
 */
package com.lorretra.xymarket.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorretra.xymarket.downloader.DownloadUtils;

/**
 * When the system DownloadManager finishes the download that DownloadApk recorded
 * ("Setting"/"extra_download_id"), opens the installer on the file and remembers its path
 * ("Setting"/"UpdateApp") for DownloadApk.removeFile.
 */
public class DownloadManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // An intent without the id extra reads -1 and is dropped before the stored id is compared.
        // The stored default is also -1, so nothing matches when no download was recorded.
        if (id == -1 || id != SpUtils.getValue(context, "Setting", "extra_download_id", -1L)) {
            return;
        }
        DownloadUtils downloadUtils = DownloadUtils.getInstance(context);
        if (downloadUtils.getDownloadStatus(id) != DownloadManager.STATUS_SUCCESSFUL) {
            return;
        }
        Uri uri = downloadUtils.getDownloadUri(id);
        if (uri == null) {
            return;
        }
        SpUtils.putValue(context, "Setting", "UpdateApp", uri.getPath());
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }
}
