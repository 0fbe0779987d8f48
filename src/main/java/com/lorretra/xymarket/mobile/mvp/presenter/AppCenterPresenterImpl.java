/*
 * Loads the data for an app-center screen: activities from the network, the list of download
 * tasks, and the installed packages matched against app info from the server to find updates.
 * Background work runs on plain threads, and the results are posted back through a Handler made
 * with the presenter, so the view is called on that Handler's thread. fetchInstalledApks chains
 * three steps: it reads the packages on a worker thread, sends their names in one request, then
 * matches the reply on another worker before posting two lists.
 */
package com.lorretra.xymarket.mobile.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import com.lorretra.xymarket.mobile.data.bean.ActivityResponse;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xymarket.mobile.data.bean.InstalledApkInfo;
import com.lorretra.xymarket.mobile.download.DownloadManager;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.network.NetworkRequest;
import com.lorretra.xymarket.mobile.utils.PackageUtils;

import java.util.LinkedList;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscriber;

public class AppCenterPresenterImpl extends BasePresenterIml<BaseView.AppCenter> implements BasePresenter.AppCenterPresenter{

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper and needs
     * one there; Runnables posted from worker threads run on that thread.
     */
    Handler handler = new Handler();
    public AppCenterPresenterImpl(BaseView.AppCenter appCenter) {
        super(appCenter);
    }

    @Override
    public void fetchActivity() {
        // Only onNext reaches the view; errors and completion are ignored, so a failed request
        // leaves the view as it was.
        NetworkRequest.getActivitys(new Subscriber<ActivityResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ActivityResponse s) {
                if (view != null) {
                    view.setActivity(s);
                }
            }
        });
    }

    @Override
    public void fetchDownloadTask() {
        new Thread(()-> {

            // Read on the worker thread, then captured and handed to the Handler so
            // setDownloadTasks runs on the Handler's thread.
            final List tasks = DownloadManager.getAllDownloadTasks();
            handler.post(() -> {
                if (view != null) {
                    view.setDownloadTasks(tasks);
                }
            });

        }).start();
    }

    @Override
    public void fetchInstalledApks(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<InstalledApkInfo> installedApks = PackageUtils.getAllInstalledPackages(context);
                // With no installed packages no request is sent and the view is not called.
                if (installedApks.isEmpty()) {
                    return;
                }

                // Joins the package names with commas; e.g. a.b and c.d give "a.b,c.d," and the
                // trailing comma is then deleted, giving "a.b,c.d".
                StringBuilder sb =  new StringBuilder();
                for (InstalledApkInfo info : installedApks) {
                    sb.append(info.getPackageName()).append(",");
                }
                if (!sb.toString().isEmpty()) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                NetworkRequest.getAppInfoByPackageName(new SingleSubscriber<AppBean>() {
                    @Override
                    public void onSuccess(final AppBean appBean) {
                        // Matching runs on a new worker thread; the nested loops compare every
                        // installed package with every returned app, and break keeps the first app
                        // whose package name is equal.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (InstalledApkInfo info : installedApks) {
                                    for (AppBean.AppInfo appInfo : appBean.getApps()) {
                                        if (appInfo.getPackageName().equals(info.getPackageName())) {
                                            info.setInfo(appInfo);
                                            break;
                                        }
                                    }
                                }
                                // installedApkInfoList gets only the packages that have server
                                // info and that PackageUtils.canUpdate accepts for the server
                                // version code; detailInstallApks gets every package with server
                                // info, so the first list is a subset of the second, and packages
                                // with no match are in neither.
                                List<InstalledApkInfo> installedApkInfoList = new LinkedList<>();
                                List<InstalledApkInfo> detailInstallApks = new LinkedList<>();
                                for (InstalledApkInfo info : installedApks) {
                                    //collect the apps that have an update available.
                                    if (info.getInfo() != null && PackageUtils.canUpdate(context, info.getPackageName(), info.getInfo().getVersionCode())) {
                                        installedApkInfoList.add(info);
                                    }
                                    if (info.getInfo() != null) {
                                        detailInstallApks.add(info);
                                    }
                                }
                                handler.post(() -> {
                                    if (view != null) {
                                        view.setInstalledApk(installedApkInfoList, detailInstallApks);
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the unmatched package list is passed as both arguments.
                        view.setInstalledApk(installedApks, installedApks);
                    }
                }, sb.toString());


            }
        }).start();

    }
}
