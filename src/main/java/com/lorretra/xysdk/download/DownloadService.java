/*
 * Runs downloads in the background. When created, it reloads every stored record whose current
 * size string differs from its total size string and resumes it. On a
 * "com.lorretra.xysdk.startdownload" intent, it takes the DownloadInfo extra and either resumes
 * the stored record for that package or inserts a new one. Each task is keyed by package name in
 * static maps, next to its notification, notification view and notification id. Tasks report
 * through downloadListener, which updates the progress bar, broadcasts download_progress,
 * download_success or download_fail, and on success clears the maps, deletes the record and hands
 * the file to FunctionHelper.install.
 */
package com.lorretra.xysdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.ImageLoaders;
import com.lorretra.xysdk.tools.MResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {
    /**
     * No more than three downloads run at the same time; further tasks wait in the pool's queue.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(3);
    /**
     * Overwritten by each start command, and checkIfTaskExist reads it right after.
     */
    DownloadInfo downloadInfo;
    /**
     * Static and replaced by onCreate and by checkIfTaskExist. The listener deletes records
     * through whichever instance was assigned last.
     */
    static DBExcutor excutor;
    /**
     * A key is present while a package's task is queued or running. isDownloading uses it to
     * reject duplicate starts, and onSuccess and onFailed remove it.
     */
    public static Map<String, DownloadTask> downloadTaskMap = new ConcurrentHashMap<>();
    /**
     * Notification id per package. It must be filled in before showNotificationProgress runs,
     * because that method looks the id up here.
     */
    public static Map<String, Integer> notificationId = new ConcurrentHashMap<>();
    public static Map<String, Notification> notificationMap = new ConcurrentHashMap<>();
    public static Map<String, RemoteViews> notificationViewMap = new ConcurrentHashMap<>();
    Context context;
    RemoteViews mRemoteViews;
    Notification notification;
    NotificationManager notificationManager;
    ImageLoaders loader;
    public static final String FROM_BIGVIEW = "bigview";
    public static final String FROM_GIFT = "gift";
    public static final String FROM_RECOMMEND = "recommend";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        loader = new ImageLoaders(context);
        //得到通知栏管理器
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        excutor = new DBExcutor(this.context);
        ArrayList<DownloadInfo> list = excutor.queryData();
        if (list != null && list.size() > 0) {
            for (DownloadInfo downloadInfo : list) {
                // A record counts as finished when its size strings are equal. DownloadTask writes
                // the total into both columns on success, so only unfinished records are resumed.
                // Packages that already have a task are skipped.
                if (!(downloadInfo.getCurrentSize().equals(downloadInfo.getTotalSize())) && !isDownloading(downloadInfo.getPackageName())) {
                    // Put in before the notification is shown, because showNotificationProgress
                    // unboxes this id.
                    notificationId.put(downloadInfo.getPackageName(), downloadInfo.getNotifyId());
                    showNotificationProgress(getApplicationContext(), downloadInfo.getAppName(), downloadInfo);
                    DownloadTask task = new DownloadTask(downloadInfo, downloadListener, excutor);
                    threadPool.submit(task);
                    downloadTaskMap.put(downloadInfo.getPackageName(), task);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY, the system can restart the service with a null intent, and the null
        // check handles that case.
        if (intent != null) {
            downloadInfo = intent.getParcelableExtra("downloadInfo");
            String action = intent.getAction();
            if ("com.lorretra.xysdk.startdownload".equals(action)) {
                startDownload();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starts the service again as soon as it is destroyed.
        startService(new Intent(this, DownloadService.class));
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        checkIfTaskExist();
    }

    /**
     * 检查是否存在下载任务
     */
    private void checkIfTaskExist() {
        // A request for a package that already has a task does nothing.
        if (!isDownloading(downloadInfo.getPackageName())) {
            //查询数据库是否有记录
            excutor = new DBExcutor(context);
            DownloadInfo existInfo = excutor.queryData(downloadInfo.getPackageName());
            // A stored record is resumed using its own saved sizes, URL and qrid, not the values
            // in the incoming extra.
            if (existInfo != null) {//有,继续之前任务
                DownloadTask downloadTask = new DownloadTask(existInfo, downloadListener, excutor);
                notificationId.put(downloadInfo.getPackageName(), existInfo.getNotifyId());
                showNotificationProgress(getApplicationContext(), existInfo.getAppName(), existInfo);
                downloadTaskMap.put(downloadInfo.getPackageName(), downloadTask);
                threadPool.execute(downloadTask);
            } else {//重新创建任务
                // After the insert, queryNotifyId reads back the qrid that SQLite assigned.
                // setNotifyId changes the same object the task holds, so the task sees the id.
                excutor.insert(downloadInfo);
                DownloadTask downloadTask = new DownloadTask(downloadInfo, downloadListener, excutor);
                int notifyId = excutor.queryNotifyId(downloadInfo.getPackageName());
                downloadInfo.setNotifyId(notifyId);
                downloadTaskMap.put(downloadInfo.getPackageName(), downloadTask);
                notificationId.put(downloadInfo.getPackageName(), notifyId);
                showNotificationProgress(getApplicationContext(), downloadInfo.getAppName(), downloadInfo);
                threadPool.submit(downloadTask);
            }
        }
    }

    /**
     * 是否存在该包名对应的下载任务
     *
     * @param packageName 包名
     * @return boolean
     */
    private boolean isDownloading(String packageName) {
        // Checks the keys one by one. The result is the same as containsKey on the map.
        for (Map.Entry<String, DownloadTask> entry : downloadTaskMap.entrySet()) {
            if (entry.getKey().equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 显示通知栏
     *
     * @param context context
     * @param appName appName
     */
    public void showNotificationProgress(Context context, String appName, DownloadInfo downloadInfo) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setOngoing(true);
        builder.setSmallIcon(MResource.getIdByName(getApplicationContext(), "drawable", "xysdk_icon"));
        //加载自定义布局view
        mRemoteViews = new RemoteViews(context.getPackageName(), MResource.getIdByName(getApplicationContext(), "layout", "xysdk_download_notification_view"));
        //显示下载进度
        mRemoteViews.setProgressBar(MResource.getIdByName(getApplicationContext(), "id", "pb"), 100, 0, false);
        mRemoteViews.setTextViewText(MResource.getIdByName(getApplicationContext(), "id", "tv_message"), "下载中...");
        mRemoteViews.setTextViewText(MResource.getIdByName(getApplicationContext(), "id", "tv_name"), appName);
        loader.setBack(downloadInfo.getIconUrl(), mRemoteViews, context);
        builder.setContent(mRemoteViews);
        builder.setTicker("开始下载...");
        notification = builder.build();
        // The notification and its view are kept per package, so updateNotification can change the
        // view and post the same notification again.
        notificationMap.put(downloadInfo.getPackageName(), notification);
        notificationViewMap.put(downloadInfo.getPackageName(), mRemoteViews);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Integer integer = notificationId.get(downloadInfo.getPackageName());
        // Uses the id stored for the package. Posting again with the same id replaces the
        // notification already shown.
        notificationManager.notify(integer, notification);
    }

    /**
     * 更新通知栏
     *
     * @param total   total
     * @param current current
     */
    private void updateNotification(long total, long current, String packageName) {
        // For example, 3,162,112 bytes of 10,000,000 gives 31.62, which rounds to 32. The float
        // cast keeps long division from truncating to 0.
        int progress = Math.round(current / (float) total * 100);
        // Changes the stored RemoteViews and then posts the stored notification again under the
        // same id, so the bar updates in place.
        notificationViewMap.get(packageName).setProgressBar(MResource.getIdByName(getApplicationContext(), "id", "pb"), 100, progress, false);
        notificationManager.notify(notificationId.get(packageName), notificationMap.get(packageName));
    }

    DownloadListener downloadListener = new DownloadListener() {
        Intent intent = new Intent();

        @Override
        public void onSuccess(String packageName,String file,String downloadFrom) {
            Intent intent = new Intent();
            intent.setAction("download_success");
            intent.putExtra("filePath", file);
            intent.putExtra("packageName", packageName);
            intent.putExtra("downloadFrom", downloadFrom);
            sendBroadcast(intent);
            notificationManager.cancel(notificationId.get(packageName));
            notificationMap.remove(packageName);
            notificationViewMap.remove(packageName);
            notificationId.remove(packageName);
            downloadTaskMap.remove(packageName);
            excutor.deleteDate(packageName);
            FunctionHelper.install(context, file);
        }

        @Override
        public void onProgress(String progressStr, String packageName, long current, long total, String downloadFrom) {
            updateNotification(total, current, packageName);
            Intent intent = new Intent();
            intent.setAction("download_progress");
            intent.putExtra("progress", progressStr);
            intent.putExtra("packageName", packageName);
            intent.putExtra("downloadFrom", downloadFrom);
            sendBroadcast(intent);
        }

        @Override
        public void onFailed(String packageName,String downloadFrom) {
            notificationManager.cancel(notificationId.get(packageName));
            downloadTaskMap.remove(packageName);
            Intent intent = new Intent();
            intent.setAction("download_fail");
            intent.putExtra("packageName", packageName);
            intent.putExtra("downloadFrom", downloadFrom);
            sendBroadcast(intent);
        }
    };
}
