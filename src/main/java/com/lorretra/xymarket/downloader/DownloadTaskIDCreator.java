package com.lorretra.xymarket.downloader;

/**
 * Gives a task without an id its id.
 */
public interface DownloadTaskIDCreator {
    String createId(DownloadTask task);
}
