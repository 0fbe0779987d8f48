/*
 * Repaints one row of the download management list from downloader callbacks. The row has a status
 * label, a control button with its text, colour and background, and a progress bar with a percent
 * label. Start and resume put the row into a downloading state with a pause button, and pause
 * switches it to a resume button. Progress updates write the percent and replace the status label
 * with the current speed. A failure cancels through the shared download manager and reports
 * statistics, and a success fills the bar and starts installation.
 */
package com.lorretra.xymarket.callbacks;

import android.content.Context;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.downloader.DownloadListener;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.fragments.DownloadFragment;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.DecimalFormat;

public class XYManagerListener implements DownloadListener{


    /**
     * Row views and context, fixed at construction; the repainting callbacks all write to this one
     * holder.
     */
    DownloadFragment.DownloadAdapter.XYViewHolder holder;
    Context mContext;

    /**
     * Speed formatter with at least one integer digit and exactly two decimals, so 1.5 prints as
     * 1.50.
     */
    DecimalFormat df;

    public XYManagerListener(Context mContext , DownloadFragment.DownloadAdapter.XYViewHolder holder) {
        this.holder = holder;
        this.mContext = mContext;
        this.df = new DecimalFormat("######0.00");
    }


    /**
     * Cancel and retry leave this row unchanged.
     */
    @Override
    public void onDownloadCanceled(DownloadTask task) {

    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        LogUtils.e(task.getStatus()+"error");
        // Cancels the failed task through the shared manager and passes this listener; the labels
        // are not touched, so they keep their last state.
        XYDownloadHelper.getDownloadMgr().cancelDownload(task, this);
        // Failure is reported with event code "4" plus the task's name, package, id, source and
        // URL.
        XYStatistics.downloadStatistics(mContext, "", "", task.getName(), task.getPackageName(), task.getId(), task.getFrom(), "4",  "", "", task.getUrl());
    }

    @Override
    public void onDownloadPaused(DownloadTask task) {
        LogUtils.e("XYManagerListener  暂停");
        // Paused state: resume text in white over the resume button background, with the control
        // clickable so the user can continue.
        holder.tv_app_status.setText("已暂停");
        holder.tv_app_control.setText(R.string.resume);
        holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_resume_btn_selector));
        holder.ll_app_control.setClickable(true);

        if (!holder.tv_app_status.getText().equals("已暂停") || !holder.tv_app_control.equals(mContext.getResources().getString(R.string.resume))) {
            holder.tv_app_status.setText("已暂停");
            holder.tv_app_control.setText(mContext.getResources().getString(R.string.resume));
            holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_resume_btn_selector));
            holder.ll_app_control.setClickable(true);
        }

    }

    @Override
    public void onDownloadRetry(DownloadTask task) {

    }

    @Override
    public void onDownloadResumed(DownloadTask task) {
        LogUtils.i("XYManagerListener 点击resume  显示running");
        // Resume shows the same downloading state as start: a pause button styled with the install
        // colours.
        holder.tv_app_status.setText("下载中");
        holder.tv_app_control.setText(mContext.getResources().getString(R.string.pause));
        holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.install_button_text_color));
        holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
        holder.ll_app_control.setClickable(true);
        if (!holder.tv_app_status.getText().equals("下载中") || !holder.tv_app_control.equals(mContext.getResources().getString(R.string.pause))) {
            holder.tv_app_status.setText("下载中");
            holder.tv_app_control.setText(mContext.getResources().getString(R.string.pause));
            holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.install_button_text_color));
            holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
            holder.ll_app_control.setClickable(true);
        }
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        LogUtils.e("下载成功了");
        // Completed state: the full bar and the 100% label are set before installation is
        // requested.
        holder.tv_app_status.setText("已完成");
        holder.tv_app_control.setText(R.string.download);
        holder.ll_app_control.setClickable(true);
        holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_complete_btn_selector));
        holder.tv_progress.setText("100%");
        holder.pb_progress.setProgress(100);
        PackageUtils.install(mContext,task);
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        LogUtils.e("XYManagerListener  start");
        // Downloading state with a pause button; the progress values are left for the update
        // callback to fill in.
        holder.tv_app_status.setText("下载中");
        holder.tv_app_control.setText(mContext.getResources().getString(R.string.pause));
        holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.install_button_text_color));
        holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
        holder.ll_app_control.setClickable(true);
        if (!holder.tv_app_status.getText().equals("下载中") || !holder.tv_app_control.equals(mContext.getResources().getString(R.string.pause))) {
            holder.tv_app_status.setText("下载中");
            holder.tv_app_control.setText(mContext.getResources().getString(R.string.pause));
            holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.install_button_text_color));
            holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
            holder.ll_app_control.setClickable(true);
        }
    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long downloaded, long speed) {
        // A zero or negative total reports 0 percent instead of dividing by zero; otherwise 300 of
        // 1200 bytes gives 300*100/1200 = 25, computed in long and then cast.
        int percent = task.getDownloadTotalSize() <= 0 ? 0 : (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize());
        holder.tv_progress.setText(percent + "%");
        holder.pb_progress.setProgress(percent);
        // Speed is treated as KB/s: above 1024 it is divided by 1024 and shown as MB/s, so 2048
        // becomes 2.00 MB/s, while 512 and exactly 1024 stay in KB/s.
        String downSpeed = speed > 1024 ? df.format((double) speed / 1024) + " MB/s" : speed + " KB/s";
        if (!holder.tv_app_status.getText().equals("下载中") || !holder.tv_app_control.equals(mContext.getResources().getString(R.string.pause))) {
            holder.tv_app_control.setText(mContext.getResources().getString(R.string.pause));
            holder.tv_app_control.setTextColor(mContext.getResources().getColor(R.color.install_button_text_color));
            holder.ll_app_control.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
            holder.ll_app_control.setClickable(true);
        }
        // The status label ends up holding the speed text rather than a state word, and each
        // update replaces it.
        holder.tv_app_status.setText(downSpeed);
    }
}
