/*
 * Binds a list of search results to rows that show a corner badge, icon, name, size and download
 * count, a flattened description and one action control. getView reuses each row through the
 * holder kept in its tag, looks up any DownloadTask for the item's download URL in the shared
 * download manager, and picks the control from that task's status or from the installed package's
 * versionCode. The click listeners start, pause, resume, open or install, or re-download the item;
 * each switches the visible control and reports the click to XYStatistics under the adapter's
 * module string. State is shared through CommonVars and the download manager, which looks tasks up
 * by URL.
 */
package com.lorretra.xymarket.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.callbacks.XYDownloadListener;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.SearchResultEntity;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.StringUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;

import java.util.List;

public class SearchItemAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, not copied, so getCount, getItem and getView read whatever
     * the caller's list holds at the time they run.
     */
    private Context mContext;
    private List<SearchResultEntity.ApkBean> list;
    /**
     * Passed unchanged as the module argument of every XYStatistics call this adapter makes.
     */
    private String module;

    public SearchItemAdapter(Context context, List<SearchResultEntity.ApkBean> list, String module) {
        mContext = context;
        this.list = list;
        this.module = module;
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
        // The position doubles as the id, so an id names a row slot rather than a particular app
        // and changes when the list is reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still shows whatever the previous position set, so every visible part is
        // assigned again below. That is why the badge is explicitly hidden as well as shown, and
        // why each show* helper sets all six controls.
        View view;
        final ViewHolder2 holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        } else {
            // First use of a row: the inflated view keeps its ViewHolder2 in its tag so later
            // calls skip the findViewById lookups.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_game_details2, null);
            holder = new ViewHolder2(view);
            view.setTag(holder);
        }
        // Badge choice: 0 hides the badge; 1, 2 and 3 each select their own drawable; any other
        // value, such as 7 or -1, shows the abnormal badge. Visibility is changed only when it
        // differs from the current value.
        int markId = list.get(position).getMarkid();
        if (markId == 0) {
            if (holder.corner_icon.getVisibility() != View.GONE)
                holder.corner_icon.setVisibility(View.GONE);
        } else {
            if (holder.corner_icon.getVisibility() !=
                    View.VISIBLE)
                holder.corner_icon.setVisibility(View.VISIBLE);
            if (markId == 1) {
                holder.corner_icon.setImageDrawable
                        (mContext.getResources().getDrawable(R.mipmap.xysc_corner_activity));
            } else if (markId == 2) {
                holder.corner_icon.setImageDrawable
                        (mContext.getResources().getDrawable(R.mipmap.xysc_corner_firstly));
            } else if (markId == 3) {
                holder.corner_icon.setImageDrawable
                        (mContext.getResources().getDrawable(R.mipmap.xysc_corner_gift));
            } else {
                holder.corner_icon.setImageDrawable
                        (mContext.getResources().getDrawable(R.mipmap
                                .xysc_corner_abnormal));
            }
        }
        holder.sdv_game_icon.setImageURI(Uri.parse(list.get(position).getIconUrl()));
        holder.tv_game_name.setText(list.get(position).getName());
        // Shows a leading space, the size formatted by calcSize, " / ", then the download count
        // formatted by calcNum.
        holder.tv_game_detail.setText(" " +
                StringUtils.calcSize(list.get(position).getApkSize()) + " / " +
                StringUtils.calcNum(list.get(position).getDownloadTimes()));
        // String.replace removes every space and every newline, not only the first. The
        // description must not be null here, or replace throws a NullPointerException.
        String tmp = list.get(position).getDescription();
        tmp = tmp.replace(" ", "");
        tmp = tmp.replace("\n", "");
        holder.tv_search_intro.setText(tmp);

        // Tasks are looked up by download URL; null means the manager has no task for this item.
        final DownloadTask itemTask = XYDownloadHelper.getDownloadMgr()
                .getDownloadTask(list.get(position).getDownloadUrl());

        if (itemTask == null) {
            // A result other than -1 is treated as the installed versionCode. The scan then moves
            // the row from complete to update when a CommonVars.localAppList entry with the same
            // package name has a higher versionCode. For example, installed 5 against a recorded 7
            // shows update, while a recorded 5 leaves complete.
            int newVersionCode = PackageUtils.checkAppInstalled(mContext,
                    list.get(position).getPackageName());
            if (newVersionCode != -1) {
                showComplete(holder);
                //还应该有一个比较版本号，如果是旧版本，则显示更新的逻辑
                for (int i = 0; i < CommonVars.localAppList.size(); i++) {
                    if (list.get(position).getPackageName().equals(
                            CommonVars.localAppList.get(i).getPackageName()) &&
                            newVersionCode < CommonVars.localAppList.get(i).getVersionCode()) {
                        //已安装的 versionCode 低于同包名记录的 versionCode 时，是旧版本；要显示更新
                        showUpdate(holder);
                        break;
                    }
                }

            } else {
                showDownload(holder);
            }
        } else {
            // The task's listener is swapped for one bound to this holder, so progress callbacks
            // update the row now showing this item even if the holder came from another position.
            XYDownloadHelper.getDownloadMgr().updateDownloadTaskListener(
                    itemTask, new XYDownloadListener(mContext, holder, itemTask));
            switch (itemTask.getStatus()) {
                case DownloadTask.STATUS_PENDING: // 等待中
                    showPendding(holder);
                    break;
                case DownloadTask.STATUS_RUNNING: // 下载中
                    showRunning(holder);
                    // Multiplying by 100L keeps the arithmetic in long so large byte counts do not
                    // overflow. For example, 30,000,000 of 60,000,000 bytes gives 50. A total size
                    // of zero shows 0 progress.
                    holder.downloading.setProgress(itemTask.getDownloadTotalSize() == 0 ? 0 :
                            (int) (itemTask.getDownloadFinishedSize() * 100L / itemTask
                                    .getDownloadTotalSize()));
                    // A running task is passed to resumeDownload again on every bind, with a
                    // listener bound to the current holder.
                    XYDownloadHelper.getDownloadMgr().resumeDownload(itemTask,
                            new XYDownloadListener(mContext, holder, itemTask));
                    break;
                case DownloadTask.STATUS_FINISHED: // 下载完成
                    showComplete(holder);
                    break;
                case DownloadTask.STATUS_PAUSED: // 已暂停
                    showResume(holder);
                    break;
                // Any other status falls back to the same installed and version check used when no
                // task exists.
                default:
                    int newVersionCode = PackageUtils.checkAppInstalled(mContext,
                            list.get(position).getPackageName());
                    if (newVersionCode != -1) {
                        showComplete(holder);
                        //还应该有一个比较版本号，如果是旧版本，则显示更新的逻辑
                        for (int i = 0; i < CommonVars.localAppList.size(); i++) {
                            if (list.get(position).getPackageName().equals(
                                    CommonVars.localAppList.get(i).getPackageName()) &&
                                    newVersionCode < CommonVars.localAppList.get(i).getVersionCode
                                            ()) {
                                //已安装的 versionCode 低于同包名记录的 versionCode 时，是旧版本；要显示更新
                                showUpdate(holder);
                                break;
                            }
                        }

                    } else {
                        showDownload(holder);
                    }
            }
        }


        // Listeners are set again on every bind and capture the final position and holder. They
        // read list.get(position) when clicked, so they act on the item bound to the row at that
        // moment.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click statistics send a code per button: "6" here, "7" for pause, "8" for
                // resume, "10" for the complete button and "9" for update.
                XYStatistics.clickStatistics(mContext, module, "6",
                        list.get(position).getName(),
                        list.get
                                (position).getPackageName(),
                        list.get(position).getId(),
                        list.get(position).getFrom(), position + "");
                // A new task is built from the item's id, name, URL, icon, package and source. The
                // row shows the queued state before addDownloadTask, and the listener passed in
                // drives the later states.
                DownloadTask task = new DownloadTask();
                task.setId(list.get(position).getId());
                task.setName(list.get(position).getName());
                task.setUrl(list.get(position).getDownloadUrl());
                task.setIcon(list.get(position).getIconUrl());
                task.setPackageName(list.get(position)
                        .getPackageName());
                task.setFrom(list.get(position).getFrom());
                showPendding(holder);
                XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener
                        (mContext, holder, task));
                //数据统计  1 下载
                XYStatistics.downloadStatistics(mContext, module, position + "",
                        list.get
                                (position)
                                .getName(), list.get
                                (position)
                                .getPackageName(), list.get(position).getId(), list.get(position)
                                .getFrom(), "1", "1", "", list.get(position).getDownloadUrl());
            }
        });
        holder.downloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(mContext, module, "7",
                        list.get(position).getName(),
                        list.get
                                (position).getPackageName(),
                        list.get(position).getId(),
                        list.get(position).getFrom(), position + "");

                // itemTask was captured at bind time. If it was null then, the task is looked up
                // again by URL, because a download started from this row after binding is only
                // known to the manager.
                if (itemTask == null) {
                    DownloadTask itemTask = XYDownloadHelper.getDownloadMgr().getDownloadTask
                            (list.get(position).getDownloadUrl());
                    XYDownloadHelper.getDownloadMgr().pauseDownload(itemTask,
                            new XYDownloadListener(mContext, holder, itemTask));
                } else {
                    XYDownloadHelper.getDownloadMgr().pauseDownload(itemTask,
                            new XYDownloadListener(mContext, holder, itemTask));
                }
                // The row switches to the resume control after pauseDownload is called, whatever
                // the listener later reports.
                showResume(holder);
                XYStatistics.downloadStatistics(mContext, module, position + "",
                        list.get
                                (position)
                                .getName(), list.get
                                (position)
                                .getPackageName(), list.get(position).getId(), list.get(position)
                                .getFrom(), "5", "", "", list.get(position).getDownloadUrl());
            }
        });
        holder.resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume shows the queued state first, then finds the task the same way the pause
                // listener does.
                showPendding(holder);
                XYStatistics.clickStatistics(mContext, module, "8",
                        list.get(position).getName(),
                        list.get
                                (position).getPackageName(),
                        list.get(position).getId(),
                        list.get(position).getFrom(), position + "");

                if (itemTask == null) {
                    DownloadTask itemTask = XYDownloadHelper.getDownloadMgr().getDownloadTask
                            (list.get(position).getDownloadUrl());
                    XYDownloadHelper.getDownloadMgr().resumeDownload(itemTask,
                            new XYDownloadListener(mContext, holder, itemTask));
                } else {
                    XYDownloadHelper.getDownloadMgr().resumeDownload(itemTask,
                            new XYDownloadListener(mContext, holder, itemTask));
                }
                XYStatistics.downloadStatistics(mContext, module, position + "",
                        list.get(position)
                                .getName(), list.get(position)
                                .getPackageName(), list.get(position).getId(), list.get(position)
                                .getFrom(), "6", "", "", list.get(position).getDownloadUrl());
            }
        });
        holder.complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(mContext, module, "10",
                        list.get(position).getName(),
                        list.get
                                (position).getPackageName(),
                        list.get(position).getId(),
                        list.get(position).getFrom(), position + "");
                // If the app cannot be opened, the task is fetched again by URL. Install runs only
                // when that task has finished; otherwise the row goes back to the download control
                // and a short toast is shown.
                boolean isOpenApk = PackageUtils.openApk(mContext,
                        list.get(position).getPackageName());
                if (!isOpenApk) {
                    //保存的有可能是旧的 taskId 应该查询对应的url 获取到新的 获取到 task
                    DownloadTask itemTask = XYDownloadHelper.getDownloadMgr().getDownloadTask
                            (list.get(position).getDownloadUrl());
                    if (itemTask != null && itemTask.getStatus() == DownloadTask.STATUS_FINISHED) { // 下载完成
                        PackageUtils.install(mContext, itemTask);
                        // Statistics for the install are reported with the task's own package
                        // name, not the list item's.
                        XYStatistics.setupStatistics(mContext, itemTask.getPackageName());
                    } else {
                        showDownload(holder);
                        Toast.makeText(mContext, "你确定有下载我吗?", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        holder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(mContext, module, "9",
                        list.get(position).getName(),
                        list.get
                                (position).getPackageName(),
                        list.get(position).getId(),
                        list.get(position).getFrom(), position + "");
                // Any task for this URL is cancelled together with its current listener before a
                // new task for the same URL is added.
                DownloadTask existTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(
                        list.get(position).getDownloadUrl());
                if (existTask != null) {//删除旧的task
                    XYDownloadHelper.getDownloadMgr().cancelDownload(existTask,
                            XYDownloadHelper.getDownloadMgr().getDownloadListenerForTask
                                    (existTask));
                    LogUtils.e("删除原有的task记录");
                }
                DownloadTask task = new DownloadTask();
                task.setId(list.get(position).getId());
                task.setName(list.get(position).getName());
                task.setUrl(list.get(position).getDownloadUrl());
                task.setIcon(list.get(position).getIconUrl());
                task.setPackageName(list.get(position)
                        .getPackageName());
                task.setFrom(list.get
                        (position).getFrom());

                CommonVars.remove(list.get
                        (position).getPackageName());//待更新APP从本地已安装缓存中移除
                showPendding(holder);
                // The new task carries the same fields as a first download. It differs only in the
                // removal from the local cache above and the "2" sent to downloadStatistics.
                XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener
                        (mContext, holder, task));
                XYStatistics.downloadStatistics(mContext, module, position + "",
                        list.get
                                (position)
                                .getName(), list.get
                                (position)
                                .getPackageName(), list.get(position).getId(), list.get(position)
                                .getFrom(), "1", "2", "", list.get(position).getDownloadUrl());
            }
        });
        return view;
    }


    /**
     * Linear scan of CommonVars.localAppInfo that returns true at the first entry with an equal
     * package name and false on an empty list.
     */
    private boolean localInstalled(String packageName) {
        for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
            if (CommonVars.localAppInfo.get(i).getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each show* helper makes exactly one of download, downloading, complete, resume, update and
     * line_up VISIBLE and sets the other five to GONE, so a row never shows two actions at once.
     */
    private void showDownload(ViewHolder2 holder){
        holder.download.setVisibility(View.VISIBLE);
        holder.downloading.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
        holder.line_up.setVisibility(View.GONE);
    }
    
    /**
     * The running state shows the downloading control, which also holds the progress value set in
     * getView and pauses the task when clicked.
     */
    private void showRunning(ViewHolder2 holder){
        holder.download.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.VISIBLE);
        holder.complete.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
        holder.line_up.setVisibility(View.GONE);
    }
    
    /**
     * The queued state shows only line_up. Both starting and resuming a task enter this state
     * before the manager is called.
     */
    private void showPendding(ViewHolder2 holder){
        holder.download.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
        holder.line_up.setVisibility(View.VISIBLE);
    }
    
    /**
     * The paused state shows the resume control; the pause listener sets it right after calling
     * pauseDownload.
     */
    private void showResume(ViewHolder2 holder){
        holder.download.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.resume.setVisibility(View.VISIBLE);
        holder.update.setVisibility(View.GONE);
        holder.line_up.setVisibility(View.GONE);
    }

    /**
     * The update state is chosen only when the installed versionCode is lower than a recorded one
     * for the same package.
     */
    private void showUpdate(ViewHolder2 holder){
        holder.download.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.VISIBLE);
        holder.line_up.setVisibility(View.GONE);
    }

    /**
     * The complete state is used both for a finished download and for an app that is already
     * installed; its click tries opening first and installing second.
     */
    private void showComplete(ViewHolder2 holder){
        holder.download.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.complete.setVisibility(View.VISIBLE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
        holder.line_up.setVisibility(View.GONE);
    }

    /**
     * Every field used above except tv_search_intro is inherited from AppGameAdapter.ViewHolder;
     * the description TextView is found under the id tv_game_intro.
     */
    final class ViewHolder2 extends AppGameAdapter.ViewHolder {
        public TextView tv_search_intro;

        public ViewHolder2(View convertView) {
            super(convertView);
            tv_search_intro = (TextView) convertView.findViewById(R.id.tv_game_intro);
        }
    }
}
