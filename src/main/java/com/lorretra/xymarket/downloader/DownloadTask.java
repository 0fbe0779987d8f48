/*
 * Holds the state of one download, shared by DownloadManager, its worker thread and
 * SqlLiteDownloadProvider. The manager sets the id and save path when the task is added; the
 * worker fills in mime type and sizes while it runs; status follows pending, running, then
 * finished or error, or paused or canceled when the user stops it. Each field is copied to and
 * from one column of the table, so a field added here must also be added to both methods of the
 * provider.
 */
package com.lorretra.xymarket.downloader;

/**
 * One download: what to fetch (url, id), what it is (name, icon, package, source) and how far it
 * got. The fields are the columns of SqlLiteDownloadProvider's table.
 */
public class DownloadTask {

    /**
     * The values are stored as they are in the _status column, so changing one makes saved rows
     * read back as a different status. Each task holds one status at a time, set and compared
     * whole.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_ERROR = 8;
    public static final int STATUS_FINISHED = 16;
    public static final int STATUS_CANCELED = 32;

    /**
     * Key of the table row and of DownloadManager's listener and running maps.
     */
    private String id;
    private String url;
    private String mimeType;
    /**
     * Full path of the file; its length on disk is where a resumed download continues.
     */
    private String savePath;
    private String name;
    private String icon;
    private String packageName;
    private String from;
    /**
     * Set by the worker after every chunk, while the main thread may read it for display.
     */
    private long downloadFinishedSize;
    /**
     * The full size of the file, 0 until a reply gives its length.
     */
    private long downloadTotalSize;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDownloadSavePath() {
        return savePath;
    }

    public void setDownloadSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getDownloadFinishedSize() {
        return downloadFinishedSize;
    }

    public void setDownloadFinishedSize(long downloadFinishedSize) {
        this.downloadFinishedSize = downloadFinishedSize;
    }

    public long getDownloadTotalSize() {
        return downloadTotalSize;
    }

    public void setDownloadTotalSize(long downloadTotalSize) {
        this.downloadTotalSize = downloadTotalSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
