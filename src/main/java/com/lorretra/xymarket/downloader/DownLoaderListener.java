package com.lorretra.xymarket.downloader;

/**
 * @类功能: 下载监听器<br>
 */
public class DownLoaderListener implements DownloadListener {

	/**
	 * 下载完成
	 */
	public void onDownloadSuccessed(DownloadTask task) {}

	/**
	 * 下载取消
	 */
	public void onDownloadCanceled(DownloadTask task) {}

	/**
	 * 下载失败
	 */
	public void onDownloadFailed(DownloadTask task) {}

	/**
	 * 下载暂停
	 */
	public void onDownloadPaused(DownloadTask task) {}

	/**
	 * 重新开始下载
	 */
	public void onDownloadResumed(DownloadTask task) {}

	/**
	 * 重新下载
	 */
	public void onDownloadRetry(DownloadTask task) {}

	/**
	 * 开始下载
	 */
	public void onDownloadStart(DownloadTask task) {}

	/**
     * 下载进度更新
     */
	public void onDownloadUpdated(DownloadTask task, long finishedSize, long totalSize){

    }
}
