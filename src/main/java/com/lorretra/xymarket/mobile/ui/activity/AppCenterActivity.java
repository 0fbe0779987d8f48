/*
 * Shows two tabbed lists, download tasks and apps with pending updates, filled by a presenter.
 * initView finds every view first, then creates AppCenterPresenterImpl and asks it for download
 * tasks and installed APKs. The presenter answers through setDownloadTasks and setInstalledApk,
 * which hide a list when it has no rows. The tab buttons swap the two containers and their
 * activated state. Every change ends in showEmptyView, so one shared empty view always follows the
 * tab on screen.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.data.bean.ActivityResponse;
import com.lorretra.xymarket.mobile.data.bean.InstalledApkInfo;
import com.lorretra.xymarket.mobile.database.bean.DownloadTask;
import com.lorretra.xymarket.mobile.mvp.presenter.AppCenterPresenterImpl;
import com.lorretra.xymarket.mobile.mvp.presenter.BasePresenter;
import com.lorretra.xymarket.mobile.mvp.view.BaseView;
import com.lorretra.xymarket.mobile.ui.adapter.DownloadTaskAdapter;
import com.lorretra.xymarket.mobile.ui.adapter.InstalledAppAdapter;

import java.util.List;

public class AppCenterActivity extends BaseActivity implements BaseView.AppCenter {
    View titleView;
    View btnExit;
    View downloadBtn;
    View updateBtn;
    View downloadView;
    View updateView;
    View downloadTips;
    View emptyView;
    BasePresenter.AppCenterPresenter mPresenter;
    RecyclerView rcvDownload;
    RecyclerView rcvUpdate;
    DownloadTaskAdapter downloadTaskAdapter;
    InstalledAppAdapter installedAppAdapter;

    @Override
    public int layoutId() {
        return R.layout.activity_app_center;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.main);
        btnExit = findViewById(R.id.iv_back);
        downloadBtn = findViewById(R.id.tv_download);
        updateBtn = findViewById(R.id.tv_update);
        rcvDownload = findViewById(R.id.rcv_download);
        rcvUpdate = findViewById(R.id.rcv_update);
        downloadView = findViewById(R.id.ll_download);
        updateView = findViewById(R.id.ll_update);
        emptyView = findViewById(R.id.empty_view);
        btnExit.setOnClickListener(v -> finish());
        // The download tab starts selected, and its list stays visible until setDownloadTasks
        // hides it for an empty result, so the empty message cannot flash before data arrives.
        rcvDownload.setVisibility(View.VISIBLE);
        downloadBtn.setActivated(true);
        // The presenter is created only after all views are found, because its callbacks write
        // straight into rcvDownload and rcvUpdate.
        mPresenter = new AppCenterPresenterImpl(this);
        mPresenter.fetchDownloadTask();
        mPresenter.fetchInstalledApks(this);
        initData();
    }

    private void initData() {
        downloadBtn.setOnClickListener(v -> {
            downloadView.setVisibility(View.VISIBLE);
            updateView.setVisibility(View.GONE);
            updateBtn.setActivated(false);
            downloadBtn.setActivated(true);
            // Recomputed on each tab switch: for example, switching to the update tab while
            // rcvUpdate is GONE shows the empty view even if the download list had rows.
            showEmptyView();
        });
        updateBtn.setOnClickListener(v -> {
            updateView.setVisibility(View.VISIBLE);
            downloadView.setVisibility(View.GONE);
            updateBtn.setActivated(true);
            downloadBtn.setActivated(false);
            showEmptyView();
        });
    }

    /** The one 暂无内容 message tells of the tab shown: it is up while that tab's list is hidden for having no rows. */
    private void showEmptyView() {
        View list = downloadView.getVisibility() == View.VISIBLE ? rcvDownload : rcvUpdate;
        emptyView.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getModule() {
        return "AppCenterActivity";
    }

    @Override
    public void netWorkSuccess() {

    }

    @Override
    public void netWorkError() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setActivity(ActivityResponse activity) {
    }

    @Override
    public void setDownloadTasks(List<DownloadTask> taskList) {
        // An empty or null result only hides the list; any adapter set by an earlier call stays
        // attached but unseen.
        if (taskList == null || taskList.isEmpty()) {
            rcvDownload.setVisibility(View.GONE);
        } else {
            rcvDownload.setVisibility(View.VISIBLE);
            // Each non-empty result builds a new adapter and layout manager, replacing whatever
            // the list showed before.
            downloadTaskAdapter = new DownloadTaskAdapter(AppCenterActivity.this, taskList, getModule());
            rcvDownload.setAdapter(downloadTaskAdapter);
            rcvDownload.setLayoutManager(new LinearLayoutManager(AppCenterActivity.this, LinearLayoutManager.VERTICAL, false));
            // Removing the last row must hide the list and re-run showEmptyView, or the download
            // tab would show a blank area instead of the empty message.
            this.downloadTaskAdapter.setListener(new DownloadTaskAdapter.OnChoiceListener() {
                @Override
                public void onChoice(int position) {
                    downloadTaskAdapter.remove(position);
                    if (downloadTaskAdapter.getItemCount() == 0) {
                        rcvDownload.setVisibility(View.GONE);
                        showEmptyView();
                    }
                }
            });
        }
        // Runs for both branches; it only affects the message for the tab on screen, so an empty
        // download result shows nothing extra while the update tab is up.
        showEmptyView();
    }

    @Override
    public void setInstalledApk(List<InstalledApkInfo> updateList, List<InstalledApkInfo> installedList) {
        // Posted to the UI thread because views may only be changed there, unlike
        // setDownloadTasks, which touches the views directly on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only updateList decides what the update tab shows.
                if (updateList == null || updateList.isEmpty()) {
                    rcvUpdate.setVisibility(View.GONE);
                } else {
                    rcvUpdate.setVisibility(View.VISIBLE);
                    installedAppAdapter = new InstalledAppAdapter(AppCenterActivity.this, updateList, getModule());
                    rcvUpdate.setAdapter(installedAppAdapter);
                    rcvUpdate.setLayoutManager(new LinearLayoutManager(AppCenterActivity.this, LinearLayoutManager.VERTICAL, false));

                }
                showEmptyView();
            }
        });


    }
}
