/*
 * Runs each download entry's HTTP transfer as a task on a shared fixed-size thread pool, so only
 * the configured number of transfers read at once and the rest wait. A start command looks the
 * entry up by id, marks it waiting and queues a task, unless a task for that id is already
 * registered. A pause command or cancelDownload unregisters the task and sets the status it is to
 * stop as. The task's read loop checks that status between reads; when the loop ends, the task
 * sets the entry's final status, or deletes the file on cancel, and reports the entry to the
 * manager.
 */
package com.norvevex.downloader.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.DownloadEntry.DownloadStatus;
import com.norvevex.downloader.utilities.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the HTTP transfers on its worker threads, so that they outlive the screens. DownloadManager
 * starts it with ACTION_START or ACTION_PAUSE and the entry's id; screens bind it to cancel.
 */
public class DownloadService extends Service {
    /**
     * Intent actions and the extra key that the starter and onStartCommand share; the extra holds
     * the entry's id.
     */
    public static final String ACTION_START = "com.norvevex.downloader.START";
    public static final String ACTION_PAUSE = "com.norvevex.downloader.PAUSE";
    public static final String KEY_ID = "id";
    /**
     * The pool and registry are static, so they outlive each service instance: a pause sent to a
     * newly created instance still finds the task that an earlier instance queued. The pool size
     * is read once, when the class loads.
     */
    private static final ExecutorService executor =
            Executors.newFixedThreadPool(DownloadConfig.getConfig().getMaxDownloadTasks());
    /**
     * Maps an entry id to its queued or running task; the id stays here from queueing until the
     * task is stopped or finishes.
     */
    private static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    /**
     * Lets a bound screen reach this service to call cancelDownload.
     */
    public class MyBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or an id with no stored entry, does nothing.
        if (intent != null) {
            DownloadManager manager = DownloadManager.getInstance(this);
            DownloadEntry entry = manager.queryDownloadEntry(intent.getStringExtra(KEY_ID));
            // Pausing an entry that has no registered task has no effect. A start for an id that
            // is already registered is ignored, so repeated starts never queue a second transfer.
            if (entry != null && ACTION_PAUSE.equals(intent.getAction())) {
                stop(entry, DownloadStatus.paused);
            } else if (entry != null && !tasks.containsKey(entry.id)) {
                // The entry waits until one of the allowed transfers is free.
                entry.status = DownloadStatus.waiting;
                manager.notifyUpdate(entry);
                DownloadTask task = new DownloadTask(entry, manager);
                tasks.put(entry.id, task);
                executor.execute(task);
            }
        }
        // The system does not recreate the service by itself after killing it; transfers resume
        // only on a new start command.
        return START_NOT_STICKY;
    }

    /**
     * The task is unregistered first, so a start that follows at once queues a fresh task while
     * the old one is still winding down; the old task sees stopAs at its next loop check and ends.
     */
    private static void stop(DownloadEntry entry, DownloadStatus status) {
        DownloadTask task = tasks.remove(entry.id);
        if (task != null) {
            task.stopAs = status;
        }
    }

    /**
     * Stops the entry's transfer and removes the entry and its file.
     */
    public void cancelDownload(DownloadEntry entry) {
        // Setting stopAs to cancelled makes the running task delete the partial file when it ends.
        stop(entry, DownloadStatus.cancelled);
        DownloadManager.getInstance(this).deleteDownloadEntry(true, entry);
    }

    private static class DownloadTask implements Runnable {
        private final DownloadEntry entry;
        private final DownloadManager manager;
        /**
         * Set when the transfer is to stop: paused, cancelled, or error after a failure.
         */
        private volatile DownloadStatus stopAs;

        DownloadTask(DownloadEntry entry, DownloadManager manager) {
            this.entry = entry;
            this.manager = manager;
        }

        @Override
        public void run() {
            // A transfer of the same entry that is still stopping finishes first.
            synchronized (entry) {
                try {
                    // A task that is stopped while still queued never connects and goes straight
                    // to reporting its stop status.
                    if (stopAs == null) {
                        download();
                    }
                } catch (IOException e) {
                    Trace.e(e.getMessage());
                    // A pause or cancel that was set before the failure is kept rather than
                    // replaced by error.
                    if (stopAs == null) {
                        stopAs = DownloadStatus.error;
                    }
                }
                // The two-argument remove drops the id only while it still maps to this task, so a
                // newer task queued for the same id after a pause stays registered.
                tasks.remove(entry.id, this);
                // A cancelled entry is not reported, since cancelDownload removes it. A normal
                // finish leaves stopAs null; download has already reported it as completed.
                if (stopAs == DownloadStatus.cancelled) {
                    DownloadConfig.getConfig().getDownloadFile(entry.name).delete();
                } else if (stopAs != null) {
                    entry.status = stopAs;
                    manager.notifyUpdate(entry);
                }
            }
        }

        /**
         * Goes on from currentLength with a Range request; a server that ignores it sends the
         * whole file, which is then written again from the start.
         */
        private void download() throws IOException {
            entry.status = DownloadStatus.downloading;
            manager.notifyUpdate(entry);
            File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
            entry.path = file.getAbsolutePath();
            HttpURLConnection connection = (HttpURLConnection) new URL(entry.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Example: with 1000 bytes already on disk the request carries Range bytes=1000-,
            // asking only for the rest.
            if (entry.currentLength > 0) {
                connection.setRequestProperty("Range", "bytes=" + entry.currentLength + "-");
            }
            int code = connection.getResponseCode();
            // Any other status, such as 404 or 416, ends as an IOException, which run turns into
            // the error status.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + entry.url);
            }
            // Only 206 shows the server honoured the Range. On 200 the count restarts at 0 and the
            // file is opened without append, which truncates it.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                entry.currentLength = 0;
            }
            // Example: 1000 bytes held and a 206 reply with content length 4000 give a total of
            // 5000.
            entry.totalLength = entry.currentLength + connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long lastNotify = 0;
                int count;
                // stopAs is checked before each read, so a pause takes effect after at most one
                // more buffer of up to 8192 bytes. A single read can block for up to the 15-second
                // read timeout.
                while (stopAs == null && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    entry.currentLength += count;
                    // Progress is reported at most about twice a second; because lastNotify starts
                    // at 0, the first chunk reports at once.
                    if (SystemClock.uptimeMillis() - lastNotify > 500) {
                        lastNotify = SystemClock.uptimeMillis();
                        manager.notifyUpdate(entry);
                    }
                }
            } finally {
                // Closing in finally also releases the file and the connection after a failed
                // read, before run records the error.
                out.close();
                in.close();
                connection.disconnect();
            }
            // A stopped transfer keeps its counts, so a later start resumes from currentLength. A
            // finished transfer sets the total to the bytes actually received.
            if (stopAs == null) {
                entry.totalLength = entry.currentLength;
                entry.status = DownloadStatus.completed;
                manager.notifyUpdate(entry);
            }
        }
    }
}
