/*
 * Binds a list of HotGamesData.ApkBean games to rows built from item_game_details. Each row shows
 * the icon, the name, a corner badge, and the size and download count, plus one action button
 * chosen from the item's download state. getView looks up a DownloadTask by the item's download
 * URL in the manager from XYDownloadHelper. With no task it checks CommonVars.localAppInfo and
 * CommonVars.localAppList to choose download, open or update; otherwise it maps the task status to
 * a button. Click handlers start, pause, resume, open, install or re-download through the same
 * manager and report an action code to an optional ButtonClick.
 */
package com.lorretra.xymarket.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.callbacks.XYDownloadListener;
import com.lorretra.xymarket.dialogs.DownloadTipDialog;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.AppInfo2;
import com.lorretra.xymarket.entity.HotGamesData;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.StringUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import java.util.ArrayList;

public class AppGameAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is held by reference, not copied. getView and the click handlers read it
     * by position.
     */
    private ArrayList<HotGamesData.ApkBean> list;
    /**
     * Optional; every call to it below is guarded by a null check.
     */
    private ButtonClick buttonClick;

    public AppGameAdapter(Context context, ArrayList<HotGamesData.ApkBean> arrayList) {
        mContext = context;
        list = arrayList;
    }

    /**
     * Linear scan of CommonVars.localAppInfo that compares package names with equals; an empty
     * list or no match returns false.
     */
    private boolean localInstalled(String pkgName) {
        for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
            if (CommonVars.localAppInfo.get(i).getPackageName().equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each show helper sets all six action views so that exactly one is VISIBLE and the other five
     * are GONE. This one shows the downloading view, whose progress getView fills in for running
     * tasks.
     */
    private void showRunning(RecyclerAdapterWithHeader.VerHolder holder) {
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.VISIBLE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
    }

    /**
     * Shows only line_up, for STATUS_PENDING and right after any click that adds or resumes a
     * task.
     */
    private void showPendding(RecyclerAdapterWithHeader.VerHolder holder) {
        holder.line_up.setVisibility(View.VISIBLE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
    }

    /**
     * Shows only the resume view, for paused tasks and right after the pause click.
     */
    private void showResume(RecyclerAdapterWithHeader.VerHolder holder) {
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.VISIBLE);
        holder.update.setVisibility(View.GONE);
    }

    /**
     * Shows only the update view. getView calls it after showComplete, so it replaces the open
     * button when a higher version code is found.
     */
    private void showUpdate(RecyclerAdapterWithHeader.VerHolder holder) {
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the complete view, for finished tasks and for installed packages with no higher
     * version code.
     */
    private void showComplete(RecyclerAdapterWithHeader.VerHolder holder) {
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.VISIBLE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
    }

    /**
     * Shows only the download view. It is used for items with no task and no installed package,
     * for task statuses other than the four handled, and when opening fails with no finished task.
     */
    private void showDownload(RecyclerAdapterWithHeader.VerHolder holder) {
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.VISIBLE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final RecyclerAdapterWithHeader.VerHolder holder;
        // A recycled row arrives with its holder stored in the view's tag, so the state below is
        // set again on every bind.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_game_details, null);
            holder = new RecyclerAdapterWithHeader.VerHolder(view);
            view.setTag(holder);
        } else {
            holder = (RecyclerAdapterWithHeader.VerHolder) view.getTag();
        }

        // markid 0 hides the badge. Values 1, 2 and 3 each choose their own drawable, and any
        // other value falls back to the abnormal drawable. Visibility is only changed when it
        // differs from the current state.
        if (list.get(position).getMarkid() == 0) {
            if (holder.corner_icon.getVisibility() != View.GONE) {
                holder.corner_icon.setVisibility(View.GONE);
            }
        } else {
            if (holder.corner_icon.getVisibility() != View.VISIBLE) {
                holder.corner_icon.setVisibility(View.VISIBLE);
            }
            if ((list.get(position).getMarkid() == 1)) {
                holder.corner_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xysc_corner_activity));
            } else if ((list.get(position).getMarkid() == 2)) {
                holder.corner_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xysc_corner_firstly));
            } else if ((list.get(position).getMarkid() == 3)) {
                holder.corner_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xysc_corner_gift));
            } else {
                holder.corner_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xysc_corner_abnormal));
            }
        }

        // A null or empty icon URL sets a null Uri, so a recycled row does not keep the previous
        // game's icon.
        if (list.get(position).getIconUrl() != null && !list.get(position).getIconUrl().equals("")) {
            holder.sdv_game_icon.setImageURI(Uri.parse(list.get(position).getIconUrl()));
        } else {
            holder.sdv_game_icon.setImageURI((Uri) null);
        }
        if (list.get(position).getName() != null) {
            holder.tv_game_name.setText(list.get(position).getName());
        }
        // Cleared first so a recycled row loses its old text. It is filled only when both size and
        // download count are non-null and non-empty: the formatted size, a " | " separator, then
        // the formatted count.
        holder.tv_game_detail.setText("");
        if (list.get(position).getApkSize() != null && list.get(position).getDownloadTimes() != null) {
            if (!list.get(position).getDownloadTimes().equals("") && !list.get(position).getApkSize().equals("")) {
                holder.tv_game_detail.setText(StringUtils.calcSize(list.get(position).getApkSize()) + " | " + StringUtils.calcNum(list.get(position).getDownloadTimes()));
            }
        }
        // The download URL is the key into the download manager. This task is also captured by the
        // downloading click handler below.
        final DownloadTask itemTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
        if (itemTask == null) {
            // 未被安装
            if (!localInstalled(list.get(position).getPackageName())) {
                showDownload(holder);
            } else {
                // Finds the installed entry again and compares its versionCode with every
                // CommonVars.localAppList entry that has the same package name. For example,
                // installed 3 against a list entry of 5 shows complete, then update replaces it;
                // with 5 against 5 the complete view stays.
                for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
                    if (CommonVars.localAppInfo.get(i).getPackageName().equals(list.get(position).getPackageName())) {
                        showComplete(holder);

                        AppInfo2 appInfo2 = CommonVars.localAppInfo.get(i);
                        for (int j = 0; j < CommonVars.localAppList.size(); j++) {
                            if (appInfo2.getPackageName().equals(CommonVars.localAppList.get(j).getPackageName())) {
                                if (appInfo2.getVersionCode() < CommonVars.localAppList.get(j).getVersionCode()) {
                                    showUpdate(holder);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // 曾经下载过
            XYDownloadHelper.getDownloadMgr().updateDownloadTaskListener(itemTask, new XYDownloadListener(mContext, holder, itemTask));
            // XYDownloadListener is built with the holder, so the listener update above points
            // this task's callbacks at the holder bound now.
            int status = itemTask.getStatus();
            if (status == DownloadTask.STATUS_RUNNING) {
                showRunning(holder);
                // Progress is finished over total bytes, multiplied by 100L before dividing so the
                // long division does not truncate to 0. For example, 250 of 1000 gives 25. A total
                // of 0 or less gives 0 instead of dividing by zero.
                holder.downloading.setProgress(itemTask.getDownloadTotalSize() > 0 ? (int) (itemTask.getDownloadFinishedSize() * 100L / itemTask.getDownloadTotalSize()) : 0);
                XYDownloadHelper.getDownloadMgr().resumeDownload(itemTask, new XYDownloadListener(mContext, holder, itemTask));
            } else if (status == DownloadTask.STATUS_PENDING) {
                showPendding(holder);
                XYDownloadHelper.getDownloadMgr().addDownloadTask(itemTask, new XYDownloadListener(mContext, holder, itemTask));
            } else if (status == DownloadTask.STATUS_PAUSED) {
                showResume(holder);

            } else if (status == DownloadTask.STATUS_FINISHED) {
                // 下载完成

                showComplete(holder);
            } else {

                showDownload(holder);
            }
        }
        // Handlers are set again on each bind, so they capture this bind's position and holder.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early if the list has been emptied since this row was bound.
                if (list.size() == 0) return;
                DownloadTask itemTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                // No task, or an unfinished one, starts a fresh task; a finished task is installed
                // instead. Wi-Fi starts the task at once. Another working connection asks first
                // through DownloadTipDialog. No connection shows a toast and reports failure.
                if (itemTask == null || itemTask.getStatus() != DownloadTask.STATUS_FINISHED) {
                    if (NetworkUtil.isWifiConnected(mContext)) {
                        // The new task copies id, name, URL, icon, package name and from from the
                        // item. The row switches to line_up before the task is added.
                        DownloadTask task = new DownloadTask();
                        task.setId(list.get(position).getId());
                        task.setName(list.get(position).getName());
                        task.setUrl(list.get(position).getDownloadUrl());
                        task.setIcon(list.get(position).getIconUrl());
                        task.setPackageName(list.get(position).getPackageName());
                        task.setFrom(list.get(position).getFrom());
                        showPendding(holder);
                        XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener(mContext, holder, task));
                        if (buttonClick != null) {
                            // Action code 0 is the download button; success is true once a task
                            // has been added.
                            buttonClick.click(0, position, true);
                        }
                    } else {
                        if (NetworkUtil.checkNetowrkStatus(mContext)) {
                            // Within this adapter the task is added and the click reported only
                            // when taskContinue runs.
                            new DownloadTipDialog(mContext, new DownloadTipDialog.ContinueBtnListener() {
                                @Override
                                public void taskContinue() {
                                    DownloadTask task = new DownloadTask();
                                    task.setId(list.get(position).getId());
                                    task.setName(list.get(position).getName());
                                    task.setUrl(list.get(position).getDownloadUrl());
                                    task.setIcon(list.get(position).getIconUrl());
                                    task.setPackageName(list.get(position).getPackageName());
                                    task.setFrom(list.get(position).getFrom());
                                    showPendding(holder);
                                    XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener(mContext, holder, task));
                                    if (buttonClick != null) {
                                        buttonClick.click(0, position, true);
                                    }
                                }
                            }).show();

                        } else {
                            Toast.makeText(mContext, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                            if (buttonClick != null) {
                                buttonClick.click(0, position, false);
                            }
                        }
                    }
                } else {
                    PackageUtils.install(mContext, itemTask);
                }
            }
        });

        holder.downloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) return;
                // Uses the task captured at bind time. If there was none, it looks the task up
                // again by URL, since the download click on this row may have added one after
                // binding.
                if (itemTask == null) {
                    DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                    XYDownloadHelper.getDownloadMgr().pauseDownload(task, new XYDownloadListener(mContext, holder, task));
                } else {
                    XYDownloadHelper.getDownloadMgr().pauseDownload(itemTask, new XYDownloadListener(mContext, holder, itemTask));
                }
                // Switches to resume without waiting for the manager, then reports action code 1.
                showResume(holder);
                if (buttonClick != null) {
                    buttonClick.click(1, position, true);
                }
            }
        });

        holder.resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) return;
                // Follows the same connection rules as the download button, but resumes the
                // existing task found by URL and reports action code 2.
                if (NetworkUtil.isWifiConnected(mContext)) {
                    showPendding(holder);
                    DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                    XYDownloadHelper.getDownloadMgr().resumeDownload(task, new XYDownloadListener(mContext, holder, task));
                    if (buttonClick != null) {
                        buttonClick.click(2, position, true);
                    }
                } else {
                    if (NetworkUtil.checkNetowrkStatus(mContext)) {
                        new DownloadTipDialog(mContext, new DownloadTipDialog.ContinueBtnListener() {
                            @Override
                            public void taskContinue() {
                                showPendding(holder);
                                DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                                XYDownloadHelper.getDownloadMgr().resumeDownload(task, new XYDownloadListener(mContext, holder, task));
                                if (buttonClick != null) {
                                    buttonClick.click(2, position, true);
                                }
                            }
                        }).show();
                    } else {
                        Toast.makeText(mContext, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                        if (buttonClick != null) {
                            buttonClick.click(2, position, false);
                        }
                    }
                }
            }
        });
        holder.complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) return;
                // When openApk returns false, a finished task for this URL is installed; otherwise
                // the row falls back to download with a toast. Either way action code 3 is
                // reported with false. When openApk returns true, code 3 is reported with true.
                boolean ret = PackageUtils.openApk(mContext, list.get(position).getPackageName());
                if (!ret) {
                    DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                    if (task != null && task.getStatus() == DownloadTask.STATUS_FINISHED) {
                        PackageUtils.install(mContext, task);
                    } else {
                        showDownload(holder);
                        Toast.makeText(mContext, "你确定有下载我吗?", Toast.LENGTH_SHORT).show();
                    }
                    if (buttonClick != null) {
                        buttonClick.click(3, position, false);
                    }
                    return;
                }
                LogUtils.e("你要启动我吗？？？");
                if (buttonClick != null) {
                    buttonClick.click(3, position, true);
                }
            }
        });
        holder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) return;
                // Any existing task for this URL is cancelled with its current listener before a
                // fresh task for the same URL is built and added.
                DownloadTask itemTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                if (itemTask != null) {
                    XYDownloadHelper.getDownloadMgr().cancelDownload(itemTask,
                            XYDownloadHelper.getDownloadMgr().getDownloadListenerForTask(itemTask));
                    LogUtils.e("删除原有的task记录");
                }

                DownloadTask task = new DownloadTask();
                task.setId(list.get(position).getId());
                task.setName(list.get(position).getName());
                task.setUrl(list.get(position).getDownloadUrl());
                task.setIcon(list.get(position).getIconUrl());
                task.setPackageName(list.get(position).getPackageName());
                task.setFrom(list.get(position).getFrom());

                // CommonVars.remove runs with the package name before the new task is added. The
                // row then shows line_up and action code 4 is reported.
                CommonVars.remove(list.get(position).getPackageName());
                showPendding(holder);
                XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener(mContext, holder, task));
                if (buttonClick != null) {
                    buttonClick.click(4, position, true);
                }
            }
        });
        return view;
    }


    public static class ViewHolder extends RecyclerAdapterWithHeader.VerHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    public void setButtonClick(ButtonClick buttonClick) {
        this.buttonClick = buttonClick;
    }

    /**
     * Receives an action code (0 download, 1 pause, 2 resume, 3 open or install, 4 update), the
     * row position, and whether the action went ahead.
     */
    public interface ButtonClick {
        void click(int which, int position, boolean success);
    }
}
