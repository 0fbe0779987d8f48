/*
 * Holds the downloader's settings, made once through Builder and read by DownloadManager.init and
 * addDownloadTask. Builder starts with defaults: the app's internal files folder, two downloads at
 * once and MD5 ids. Each setter replaces one default and returns the builder, and build copies the
 * values into a config whose fields never change.
 */
package com.lorretra.xymarket.downloader;

import android.content.Context;

/**
 * Where downloads are saved, how many run at once and how task ids are made.
 */
public class DownloadConfig {

    private final Context context;
    private final String downloadSavePath;
    private final int maxDownloadThread;
    private final DownloadTaskIDCreator downloadTaskIDCreator;

    private DownloadConfig(Builder builder) {
        context = builder.context;
        downloadSavePath = builder.downloadSavePath;
        maxDownloadThread = builder.maxDownloadThread;
        downloadTaskIDCreator = builder.downloadTaskIDCreator;
    }

    public Context getContext() {
        return context;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public DownloadTaskIDCreator getDownloadTaskIDCreator() {
        return downloadTaskIDCreator;
    }

    public static class Builder {
        private final Context context;
        private String downloadSavePath;
        /**
         * Becomes the size of DownloadManager's fixed thread pool, so a third task waits until one
         * of two ends. A value below 1 makes Executors.newFixedThreadPool throw
         * IllegalArgumentException.
         */
        private int maxDownloadThread = 2;
        /**
         * Used only for a task that comes to addDownloadTask without an id.
         */
        private DownloadTaskIDCreator downloadTaskIDCreator = new MD5DownloadTaskIDCreator();

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in, so a config held by the
            // DownloadManager singleton does not hold on to an activity.
            this.context = context.getApplicationContext();
            // Default folder, the absolute path of the app's private files directory; the file
            // name is added per task.
            downloadSavePath = this.context.getFilesDir().getAbsolutePath();
        }

        public Builder setDownloadSavePath(String downloadSavePath) {
            this.downloadSavePath = downloadSavePath;
            return this;
        }

        /**
         * Not checked here; it reaches the thread pool only when DownloadManager.init runs.
         */
        public Builder setMaxDownloadThread(int maxDownloadThread) {
            this.maxDownloadThread = maxDownloadThread;
            return this;
        }

        public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator downloadTaskIDCreator) {
            this.downloadTaskIDCreator = downloadTaskIDCreator;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
