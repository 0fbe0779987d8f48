/*
 * Backs a list of download tasks in which each row shows the app's icon, name and percent
 * progress, plus a control button whose label reflects the task's state. getView first asks the
 * download manager for the live task with the row's URL and falls back to the list entry. It then
 * chooses the row's look through the show* helpers. The control's click handler branches on the
 * button's current label, so those helpers and the handler share that text as state: resume
 * restarts the download, pause pauses it, and the download label installs the file. Delete taps
 * are passed to an optional DeleteCallback.
 */
package com.lorretra.xymarket.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.dialogs.DownloadTipDialog;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;
import com.lorretra.xymarket.utils.network.NetworkUtil;

import java.util.List;

public class DownloadAdapter extends BaseAdapter {
    private Context mContext;
    private List<DownloadTask> list;
    /**
     * Stays null until setCallback is called, and delete taps then only log a statistic.
     */
    private DeleteCallback callback;
    public DownloadAdapter(Context context, List<DownloadTask> list) {
        this.mContext = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when the list has no recycled row; the holder is stored in the view's
            // tag so later binds skip the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_download_task, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        // The manager's task for this URL carries the current progress and status, while the list
        // entry may be a stale snapshot; the list entry is used only when the manager has no such
        // task.
        DownloadTask task = XYDownloadHelper.getDownloadMgr().getDownloadTask(list.get(position).getUrl());
        if(task == null) {
            task = list.get(position);
        }
        holder.sdv_game_icon.setImageURI(Uri.parse(task.getIcon()));
        holder.tv_app_name.setText(task.getName());
        // A total of zero or less means the size is not known yet, so the percent division is
        // skipped to avoid dividing by zero.
        if(task.getDownloadTotalSize()<=0){
            holder.tv_progress.setText("0%");
            holder.pb_progress.setProgress( 0);
        }else {
            // The long literal keeps the multiplication in long arithmetic before dividing; for
            // example, 2,500,000 finished of 10,000,000 gives 250,000,000 / 10,000,000 = 25, shown
            // as "25%".
            holder.tv_progress.setText((int) (task.getDownloadFinishedSize()*100l/task.getDownloadTotalSize())+"%");
            holder.pb_progress.setProgress((int) (task.getDownloadFinishedSize()*100l/task.getDownloadTotalSize()));
        }
        // Final copies let the anonymous listeners capture them, and both listeners are replaced
        // on every bind, so a recycled row always acts on the task it currently shows.
        final int pos = position;
        final DownloadTask task1 = task;
        holder.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(mContext,"dlmanage","1",task1.getName(),"",task1.getId(),"",""+pos);
                // The tap is logged whether or not anyone has registered to handle the delete.
                if (callback != null) {
                    callback.callback(position);
                }
            }
        });
        final ViewHolder holder1 = holder;
        holder.ll_app_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYStatistics.clickStatistics(mContext,"dlmanage","1",task1.getName(),"",task1.getId(),"",""+pos);
                // Matching the label against the same string resources that the show* helpers set
                // is how the handler learns the task's state, so both sides must use the same
                // resources.
                if (holder1.tv_app_control.getText().equals(mContext.getResources().getString(R.string.resume))) {
                    // On Wi-Fi the download resumes at once; on another working network a tip
                    // dialog resumes it only if the user continues; with no network only a short
                    // toast is shown.
                    if(NetworkUtil.isWifiConnected(mContext)){
                        //发统计
                        XYStatistics.downloadStatistics(mContext,"dlmanage",""+pos,task1.getName(),task1.getPackageName(),task1.getId(), task1.getFrom(),"6","","",task1.getUrl());
                        XYDownloadHelper.getDownloadMgr().resumeDownload(task1, XYDownloadHelper.getDownloadMgr().getDownloadListenerForTask(task1));

                        // The row switches to the waiting look and its button is disabled until a
                        // later bind shows the manager's real status.
                        showPedding(holder1);
                    }else if(NetworkUtil.checkNetowrkStatus(mContext)){
                        new DownloadTipDialog(mContext, new DownloadTipDialog.ContinueBtnListener() {
                            @Override
                            public void taskContinue() {
                                //发统计
                                XYStatistics.downloadStatistics(mContext,"dlmanage",""+pos,task1.getName(),task1.getPackageName(),task1.getId(), task1.getFrom(),"6","","",task1.getUrl());
                                XYDownloadHelper.getDownloadMgr().resumeDownload(task1, XYDownloadHelper.getDownloadMgr().getDownloadListenerForTask(task1));

                                showPedding(holder1);
                            }
                        }).show();
                    }else {
                        Toast.makeText(mContext, "网络连接有问题哟~", Toast.LENGTH_SHORT).show();
                    }
                } else if (holder1.tv_app_control.getText().equals(mContext.getResources().getString(R.string.pause))) {
                    //发统计
                    XYStatistics.downloadStatistics(mContext,"dlmanage",""+pos,task1.getName(),task1.getPackageName(),task1.getId(), task1.getFrom(),"5","","",task1.getUrl());
                    // The paused look is set right after the pause call, without waiting for the
                    // list to rebind.
                    XYDownloadHelper.getDownloadMgr().pauseDownload(task1, XYDownloadHelper.getDownloadMgr().getDownloadListenerForTask(task1));

                    holder1.tv_app_status.setText("已暂停");
                    holder1.tv_app_control.setText(R.string.resume);
                    showResume(holder1);
                } else if (holder1.tv_app_control.getText().equals(mContext.getResources().getString(R.string.download))) {
                    // The download label is set only by showInstall for finished tasks, so this
                    // branch installs the completed file.
                    PackageUtils.install(mContext, task1);
                    holder1.ll_app_control.setClickable(true);
                }
            }
        });
        // Setting the look on every bind overwrites whatever state a recycled row last showed.
        int status = task.getStatus();
        // pending: waiting, running: downloading, finished, anything else: paused
        if(status==DownloadTask.STATUS_PENDING){
            showPedding(holder);
        }else if(status ==DownloadTask.STATUS_RUNNING){
            showPause(holder);
        }else if(status ==DownloadTask.STATUS_FINISHED){
            showInstall(holder);
        }else {
            showResume(holder);
        }

        return convertView;
    }

    public void setCallback(DeleteCallback callback) {
        this.callback = callback;
    }



    /**
     * Finished tasks get the download label, which the click handler reads as a request to
     * install.
     */
    private void showInstall(ViewHolder holder) {
        holder.tv_app_control.setText(R.string.download);
        holder.tv_app_status.setText("完成");
        holder.ll_app_control.setClickable(true);
        holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_complete_btn_selector));
    }

    private void showPause(ViewHolder holder) {
        holder.tv_app_control.setText(R.string.pause);
        holder.tv_app_status.setText("下载中");
        holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.install_button_text_color));
        holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
        holder.ll_app_control.setClickable(true);
    }

    private void showResume(ViewHolder holder) {
        holder.tv_app_control.setText(R.string.resume);
        holder.tv_app_status.setText("已暂停");
        holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_resume_btn_selector));
        holder.ll_app_control.setClickable(true);
    }

    /**
     * This is the only helper that makes the control unclickable, so a waiting task ignores taps
     * on its button.
     */
    private void showPedding(ViewHolder holder) {
        holder.tv_app_control.setText(R.string.waiting);
        holder.tv_app_status.setText("等待中");
        holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.install_button_text_color));
        holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
        holder.ll_app_control.setClickable(false);
    }




    /**
     * Caches one row's child views, found once when the row is inflated.
     */
    public static class ViewHolder {
        public SimpleDraweeView sdv_game_icon;
        public TextView tv_app_name;
        public TextView tv_app_status;
        public TextView tv_progress;
        public ProgressBar pb_progress;
        public RelativeLayout rl_delete;
        public LinearLayout ll_app_control;
        public TextView tv_app_control;

        public ViewHolder(View view) {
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
     * Receives the adapter position of the tapped row; removing the task and refreshing the list
     * is up to the implementer.
     */
    public interface DeleteCallback {
        void callback(int position);
    }
}
