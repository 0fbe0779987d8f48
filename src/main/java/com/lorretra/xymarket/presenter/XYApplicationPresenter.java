package com.lorretra.xymarket.presenter;

import android.content.Context;

import com.lorretra.xymarket.XYApplication;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.entity.Apk;
import com.lorretra.xymarket.entity.ChannelOrder;
import com.lorretra.xymarket.entity.InstalledAppData;
import com.lorretra.xymarket.entity.UpdateApp;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;
import com.lorretra.xymarket.view.IXYApplicationView;

/**
 * XYApplication's start-up presenter: sets up the downloader, asks for the channel order and
 * checks the installed apps for updates.
 */
public class XYApplicationPresenter {

    private final IXYApplicationView view;

    public XYApplicationPresenter(IXYApplicationView view) {
        this.view = view;
    }

    /** Sets up the older market's downloader (its save folder, threads and saved tasks). */
    public void initDownloader() {
        XYDownloadHelper.initDownloader(XYApplication.mContext);
    }

    /** Asks the server for the channel order (the action names it); the view gets it. */
    public void getChannelOrder(String action) {
        RequestUtil.getChannelOrder(action, new RequestCallback<ChannelOrder>() {
            @Override
            public void onSuccess(ChannelOrder data) {
                view.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });
    }

    /**
     * Sends the installed apps (param) to the update check: CommonVars.localAppList gets the
     * server's newest version of each, CommonVars.updateList those newer than what is installed.
     */
    public void checkUpdates(Context context, final UpdateApp param) {
        RequestUtil.getUpdateApps(param, context.getPackageName(), XYStatistics.CHANNEL_ID, new RequestCallback<InstalledAppData>() {
            @Override
            public void onSuccess(InstalledAppData data) {
                if (data.getApk() == null) {
                    return;
                }
                CommonVars.localAppList.clear();
                CommonVars.localAppList.addAll(data.getApk());
                CommonVars.updateList.clear();
                for (Apk apk : data.getApk()) {
                    for (Apk installed : param.getApps()) {
                        if (installed.getPackageName().equals(apk.getPackageName()) && installed.getVersionCode() < apk.getVersionCode()) {
                            CommonVars.updateList.add(apk);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });
    }
}
