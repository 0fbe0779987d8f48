/*
 * Runs app downloads through FileDownloader, posts each state change on EventBus as a
 * DownloadMessageEvent, installs finished APKs one at a time and keeps a greenDAO table of
 * download records. Live tasks sit in downloadTasks. The shared listener queues each completed
 * task in installTasks and calls installApk, which launches the system installer for one APK on
 * the main thread and marks the slot busy. installNext must be called when that install ends, to
 * free the slot and start the next APK. getStatus merges installed packages, both queues and the
 * table into one status code.
 */
package com.lorretra.xymarket.mobile.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorretra.market.db.DaoSession;
import com.lorretra.market.db.DownloadTaskDao;
import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.mobile.common.DownloadStatus;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.BaseAppBean;
import com.lorretra.xymarket.mobile.data.download.DownloadMessageEvent;
import com.lorretra.xymarket.mobile.database.bean.DownloadTask;
import com.lorretra.xymarket.mobile.utils.PackageUtils;
import com.lorretra.xymarket.mobile.utils.SignatureUtils;
import com.lorretra.xymarket.mobile.utils.StringUtils;
import com.lorretra.xysdk.tools.FunctionHelper;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.DeleteQuery;

public class DownloadManager {

    private static final String TAG = "DownloadManager";

    // 使用CopyOnWriteArrayList，保证线程安全
    public volatile static List<BaseDownloadTask> downloadTasks = new CopyOnWriteArrayList<>();
    /**
     * APKs waiting for the installer, in completion order. The completed() worker thread adds to
     * it and installApk drains it on the main thread.
     */
    public volatile static Queue<BaseDownloadTask> installTasks = new LinkedBlockingQueue<>();
    /**
     * Task whose installer was last launched. It is set together with isInstalling and cleared by
     * installNext or handleInstallFailure.
     */
    public volatile static BaseDownloadTask currentInstallingTask;
    /**
     * While true, installApk returns without polling the queue, so only one installer is open at a
     * time.
     */
    public volatile static boolean isInstalling;
    private static final String PACKAGE_INSTALLED_ACTION = "com.lorretra.market.SESSION_API_PACKAGE_INSTALLED";

    /**
     * Statuses posted: WAIT_STATUS pending, DOWNLOADING_STATUS progress, PAUSE_STATUS paused,
     * INSTALLING_STATUS completed, DOWNLOAD_STATUS failed or warned.
     */
    public static FileDownloadLargeFileListener downloadListenr = new FileDownloadLargeFileListener() {

        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            sendDownloadEventByStatus(task, DownloadStatus.WAIT_STATUS,0,0);
        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            // Only this callback passes byte counts, so only DOWNLOADING_STATUS events carry
            // progress and speed.
            sendDownloadEventByStatus(task, DownloadStatus.DOWNLOADING_STATUS ,soFarBytes,totalBytes);
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            sendDownloadEventByStatus(task, DownloadStatus.PAUSE_STATUS,0,0);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Writing the channel modifies the APK file, so this work runs on a new thread instead
            // of the listener callback.
            new Thread(()->{
                try {
                    // 1. 发送下载完成事件，通知UI
                    sendDownloadEventByStatus(task, DownloadStatus.INSTALLING_STATUS, 0, 0);

                    // 2. 检查文件签名版本，写入对应渠道信息
                    if (SignatureUtils.isApkSupportV2Sign(task.getPath())) {
                        // The channel value comes from FunctionHelper for the application context
                        // and is written into the APK in place.
                        SignatureUtils.writeChannel(task.getPath(), FunctionHelper.getChannel(App.application));
                    } else {
                        // A V1 write failure is only printed and installation still goes ahead. A
                        // failure on the V2 path reaches the outer catch, which drops the task and
                        // reports DOWNLOAD_STATUS.
                        try {
                            SignatureUtils.writeChannelFileV1(task.getPath(), FunctionHelper.getChannel(App.application));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // 3. 加入安装队列，开始安装
                    installTasks.add(task);
                    // installApk only posts to the main thread, so it can be called from this
                    // worker. If an install is already open, the task waits in the queue.
                    installApk();
                } catch (Exception e) {
                    Log.e(TAG, "prepare completed apk failed", e);
                    // 清理状态
                    downloadTasks.remove(task);
                    sendDownloadEventByStatus(task, DownloadStatus.DOWNLOAD_STATUS, 0, 0);
                }
            }).start();

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            e.printStackTrace();
            sendDownloadEventByStatus(task, DownloadStatus.DOWNLOAD_STATUS,0,0);
            try {
                // A null tag fails on getPackageName and a tag of another type fails on the cast.
                // Both are caught, so the DOWNLOAD_STATUS event above has still been sent.
                BaseAppBean bean = (BaseAppBean) task.getTag();
                deleteDownloadTaskByPackageName(bean.getPackageName());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            sendDownloadEventByStatus(task, DownloadStatus.DOWNLOAD_STATUS,0,0);
        }
    };

    /**
     * All install-queue work goes through this handler, so isInstalling and currentInstallingTask
     * are changed on the main thread.
     */
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * synchronized guards only the post. The busy check and the poll run later, inside the posted
     * Runnable.
     */
    public synchronized static void installApk() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Several posts can queue up, so the check happens when each one runs. Only a post
                // that finds the slot free takes a task.
                if (isInstalling) return;

                BaseDownloadTask task = installTasks.poll();
                if (task == null) {
                    return;
                }
                String apkPath = task.getPath();
                // Each validation failure goes to handleInstallFailure, which posts installApk
                // again, so the next queued APK is tried.
                if (TextUtils.isEmpty(apkPath)) {
                    handleInstallFailure(task, "apk path is empty", null);
                    return;
                }

                File apkFile = new File(apkPath);
                if (!apkFile.isFile()) {
                    handleInstallFailure(task, "apk file does not exist: " + apkPath, null);
                    return;
                }
                if (!(task.getTag() instanceof BaseAppBean)) {
                    handleInstallFailure(task, "apk task has invalid metadata", null);
                    return;
                }

                // The slot is claimed before the intent is built, so any failure below passes
                // through handleInstallFailure, which releases it.
                isInstalling = true;
                currentInstallingTask = task;
                try {
                    // The authority is the app's package name plus ".fileprovider". If no provider
                    // with that authority covers the cache file, getUriForFile throws and the
                    // catch treats the install as failed.
                    Uri uri = FileProvider.getUriForFile(
                            App.application,
                            App.application.getPackageName() + ".fileprovider",
                            apkFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is required because the activity is started from the application
                    // context. The read grant lets the installer open the content URI.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // resolveActivity returns null when no activity handles the APK type. The
                    // return after the failure keeps startActivity from being reached.
                    if (intent.resolveActivity(App.application.getPackageManager()) == null) {
                        handleInstallFailure(task, "no activity can install apk", null);
                        return;
                    }
                    // Nothing here waits for the installer's result, so the slot stays busy until
                    // installNext is called.
                    App.application.startActivity(intent);
                } catch (Exception e) {
                    handleInstallFailure(task, "start apk installer failed", e);
                }
            }
        });
    }

    /**
     * Drops the task, reports DOWNLOAD_STATUS, clears the busy state and moves on to the next queued APK.
     * A bad file therefore never blocks the queue.
     */
    private static void handleInstallFailure(BaseDownloadTask task, String message, Throwable e) {
        if (e == null) {
            Log.e(TAG, message);
        } else {
            Log.e(TAG, message, e);
        }
        if (task != null) {
            downloadTasks.remove(task);
            sendDownloadEventByStatus(task, DownloadStatus.DOWNLOAD_STATUS, 0, 0);
        }
        // Validation failures happen before the slot is claimed, so the pointer is cleared only
        // when it refers to this very task.
        if (currentInstallingTask == task) {
            currentInstallingTask = null;
        }
        isInstalling = false;
        // Goes through a fresh post, not a direct call, so a run of bad files is handled one post
        // at a time and does not deepen the stack.
        installApk();
    }


    /**
     * Releases the install slot after the installer for currentInstallingTask is done, then starts
     * the next queued APK. When deleteTaskRecords is true, it also deletes each stored record for
     * that package and its APK file.
     */
    public static void installNext(boolean deleteTaskRecords) {
        Runnable task = () -> {
            BaseDownloadTask current = currentInstallingTask;
            // With no current task, it only resets the flags and restarts the queue.
            if (current != null) {
                try {
                    downloadTasks.remove(current);
                    if (deleteTaskRecords && current.getTag() instanceof BaseAppBean) {
                        BaseAppBean bean = (BaseAppBean) current.getTag();
                        List<com.lorretra.xymarket.mobile.database.bean.DownloadTask> dbTasks =
                                getDownloadTasksByPackageName(bean.getPackageName());
                        for (com.lorretra.xymarket.mobile.database.bean.DownloadTask dbTask : dbTasks) {
                            File apkFile = new File(dbTask.getFilePath());
                            if (apkFile.exists()) {
                                apkFile.delete();
                            }
                            // deleteDownloadTask also pauses any live task for the package and
                            // clears FileDownloader's saved state for the record's id and path.
                            deleteDownloadTask(dbTask);
                        }
                    }
                } catch (Exception e) {
                    // Errors are logged and swallowed so that the slot is still released below.
                    Log.e(TAG, "finish apk installation failed", e);
                }
            }
            isInstalling = false;
            currentInstallingTask = null;
            installApk();
        };

        // Runs inline on the main thread and is posted from any other thread, so the install flags
        // are written only on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }


    //发送下载状态事件
    private static void sendDownloadEventByStatus(BaseDownloadTask task,int status,long soFarBytes,long totalBytes){
        // A task with no BaseAppBean tag, or with an empty package name, produces no event.
        if(task !=null &&task.getTag() instanceof BaseAppBean){
            BaseAppBean bean = (BaseAppBean) task.getTag();
            if(TextUtils.isEmpty(bean.getPackageName())) return;

            DownloadMessageEvent event = new DownloadMessageEvent();
            event.setPackageName(bean.getPackageName());
            event.setStatus(status);
            event.setTaskID(task.getId());
            if(status == DownloadStatus.DOWNLOADING_STATUS){
                if (totalBytes > 0) {
                    // The percent is computed in double and clamped to 0..100. For example,
                    // 30,000,000 of 120,000,000 bytes gives 25. An unknown total of 0 or less
                    // gives 0.
                    event.setProgress((int)Math.max(0d, Math.min(100d, (soFarBytes * 100d / (double)totalBytes))));
                } else {
                    event.setProgress(0);
                }
                // Speed is the value FileDownloader reports for the task, formatted as text by
                // StringUtils.
                event.setSpeed(StringUtils.intToSizeString(task.getSpeed()));
            }
            EventBus.getDefault().post(event);
        }
    }
    /**
     * Returns DOWNLOAD_STATUS for none, bad input or error; UPDATE_STATUS installed with an
     * update; OPEN_STATUS installed; INSTALLING_STATUS installing or queued to install;
     * DOWNLOADING_STATUS downloading; INSTALL_STATUS APK file present; PAUSE_STATUS partial or
     * paused. The installed check comes first, so leftover tasks never hide an installed app.
     */
    public static int getStatus(Context context, AppBean.AppInfo appInfo){
        try {
        if(context ==null) return  DownloadStatus.DOWNLOAD_STATUS;
        if(appInfo ==null) return  DownloadStatus.DOWNLOAD_STATUS;
        if(TextUtils.isEmpty(appInfo.getPackageName())) return  DownloadStatus.DOWNLOAD_STATUS;
        String packageName =  appInfo.getPackageName();
        // 优先校验是否已安装
            if (PackageUtils.isApkInstalled(packageName, context)) {
                // An installed app counts as updatable when canUpdate judges the versionCode
                // offered in appInfo against the installed package.
                if (PackageUtils.canUpdate(context, packageName, appInfo.getVersionCode())) {
                    return DownloadStatus.UPDATE_STATUS;
                } else {
                    return DownloadStatus.OPEN_STATUS;
                }
            }

            // The task whose installer is open is checked first, then the waiting queue. Both
            // report INSTALLING_STATUS.
            if (isInstalling && isTaskForPackage(currentInstallingTask, packageName)) {
                return DownloadStatus.INSTALLING_STATUS;
            }
            for (BaseDownloadTask t : installTasks) {
                if (isTaskForPackage(t, packageName)) {
                    return DownloadStatus.INSTALLING_STATUS;
                }
            }

            // 校验下载中的任务
            for (BaseDownloadTask t : downloadTasks) {
                // Only the first live task for the package decides. A running task wins, then an
                // APK already on disk; anything else counts as paused.
                if (isTaskForPackage(t, packageName)) {
                    if (t.isRunning()) {
                        return DownloadStatus.DOWNLOADING_STATUS;
                    } else if (!TextUtils.isEmpty(t.getPath()) && new File(t.getPath()).isFile()) {
                        // apk文件已存在
                        return DownloadStatus.INSTALL_STATUS;
                    } else {
                        return DownloadStatus.PAUSE_STATUS;
                    }
                }
            }

        // 无内存任务时，按数据库记录判断
        List<com.lorretra.xymarket.mobile.database.bean.DownloadTask> dbList = getDownloadTasksByPackageName(packageName);
            if (dbList == null || dbList.isEmpty()) {
                return DownloadStatus.DOWNLOAD_STATUS;
            }
            // With no live task, only the first stored row for the package is examined.
            com.lorretra.xymarket.mobile.database.bean.DownloadTask dbTask = dbList.get(0);
            // A stored record whose file exists is ready to install. Otherwise it is reported as
            // paused, whether or not any bytes were fetched.
            if (!TextUtils.isEmpty(dbTask.getFilePath()) && new File(dbTask.getFilePath()).isFile()) {
                return DownloadStatus.INSTALL_STATUS;
            }
            return DownloadStatus.PAUSE_STATUS;

    } catch (Exception e) {
           e.printStackTrace();
           // Any exception, such as a failed database read, falls back to DOWNLOAD_STATUS.
           return DownloadStatus.DOWNLOAD_STATUS;
        }
    }

    /**
     * Matches on the package name in the task's BaseAppBean tag. It returns false for a null task,
     * an empty name or any other tag type.
     */
    private static boolean isTaskForPackage(BaseDownloadTask task, String packageName) {
        return task != null
                && !TextUtils.isEmpty(packageName)
                && task.getTag() instanceof BaseAppBean
                && packageName.equals(((BaseAppBean) task.getTag()).getPackageName());
    }



    //启动任务
    public static void startPauseDownload(com.lorretra.xymarket.mobile.database.bean.DownloadTask downloadtask){
        // Puts a stored record's download into downloadTasks in paused form, so the UI can resume
        // it later. A task for the package counts as existing only while isResuming() is false.
        boolean find = false;
        for (BaseDownloadTask task:downloadTasks) {
            if(task.getTag() != null && task.getTag() instanceof BaseAppBean){
                BaseAppBean bean = (BaseAppBean) task.getTag();
                if(bean.getPackageName().equals(downloadtask.getPackageName()) && !task.isResuming()){
                    find = true;
                    break;
                }
            }
        }
        if(find){
            //已存在下载任务队列中

            return;
        }
        BaseAppBean bean = new BaseAppBean();
        bean.setPackageName(downloadtask.getPackageName());
        bean.setIconUrl(downloadtask.getIconUrl());
        bean.setDownloadUrl(downloadtask.getDownloadUrl());
        bean.setId(downloadtask.getAppid());
        bean.setName(downloadtask.getGameName());
        bean.setApkSize(downloadtask.getFileSize());

        // The path is cacheDir/<package>.apk, the same rule startDownload uses, so startDownload
        // later finds this task by its path.
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadtask.getDownloadUrl())
                .setPath(App.application.getCacheDir().getAbsolutePath()+"/" + downloadtask.getPackageName() + ".apk")
                .setListener(downloadListenr)
                .setTag(bean);

        downloadTasks.add(task);
        task.pause();
    }

    public static void startDownload(BaseAppBean bean){
        boolean find = false;
        for (BaseDownloadTask task:downloadTasks) {
            // Existing tasks are matched by a path containing "/<package>.apk", not by tag, so
            // tasks created by startPauseDownload are found too.
            if(task.getPath().contains("/"+bean.getPackageName() + ".apk" )){
                //任务已存在下载列表

                //如果已在运行，直接返回
                if(task.isRunning()){
                    return;
                }

                task.setTag(bean);
                // reuse() lets the same task object be started again. Setting the new bean first
                // means later events carry the current app data.
                task.reuse();
                // error() drops the rows with a query that leaves them in the session cache, so
                // the check asks the table and the cache is cleared before insertDownloadTask.
                if (getDownloadTasksByPackageName(bean.getPackageName()).isEmpty()) {
                    ((App) App.application).getDaoSession().getDownloadTaskDao().detachAll();
                    // The record's id is the task id, which is the key insertDownloadTask uses to
                    // update or insert.
                    bean.setTaskId(task.getId());
                    insertDownloadTask(makeDownloadTask(bean, task));
                }
                task.start();
                find = true;
                break;
            }
        }
        if(find) return;
        // A new task is created with a speed update interval of 1000 ms and is registered before
        // it starts.
        BaseDownloadTask task = FileDownloader.getImpl().create(bean.getDownloadUrl())
                .setPath(App.application.getCacheDir().getAbsolutePath()+"/" + bean.getPackageName() + ".apk")
                .setListener(downloadListenr)
                .setMinIntervalUpdateSpeed(1000)
                .setTag(bean);
        // The task id is already known before start, so it can be stored on the bean and used as
        // the record key.
        bean.setTaskId(task.getId());
        downloadTasks.add(task);
        //保存到下载列表
        insertDownloadTask(makeDownloadTask(bean,task));
        task.start();

    }


    /**
     * Copies the bean's app metadata and the task's id and path into a new record stamped with the
     * current time. Nothing is written to the database here.
     */
    public static com.lorretra.xymarket.mobile.database.bean.DownloadTask makeDownloadTask(BaseAppBean bean,BaseDownloadTask task){
        com.lorretra.xymarket.mobile.database.bean.DownloadTask downloadTask = new com.lorretra.xymarket.mobile.database.bean.DownloadTask();
        downloadTask.setId((long)task.getId());
        downloadTask.setAppid(bean.getAppid());
        downloadTask.setPackageName(bean.getPackageName());
        downloadTask.setGameName(bean.getName());
        downloadTask.setDownloadUrl(bean.getDownloadUrl());
        downloadTask.setIconUrl(bean.getIconUrl());
        downloadTask.setFilePath(task.getPath());
        downloadTask.setCreateTime(System.currentTimeMillis());
        downloadTask.setFileSize(bean.getApkSize());
        downloadTask.setVersionCode(bean.getVersionCode());
        downloadTask.setVersionName(bean.getVersionName());
        return  downloadTask;
    }
    public static void pauseDownload(String packageName){
        // Pauses only the first live task tagged with this package and does nothing when none
        // matches.
        for (BaseDownloadTask task:downloadTasks) {
            if(task.getTag() != null && task.getTag() instanceof BaseAppBean){
                BaseAppBean bean = (BaseAppBean) task.getTag();
                if(bean.getPackageName().equals(packageName)){
                    //任务已存在下载列表
                   task.pause();
                    break;
                }
            }
        }
    }



    /**
     * 插入一条下载任务
     *
     * @param task 下载任务
     */
    public static void insertDownloadTask(com.lorretra.xymarket.mobile.database.bean.DownloadTask task) {

        // Records missing a package name, game name or icon URL are dropped without any error, so
        // such downloads run with no stored row.
        if (TextUtils.isEmpty(task.getPackageName())) {
            return;
        }

        if (TextUtils.isEmpty(task.getGameName())) {
            return;
        }

        if (TextUtils.isEmpty(task.getIconUrl())) {
            return;
        }

        DaoSession daoSession = ((App) App.application).getDaoSession();
        // Upserts by id: a row with the same id is overwritten, otherwise a new row is inserted.
        com.lorretra.xymarket.mobile.database.bean.DownloadTask db = daoSession.getDownloadTaskDao().load(task.getId());

        if(db!=null) {
            daoSession.getDownloadTaskDao().update(task);
        }else{
            daoSession.getDownloadTaskDao().insert(task);
        }
    }

    /**
     * 删除下载任务记录
     *
     * @param task 下载任务
     */
    public static void deleteDownloadTask(com.lorretra.xymarket.mobile.database.bean.DownloadTask task) {
        // The live task is paused first so it stops writing before its saved state and file are
        // removed.
        pauseDownload(task.getPackageName());
        // Clearing FileDownloader's saved progress for this id and path means a later download of
        // the same file starts from zero.
        FileDownloader.getImpl().clear(task.getId().intValue(),task.getFilePath());
        DaoSession daoSession = ((App) App.application).getDaoSession();

        if(new File(task.getFilePath()).exists()){
            new File(task.getFilePath()).delete();
        }
        // Deletes by entity key. The id must be non-null, as the intValue call above already
        // requires.
        daoSession.getDownloadTaskDao().delete(task);
    }

    public static void deleteDownloadTaskByPackageName(String packageName) {
        DaoSession daoSession = ((App) App.application).getDaoSession();
        DeleteQuery<com.lorretra.xymarket.mobile.database.bean.DownloadTask> deleteQuery = daoSession.getDownloadTaskDao().queryBuilder()
                .where(DownloadTaskDao.Properties.PackageName.eq(packageName))
                .buildDelete();
        // Only table rows go. Any live task and its APK file stay in place.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 修改下载任务
     *
     * @param task 下载任务
     */
    public static void updateDownloadTask(com.lorretra.xymarket.mobile.database.bean.DownloadTask task) {
        DaoSession daoSession = ((App) App.application).getDaoSession();

        daoSession.getDownloadTaskDao().update(task);
    }




    /**
     * 查询所有的下载记录
     *
     * @return 所有的下载记录集合
     */
    public static List<com.lorretra.xymarket.mobile.database.bean.DownloadTask> getAllDownloadTasks() {
        DaoSession daoSession = ((App) App.application).getDaoSession();

        return daoSession.getDownloadTaskDao().loadAll();
    }

    public static com.lorretra.xymarket.mobile.database.bean.DownloadTask getDownloadTaskById(int id){
        DaoSession daoSession = ((App) App.application).getDaoSession();
        // The int id is widened to long to match the record key set by makeDownloadTask.
        return daoSession.getDownloadTaskDao().load((long)id);
    }

    public static List<com.lorretra.xymarket.mobile.database.bean.DownloadTask> getDownloadTasksByPackageName(String packageName){
        DaoSession daoSession = ((App) App.application).getDaoSession();
        // Returns an empty list when nothing matches, which the isEmpty checks in getStatus and
        // startDownload rely on.
        return  daoSession.getDownloadTaskDao().queryBuilder().where(DownloadTaskDao.Properties.PackageName.eq(packageName)).list();
    }

}
