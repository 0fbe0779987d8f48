/*
 * Shows a list of games with one download-state button per row, plus an optional header row and a
 * loading or finished footer row. The view type is chosen from the row position, and
 * onCreateViewHolder and onBindViewHolder use it to pick the header view, the footer layout or a
 * game row, with getRealPosition turning a row position into a list index. Each game row looks up
 * its download task by download URL, falls back to the shared CommonVars installed-app lists when
 * there is none, and then shows exactly one of six controls through the show* helpers. Clicks on
 * those controls start, pause, resume, launch or update through the download manager and report
 * back through ButtonClick.
 */
package com.lorretra.xymarket.adapters;

import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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

import java.util.List;

public class XYChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values. ITEM_HEADER is never assigned, so it keeps the int default of 0.
     */
    private static int ITEM_FOOTER = 1;
    private static int ITEM_CONTENT = 2;
    private static int ITEM_HEADER;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_FINISH = 2;
    public static final int TYPE_GONE = 3;
    /**
     * Game rows come from this list; a list index is the row position minus one when a header is
     * set.
     */
    private List<HotGamesData.ApkBean> list;
    private Context context;
    /**
     * Used only to decide whether the footer container is shown; it is not read from the attached
     * RecyclerView.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds one of TYPE_LOADING, TYPE_FINISH or TYPE_GONE and starts as TYPE_LOADING.
     */
    private int footerState;
    /**
     * When non-null this view occupies row 0 and shifts every game row down by one.
     */
    private View mHeaderView;
    private ItemClick itemClick;
    private ButtonClick buttonClick;

    public void setButtonClick(ButtonClick buttonClick) {
        this.buttonClick = buttonClick;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void click(View view, int pos);
    }

    /**
     * type is 0 for download, 1 for pause, 2 for resume, 3 for launch and 4 for update; isOK is
     * false when there is no network or the launch fails.
     */
    public interface ButtonClick {
        void click(int type, int position, boolean isOK);
    }

    public XYChildAdapter(Context context, List<HotGamesData.ApkBean> list, LinearLayoutManager linearLayoutManager) {
        this.list = list;
        this.context = context;
        this.linearLayoutManager = linearLayoutManager;
        footerState = TYPE_LOADING;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Signals one inserted row at position 0 so the header appears without rebinding the whole
        // list.
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer. Without a header an empty list shows no rows at all; 5
        // games give 6 rows.
        if (mHeaderView == null) {
            return list.size() == 0 ? 0 : list.size() + 1;
        } else {
            // With a header, 5 games give 7 rows: header at 0, games at 1 to 5, footer at 6. An
            // empty list gives a single row.
            return list.size() == 0 ? 1 : list.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs before the header test, so with a header and an empty list the
        // single row at position 0 is typed as the footer.
        if (position == getItemCount() - 1) {
            return ITEM_FOOTER;
        } else if (position == 0 && getHeaderView() != null) {
            return ITEM_HEADER;
        } else {
            return ITEM_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The getHeaderView check is needed because ITEM_HEADER is 0 and the type alone doesn't
        // prove a header exists.
        if (viewType == ITEM_HEADER && getHeaderView() != null) {
            // The same header view instance is wrapped directly, with no inflation.
            return new HeaderHolder(getHeaderView());
        }
        if (viewType == ITEM_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new FooterHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_game_details, parent, false);
            // Game rows reuse the VerHolder from RecyclerAdapterWithHeader, whose fields are read
            // by onBindViewHolder and the show* helpers.
            return new RecyclerAdapterWithHeader.VerHolder(view);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {

        private TextView footer_content;

        public FooterHolder(View itemView) {
            super(itemView);
            // The footer text view is looked up by this id inside item_loading.
            footer_content = itemView.findViewById(R.id.xysc_install_date);

        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Uses the layout position. With a header, layout position 3 maps to list index 2; without one
     * it maps to 3.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid the header spans every column, so a 3-column grid gives it span 3 and every
        // other row span 1.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == ITEM_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header rows need no binding, so this check and the holder check below both return early.
        if (getItemViewType(position) == ITEM_HEADER) {
            return;
        }
        if (viewHolder instanceof HeaderHolder) {
            return;
        }
        if (viewHolder instanceof FooterHolder) {
            // With TYPE_GONE the footer text is hidden.
            if (TYPE_FINISH == footerState) {
                ((FooterHolder) viewHolder).footer_content.setVisibility(View.VISIBLE);
                ((FooterHolder) viewHolder).footer_content.setText("~ 已经到底了哟 ~");
            } else if (TYPE_LOADING == footerState) {
                ((FooterHolder) viewHolder).footer_content.setVisibility(View.VISIBLE);
                ((FooterHolder) viewHolder).footer_content.setText("数据加载中...");
            } else if (TYPE_GONE == footerState) {
                ((FooterHolder) viewHolder).footer_content.setVisibility(View.GONE);
            }

            // Hides the whole footer container, the text view's parent, while row 0 is the first
            // visible row, and shows it otherwise. INVISIBLE keeps its space in the layout.
            if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                // Visibility is checked before it is set, so an unchanged state issues no
                // setVisibility call.
                if (((View) ((FooterHolder) viewHolder).footer_content.getParent()).getVisibility() != View.INVISIBLE) {
                    ((View) ((FooterHolder) viewHolder).footer_content.getParent()).setVisibility(View.INVISIBLE);
                }

            } else {
                if (((View) ((FooterHolder) viewHolder).footer_content.getParent()).getVisibility() != View.VISIBLE)
                    ((View) ((FooterHolder) viewHolder).footer_content.getParent()).setVisibility(View.VISIBLE);
            }
            return;
        }
        // Captured once per bind; every click listener below closes over this index and over
        // holder.
        final int pos = getRealPosition(viewHolder);
        final RecyclerAdapterWithHeader.VerHolder holder = (RecyclerAdapterWithHeader.VerHolder) viewHolder;
        final int markId = list.get(pos).getMarkid();
        // A markId of 0 hides the corner badge. Values 1, 2 and 3 pick their own drawables, and
        // any other non-zero value falls through to the last one.
        if (markId != 0) {
            if (holder.corner_icon.getVisibility() != View.VISIBLE) {
                holder.corner_icon.setVisibility(View.VISIBLE);
            }
            if (markId == 1) {
                holder.corner_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.xysc_corner_activity));
            } else if (markId == 2) {
                holder.corner_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.xysc_corner_firstly));
            } else if (markId == 3) {
                holder.corner_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.xysc_corner_gift));
            } else {
                holder.corner_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.xysc_corner_abnormal));
            }
        } else {
            if (holder.corner_icon.getVisibility() != View.GONE) {
                holder.corner_icon.setVisibility(View.GONE);
            }
        }
        // With an empty or null URL the image view is cleared. The name and the detail text
        // below are cleared likewise when missing.
        if (list.get(pos).getIconUrl() != null && !list.get(pos).getIconUrl().equals("")) {
            // The icon URL string is parsed into a Uri and handed to the image view.
            holder.sdv_game_icon.setImageURI(Uri.parse(list.get(pos).getIconUrl()));
        } else {
            holder.sdv_game_icon.setImageURI((Uri) null);
        }
        if (list.get(pos).getName() != null) {
            holder.tv_game_name.setText(list.get(pos).getName());
        } else {
            holder.tv_game_name.setText("");
        }
        // Cleared first so a recycled holder never keeps the previous game's size and count.
        holder.tv_game_detail.setText("");
        if (list.get(pos).getApkSize() != null) {
            // The detail line is filled only when size and download count are both non-empty,
            // formatted as "size | count" by StringUtils.
            if (list.get(pos).getDownloadTimes() != null && !list.get(pos).getDownloadTimes().equals("") && !list.get(pos).getApkSize().equals("")) {
                String textTail = StringUtils.calcSize(list.get(pos).getApkSize()) + " | " + StringUtils.calcNum(list.get(pos).getDownloadTimes());
                holder.tv_game_detail.setText(textTail);
            }
        }
        // Download tasks are keyed by download URL; null means no task has been recorded for this
        // game.
        final DownloadTask itemTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(pos).getDownloadUrl());
        if (itemTask == null) {
            // With no task, an installed package shows the launch button and otherwise the
            // download button.
            if (localInstalled(list.get(pos).getPackageName())) {
                // Scans the shared list for every entry with this package name; showComplete runs
                // once per match.
                for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
                    if (CommonVars.localAppInfo.get(i).getPackageName().equals(list.get(pos).getPackageName())) {
                        showComplete(holder);
                        AppInfo2 appInfo = CommonVars.localAppInfo.get(i);
                        // A localAppList entry with the same package and a higher version code
                        // switches the row to the update button, replacing the launch button set
                        // just above.
                        for (int j = 0; j < CommonVars.localAppList.size(); j++) {
                            if (appInfo.getPackageName().equals(CommonVars.localAppList.get(j).getPackageName())) {
                                if (appInfo.getVersionCode() < CommonVars.localAppList.get(j).getVersionCode()) {
                                    showUpdate(holder);
                                }
                            }
                        }
                    }
                }
            } else {
                showDownload(holder);
            }
        } else {
            // Points the existing task's listener at this holder, since a recycled holder may have
            // shown another game before.
            XYDownloadHelper.getDownloadMgr().updateDownloadTaskListener(itemTask, new XYDownloadListener(context, holder, itemTask));
            switch (itemTask.getStatus()) {
                case DownloadTask.STATUS_RUNNING:
                    showRunning(holder);
                    // Long arithmetic keeps finished*100 from overflowing int: 30,000,000 of
                    // 120,000,000 bytes gives 25. A total size of zero shows 0 progress.
                    holder.downloading.setProgress(itemTask.getDownloadTotalSize() == 0 ? 0 : (int) (itemTask.getDownloadFinishedSize() * 100L / itemTask.getDownloadTotalSize()));
                    // A running task is resumed with a listener for this holder on every bind,
                    // after the progress is drawn.
                    XYDownloadHelper.getDownloadMgr().resumeDownload(itemTask, new XYDownloadListener(context, holder, itemTask));
                    break;
                case DownloadTask.STATUS_PENDING:
                    showPendding(holder);
                    // A pending task is queued again with a listener bound to this holder.
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(itemTask, new XYDownloadListener(context, holder, itemTask));
                    break;
                case DownloadTask.STATUS_PAUSED:
                    showResume(holder);
                    break;
                case DownloadTask.STATUS_FINISHED:
                    showComplete(holder);
                    break;
                default:
                    showDownload(holder);
                    break;
            }
        }

        holder.home_page_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClick != null) {
                    itemClick.click(view, pos);
                }
            }
        });

//      下载
        holder.download.setOnClickListener(new View.OnClickListener() {
            // A task that already finished is installed instead of downloaded again. On Wi-Fi a
            // fresh task is queued at once; on another connection the tip dialog asks first; with
            // no connection a toast is shown and the callback gets false.
            @Override
            public void onClick(View view) {
                if (list.size() == 0) {
                    return;
                }
                DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(pos).getDownloadUrl());
                if (task != null && task.getStatus() == DownloadTask.STATUS_FINISHED) {
                    PackageUtils.install(context, task);
                    return;
                }
                if (NetworkUtil.isWifiConnected(context)) {
                    // The new task copies id, name, URL, icon, package and source from the list
                    // item at pos.
                    DownloadTask itemtask = new DownloadTask();
                    itemtask.setId(list.get(pos).getId());
                    itemtask.setName(list.get(pos).getName());
                    itemtask.setUrl(list.get(pos).getDownloadUrl());
                    itemtask.setIcon(list.get(pos).getIconUrl());
                    itemtask.setPackageName(list.get(pos).getPackageName());
                    itemtask.setFrom(list.get(pos).getFrom());
                    // The pending state is shown before queueing, so the row changes even before
                    // the listener reports progress.
                    showPendding(holder);
                    XYDownloadHelper.getDownloadMgr().addDownloadTask(itemtask, new XYDownloadListener(context, holder, itemtask));
                    if (buttonClick != null) {
                        buttonClick.click(0, pos, true);
                    }
                } else {
                    if (NetworkUtil.checkNetowrkStatus(context)) {
                        // Nothing is queued until the dialog's continue button runs taskContinue,
                        // which repeats the Wi-Fi branch above.
                        DownloadTipDialog dialog = new DownloadTipDialog(context, new DownloadTipDialog.ContinueBtnListener() {
                            @Override
                            public void taskContinue() {
                                DownloadTask itemtask = new DownloadTask();
                                itemtask.setId(list.get(pos).getId());
                                itemtask.setName(list.get(pos).getName());
                                itemtask.setUrl(list.get(pos).getDownloadUrl());
                                itemtask.setIcon(list.get(pos).getIconUrl());
                                itemtask.setPackageName(list.get(pos).getPackageName());
                                itemtask.setFrom(list.get(pos).getFrom());
                                showPendding(holder);
                                XYDownloadHelper.getDownloadMgr().addDownloadTask(itemtask, new XYDownloadListener(context, holder, itemtask));
                                if (buttonClick != null) {
                                    buttonClick.click(0, pos, true);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(context, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                        if (buttonClick != null) {
                            buttonClick.click(0, pos, false);
                        }
                    }
                }

            }
        });

//      暂停
        holder.downloading.setOnClickListener(new View.OnClickListener() {
            // Pauses the task captured at bind time or, when there was none, looks one up by URL,
            // then shows the resume button and reports type 1 as success.
            @Override
            public void onClick(View view) {
                if (list.size() == 0) {
                    return;
                }
                if (itemTask == null) {
                    DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(pos).getDownloadUrl());
                    XYDownloadHelper.getDownloadMgr().pauseDownload(task, new XYDownloadListener(context, holder, task));
                } else {
                    XYDownloadHelper.getDownloadMgr().pauseDownload(itemTask, new XYDownloadListener(context, holder, itemTask));
                }
                showResume(holder);
                if (buttonClick != null) {
                    buttonClick.click(1, pos, true);
                }
            }
        });


//      继续
        holder.resume.setOnClickListener(new View.OnClickListener() {
            // Follows the same network rules as download: Wi-Fi resumes at once, another
            // connection asks through the dialog, and no connection shows a toast and reports type
            // 2 with false.
            @Override
            public void onClick(View view) {
                if (list.size() == 0) {
                    return;
                }
                if (NetworkUtil.isWifiConnected(context)) {
                    showPendding(holder);
                    // The task is looked up again at click time rather than reusing the one
                    // captured at bind.
                    DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(pos).getDownloadUrl());
                    XYDownloadHelper.getDownloadMgr().resumeDownload(task, new XYDownloadListener(context, holder, task));
                    if (buttonClick != null) {
                        buttonClick.click(2, pos, true);
                    }
                } else {
                    if (NetworkUtil.checkNetowrkStatus(context)) {
                        DownloadTipDialog dialog = new DownloadTipDialog(context, new DownloadTipDialog.ContinueBtnListener() {
                            @Override
                            public void taskContinue() {
                                showPendding(holder);
                                DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(pos).getDownloadUrl());
                                XYDownloadHelper.getDownloadMgr().resumeDownload(task, new XYDownloadListener(context, holder, task));
                                if (buttonClick != null) {
                                    buttonClick.click(2, pos, true);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(context, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                        if (buttonClick != null) {
                            buttonClick.click(2, pos, false);
                        }
                    }
                }
            }
        });

//      启动
        holder.complete.setOnClickListener(new View.OnClickListener() {
            // Tries to open the installed app by package name. When that returns false, a finished
            // download is installed, and otherwise the row falls back to the download button with
            // a toast.
            @Override
            public void onClick(View view) {
                if (list.size() == 0) {
                    return;
                }
                if (!PackageUtils.openApk(context, list.get(pos).getPackageName())) {
                    DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(pos).getDownloadUrl());
                    if (task != null && task.getStatus() == DownloadTask.STATUS_FINISHED) {
                        PackageUtils.install(context, task);
                    } else {
                        showDownload(holder);
                        Toast.makeText(context, "你确定有下载我吗?", Toast.LENGTH_SHORT).show();
                    }
                    if (buttonClick != null) {
                        buttonClick.click(3, pos, false);
                    }
                    return;
                }
                // After a failed launch the callback receives only (3, pos, false).
                LogUtils.e("你要启动我吗？？？");
                if (buttonClick != null) {
                    buttonClick.click(3, pos, true);
                }
            }
        });

//      更新
        holder.update.setOnClickListener(new View.OnClickListener() {
            // Replaces any recorded task for this URL with a fresh one and queues it.
            @Override
            public void onClick(View view) {
                if (list.size() == 0) {
                    return;
                }
                DownloadTask itemtask = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(pos).getDownloadUrl());
                if (itemtask != null) {
                    // The old task is cancelled with the listener currently registered for it, not
                    // with one for this holder.
                    XYDownloadHelper.getDownloadMgr().cancelDownload(itemtask, XYDownloadHelper.getDownloadMgr().getDownloadListenerForTask(itemtask));
                    LogUtils.e("删除原有的task记录");
                }
                DownloadTask itemTask = new DownloadTask();
                itemTask.setId(list.get(pos).getId());
                itemTask.setName(list.get(pos).getName());
                itemTask.setUrl(list.get(pos).getDownloadUrl());
                itemTask.setIcon(list.get(pos).getIconUrl());
                itemTask.setPackageName(list.get(pos).getPackageName());
                itemTask.setFrom(list.get(pos).getFrom());
                // Removes the package from the shared CommonVars lists, which the installed check
                // in onBindViewHolder reads.
                CommonVars.remove(list.get(pos).getPackageName());
                showPendding(holder);
                XYDownloadHelper.getDownloadMgr().addDownloadTask(itemTask, new XYDownloadListener(context, holder, itemTask));
                if (buttonClick != null) {
                    buttonClick.click(4, pos, true);
                }
            }
        });


    }

    /**
     * Each show* helper makes one of the six row controls visible and hides the other five; here
     * it is the download button.
     */
    private void showDownload(RecyclerAdapterWithHeader.VerHolder holder) {
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.VISIBLE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
    }

    /**
     * Shows only the update button.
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
     * Shows only the launch button.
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
     * line_up is the pending indicator and the only control visible here.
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
     * Shows only the resume button.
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
     * Shows only the downloading control, whose progress onBindViewHolder sets.
     */
    private void showRunning(RecyclerAdapterWithHeader.VerHolder holder) {
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.VISIBLE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid the row at layout position 0 spans every column whether it holds a
        // header or not.
        if (lp != null &&
                lp instanceof StaggeredGridLayoutManager.LayoutParams &&
                holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * No notify call is made here, so the new state shows only the next time the footer row is
     * bound.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    /**
     * Linear scan of the shared installed-app list, returning true on the first package name that
     * matches exactly.
     */
    private boolean localInstalled(String pkgName) {
        for (int i = 0; i < CommonVars.localAppInfo.size(); i++) {
            if (CommonVars.localAppInfo.get(i).getPackageName().equals(pkgName)) {
                return true;
            }
        }
        return false;
    }
}
