/*
 * Shows the download manager's tasks in a list, each row with icon, name, progress and a control
 * button whose label tracks the task's state. The fragment and its DownloadAdapter share one List
 * instance: onResume and syncView refill it from XYDownloadHelper's manager, deletions and
 * appChanged remove from it, and each change is followed by notifyDataSetChanged and reInitView,
 * which switches between the list and the empty view. Deleting goes through a confirmation dialog,
 * reached from a row via DeleteCallback or from tv_clear for all tasks. Each delete or button
 * action also reports to XYStatistics with the module tag built in onCreate. The fragment observes
 * PackageBroadcaster from onCreate to onDestroy, so an app change for a listed package drops its
 * row.
 */
package com.lorretra.xymarket.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseFragment;
import com.lorretra.xymarket.callbacks.AppChangeListener;
import com.lorretra.xymarket.callbacks.XYManagerListener;
import com.lorretra.xymarket.dialogs.DownloadTipDialog;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.utils.PackageBroadcaster;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理界面
 */

public class DownloadFragment extends XYBaseFragment implements View.OnClickListener, AppChangeListener {
    private RecyclerView recyclerView;
    private DownloadAdapter adapter;
    /**
     * Shared with DownloadAdapter, which receives this same instance in initView, so in-place
     * changes here show up after notifyDataSetChanged.
     */
    private List<DownloadTask> list;
    private TextView tv_show;
    private LinearLayout ll_no_task;
    private TextView tv_clear;
    /**
     * Inflated once and kept across view recreations; see onCreateView.
     */
    private View root;
    /**
     * Visible when there are tasks; reInitView hides it in favour of ll_no_task when the list is
     * empty.
     */
    private ScrollView sv_visiable;
    /**
     * Statistics tag: the "module" argument with "download_dlmanage" appended in onCreate.
     */
    private String module;

    /**
     * Stores the module tag in the arguments, which onCreate reads back; onCreate calls
     * getArguments() without a null check, so the fragment needs arguments set the way this method
     * sets them.
     */
    public static DownloadFragment newInstance(String module) {
        DownloadFragment fragment = new DownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("module", module);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = getArguments().getString("module");
        // For example, an argument of "home_" becomes "home_download_dlmanage", the tag passed to
        // every statistics call below.
        module += "download_dlmanage";
        // Paired with the unregister in onDestroy, so appChanged is delivered for the whole
        // fragment lifetime, not just while the view exists.
        PackageBroadcaster.getReceiver().registerObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls reuse root, so the list, adapter
        // and listeners survive view recreation.
        if (root==null){
            root = inflater.inflate(R.layout.fragment_download, null);
            initView(root);
        }
        // A reused root may still be attached to its previous container, and a View can have only
        // one parent, so it is detached before being returned to be added again.
        ViewParent parent = root.getParent();
        if (parent != null){
            ((ViewGroup)parent).removeView(root);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        // Stops PackageBroadcaster from calling appChanged on a destroyed fragment.
        PackageBroadcaster.getReceiver().unRegisterObserver(this);
        super.onDestroy();
    }

    private void initView(View view) {
        sv_visiable = (ScrollView) view.findViewById(R.id.sv_visiable);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_download);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);
        ll_no_task = (LinearLayout) view.findViewById(R.id.ll_no_task);
        // Hidden until reInitView chooses between the empty view and the list.
        ll_no_task.setVisibility(View.GONE);
        tv_show = (TextView) view.findViewById(R.id.tv_show);
        tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        // This list object is handed to the adapter below, so both read the same contents.
        list = new ArrayList<>();
        adapter = new DownloadAdapter(mActivity,list);
        // Row delete taps arrive here with the row position and go through the confirmation dialog
        // before anything is removed.
        adapter.setCallback(new DeleteCallback() {
            @Override
            public void callback(int position) {
                showDelDialog(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the download manager on every resume, so tasks added or changed elsewhere
        // appear when the screen returns.
        addData();
    }

    private void addData() {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Cleared and refilled in place rather than replaced, because the adapter holds a
        // reference to this same list object.
        list.clear();
        list.addAll(XYDownloadHelper.getDownloadMgr().getAllDownloadTask());
        adapter.notifyDataSetChanged();
        // Must follow the refill so the header count and the empty/list visibility match the new
        // size.
        reInitView();
    }

    private void reInitView() {
        // For example, three tasks show "待安装(3)" and the list; zero tasks drop the count and show
        // ll_no_task instead.
        if (list.size() != 0) {
            tv_show.setText("待安装(" + list.size() + ")");
            ll_no_task.setVisibility(View.GONE);
            sv_visiable.setVisibility(View.VISIBLE);
        } else {
            tv_show.setText("待安装");
            sv_visiable.setVisibility(View.GONE);
            ll_no_task.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_show:
                break;
            case R.id.tv_clear:
                // With nothing to clear no dialog is shown; otherwise -1 tells showDelDialog to
                // delete every task.
                if (list.size() == 0) return;
                showDelDialog(-1);
                break;
        }
    }

    private void deleteAll() {
        XYStatistics.clickStatistics(mActivity, module, "7", "", "", "", "",  "");
        // The manager drops all tasks first while the local list still holds them, so the loop
        // below can report each one before the list is cleared.
        XYDownloadHelper.getDownloadMgr().deleteAll();
        for(int i = 0; i < list.size(); i++) {
            // Percentage of bytes done, guarded against a zero or negative total: 512 of 2048
            // gives 512*100/2048 = 25, cast to int and sent as "25"; a total of 0 sends "0".
            String mPercent = list.get(i).getDownloadTotalSize() <= 0 ? "0" : "" + (int) ((list.get(i).getDownloadFinishedSize() * 100) / (list.get(i).getDownloadTotalSize()));
            // The loop index i is reported as the position, matching the row order on screen.
            XYStatistics.downloadStatistics(mActivity, module, "" + i, list.get(i).getName(), list.get(i).getPackageName(), list.get(i).getId(), list.get(i).getFrom(), "7", "",   mPercent, list.get(i).getUrl());
        }
        // Clearing in place keeps the list shared with the adapter; the refresh then shows the
        // empty view.
        list.clear();
        adapter.notifyDataSetChanged();
        reInitView();
    }

    private void deletePos(int pos) {
        // Removed first so the view updates at once; the removed task is then cancelled and still
        // feeds the statistics, and pos is its index before removal.
        DownloadTask task = list.remove(pos);
        XYDownloadHelper.getDownloadMgr().cancelDownload(task, XYDownloadHelper.getDownloadMgr().getDownloadListenerForTask(task));
        adapter.notifyDataSetChanged();
        reInitView();
        // Same zero-guarded percentage as in deleteAll, taken from the removed task.
        String mPercent = task.getDownloadTotalSize() <= 0 ? "0" : "" + (int) ((task.getDownloadFinishedSize() * 100) / (task.getDownloadTotalSize()));
        XYStatistics.downloadStatistics(mActivity, module, "" + pos, task.getName(), task.getPackageName(), task.getId(), task.getFrom(), "7", "", mPercent, task.getUrl());

    }

    /**
     * pos is a row index to delete that single task, or negative (tv_clear passes -1) to delete
     * all tasks.
     */
    private void showDelDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancelable, so back or outside taps do nothing; only the two buttons close it, and
        // only the confirm button deletes.
        builder.setCancelable(false);
        builder.setMessage("是否要删除？");
        builder.setTitle("温馨提示");
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (pos < 0) {
                    deleteAll();
                } else deletePos(pos);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void appChanged(String packageName) {
        // Finds the first task with a matching package; the loop breaks right after list.remove,
        // because taking another step of the for-each iterator after a removal would throw
        // ConcurrentModificationException.
        for (DownloadTask task : list) {
            String taskPackageName = task.getPackageName();
            if (taskPackageName.equals(packageName)) {
                list.remove(task);
                adapter.notifyDataSetChanged();
                reInitView();
                break;
            }
        }
    }

    /**
     * Lets the adapter hand a row delete request back to the fragment, which owns the dialog and
     * the delete logic.
     */
    public interface DeleteCallback {
        void callback(int pos);
    }

    @Override
    public void syncView() {
        // Same full reload as onResume.
        addData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Inner (non-static) class, so row clicks can read the fragment's module tag for statistics.
     */
    public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.XYViewHolder> {
        private Context mContext;
        /**
         * The fragment's list object, not a copy; the fragment changes it and then calls
         * notifyDataSetChanged.
         */
        private List<DownloadTask> list;

        public DownloadAdapter(Context context, List<DownloadTask> list) {
            this.mContext = context;
            this.list = list;
        }

        @Override
        public DownloadAdapter.XYViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.item_download_task, parent, false);
            XYViewHolder holder = new XYViewHolder(root);
            return holder;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(DownloadAdapter.XYViewHolder holder, int position) {
            // Prefers the manager's live task looked up by URL, falling back to the listed entry
            // when the manager returns null for that URL.
            DownloadTask task_ = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getUrl());
            if (task_ == null) {
                task_ = list.get(position);
            }
            // Final so the click listeners below can capture it; the listener update that follows
            // ties the task's callbacks to this holder, because holders are recycled across rows.
            final DownloadTask task = task_;
            //更新对应task的listener
            XYDownloadHelper.getDownloadMgr().updateDownloadTaskListener(task, new XYManagerListener(mContext, holder));
            holder.sdv_game_icon.setImageURI(Uri.parse(task.getIcon()));
            holder.tv_app_name.setText(task.getName());
            // A non-positive total shows 0% instead of dividing by it; otherwise, for example, 300
            // of 1200 bytes gives 30000/1200 = 25, shown as "25%" and as bar progress 25.
            if (task.getDownloadTotalSize() <= 0) {
                holder.tv_progress.setText("0%");
                holder.pb_progress.setProgress(0);
            } else {
                holder.tv_progress.setText((int) ((task.getDownloadFinishedSize() * 100) / (task.getDownloadTotalSize())) + "%");
                holder.pb_progress.setProgress((int) ((task.getDownloadFinishedSize() * 100) / (task.getDownloadTotalSize())));
            }

            holder.rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //取消当前任务的下载
                    XYStatistics.clickStatistics(mContext, module, "1", task.getName(), "", task.getId(), "",  "" + position);
                    // Passes the bind-time position to the fragment; the task is cancelled once the
                    // confirmation dialog is confirmed.
                    if (callback != null) callback.callback(position);
                }
            });
            // The button text doubles as the state: the action is chosen by comparing the current
            // label with the resume, pause and download string resources that the show* methods
            // set.
            holder.ll_app_control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XYStatistics.clickStatistics(mContext, module, "1", task.getName(), "", task.getId(), "",  "" + position);
                    //下载
                    if (holder.tv_app_control.getText().equals(mContext.getResources().getString(R.string.resume))) {
                        // On Wi-Fi the resume starts at once; on any other working connection a
                        // DownloadTipDialog asks first; with no connection only a toast is shown.
                        if (NetworkUtil.isWifiConnected(mContext)) {
                            XYStatistics.downloadStatistics(mContext, module, "" + position, task.getName(), task.getPackageName(), task.getId(), task.getFrom(), "6", "", "", task.getUrl());
                            XYDownloadHelper.getDownloadMgr().resumeDownload(task, new XYManagerListener(mContext, holder));
                            // Switches to the waiting look right away, which also makes the button
                            // unclickable, so further taps are ignored until another state is
                            // applied.
                            showPedding(holder);
                        } else if (NetworkUtil.checkNetowrkStatus(mContext)) {
                            // The resume is deferred to taskContinue, so nothing starts unless the
                            // dialog's continue action runs it.
                            DownloadTipDialog dialog = new DownloadTipDialog(mContext, new DownloadTipDialog.ContinueBtnListener() {
                                @Override
                                public void taskContinue() {
                                    XYStatistics.downloadStatistics(mContext, module, "" + position, task.getName(), task.getPackageName(), task.getId(), task.getFrom(), "6", "", "", task.getUrl());
                                    XYDownloadHelper.getDownloadMgr().resumeDownload(task, new XYManagerListener(mContext, holder));
                                    showPedding(holder);
                                }
                            });
                            dialog.show();
                        } else {
                            Toast.makeText(mContext, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                        }
                    } else if (holder.tv_app_control.getText().equals(mContext.getResources().getString(R.string.pause))) {
                        XYStatistics.downloadStatistics(mContext, module, "" + position, task.getName(), task.getPackageName(), task.getId(), task.getFrom(), "5", "", "", task.getUrl());
                        // The pause updates the row straight to the paused look rather than
                        // waiting for a rebind.
                        XYDownloadHelper.getDownloadMgr().pauseDownload(task, new XYManagerListener(mContext, holder));
                        holder.tv_app_status.setText("已暂停");
                        holder.tv_app_control.setText(R.string.resume);
                        showResume(holder);
                    } else if (holder.tv_app_control.getText().equals(mContext.getResources().getString(R.string.download))) {
                        ///install
                        PackageUtils.install(mContext, task);
                        // The button stays clickable, so the install can be started again from the
                        // same row.
                        holder.ll_app_control.setClickable(true);
                    }
                }
            });


            //判断下载状态
            int status = task.getStatus();
            // Maps the task state to the button: running offers pause, finished offers install
            // (the download label), pending shows waiting, and any other status offers resume.
            switch (status) {
                case DownloadTask.STATUS_RUNNING:
                    showPause(holder);
                    break;
                case DownloadTask.STATUS_FINISHED:
                    showInstall(holder);
                    break;
                case DownloadTask.STATUS_PENDING:
                    showPedding(holder);
                    break;
                default:
                    showResume(holder);
                    break;
            }
        }

        /**
         * Every show* method sets the label, status text, colour, background and clickability
         * together, because recycled holders would otherwise keep the previous row's look.
         */
        private void showPedding(XYViewHolder holder) {
            holder.tv_app_control.setText(R.string.waiting);
            holder.tv_app_status.setText("等待中");
            holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.install_button_text_color));
            holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
            // Of the four states, only waiting disables the button.
            holder.ll_app_control.setClickable(false);
        }

        private void showInstall(XYViewHolder holder) {
            holder.tv_app_control.setText(R.string.download);
            holder.tv_app_status.setText("完成");
            holder.ll_app_control.setClickable(true);
            holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_complete_btn_selector));
        }

        private void showResume(XYViewHolder holder) {
            holder.tv_app_control.setText(R.string.resume);
            holder.tv_app_status.setText("已暂停");
            holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_resume_btn_selector));
            holder.ll_app_control.setClickable(true);
        }

        private void showPause(XYViewHolder holder) {
            holder.tv_app_control.setText(R.string.pause);
            holder.tv_app_status.setText("下载中");
            holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.install_button_text_color));
            holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
            holder.ll_app_control.setClickable(true);
        }

        /**
         * Looks up the row's views once per holder, so binding does not repeat findViewById.
         */
        public class XYViewHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView sdv_game_icon;
            public TextView tv_app_name;
            public TextView tv_app_status;
            public TextView tv_progress;
            public ProgressBar pb_progress;
            public RelativeLayout rl_delete;
            public LinearLayout ll_app_control;
            public TextView tv_app_control;

            public XYViewHolder(View view) {
                super(view);
                sdv_game_icon = (SimpleDraweeView) view.findViewById(R.id.sdv_game_icon);
                tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
                tv_app_status = (TextView) view.findViewById(R.id.tv_app_status);
                tv_progress = (TextView) view.findViewById(R.id.tv_progress);
                pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
                rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
                ll_app_control = (LinearLayout) view.findViewById(R.id.ll_app_control);
                tv_app_control = (TextView) view.findViewById(R.id.tv_app_control);
            }
        }

        /**
         * Null until setCallback is called; the delete click checks for null, so without a
         * callback a row delete only records the statistic.
         */
        private DeleteCallback callback;

        public void setCallback(DeleteCallback callback) {
            this.callback = callback;
        }
    }
}
