/*
 * Callback through which changes to a DownloadTask's status are passed on.
 */
package com.lorretra.xymarket.downloader;

/**
 * @类功能: 观察者用于观察DownloadTask变化，转发给下载监听器
 */
public interface DownloadObserver {
    public void onDownloadTaskStatusChanged(DownloadTask task);
}
