package com.lorretra.xysdk.download;

/**
 * 下载任务的进度回调: DownloadTask 在下载线程上调用
 */
public interface DownloadListener {

    /**
     * 下载完成
     *
     * @param packageName  应用包名
     * @param file         下载好的 apk 路径
     * @param downloadFrom 下载来源
     */
    void onSuccess(String packageName, String file, String downloadFrom);

    /**
     * 下载进度
     *
     * @param progress     百分比文字, 如 "35%"
     * @param packageName  应用包名
     * @param current      已下载字节数
     * @param total        总字节数
     * @param downloadFrom 下载来源
     */
    void onProgress(String progress, String packageName, long current, long total, String downloadFrom);

    /**
     * 下载失败
     *
     * @param packageName  应用包名
     * @param downloadFrom 下载来源
     */
    void onFailed(String packageName, String downloadFrom);
}
