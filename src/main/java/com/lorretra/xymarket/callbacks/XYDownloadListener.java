/*
 * Turns downloader callbacks into the action buttons of one list row. Each event chooses which
 * single state view of the holder is visible, and start, resume and update also move the progress
 * bar. The holder and context come in through the constructor, so the row this listener repaints
 * stays fixed for its lifetime. A failure cancels the task through the shared download manager and
 * reports a statistics event. A success hands the task to package install.
 */
package com.lorretra.xymarket.callbacks;

import android.content.Context;
import android.view.View;

import com.lorretra.xymarket.adapters.RecyclerAdapterWithHeader;
import com.lorretra.xymarket.downloader.DownloadListener;
import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.utils.LogUtils;
import com.lorretra.xymarket.utils.PackageUtils;
import com.lorretra.xymarket.utils.XYDownloadHelper;
import com.lorretra.xymarket.utils.XYStatistics;

public class XYDownloadListener implements DownloadListener{


    /**
     * Row views that the repainting callbacks write to; set once in the constructor.
     */
    RecyclerAdapterWithHeader.VerHolder holder;
    Context mContext;
    DownloadTask task;

    public XYDownloadListener(Context mContext ,RecyclerAdapterWithHeader.VerHolder holder, DownloadTask task) {
        this.holder = holder;
        this.task = task;
        this.mContext = mContext;

    }


    /**
     * Each show method below makes exactly one of the seven state views visible and hides the
     * other six, so the row offers one action at a time; this one shows the queued view.
     */
    private void showPendding(RecyclerAdapterWithHeader.VerHolder holder){
        holder.line_up.setVisibility(View.VISIBLE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
        holder.installing.setVisibility(View.GONE);


    }

    private void showDownload(RecyclerAdapterWithHeader.VerHolder holder){
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.VISIBLE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
        holder.installing.setVisibility(View.GONE);


    }

    private void showResume(RecyclerAdapterWithHeader.VerHolder holder){
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.VISIBLE);
        holder.update.setVisibility(View.GONE);
        holder.installing.setVisibility(View.GONE);

    }


    private void showRunning(RecyclerAdapterWithHeader.VerHolder holder){
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.VISIBLE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
        holder.installing.setVisibility(View.GONE);

    }

    private void showComplete(RecyclerAdapterWithHeader.VerHolder holder){
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.VISIBLE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
        holder.installing.setVisibility(View.GONE);
    }

    private void showUpdate(RecyclerAdapterWithHeader.VerHolder holder){
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.VISIBLE);
        holder.installing.setVisibility(View.GONE);

    }

    private void showinstalling(RecyclerAdapterWithHeader.VerHolder holder){
        holder.line_up.setVisibility(View.GONE);
        holder.download.setVisibility(View.GONE);
        holder.complete.setVisibility(View.GONE);
        holder.downloading.setVisibility(View.GONE);
        holder.resume.setVisibility(View.GONE);
        holder.update.setVisibility(View.GONE);
        holder.installing.setVisibility(View.VISIBLE);


    }
    @Override
    public void onDownloadCanceled(DownloadTask task) {
        // A cancel puts the row back to its initial download button.
        showDownload(holder);

    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        LogUtils.e(task.getStatus() + "error");

        // Cancels the failed task through the shared manager and passes this listener; no show
        // method runs, so the row keeps its last state.
        XYDownloadHelper.getDownloadMgr().cancelDownload(task, this);

        // Reports the failure with event code "4" plus the task's name, package, id, source and
        // URL; the other fields are sent empty.
        XYStatistics.downloadStatistics(mContext, "", "", task.getName(), task.getPackageName(), task.getId(), task.getFrom(), "4", "", "", task.getUrl());

    }

    @Override
    public void onDownloadPaused(DownloadTask task) {
        showResume(holder);
    }

    /**
     * A retry leaves the row unchanged.
     */
    @Override
    public void onDownloadRetry(DownloadTask task) {

    }

    @Override
    public void onDownloadResumed(DownloadTask task) {
        LogUtils.e("点击resume  显示running");
        showRunning(holder);
        // With no known total, the row still switches to running but the bar keeps its old value;
        // the guard also avoids a long division by zero.
        if (task.getDownloadTotalSize() <= 0){
            return;
        }
        // Multiplies before dividing, in long, then casts: 300 of 1200 bytes gives 300*100/1200 =
        // 25.
        holder.downloading.setProgress((int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize()));
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        LogUtils.e("下载成功了");
        // Installing is shown while install is called, then complete is set, so after this call
        // the complete view is the visible one.
        showinstalling(holder);
        PackageUtils.install(mContext,task);
        showComplete(holder);

    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        // Same rule as resume: the running view comes first, and the bar moves only when the total
        // is positive.
        showRunning(holder);
        if (task.getDownloadTotalSize() <= 0){
            return;
        }
        holder.downloading.setProgress((int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize()));

    }

    @Override
    public void onDownloadUpdated(DownloadTask task,long downloaded,long speed) {
        // Only the bar changes here; the visible state view stays as start or resume set it, and
        // the percentage is read from the task's own counters.
        if (task.getDownloadTotalSize() <= 0){
            return;
        }
        holder.downloading.setProgress((int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize()));

    }
}
