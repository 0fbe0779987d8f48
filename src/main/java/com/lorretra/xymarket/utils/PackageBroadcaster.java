/*
 * Handles package add, replace and remove broadcasts. On an add or replace it refreshes the app
 * list, rebroadcasts the package name, reports statistics for recently started installs and
 * cancels the matching download task. On a removal it drops the package from CommonVars.
 * Registered listeners are then told which package changed.
 */
package com.lorretra.xymarket.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorretra.xymarket.XYApplication;
import com.lorretra.xymarket.callbacks.AppChangeListener;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PackageBroadcaster extends BroadcastReceiver {
	private static PackageBroadcaster myReceiver = null;
	/**
	 * Static, so the listeners are shared by every instance, not only the singleton from
	 * getReceiver.
	 */
	private static List<AppChangeListener> list = new ArrayList<AppChangeListener>();

	public static synchronized PackageBroadcaster getReceiver() {
		if (myReceiver == null) {
			myReceiver = new PackageBroadcaster();
		}

		return myReceiver;
	}

	private void notifyObservers(String pakageName) {
		if (list.size() == 0) {
			return;
		}

		for (AppChangeListener ob : list) {
			ob.appChanged(pakageName);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent data is a package: URI, whose scheme-specific part is the bare package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		LogUtils.d("action = " + intent.getAction());

		if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)
				|| TextUtils.equals(intent.getAction(),
						Intent.ACTION_PACKAGE_REPLACED)) {
			
			XYApplication.updateNativeApp();
			context.sendBroadcast(new Intent("XYSDK_PACKAGE_REMOVED").putExtra("packageName", packageName));
			// 安装
			// 找到包名，看有没有5分钟之内点击安装的，有则统计上报
			String installTime = SpUtils.getValue(context, "Setting",
					packageName, "-1");
			// With no stored time the method returns here, so it skips the statistics, the
			// download cleanup and the listener notification.
			if (installTime.equals("-1")) {

				return;
			}
			Date now = new Date();
			long difference = now.getTime() - Long.parseLong(installTime);
			// For example, a time stored 200000 ms ago passes, because the limit is 300000 ms.
			if (difference < 5 * 60 * 1000) {// 5分钟

				XYStatistics.setupStatistics(context, packageName);

			}
			// Only the first task whose package name matches is cancelled; the loop then stops.
			List<DownloadTask> list = XYDownloadHelper.getDownloadMgr().getAllDownloadTask();
			if (list != null && list.size() > 0) {
				Iterator<DownloadTask> it = list.iterator();
				DownloadTask task = null;
				while (it.hasNext()) {
					task = it.next();

					if (task.getPackageName().equals(packageName)) {
						XYDownloadHelper.getDownloadMgr().cancelDownload(
								task,
								XYDownloadHelper.getDownloadMgr()
										.getDownloadListenerForTask(task));
						Toast.makeText(context, "删除安装包", Toast.LENGTH_SHORT)
								.show();
						
						if (XYSDKConfig.isLogin) {
							XYSDKInterface.recordInstalledApp(task.getName(), task.getPackageName());
						}
						
						break;

					}

				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// 卸载

			CommonVars.remove(packageName);
		} else {
			// Any other action returns before the listeners are notified.
			return;
		}

		notifyObservers(packageName);
	}

	public void registerObserver(AppChangeListener ob) {
		list.add(ob);
	}

	public void unRegisterObserver(AppChangeListener ob) {
		list.remove(ob);
	}
}
