package com.lorretra.xymarket.downloader;

/**
 * 下载监听器
 *
 */
public interface DownloadListener {
	/**
	 * 下载开始
	 */
	void onDownloadStart(DownloadTask task);

	/**
	 * 重新下载
	 */
	void onDownloadRetry(DownloadTask task);
	/**
	 * 下载成功
	 */
	void onDownloadSuccessed(DownloadTask task);

	/**
	 * 下载失败
	 */
	void onDownloadFailed(DownloadTask task);

	/**
	 * 下载暂停
	 */
	void onDownloadPaused(DownloadTask task);

	/**
	 * 下载恢复
	 */
	void onDownloadResumed(DownloadTask task);

	/**
	 * 下载取消
	 */
	void onDownloadCanceled(DownloadTask task);
	
	/**
     * 下载进度更新
     */
    void onDownloadUpdated(DownloadTask task, long finishedSize, long totalSize);
}
