/*
 * Feeds a RecyclerView with a ranked list of downloadable apps, optionally preceded by one header
 * view that takes the first row and shifts every list index by one. For each content row,
 * onBindViewHolder fills in the icon, the rank number, the name and a size and download-count
 * line. It then picks one of six button states, either from the download manager's task for the
 * item's URL or, when there is no task, from the installed-app lists in CommonVars. Click handlers
 * on those buttons start, pause, resume, open, install or re-download the app through
 * XYDownloadHelper's manager, swap the visible state and report an action code to the optional
 * ClickListener. Grid and staggered-grid layout managers are adjusted so the header spans the full
 * width.
 */
package com.lorretra.xymarket.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.callbacks.ClickListener;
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
import com.lorretra.xymarket.utils.XYStatistics;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import java.util.List;

public class RankAdapterWithHeader extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only ITEM_HEADER or ITEM_CONTENT, and onCreateViewHolder tells the
     * two apart.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_FOOTER = 1;
    private static final int ITEM_CONTENT = 2; // 这里的数值可根据当前项的类型随意指定

    /**
     * Null means there is no header row; when it is set, every layout position is one more than
     * its list index.
     */
    private View mHeaderView;
    /**
     * The list index used by each binding and click handler is an index into this list.
     */
    private List<HotGamesData.ApkBean> list;
    private Context mContext;
    /**
     * Optional listener, null-checked before every call; it receives an action code (0 download, 1
     * pause, 2 resume, 3 open, 4 update), the list index and whether the action went ahead.
     */
    private ClickListener buttonClick;

    /**
     * The list is stored by reference, so the adapter shows whatever the caller's list holds at
     * bind time.
     */
    public RankAdapterWithHeader(Context context, List<HotGamesData.ApkBean> list) {
        this.list = list;
        this.mContext = context;
    }

    /**
     * Wraps the header view that the caller supplies; onBindViewHolder returns early for it, so it
     * is never bound.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the row container and rank label to the views inherited from VerHolder: icon, name,
     * detail text and the six state buttons that the show* methods toggle.
     */
    private class RankHolder extends RecyclerAdapterWithHeader.VerHolder {
        private TextView xysc_rankings;
        private RelativeLayout xysc_rank_item;

        public RankHolder(View itemView) {
            super(itemView);
            xysc_rank_item = (RelativeLayout) itemView.findViewById(R.id.xysc_rank_item);
            xysc_rankings = (TextView) itemView.findViewById(R.id.xysc_rankings);
        }
    }

    /**
     * Stores the header and reports an insertion at position 0, matching the extra row that
     * getItemCount now counts and moving every content row down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }


    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Maps the holder's layout position to a list index; with a header, layout position 1 gives
     * index 0, and without one the two are equal.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header when it is set, so an empty list with a header still yields
        // one row.
        return mHeaderView == null ? list.size() : list.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Only GridLayoutManager gets a span lookup here; staggered grids are handled per view in
        // onViewAttachedToWindow.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Under a GridLayoutManager, the header row takes gridManager.getSpanCount() spans and each
            // content row takes 1.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == ITEM_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {

        // Header rows already carry their view, so nothing is bound and the cast to RankHolder
        // below is never reached for them.
        if (getItemViewType(i) == ITEM_HEADER)
            return;

        final RankHolder rankHolder = (RankHolder) holder;
        // The list index is captured once at bind time, and every click handler below for this row
        // uses it.
        final int position = getRealPosition(rankHolder);


        // A null or empty icon URL clears the image, so a reused holder does not keep the previous
        // item's icon.
        if (list.get(position).getIconUrl() != null && !list.get(position).getIconUrl().equals(""))
            rankHolder.sdv_game_icon.setImageURI(Uri.parse(list.get(position).getIconUrl()));
        else
            rankHolder.sdv_game_icon.setImageURI((Uri) null);
        // The rank label is the list index plus three, so index 0 shows "3" and index 4 shows "7".
        rankHolder.xysc_rankings.setText("" + (position + 3));
        rankHolder.tv_game_name.setText(list.get(position).getName());

        // The detail line is filled only when a download count is present: it joins the formatted
        // APK size and the formatted count. Otherwise the line is cleared.
        if (list.get(position).getDownloadTimes() != null && !list.get(position).getDownloadTimes().equals(""))
            rankHolder.tv_game_detail.setText(" " + StringUtils.calcSize(list.get(position).getApkSize()) + " | " + StringUtils.calcNum(list.get(position).getDownloadTimes()));
        else
            rankHolder.tv_game_detail.setText("");

        // Tapping the row body records a "rank" click statistic with the list index. It then opens
        // AppDetailsActivity with the item's name, id and source plus fixed "come" and "module"
        // values.
        rankHolder.xysc_rank_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(mContext, "rank", "1", list.get(position).getName(), list.get(position).getPackageName(), list.get(position).getId(), list.get(position).getFrom(), "" + position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putString("come", "0");
                bundle.putString("name", list.get(position).getName());
                bundle.putString("id", list.get(position).getId());
                bundle.putString("from", list.get(position).getFrom());
                bundle.putString("module", "rank");

                intent.putExtras(bundle);
                intent.setClass(mContext, AppDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });

        // Tasks are looked up by download URL; a null task means this URL was never queued, so the
        // state comes from the installed-app lists.
        final DownloadTask itemTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
        if (itemTask == null) {
            // An installed app first shows complete. It switches to update when an entry in
            // CommonVars.localAppList has the same package name and a higher versionCode; for
            // example, installed 5 against listed 7 shows update.
            if (localInstalled(list.get(position).getPackageName())) {
                for (int i2 = 0; i2 < CommonVars.localAppInfo.size(); i2++) {
                    if (CommonVars.localAppInfo.get(i2).getPackageName().equals(list.get(position).getPackageName())) {
                        showComplete(rankHolder);
                        AppInfo2 appInfo2 = CommonVars.localAppInfo.get(i2);
                        for (int j2 = 0; j2 < CommonVars.localAppList.size(); j2++) {

                            if (appInfo2.getPackageName().equals(CommonVars.localAppList.get(j2).getPackageName()) && appInfo2.getVersionCode() < CommonVars.localAppList.get(j2).getVersionCode()) {
                                showUpdate(rankHolder);
                            }
                        }
                    }
                }
            } else {
                showDownload(rankHolder);
            }
        } else {
            // Each bind gives the manager a new XYDownloadListener built from this holder and task
            // before the status is read.
            XYDownloadHelper.getDownloadMgr().updateDownloadTaskListener(itemTask, new XYDownloadListener(mContext, rankHolder, itemTask));
            int status = itemTask.getStatus();
            // The status picks the visible state. Running also resumes the task with a new
            // listener, and pending adds the task again; paused, finished and any other status
            // only change the view.
            if (status == DownloadTask.STATUS_RUNNING) {
                showRunning(rankHolder);
                // The 100L keeps the product in long arithmetic. For example, 512 of 2048 gives
                // 25. A total size of 0 shows a progress of 0.
                int progress = itemTask.getDownloadTotalSize() > 0 ? (int) (itemTask.getDownloadFinishedSize() * 100L / itemTask.getDownloadTotalSize()) : 0;
                rankHolder.downloading.setProgress(progress);
                XYDownloadHelper.getDownloadMgr().resumeDownload(itemTask, new XYDownloadListener(mContext, rankHolder, itemTask));
            } else if (status == DownloadTask.STATUS_PENDING) {
                showPendding(rankHolder);
                XYDownloadHelper.getDownloadMgr().addDownloadTask(itemTask, new XYDownloadListener(mContext, rankHolder, itemTask));
            } else if (status == DownloadTask.STATUS_PAUSED) {
                showResume(rankHolder);
            } else if (status == DownloadTask.STATUS_FINISHED) {
                showComplete(rankHolder);
            } else {
                showDownload(rankHolder);
            }
        }
        // The task is looked up again at click time, since one may have been created after this
        // row was bound; a finished task is installed rather than downloaded again.
        rankHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                if (downloadTask != null && downloadTask.getStatus() == DownloadTask.STATUS_FINISHED) {
                    PackageUtils.install(mContext, downloadTask);
                    return;
                }
                // On Wi-Fi the download is queued at once. On another connection DownloadTipDialog
                // asks first, and the task is built only in its continue callback. With no
                // connection a toast is shown and code 0 is reported with false.
                if (NetworkUtil.isWifiConnected(mContext)) {
                    // The task copies id, name, URL, icon, package name and source from the list
                    // item; the dialog path and the update handler set the same six fields.
                    DownloadTask task = new DownloadTask();
                    task.setId(list.get(position).getId());
                    task.setName(list.get(position).getName());
                    task.setUrl(list.get(position).getDownloadUrl());
                    task.setIcon(list.get(position).getIconUrl());
                    task.setPackageName(list.get(position).getPackageName());
                    task.setFrom(list.get(position).getFrom());
                    showPendding(rankHolder);
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener(mContext, rankHolder, task));
                    if (buttonClick != null)
                        buttonClick.click(0, position, true);

                } else {
                    if (NetworkUtil.checkNetowrkStatus(mContext)) {
                        DownloadTipDialog dialog = new DownloadTipDialog(mContext, new DownloadTipDialog.ContinueBtnListener() {
                            @Override
                            public void taskContinue() {
                                DownloadTask task = new DownloadTask();
                                task.setId(list.get(position).getId());
                                task.setName(list.get(position).getName());
                                task.setUrl(list.get(position).getDownloadUrl());
                                task.setIcon(list.get(position).getIconUrl());
                                task.setPackageName(list.get(position).getPackageName());
                                task.setFrom(list.get(position).getFrom());
                                showPendding(rankHolder);
                                XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener(mContext, rankHolder, task));
                                if (buttonClick != null)
                                    buttonClick.click(0, position, true);
                            }
                        });
                        dialog.show();

                    } else {
                        Toast.makeText(mContext, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                        if (buttonClick != null)
                            buttonClick.click(0, position, false);
                    }
                }
            }
        });
        rankHolder.downloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemTask is the task seen at bind time; when it was null, the task is fetched by
                // URL so that one started after binding can still be paused.
                if (itemTask == null) {
                    DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                    XYDownloadHelper.getDownloadMgr().pauseDownload(downloadTask, new XYDownloadListener(mContext, rankHolder, downloadTask));
                } else {
                    XYDownloadHelper.getDownloadMgr().pauseDownload(itemTask, new XYDownloadListener(mContext, rankHolder, itemTask));
                }
                // After pausing, the row switches to the resume state and code 1 reports the
                // pause.
                showResume(rankHolder);
                if (buttonClick != null)
                    buttonClick.click(1, position, true);
            }
        });
        rankHolder.resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume follows the same network rules as download: immediate on Wi-Fi, behind
                // DownloadTipDialog on other connections, and a toast with no connection; code 2
                // carries the outcome.
                if (NetworkUtil.isWifiConnected(mContext)) {
                    showPendding(rankHolder);
                    DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                    XYDownloadHelper.getDownloadMgr().resumeDownload(downloadTask, new XYDownloadListener(mContext, rankHolder, downloadTask));
                    if (buttonClick != null)
                        buttonClick.click(2, position, true);
                } else {
                    if (NetworkUtil.checkNetowrkStatus(mContext)) {
                        DownloadTipDialog dialog = new DownloadTipDialog(mContext, new DownloadTipDialog.ContinueBtnListener() {
                            @Override
                            public void taskContinue() {
                                showPendding(rankHolder);
                                DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                                XYDownloadHelper.getDownloadMgr().resumeDownload(downloadTask, new XYDownloadListener(mContext, rankHolder, downloadTask));
                                if (buttonClick != null)
                                    buttonClick.click(2, position, true);
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(mContext, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                        if (buttonClick != null)
                            buttonClick.click(2, position, false);
                    }
                }
            }
        });
        rankHolder.complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When openApk returns false, a finished task is installed; otherwise the row goes
                // back to the download state with a toast. Both paths report code 3 with false,
                // while a successful open reports code 3 with true.
                if (!PackageUtils.openApk(mContext, list.get(position).getPackageName())) {
                    DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                    if (downloadTask != null && downloadTask.getStatus() == DownloadTask.STATUS_FINISHED) {
                        PackageUtils.install(mContext, downloadTask);
                    } else {
                        showDownload(rankHolder);
                        Toast.makeText(mContext, "你确定有下载我吗?", Toast.LENGTH_SHORT).show();
                    }
                    if (buttonClick != null)
                        buttonClick.click(3, position, false);
                    return;
                }
                LogUtils.e("你要启动我吗？？？");
                if (buttonClick != null)
                    buttonClick.click(3, position, true);
            }
        });
        rankHolder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any existing task for the URL is cancelled with the listener the manager holds
                // for it. A fresh task with the same six fields is then queued, after
                // CommonVars.remove is called with the package name.
                DownloadTask downloadTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getDownloadUrl());
                if (downloadTask != null) {
                    XYDownloadHelper.getDownloadMgr().cancelDownload(downloadTask,
                            XYDownloadHelper.getDownloadMgr().getDownloadListenerForTask(downloadTask));
                    LogUtils.e("删除原有的task记录");
                }
                DownloadTask task = new DownloadTask();
                task.setId(list.get(position).getId());
                task.setName(list.get(position).getName());
                task.setUrl(list.get(position).getDownloadUrl());
                task.setIcon(list.get(position).getIconUrl());
                task.setPackageName(list.get(position).getPackageName());
                task.setFrom(list.get(position).getFrom());

                CommonVars.remove(list.get(position).getPackageName());
                showPendding(rankHolder);
                XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener(mContext, rankHolder, task));
                if (buttonClick != null)
                    buttonClick.click(4, position, true);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The header holder is returned only when a header exists and the type is ITEM_HEADER;
        // every other case inflates a rank row.
        if (getHeaderView() != null && i == ITEM_HEADER) {
            return new HeaderHolder(getHeaderView());
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.xysc_rank_item, viewGroup, false);

        return new RankHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Under StaggeredGridLayoutManager the view at layout position 0 is made full-span; the
        // check uses only the position, so it applies whether or not a header is set.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while one is set; every other position, and every position
        // when there is no header, is a content row.
        if (getHeaderView() != null && position == 0) {
            return ITEM_HEADER;
        }
        return ITEM_CONTENT;
    }

    public void setButtonClick(ClickListener clickItemListener) {
        this.buttonClick = clickItemListener;
    }


    /**
     * Returns true when any entry in CommonVars.localAppInfo has this package name. The loop keeps
     * scanning after a match, and an empty list gives false.
     */
    private boolean localInstalled(String packageName) {
        boolean flag = false;
        for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
            if (CommonVars.localAppInfo.get(i).getPackageName().equals(packageName)) { //说明本地安装了该apk

                flag = true;

            }
        }
        return flag;
    }

    /**
     * Each show* method makes exactly one of the six state views (line_up, download, complete,
     * downloading, resume, update) visible and hides the other five, so the last call on a holder
     * decides which state it shows.
     */
    private void showPendding(RankHolder holder) {

        holder.line_up.setVisibility(View.VISIBLE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
    }

    private void showDownload(RankHolder holder) {

        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.VISIBLE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
    }

    private void showRunning(RankHolder holder) {

        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.VISIBLE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
    }

    private void showResume(RankHolder holder) {

        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.VISIBLE);
        holder.update.setVisibility(View.GONE);
    }

    private void showComplete(RankHolder holder) {

        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.VISIBLE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
    }

    private void showUpdate(RankHolder holder) {

        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.VISIBLE);
    }
}
