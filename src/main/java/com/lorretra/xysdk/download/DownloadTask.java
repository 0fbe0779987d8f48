/*
 * Downloads one file to appName.apk inside filePath and can resume. It asks the server for bytes
 * from the stored currentSize onward, writes from that offset, and saves progress to the database
 * and notifies the listener after each checkpoint of more than 3 MB. An IOException leads to
 * another attempt after one second, up to seven attempts in all, and then onFailed. On success it
 * writes the total into both size columns and calls onSuccess. A task instance is meant to be run
 * once, because tryTimes is never reset.
 */
package com.lorretra.xysdk.download;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    /**
     * 3 × 1024 × 1024 = 3,145,728 bytes must be passed since the last checkpoint before the next
     * save and progress report.
     */
    private static final long REFRESH_INTEVAL_SIZE = 3 * 1024 * 1024;
    private String progress;
    private DownloadInfo downloadInfo;
    private DownloadListener downloadListener;
    private DBExcutor excutor;
    /**
     * Counts failed attempts for the whole life of the task.
     */
    private int tryTimes = 0;

    public DownloadTask(DownloadInfo downloadInfo, DownloadListener downloadListener, DBExcutor excutor) {
        this.downloadInfo = downloadInfo;
        this.downloadListener = downloadListener;
        this.excutor = excutor;
    }

    @Override
    public void run() {
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        MyBufferedInputStream bis = null;
        HttpURLConnection conn = null;
        while (true) {
            // What a failed try left open is released before the next one.
            release(randomAccessFile, is, bis, conn);
            randomAccessFile = null;
            is = null;
            bis = null;
            conn = null;
            try {
                // The file is positioned at currentSize before the Range request is sent, so the
                // new bytes continue where the saved data ends.
                randomAccessFile = buildDownloadFile();
                conn = initConnection();
                conn.connect();
                is = conn.getInputStream();
                bis = new MyBufferedInputStream(is);
                int length;
                byte[] buffer = new byte[16 * 1024];
                // A 200 response instead of 206 means the server ignored Range and is sending the
                // whole file. The partial file is then cut to 0 and the download starts again from
                // byte 0.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
                        && !downloadInfo.getCurrentSize().equals("0")) {
                    randomAccessFile.setLength(0);
                    randomAccessFile.seek(0);
                    downloadInfo.setCurrentSize("0");
                }
                long contentLength = conn.getContentLength();
                // 总大小未知时取服务器返回的长度
                if (downloadInfo.getTotalSize().equals("0") && contentLength >= 0) {
                    downloadInfo.setTotalSize(String.valueOf(
                            contentLength + Long.parseLong(downloadInfo.getCurrentSize())));
                }
                long totalSpace = Long.parseLong(downloadInfo.getTotalSize());
                long spaceSize = Long.parseLong(downloadInfo.getCurrentSize());
                long oldSize = spaceSize;
                // Saves the total, and the possibly reset current size, before any data arrives.
                if (excutor != null) {
                    excutor.updateData(
                            downloadInfo.getPackageName(),
                            downloadInfo.getTotalSize(),
                            String.valueOf(spaceSize));
                }
                while ((length = bis.read(buffer, 0, buffer.length)) != -1) {
                    randomAccessFile.write(buffer, 0, length);
                    spaceSize += length;
                    // The check is strictly greater. With 16 KB reads, the first checkpoint comes
                    // at 3,162,112 bytes, which is 31% of 10,000,000.
                    if (spaceSize - oldSize > REFRESH_INTEVAL_SIZE) {
                        oldSize = spaceSize;
                        int percent = totalSpace > 0 ? (int) (spaceSize * 100 / totalSpace) : 0;
                        progress = percent + "%";
                        // currentSize changes only at checkpoints. A retry seeks to and requests
                        // from the last checkpoint, so bytes written after it are simply written
                        // again.
                        downloadInfo.setCurrentSize(String.valueOf(spaceSize));
                        if (excutor != null) {
                            excutor.updateData(
                                    downloadInfo.getPackageName(),
                                    downloadInfo.getTotalSize(),
                                    String.valueOf(spaceSize));
                        }
                        if (downloadListener != null) {
                            downloadListener.onProgress(
                                    progress,
                                    downloadInfo.getPackageName(),
                                    spaceSize,
                                    totalSpace,
                                    downloadInfo.getDownloadFrom());
                        }
                    }
                }
                close(randomAccessFile, is);
                bis.close();
                // If the size was never known, the number of bytes received becomes the total.
                if (totalSpace <= 0) {
                    downloadInfo.setTotalSize(String.valueOf(spaceSize));
                }
                // Writing the total into both columns marks the record as complete, so
                // DownloadService.onCreate will not resume it.
                if (excutor != null) {
                    excutor.updateData(
                            downloadInfo.getPackageName(),
                            downloadInfo.getTotalSize(),
                            downloadInfo.getTotalSize());
                }
                if (downloadListener != null) {
                    downloadListener.onSuccess(
                            downloadInfo.getPackageName(),
                            downloadInfo.getFilePath() + downloadInfo.getAppName() + ".apk",
                            downloadInfo.getDownloadFrom());
                }
                // Success ends the run here without going on to the failure path below.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                // The check comes before the increment. Failures with tryTimes 0 to 5 sleep and
                // retry, and the seventh failure, at 6, leaves the loop.
                if (tryTimes > 5) {
                    break;
                }
                SystemClock.sleep(1000);
                tryTimes++;
            }
        }
        // Closes what the last failed attempt left open before reporting the failure.
        release(randomAccessFile, is, bis, conn);
        if (downloadListener != null) {
            downloadListener.onFailed(downloadInfo.getPackageName(), downloadInfo.getDownloadFrom());
        }
    }

    /**
     * Any argument may be null, since an attempt can fail before each resource is created. Errors
     * while closing are printed and ignored.
     */
    private void release(RandomAccessFile randomAccessFile, InputStream is, MyBufferedInputStream bis, HttpURLConnection conn) {
        close(randomAccessFile, is);
        if (bis != null) {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void close(RandomAccessFile randomAccessFile, InputStream is) {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private RandomAccessFile buildDownloadFile() throws IOException {
        File file = new File(downloadInfo.getFilePath(), downloadInfo.getAppName() + ".apk");
        // Creates the folder when it does not exist. Failing to create it raises an IOException,
        // which goes down the retry path.
        if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
            throw new IOException("cannot create download folder");
        }
        // "rwd" writes each change to the file's content through to storage, so the saved size
        // does not run ahead of what is on disk.
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
        randomAccessFile.seek(Long.parseLong(downloadInfo.getCurrentSize()));
        return randomAccessFile;
    }


    private HttpURLConnection initConnection() throws IOException {
        URL url = new URL(downloadInfo.getDownloadUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        // A connect or read stall longer than 5 seconds throws an IOException and counts as a
        // failed attempt.
        conn.setReadTimeout(5 * 1000);
        conn.setUseCaches(true);
        // An open-ended range starting at the saved offset, for example "bytes=1000000-", asks for
        // the rest of the file.
        conn.setRequestProperty("Range", "bytes=" + downloadInfo.getCurrentSize() + "-");
        return conn;
    }

}
