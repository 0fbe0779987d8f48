/*
 * Runs and tracks downloads of app files, one worker thread per slot of the configured pool. start
 * marks a task pending, saves it and submits download. download checks that the task is still
 * pending before marking it running, streams the reply to the save file and saves the task's end
 * state. pause, resume and cancel find the worker through running by task id. Listeners are kept
 * by task id rather than with the task, and each event is posted to the main thread, where the
 * listener is looked up only when the event runs. Every public method locks the manager, so tasks,
 * listeners and running are touched under the same lock.
 */
package com.lorretra.xymarket.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorretra.xymarket.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The older market's downloader: runs at most the configured number of tasks at once, continues a
 * paused file where it stopped (HTTP Range), keeps every task in SqlLiteDownloadProvider's table
 * across starts and reports each step to the task's listener on the main thread.
 */
public class DownloadManager {

    /**
     * Made lazily by getInstance; init must run before any call that touches provider, executor or
     * config.
     */
    private static DownloadManager instance;

    private DownloadConfig config;
    private SqlLiteDownloadProvider provider;
    private ExecutorService executor;
    /**
     * Every task the manager knows of, loaded by init and changed by add and cancel; callers get
     * copies.
     */
    private final List<DownloadTask> tasks = new ArrayList<>();
    /**
     * Task id to the listener that gets its events. Each of add, pause, resume and cancel replaces
     * the entry.
     */
    private final Map<String, DownloadListener> listeners = new HashMap<>();
    /**
     * Task id to the Future of its worker, from start until it finishes, fails or is stopped;
     * resume uses it to tell whether a task is still running.
     */
    private final Map<String, Future<?>> running = new HashMap<>();
    /**
     * Posts every listener call onto the main thread, whatever thread the event came from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Loads the saved tasks; a task that was running or waiting when the app stopped is paused.
     */
    public synchronized void init(Context context, DownloadConfig config) {
        this.config = config;
        // Opening the provider first is needed because the next steps read every saved row.
        provider = new SqlLiteDownloadProvider(context);
        // A second call makes a new pool and drops the task list before reloading it from the
        // table.
        executor = Executors.newFixedThreadPool(config.getMaxDownloadThread());
        tasks.clear();
        for (DownloadTask task : provider.getAllDownloadTask()) {
            // No worker survives a restart, so a running or pending status from the table would be
            // false; the paused status is only set in memory here, not saved.
            if (task.getStatus() == DownloadTask.STATUS_RUNNING || task.getStatus() == DownloadTask.STATUS_PENDING) {
                task.setStatus(DownloadTask.STATUS_PAUSED);
            }
            tasks.add(task);
        }
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public synchronized void addDownloadTask(DownloadTask task, DownloadListener listener) {
        if (task.getId() == null) {
            // For example, with the default MD5 creator the same url always gets the same id,
            // which is what lets the line below replace an older task.
            task.setId(config.getDownloadTaskIDCreator().createId(task));
        }
        // Overwrites any save path the caller set, so the file always lands in the configured
        // folder.
        task.setDownloadSavePath(config.getDownloadSavePath() + File.separator + StringUtils.getFileName(task));
        // A new task for the same id (a failed download started again) takes the old one's place.
        tasks.removeIf(old -> old.getId().equals(task.getId()));
        tasks.add(task);
        listeners.put(task.getId(), listener);
        // Does not check running, so adding a task whose id still runs submits a second worker and
        // the map keeps only the newer Future.
        start(task);
    }

    public synchronized void pauseDownload(DownloadTask task, DownloadListener listener) {
        listeners.put(task.getId(), listener);
        // Interrupts the worker first; the worker then returns without saving, so the paused
        // status saved here is the one that stays.
        stop(task);
        task.setStatus(DownloadTask.STATUS_PAUSED);
        provider.saveDownloadTask(task);
        notify(task, l -> l.onDownloadPaused(task));
    }

    /**
     * A task that is already running keeps running and only takes the new listener.
     */
    public synchronized void resumeDownload(DownloadTask task, DownloadListener listener) {
        listeners.put(task.getId(), listener);
        // A task that finished or failed has already left running, so resuming it starts a new
        // download that continues from the bytes in its file.
        if (running.containsKey(task.getId())) {
            return;
        }
        start(task);
        notify(task, l -> l.onDownloadResumed(task));
    }

    /**
     * Stops the task, forgets it and deletes its file.
     */
    public synchronized void cancelDownload(DownloadTask task, DownloadListener listener) {
        listeners.put(task.getId(), listener);
        stop(task);
        // Removes by equality of the DownloadTask object, so the instance passed in must be the
        // one held in the list.
        tasks.remove(task);
        provider.deleteDownloadTask(task);
        if (task.getDownloadSavePath() != null) {
            // The partly or fully written file is removed too; a later add of the same url starts
            // from byte 0.
            new File(task.getDownloadSavePath()).delete();
        }
        task.setStatus(DownloadTask.STATUS_CANCELED);
        notify(task, l -> l.onDownloadCanceled(task));
        listeners.remove(task.getId());
    }

    public synchronized DownloadTask getDownloadTask(String url) {
        for (DownloadTask task : tasks) {
            if (task.getUrl() != null && task.getUrl().equals(url)) {
                return task;
            }
        }
        return null;
    }

    public synchronized void updateDownloadTaskListener(DownloadTask task, DownloadListener listener) {
        listeners.put(task.getId(), listener);
    }

    public synchronized DownloadListener getDownloadListenerForTask(DownloadTask task) {
        return listeners.get(task.getId());
    }

    public synchronized List<DownloadTask> getAllDownloadTask() {
        return new ArrayList<>(tasks);
    }

    public synchronized void deleteAll() {
        for (DownloadTask task : new ArrayList<>(tasks)) {
            // Works on a copy, since cancelDownload removes from tasks while the loop runs; each
            // task is cancelled with the listener it already has.
            cancelDownload(task, listeners.get(task.getId()));
        }
    }

    private void start(DownloadTask task) {
        // Pending is what download checks first: a pause or cancel before a worker picks the task
        // up changes the status, and the worker then returns without work.
        task.setStatus(DownloadTask.STATUS_PENDING);
        provider.saveDownloadTask(task);
        // With all pool threads busy the task waits in the pool's queue while still pending.
        running.put(task.getId(), executor.submit(() -> download(task)));
    }

    private void stop(DownloadTask task) {
        Future<?> future = running.remove(task.getId());
        if (future != null) {
            // cancel(true) interrupts the worker thread; download looks at the interrupt flag
            // between reads and before saving its end state.
            future.cancel(true);
        }
    }

    private void download(DownloadTask task) {
        // The check and the switch to running happen under the manager's lock, so a pause cannot
        // slip in between them.
        synchronized (this) {
            if (task.getStatus() != DownloadTask.STATUS_PENDING) {
                return;
            }
            task.setStatus(DownloadTask.STATUS_RUNNING);
        }
        notify(task, l -> l.onDownloadStart(task));
        HttpURLConnection conn = null;
        try {
            File file = new File(task.getDownloadSavePath());
            // Progress is taken from the length of the file on disk, not from the saved finished
            // size.
            long finished = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            if (finished > 0) {
                // Asks only for the bytes not yet on disk: with 4000 bytes saved the header is
                // "bytes=4000-".
                conn.setRequestProperty("Range", "bytes=" + finished + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IllegalStateException("HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 reply means the server sent the whole file, ignoring Range, so writing
                // starts again at byte 0.
                finished = 0;
            }
            task.setMimeType(conn.getContentType());
            // For a 206 reply the content length is only the remainder: 4000 on disk plus 6000
            // sent gives 10000. getContentLengthLong returns -1 when the server sends no length.
            task.setDownloadTotalSize(finished + conn.getContentLengthLong());
            task.setDownloadFinishedSize(finished);
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Cuts the file to the bytes being kept, so a restart at 0 does not leave old
                // bytes past the new end.
                out.setLength(finished);
                out.seek(finished);
                byte[] buf = new byte[8192];
                long reported = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    // A pause or cancel stops the copy here without saving; the bytes written so
                    // far stay in the file for the next Range request.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    finished += n;
                    task.setDownloadFinishedSize(finished);
                    long now = System.currentTimeMillis();
                    // Progress is posted at most about every half second; reported starts at 0, so
                    // the first chunk is reported at once.
                    if (now - reported > 500) {
                        reported = now;
                        // The lambda needs a final copy, since finished keeps growing on this
                        // thread.
                        final long done = finished;
                        notify(task, l -> l.onDownloadUpdated(task, done, task.getDownloadTotalSize()));
                    }
                }
            }
            // A reply with no length leaves a total of 0 or below, so the total becomes the bytes
            // actually received.
            if (task.getDownloadTotalSize() <= 0) {
                task.setDownloadTotalSize(finished);
            }
            synchronized (this) {
                // Checked under the lock because pause or cancel may have stopped the task after
                // the last read; their status must not be replaced with finished.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                running.remove(task.getId());
                task.setStatus(DownloadTask.STATUS_FINISHED);
                provider.saveDownloadTask(task);
            }
            notify(task, l -> l.onDownloadSuccessed(task));
        } catch (Exception e) {
            synchronized (this) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // Failure also leaves running, so a later resume starts a fresh worker; the bytes
                // already written are kept.
                running.remove(task.getId());
                task.setStatus(DownloadTask.STATUS_ERROR);
                provider.saveDownloadTask(task);
            }
            notify(task, l -> l.onDownloadFailed(task));
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns on interrupt.
                conn.disconnect();
            }
        }
    }

    private interface Call {
        void on(DownloadListener listener);
    }

    /** Runs call on the main thread with the listener the task has by then, if any. */
    private void notify(DownloadTask task, Call call) {
        // The listener is read when the posted call runs, so a listener set after the event was
        // posted still gets it; with none set, the event is dropped.
        handler.post(() -> {
            DownloadListener listener = getDownloadListenerForTask(task);
            if (listener != null) {
                call.on(listener);
            }
        });
    }
}
