/*
 * Shows the signed-in user's installed-app history as a paged list grouped by date, where each app
 * row offers download, pause, resume, open or update controls. Pages are fetched through
 * XYSDKInterface.getHistoryInstalledApp and appended to list, then decorate rebuilds maps with a
 * date header row before each new day, and HistoryAdapter renders maps plus one footer row. The
 * paging state in position, isEnd and isRequesting is shared by the scroll listener, the request
 * callbacks and the Handler, which funnels both GET_DATA and REFRESH into initData. Login and
 * package-change notifications schedule a REFRESH, which sets position back to 0 and reloads from
 * the first page. Each row picks its visible control from the download manager task for the app's
 * download URL, or from the installed version when there is no task.
 */
package com.lorretra.xymarket.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.activities.AppDetailsActivity;
import com.lorretra.xymarket.adapters.RecyclerAdapterWithHeader;
import com.lorretra.xymarket.adapters.RecyclerAdapterWithHeader.VerHolder;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.callbacks.AppChangeListener;
import com.lorretra.xymarket.callbacks.LoginObserver;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.callbacks.XYDownloadListener;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.HistoryApp;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.LoginObserve;
import com.lorretra.xymarket.utils.PackageBroadcaster;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.StringUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The two listener interfaces feed the same refresh path: appChanged and onLogin both post a
 * delayed REFRESH to the handler rather than reloading directly.
 */
public class HistoryAppFragment extends XYBaseFragment implements AppChangeListener, LoginObserver {
    private View root;

    /**
     * The empty or error panel, its message text and the login button are all found in initView;
     * initData and the handler switch them between the logged-out, empty, error and loaded states.
     */
    private LinearLayout no_hitory;
    private TextView no_history_content;
    private Button login_btn;
    /**
     * The loading panel and the spinning image show only during a first-page load (position 0);
     * onResume restarts the spin if the panel is still visible.
     */
    private LinearLayout history_loading;
    private ImageView iv_loading;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView history_list;
    private HistoryAdapter adapter;
    private RotateAnimation refreshingAnimation;
    /**
     * Every app received so far, in the order the pages arrived; it is cleared only when a request
     * starts at position 0, and decorate derives the displayed maps from it.
     */
    private List<HistoryApp.AppsBean> list;
    /**
     * Set in onSuccess once the loaded offset reaches the server's total; while true, the scroll
     * listener stops asking for more pages.
     */
    private boolean isEnd = false;
    /**
     * Set by the scroll listener before it posts GET_DATA and cleared by the request callbacks, so
     * scrolling while a page is in flight does not post a second request.
     */
    private boolean isRequesting = false;
    private static final int GET_DATA = 1;
    private static final int REFRESH = 2;
    /**
     * Used both as the page size sent to the server and as the step by which position advances
     * after each successful page.
     */
    private static final int pageSize = 20;
    /**
     * The handler answers this code by hiding the empty panel.
     */
    private static final int NO_DATA = 77;
    private static final int SYNC_DATA = 119;
    /**
     * onFailure maps error code 1 to NO_NETWORK and code 2 to SERVER_ERROR; the handler shows the
     * same failure text for both.
     */
    private static final int NO_NETWORK = 3001;
    private static final int SERVER_ERROR = 8001;

    /**
     * Built in onCreate from the "module" argument plus a "-download_history" suffix, and passed
     * to every statistics call and to the details screen.
     */
    private String module;

    /**
     * Stores module in the fragment arguments. onCreate reads getArguments() without a null check,
     * so a fragment created any other way must still be given a "module" argument.
     */
    public static HistoryAppFragment newInstance(String module) {
        HistoryAppFragment fragment = new HistoryAppFragment();
        Bundle bundle = new Bundle();
        bundle.putString("module", module);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Server offset of the next page to request. It starts at 0, grows by pageSize on the UI
     * thread after each successful page, and REFRESH sets it back to 0.
     */
    private int position = 0;

    /**
     * Holder for the single footer row from item_loading; its text view is looked up by the same
     * id the date layout uses.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        private TextView footer_content;

        public FooterHolder(View itemView) {
            super(itemView);
            footer_content = (TextView) itemView.findViewById(R.id.xysc_install_date);
        }
    }

    private class DateHolder extends RecyclerView.ViewHolder {
        private TextView install_date;

        public DateHolder(View itemView) {
            super(itemView);
            install_date = (TextView) itemView.findViewById(R.id.xysc_install_date);
        }
    }

    /**
     * Renders maps, whose entries are each a HashMap with one value under KEY: either a formatted
     * date String (a header row) or an AppsBean (an app row). One footer row is added after them.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<HashMap> list;
        /**
         * One of TYPE_LOADING, TYPE_FINISH or TYPE_GONE. onBindViewHolder sets the footer text
         * only for the first two, so TYPE_GONE leaves whatever the footer last showed.
         */
        private int footerState;
        private static final int ITEM_NORMAL = 10;
        private static final int ITEM_DATE = 11;
        private static final int ITEM_FOOTER = 12;
        public static final int TYPE_LOADING = 1;
        public static final int TYPE_FINISH = 2;
        public static final int TYPE_GONE = 3;


        /**
         * Keeps the caller's list rather than a copy; because the fragment passes maps and
         * decorate clears and refills that same list, notifyDataSetChanged is enough to show new
         * data.
         */
        public HistoryAdapter(Context context, List<HashMap> list) {
            super();
            this.context = context;
            this.list = list;
            footerState = TYPE_LOADING;
        }

        public int getFooterState() {
            return footerState;
        }

        public void setFooterState(int footerState) {
            this.footerState = footerState;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_NORMAL) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_game_details, parent, false);
                RecyclerAdapterWithHeader.VerHolder history_view = new RecyclerAdapterWithHeader.VerHolder(inflate);
                return history_view;
            } else if (viewType == ITEM_DATE) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_history_date, parent, false);
                DateHolder date_holder = new DateHolder(inflate);
                return date_holder;
            } else {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
                FooterHolder footerHolder = new FooterHolder(inflate);
                return footerHolder;
            }


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Header rows hold the date string built by decorate, so toString just returns it.
            if (holder instanceof DateHolder) {
                ((DateHolder) holder).install_date.setText(list.get(position).get(KEY).toString());
                return;
            }

            if (holder instanceof FooterHolder) {
                if (TYPE_FINISH == footerState) {
                    ((FooterHolder) holder).footer_content.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).footer_content.setText("~ 已经到底了哟 ~");
                } else if (TYPE_LOADING == footerState) {
                    ((FooterHolder) holder).footer_content.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).footer_content.setText("数据加载中...");
                }

                // A footer that is on screen while item 0 is also visible means the whole list
                // fits from the top; the text is hidden then, just as the scroll listener does not
                // load more while the first visible item is 0.
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0)
                    ((FooterHolder) holder).footer_content.setVisibility(View.INVISIBLE);
            } else {
                // The holder type comes from RecyclerAdapterWithHeader, and its corner badge is
                // always hidden in this list.
                if (((VerHolder) holder).corner_icon.getVisibility() != View.GONE) {
                    ((VerHolder) holder).corner_icon.setVisibility(View.GONE);
                }
                final HistoryApp.AppsBean app_bean = (HistoryApp.AppsBean) list.get(position).get(KEY);
                // A null or empty icon URL leaves the image view untouched.
                if (app_bean.getIcon() != null && !app_bean.getIcon().equals("")) {
                    ((VerHolder) holder).sdv_game_icon.setImageURI(Uri.parse(app_bean.getIcon()));
                }

                // The last index is the footer, so getItemCount() - 2 is the last data row; with 5
                // entries the count is 6, the footer sits at 5 and row 4 loses its divider.
                if (position == getItemCount() - 2) {
                    ((VerHolder) holder).split_line.setVisibility(View.INVISIBLE);
                } else {
                    ((RecyclerAdapterWithHeader.VerHolder) holder).split_line.setVisibility(View.VISIBLE);
                }

                ((VerHolder) holder).tv_game_name.setText(app_bean.getName());
                ((VerHolder) holder).tv_game_detail.setText(app_bean.getCategory() + "   " + StringUtils.calcSize(app_bean.getSize()));

                // Tasks are looked up by the app's download URL, so any task for the same URL,
                // wherever it was added, drives this row.
                final DownloadTask itemTask = XYDownloadHelper.getDownloadMgr().getDownloadTask(app_bean.getDownload());

                if (itemTask == null) {
                    // With no task, a return of -1 is taken to mean the package is not installed
                    // (download button); otherwise the row shows open, switching to update when
                    // the scan below finds a newer version code for the package.
                    final int version_code = PackageUtils.checkAppInstalled(context, app_bean.getPackagename());
                    if (version_code != -1) {
                        showComplete((VerHolder) holder);
                        //如果已安装的版本号小于本地列表中该app的版本号，则显示更新
                        for (int t = 0; t < CommonVars.localAppList.size(); t++) {
                            if (app_bean.getPackagename().equals(CommonVars.localAppList.get(t).getPackageName())
                                    && version_code < CommonVars.localAppList.get(t).getVersionCode()) {
                                showUpdate((VerHolder) holder);
                                break;
                            }
                        }
                    } else {
                        showDownload((VerHolder) holder);
                    }
                } else {
                    // Rebinds the task's listener to this holder, so progress callbacks update the
                    // row now on screen rather than a recycled one.
                    XYDownloadHelper.getDownloadMgr().updateDownloadTaskListener(itemTask, new XYDownloadListener(context, (VerHolder) holder, itemTask));
                    switch (itemTask.getStatus()) {
                        case DownloadTask.STATUS_RUNNING:
                            showRunning((VerHolder) holder);
                            // Percent is finished * 100 / total, computed in long arithmetic; for
                            // 30 of 120 units this gives 25. A total of 0 or less shows 0 and
                            // avoids dividing by zero.
                            int process = itemTask.getDownloadTotalSize() > 0 ? (int) (itemTask.getDownloadFinishedSize() * 100L / itemTask.getDownloadTotalSize()) : 0;
                            ((VerHolder) holder).downloading.setProgress(process);
                            XYDownloadHelper.getDownloadMgr().resumeDownload(itemTask, new XYDownloadListener(context, (VerHolder) holder, itemTask));
                            break;
                        case DownloadTask.STATUS_PENDING:
                            showPendding((VerHolder) holder);
                            break;
                        case DownloadTask.STATUS_PAUSED:
                            showResume((VerHolder) holder);
                            break;
                        case DownloadTask.STATUS_FINISHED:
                            showComplete((VerHolder) holder);
                            break;
                        // Any other status falls back to the installed-version check. When the
                        // package is not installed, no show method is called here.
                        default:
                            final int version_code = PackageUtils.checkAppInstalled(context, app_bean.getPackagename());
                            if (version_code != -1) {
                                showComplete((VerHolder) holder);
                                //如果已安装的版本号小于本地列表中该app的版本号，则显示更新
                                for (int t = 0; t < CommonVars.localAppList.size(); t++) {
                                    if (app_bean.getPackagename().equals(CommonVars.localAppList.get(t).getPackageName())
                                            && version_code < CommonVars.localAppList.get(t).getVersionCode()) {
                                        showUpdate((VerHolder) holder);
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                }

                ((VerHolder) holder).download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Click statistics are tagged with action "6" for the download button and
                        // carry the row's list position as a string.
                        XYStatistics.clickStatistics(mActivity, module, "6", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getName(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getPackagename(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getId(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getFrom(), position + "");

                        // Builds a fresh task from the bean's id, name, URL, icon, package and
                        // source, and shows the queued state before the task is handed to the
                        // download manager.
                        DownloadTask task = new DownloadTask();
                        task.setId(app_bean.getId());
                        task.setName(app_bean.getName());
                        task.setUrl(app_bean.getDownload());
                        task.setIcon(app_bean.getIcon());
                        task.setPackageName(app_bean.getPackagename());
                        task.setFrom(app_bean.getFrom());
                        showPendding((VerHolder) holder);
                        XYDownloadHelper.getDownloadMgr().addDownloadTask(task, new XYDownloadListener(context, (VerHolder) holder, task));
                        XYStatistics.downloadStatistics(mActivity, module, position + "", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getName(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getPackagename(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getId(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getFrom(), "1", "1", "", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getDownload());
                    }
                });

                ((VerHolder) holder).downloading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XYStatistics.clickStatistics(mActivity, module, "7", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getName(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getPackagename(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getId(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getFrom(), position + "");

                        //下载队列中没有这个历史项
                        if (itemTask == null) {
                            // itemTask was captured at bind time, so when it was null the task may
                            // since have been added by the download button; it is looked up again
                            // by URL.
                            DownloadTask new_item_task = XYDownloadHelper.getDownloadMgr().getDownloadTask(app_bean.getDownload());
                            XYDownloadHelper.getDownloadMgr().pauseDownload(new_item_task, new XYDownloadListener(context, (VerHolder) holder, new_item_task));
                        } else {
                            XYDownloadHelper.getDownloadMgr().pauseDownload(itemTask, new XYDownloadListener(context, (VerHolder) holder, itemTask));
                        }
                        // The resume control is shown straight after asking for the pause, without
                        // waiting for a listener callback.
                        showResume((VerHolder) holder);
                        XYStatistics.downloadStatistics(mActivity, module, position + "", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getName(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getPackagename(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getId(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getFrom(), "5", "", "", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getDownload());
                    }
                });

                ((VerHolder) holder).resume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XYStatistics.clickStatistics(mActivity, module, "8", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getName(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getPackagename(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getId(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getFrom(), position + "");

                        showPendding((VerHolder) holder);
                        // As in the pause handler, a task missing at bind time is looked up again
                        // by URL before resuming it.
                        if (itemTask == null) {
                            DownloadTask new_item_task = XYDownloadHelper.getDownloadMgr().getDownloadTask(app_bean.getDownload());
                            XYDownloadHelper.getDownloadMgr().resumeDownload(new_item_task, new XYDownloadListener(context, (VerHolder) holder, new_item_task));
                        } else {
                            XYDownloadHelper.getDownloadMgr().resumeDownload(itemTask, new XYDownloadListener(context, (VerHolder) holder, itemTask));
                        }
                        XYStatistics.downloadStatistics(mActivity, module, position + "", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getName(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getPackagename(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getId(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getFrom(), "6", "", "", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getDownload());
                    }
                });

                ((VerHolder) holder).complete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XYStatistics.clickStatistics(mActivity, module, "5", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getName(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getPackagename(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getId(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getFrom(), position + "");

                        // openApk returning false means the package could not be launched, so the
                        // row falls back to the download control.
                        if (!PackageUtils.openApk(context, app_bean.getPackagename()))
                            showDownload((VerHolder) holder);

                        LogUtils.e("你要启动我吗？？？");
                    }
                });

                ((VerHolder) holder).update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XYStatistics.clickStatistics(mActivity, module, "9", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getName(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getPackagename(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getId(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getFrom(), position + "");

                        //1.删除原有的队列中的任务项
                        DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(app_bean.getDownload());
                        // The old task is cancelled with the listener currently registered for it,
                        // which the manager returns for that task.
                        if (task != null) {
                            XYDownloadHelper.getDownloadMgr().cancelDownload(task, XYDownloadHelper.getDownloadMgr().getDownloadListenerForTask(task));
                            LogUtils.e("删除原有的task记录");
                        }
                        //2.插入新的下载任务
                        DownloadTask new_task = new DownloadTask();
                        new_task.setId(app_bean.getId());
                        new_task.setName(app_bean.getName());
                        new_task.setUrl(app_bean.getDownload());
                        new_task.setIcon(app_bean.getIcon());
                        new_task.setPackageName(app_bean.getPackagename());
                        new_task.setFrom(app_bean.getFrom());
                        // The package name is passed to CommonVars.remove before the new task is
                        // queued.
                        CommonVars.remove(app_bean.getPackagename());
                        showPendding((VerHolder) holder);
                        XYDownloadHelper.getDownloadMgr().addDownloadTask(new_task, new XYDownloadListener(context, (VerHolder) holder, new_task));
                        XYStatistics.downloadStatistics(mActivity, module, position + "", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getName(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getPackagename(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getId(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getFrom(), "5", "2", "", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getDownload());
                    }
                });

                ((VerHolder) holder).home_page_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XYStatistics.clickStatistics(mActivity, module, "", ((HistoryApp.AppsBean) list.get(position).get(KEY)).getName(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getPackagename(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getId(), ((HistoryApp.AppsBean) list.get(position).get(KEY)).getFrom(), position + "");

                        // Opens AppDetailsActivity with the app's name, id and source, the module
                        // tag, and "come" set to "0".
                        Intent to_details = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("come", "0");
                        bundle.putString("name", app_bean.getName());
                        bundle.putString("id", app_bean.getId());
                        bundle.putString("from", app_bean.getFrom());
                        bundle.putString("module", module);
                        to_details.putExtras(bundle);
                        to_details.setClass(context, AppDetailsActivity.class);
                        startActivity(to_details);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the final position is the footer; any other row's type comes from the class of
            // the value under KEY.
            if (position == getItemCount() - 1)
                return ITEM_FOOTER;

            if (list.get(position).get(KEY) instanceof HistoryApp.AppsBean)
                return ITEM_NORMAL;
            else
                return ITEM_DATE;
        }

        @Override
        public int getItemCount() {
            // An empty maps gives 0 rows, so no footer appears until a page has data; 3 entries
            // give 4 rows.
            return ((list.size() == 0) ? 0 : list.size() + 1);
        }

        /**
         * Each show method makes exactly one of the six row controls visible and hides the other
         * five, so a recycled holder never shows two at once.
         */
        private void showDownload(VerHolder holder) {
            holder.line_up.setVisibility(View.GONE);
            holder.download.setVisibility(View.VISIBLE);
            holder.complete.setVisibility(View.GONE);
            holder.update.setVisibility(View.GONE);
            holder.resume.setVisibility(View.GONE);
            holder.downloading.setVisibility(View.GONE);
        }

        /**
         * line_up is the control shown while a task waits in the queue.
         */
        private void showPendding(VerHolder holder) {
            holder.line_up.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
            holder.complete.setVisibility(View.GONE);
            holder.update.setVisibility(View.GONE);
            holder.resume.setVisibility(View.GONE);
            holder.downloading.setVisibility(View.GONE);
        }

        /**
         * Shows resume, used for paused tasks and right after a pause click.
         */
        private void showResume(VerHolder holder) {
            holder.line_up.setVisibility(View.GONE);
            holder.download.setVisibility(View.GONE);
            holder.complete.setVisibility(View.GONE);
            holder.update.setVisibility(View.GONE);
            holder.resume.setVisibility(View.VISIBLE);
            holder.downloading.setVisibility(View.GONE);
        }

        /**
         * Shows the progress control, which is also the pause button.
         */
        private void showRunning(VerHolder holder) {
            holder.line_up.setVisibility(View.GONE);
            holder.download.setVisibility(View.GONE);
            holder.complete.setVisibility(View.GONE);
            holder.update.setVisibility(View.GONE);
            holder.resume.setVisibility(View.GONE);
            holder.downloading.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the open control, used for installed apps and finished downloads.
         */
        private void showComplete(VerHolder holder) {
            holder.line_up.setVisibility(View.GONE);
            holder.download.setVisibility(View.GONE);
            holder.complete.setVisibility(View.VISIBLE);
            holder.update.setVisibility(View.GONE);
            holder.resume.setVisibility(View.GONE);
            holder.downloading.setVisibility(View.GONE);
        }

        /**
         * Shows update, used when the installed version code is lower than the one in
         * CommonVars.localAppList.
         */
        private void showUpdate(VerHolder holder) {
            holder.line_up.setVisibility(View.GONE);
            holder.download.setVisibility(View.GONE);
            holder.complete.setVisibility(View.GONE);
            holder.update.setVisibility(View.VISIBLE);
            holder.resume.setVisibility(View.GONE);
            holder.downloading.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance, so both observers are registered once;
        // onDestroy unregisters them.
        if (root == null) {
            PackageBroadcaster.getReceiver().registerObserver(this);
            LoginObserve.registerObserver(this);
            root = inflater.inflate(R.layout.fragment_histroy, null);
            initView(root);
            initData();
        }

        // A cached root may still be attached to its previous container, and returning it
        // unchanged would fail when the framework adds it again, so it is detached first.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the "module" argument set by newInstance; the suffix marks events from this
        // screen.
        module = getArguments().getString("module");
        module += "-download_history";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws loaded rows when the screen returns, so installs and downloads that changed
        // meanwhile update their controls.
        if (maps.size() > 0) {

            adapter.notifyDataSetChanged();
        }

        // The spin is restarted only while a first-page load is still showing its panel.
        if (history_loading.getVisibility() == View.VISIBLE) {
            iv_loading.clearAnimation();
            iv_loading.startAnimation(refreshingAnimation);
        }
    }

    @Override
    public void syncView() {
        // Rebinding every row recomputes each row's control from the download manager and
        // installed packages.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        LoginObserve.unRegisterObserver(this);
        PackageBroadcaster.getReceiver().unRegisterObserver(this);
        super.onDestroy();
    }

    @Override
    public void onLogin() {
        // A short delay posts the reload through the handler instead of calling initData inside
        // the login callback.
        handler.sendEmptyMessageDelayed(REFRESH, 100);
    }

    /**
     * The only key used in each maps entry; its value's class decides the row type.
     */
    private final static String KEY = "key";
    /**
     * The displayed rows. The adapter holds this same list, so it must only be changed in place,
     * never replaced.
     */
    List<HashMap> maps = new ArrayList<>();

    /**
     * Rebuilds maps from the whole of lists each time, adding a header whenever an item's
     * formatted date differs from the previous one; install times on days A, A, B give [A, app,
     * app, B, app]. A date that returns after a different one gets a second header.
     */
    private void decorate(List<HistoryApp.AppsBean> lists) {
        maps.clear();
        String date = "";
        // Uses the device's default locale and time zone, so the day an app falls under depends on
        // the device.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        for (int t = 0; t < lists.size(); t++) {
            // getInstalltime is parsed as whole seconds and multiplied by 1000 to get the
            // milliseconds Date expects.
            String formatDate = simpleDateFormat.format(new Date(Long.parseLong(lists.get(t).getInstalltime()) * 1000));
            if (!formatDate.equals(date)) {
                HashMap map = new HashMap();
                map.put(KEY, formatDate);
                maps.add(map);
                date = formatDate;
            }
            HashMap map = new HashMap();
            map.put(KEY, lists.get(t));
            maps.add(map);
        }
    }


    /**
     * Loads the page at the current position when logged in, otherwise shows the login prompt.
     * GET_DATA and REFRESH both reach it through the handler.
     */
    private void initData() {
        if (XYSDKConfig.isLogin) {
            if (login_btn.getVisibility() != View.GONE) {
                login_btn.setVisibility(View.GONE);
            }
            if (no_hitory.getVisibility() != View.GONE) {
                no_hitory.setVisibility(View.GONE);
            }
            // Position 0 means a first load or a refresh, so the spinner appears and earlier pages
            // are dropped, letting the new first page replace them.
            if (position == 0) {
                history_loading.setVisibility(View.VISIBLE);
                iv_loading.startAnimation(refreshingAnimation);

                list.clear();
            }

            // Requests pageSize apps starting at position; the callbacks reach the UI through
            // runOnUiThread or the handler.
            XYSDKInterface.getHistoryInstalledApp(position, pageSize, new BaseRequestListener<String>() {
                @Override
                public void onFailure(int code, String result) {
                    // Failure codes other than 1 and 2 only clear the in-flight flag and leave the
                    // screen unchanged.
                    isRequesting = false;
                    if (code == 1)
                        handler.sendEmptyMessage(NO_NETWORK);
                    else if (code == 2)
                        handler.sendEmptyMessage(SERVER_ERROR);
                }

                @Override
                public void onSuccess(String history_result) {
                    try {
                        // A null result or a null app list only clears the in-flight flag; nothing
                        // is appended and position stays the same.
                        final HistoryApp history_apps = new com.google.gson.Gson().fromJson(history_result, HistoryApp.class);
                        if (history_apps != null && history_apps.getApps() != null) {
                            // position is still the offset this request was made with, so adding
                            // the returned count gives the offset reached. With a total of 35, the
                            // request at 0 keeps loading, and the request at 20 marks the end.
                            if (position + history_apps.getApps().size() >= history_apps.getTotal_count()) {
                                isEnd = true;
                                adapter.setFooterState(HistoryAdapter.TYPE_FINISH);
                            } else {
                                isEnd = false;
                                adapter.setFooterState(HistoryAdapter.TYPE_LOADING);
                            }

                            // The list and view changes run on the main thread, since the adapter
                            // reads list and maps while binding.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Advances by pageSize, not by the number returned; after
                                    // pages at 0 and 20 the next request starts at 40.
                                    position += pageSize;
                                    list.addAll(history_apps.getApps());
                                    decorate(list);
                                    // An empty result on a first page shows the empty-history
                                    // text; the adapter still reports 0 rows because maps is
                                    // empty.
                                    if (list.size() == 0) {
                                        adapter.notifyDataSetChanged();
                                        no_hitory.setVisibility(View.VISIBLE);
                                        no_history_content.setText("您还没有下载过应用哟~");
                                    } else
                                        adapter.notifyDataSetChanged();
                                    if (history_loading.getVisibility() != View.GONE) {
                                        iv_loading.clearAnimation();
                                        history_loading.setVisibility(View.GONE);
                                    }

                                    // Hides an empty or error panel left from an earlier state
                                    // once rows exist.
                                    if (list.size() != 0 && no_hitory.getVisibility() != View.GONE) {
                                        no_hitory.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            isRequesting = false;
                        }
                    } catch (Exception e) {
                        // A parse failure hides the spinner on the main thread and shows the
                        // failure text through SERVER_ERROR.
                        e.printStackTrace();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_loading.clearAnimation();
                                history_loading.setVisibility(View.GONE);
                            }
                        });
                        handler.sendEmptyMessage(SERVER_ERROR);
                    }
                    // Cleared after the response on every path, including after a successful
                    // parse.
                    isRequesting = false;
                }
            });
        } else {
            // Logged out: the login prompt text and button are shown and the spinner is stopped;
            // no request is made.
            no_hitory.setVisibility(View.VISIBLE);
            no_history_content.setText("~您还未登录~");

            iv_loading.clearAnimation();
            history_loading.setVisibility(View.GONE);
            login_btn.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View content) {
        history_loading = (LinearLayout) content.findViewById(R.id.xysc_history_loading);
        iv_loading = (ImageView) content.findViewById(R.id.xy_loading);
        // A linear interpolator keeps the spin at a steady speed, and 3000 repeats keep it turning
        // for the length of a typical load.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotating_anim);
        LinearInterpolator lin = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lin);
        refreshingAnimation.setRepeatCount(3000);

        no_hitory = (LinearLayout) content.findViewById(R.id.xysc_no_history);
        no_history_content = (TextView) content.findViewById(R.id.no_history_content);
        login_btn = (Button) content.findViewById(R.id.xysc_login_btn);

        history_list = (RecyclerView) content.findViewById(R.id.xysc_history_installed);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        history_list.setLayoutManager(linearLayoutManager);
        history_list.setItemAnimator(new DefaultItemAnimator());
        list = new ArrayList<>();
        // The adapter shares maps, so decorate followed by notifyDataSetChanged updates the list.
        adapter = new HistoryAdapter(mActivity, maps);
        adapter.setFooterState(HistoryAdapter.TYPE_LOADING);
        history_list.setAdapter(adapter);
        history_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                if (isRequesting) return;
                // canScrollVertically(1) false means the bottom is reached; a further page is
                // requested only when more remain and the list is not showing its first item, so a
                // list that fits on screen never triggers paging.
                if (!recyclerView.canScrollVertically(1) && !isEnd && (linearLayoutManager.findFirstVisibleItemPosition() != 0)) {
                    // Set before posting so that scroll events arriving before the handler runs
                    // are ignored.
                    isRequesting = true;
                    LogUtils.e("bottom");
                    handler.sendEmptyMessage(GET_DATA);
                }

            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the SDK login screen; a later onLogin notification reloads the list.
                XYSDK.showLoginView(getActivity());
            }
        });
    }

    /**
     * Created on the thread that builds the fragment and used to run every reload and error
     * display from one place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    // Setting position to 0 makes initData clear list and show the loading panel.
                    position = 0;
                    // falls through: a refresh reloads from the first page
                case GET_DATA:
                    initData();
                    break;
                // Both error codes show the same failure text; when rows are already on screen a
                // SYNC_DATA message is also scheduled for 2 seconds later.
                case NO_NETWORK:
                case SERVER_ERROR:
                    no_hitory.setVisibility(View.VISIBLE);
                    no_history_content.setText("~网络连接失败~");
                    if (history_list.getVisibility() == View.VISIBLE && maps.size() > 0) {
                        handler.sendEmptyMessageDelayed(SYNC_DATA, 2000);
                    }
                    break;
                case NO_DATA:
                    no_hitory.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void appChanged(String packageName) {
        // Any package change reloads the whole history from page one after 2 seconds, giving the
        // install a moment to settle before rows are rebuilt.
        handler.sendEmptyMessageDelayed(REFRESH, 2000);
    }
}
