/*
 * Keeps one process-wide map from id to live entry, loaded from the database at first use.
 * Commands travel to DownloadService as intents carrying only the id, and notifyUpdate() takes a
 * changed entry, writes it to the database and fans it out to DataWatcher observers on the main
 * thread. The lists for screens come from the database, not from the map.
 */
package com.norvevex.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.allenex.videodownloader.AppConstant;
import com.norvevex.downloader.core.DownloadService;
import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.DownloadEntry.DownloadStatus;
import com.norvevex.downloader.notify.DataWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's door to the downloads: it holds the live entries, stores every change, tells the
 * observers on the main thread and hands the transfers to DownloadService.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;
    /**
     * A concurrent map, since notifyUpdate() can be called off the main thread; the observer list
     * is copy-on-write so a watcher can remove itself while being notified.
     */
    private final Map<String, DownloadEntry> entries = new ConcurrentHashMap<>();
    private final List<DataWatcher> observers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
        for (DownloadEntry entry : DBController.getInstance(context).queryDownloadEntries()) {
            // A transfer that was running when the process ended has stopped with it.
            if (entry.status == DownloadStatus.downloading || entry.status == DownloadStatus.waiting) {
                entry.status = DownloadStatus.paused;
            }
            entries.put(entry.id, entry);
        }
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * The entry enters the map before the start command, so queryDownloadEntry() can find it by
     * the id the intent carries; an entry with an existing id replaces the old one.
     */
    public void add(DownloadEntry entry) {
        entries.put(entry.id, entry);
        newOrUpdate(entry);
        sendCommand(DownloadService.ACTION_START, entry);
    }

    public void pause(DownloadEntry entry) {
        // pause and resume change nothing here; they only send the id with an action.
        sendCommand(DownloadService.ACTION_PAUSE, entry);
    }

    public void resume(DownloadEntry entry) {
        sendCommand(DownloadService.ACTION_START, entry);
    }

    private void sendCommand(String action, DownloadEntry entry) {
        Intent intent = new Intent(context, DownloadService.class).setAction(action);
        context.startService(intent.putExtra(DownloadService.KEY_ID, entry.id));
    }

    public void addObserver(DataWatcher watcher) {
        observers.add(watcher);
    }

    public void removeObserver(DataWatcher watcher) {
        observers.remove(watcher);
    }

    /**
     * Stores the entry's change and tells the observers; a completed entry is also broadcast. A
     * late change of an entry that was deleted meanwhile is dropped.
     */
    public void notifyUpdate(final DownloadEntry entry) {
        synchronized (this) {
            // Identity, not equality: after deleteDownloadEntry() removed the id, or add()
            // replaced it, the old object's updates are ignored. Holding the lock shared with
            // deleteDownloadEntry() keeps a delete from landing between this check and the write.
            if (entries.get(entry.id) != entry) {
                return;
            }
            newOrUpdate(entry);
        }
        // Read now rather than in the posted task, so the broadcast matches the status that was
        // stored.
        final boolean completed = entry.status == DownloadStatus.completed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DataWatcher watcher : observers) {
                    watcher.notifyUpdate(entry);
                }
                if (completed) {
                    context.sendBroadcast(new Intent(AppConstant.ACTION.DOWNLOAD_COMPLETE));
                }
            }
        });
    }

    public void newOrUpdate(DownloadEntry entry) {
        DBController.getInstance(context).newOrUpdate(entry);
    }

    public synchronized void deleteDownloadEntry(boolean deleteFile, DownloadEntry entry) {
        entries.remove(entry.id);
        DBController.getInstance(context).deleteByEntry(entry);
        if (deleteFile) {
            DownloadConfig.getConfig().getDownloadFile(entry.name).delete();
        }
    }

    /**
     * The live entry that the transfers update, or null when none has that id.
     */
    public DownloadEntry queryDownloadEntry(String id) {
        // A null id gives null instead of reaching the map, which does not accept null keys.
        return id == null ? null : entries.get(id);
    }

    public ArrayList<DownloadEntry> queryAllDownloadingEntries() {
        return queryStored(false);
    }

    public List<DownloadEntry> queryAllCompletedEntries() {
        return queryStored(true);
    }

    /**
     * completed=false gives every stored entry not completed, paused ones included; true gives
     * only completed ones.
     */
    private ArrayList<DownloadEntry> queryStored(boolean completed) {
        ArrayList<DownloadEntry> result = new ArrayList<>();
        for (DownloadEntry entry : DBController.getInstance(context).queryDownloadEntries()) {
            if ((entry.status == DownloadStatus.completed) == completed) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * The completed downloads less the audio files (.mp3, .m4a).
     */
    public List<DownloadEntry> queryAllCompletedEntriesByVideo() {
        List<DownloadEntry> result = queryAllCompletedEntries();
        // Removing from the end keeps the lower indices valid. The check is case-sensitive:
        // clip.mp3 is dropped, CLIP.MP3 stays.
        for (int i = result.size() - 1; i >= 0; i--) {
            String name = result.get(i).name;
            if (name.endsWith(".mp3") || name.endsWith(".m4a")) {
                result.remove(i);
            }
        }
        return result;
    }
}
