/*
 * Runs real downloads against a local HTTP server and checks the files written, the stored
 * entries, the observer updates and the completion broadcast. startServer fills BYTES and binds
 * the server to a free loopback port, whose address url() reads. It also registers an observer
 * that logs each update as "status:length" in seen. The static hold flag lets a test freeze
 * /slow.mp4 after its first chunk, so a transfer can be caught part-way. Waits poll Callables
 * (statusIs, started, childCount), because transfers finish on background threads and reach the
 * main looper later.
 */
package com.norvevex.downloader;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.videodownloader.AppConstant;
import com.allenex.videodownloader.AppTestBase;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.activity.VideoManageActivity;
import com.allenex.videodownloader.fragment.FragmentVideoDownloading;
import com.norvevex.downloader.core.DownloadService;
import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.DownloadEntry.DownloadStatus;
import com.norvevex.downloader.notify.DataWatcher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadManagerTest extends AppTestBase {
    /**
     * Serves BYTES at /fast.mp4, slowly at /slow.mp4 (both honour Range), whole at /norange.mp4,
     * and 404 elsewhere.
     */
    public static HttpServer server;
    /**
     * While set, /slow.mp4 sends no more after its first chunk.
     */
    private static volatile boolean hold;
    /**
     * 300 KiB, which the server sends in 4096-byte chunks: 307200 / 4096 = 75 chunks exactly.
     */
    public static final byte[] BYTES = new byte[300 * 1024];
    private DownloadManager manager;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < BYTES.length; i++) {
            // Every byte depends on its position, so a misplaced or repeated chunk changes the
            // file. For example, i = 7 gives 217 + 1 = 218, which is stored as (byte) -38.
            BYTES[i] = (byte) (i * 31 + i / 7);
        }
        // Port 0 lets the OS pick a free port, so tests never clash over a fixed number.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets several held /slow.mp4 requests block at once without starving the
        // others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        manager = DownloadManager.getInstance(app);
        manager.addObserver(new DataWatcher() {
            @Override
            public void notifyUpdate(DownloadEntry data) {
                // Observers must be called on the main thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                seen.add(data.status + ":" + data.currentLength);
            }
        });
    }

    @After
    public void stopServer() {
        // Releasing hold ends any handler still spinning in its wait loop before the server stops.
        hold = false;
        server.stop(0);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (!path.endsWith(".mp4")) {
            // A length of -1 sends a 404 with no body; any path not ending in ".mp4" gets this.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // Every non-digit in the header is removed, so "bytes=1024-" gives an offset of 1024.
        // /norange.mp4 ignores Range completely and always sends from offset 0.
        int from = range != null && !path.equals("/norange.mp4") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
        // 206 is used only for a positive offset. The declared length is the remaining bytes, so
        // offset 1024 gives 307200 - 1024 = 306176.
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, BYTES.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < BYTES.length; at += 4096) {
                out.write(BYTES, at, Math.min(4096, BYTES.length - at));
                out.flush();
                // The check comes after the write and flush, so the client receives one chunk and
                // its length becomes positive before hold stalls the transfer.
                while (path.equals("/slow.mp4") && hold) {
                    Thread.sleep(10);
                }
                if (path.equals("/slow.mp4")) {
                    // Pacing /slow.mp4 at 15 ms per chunk makes a full transfer take about 75 × 15
                    // = 1125 ms, long enough for pause or cancel to arrive mid-transfer.
                    Thread.sleep(15);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading
        }
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private DownloadEntry add(String path) {
        // Every entry made here is named "video.mp4", so fileOf always finds it under that name in
        // the download folder.
        DownloadEntry entry = new DownloadEntry(url(path), "video.mp4");
        manager.add(entry);
        // The download work only begins once the services that the manager started have been run.
        runStartedServices();
        return entry;
    }

    /**
     * The observers have been told of the status, and it is stored.
     */
    private Callable<Boolean> statusIs(final DownloadStatus status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (DownloadEntry stored : DBController.getInstance(app).queryDownloadEntries()) {
                    // Both conditions must hold: an entry with this status is stored, and the most
                    // recent observer update reports the same status.
                    if (stored.status == status && !seen.isEmpty() && seen.get(seen.size() - 1).startsWith(status + ":")) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private Callable<Boolean> started(final DownloadEntry entry) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Read directly from the entry the test holds, so the download must update that
                // same object.
                return entry.currentLength > 0;
            }
        };
    }

    private static byte[] fileOf(DownloadEntry entry) throws IOException {
        return Files.readAllBytes(DownloadConfig.getConfig().getDownloadFile(entry.name).toPath());
    }

    @Test
    public void downloadsIntoVideoFolderStoresAndBroadcasts() throws Exception {
        DownloadEntry entry = add("/fast.mp4");
        // The broadcast is sent once the completed entry is stored and the observers are told.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The broadcast is the final step, so once it appears, the file, the database and
                // seen are all final.
                return !shadowOf(app).getBroadcastIntents().isEmpty();
            }
        });
        // Canonical paths compare equal even when the stored path and the expected one differ in
        // form.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoDownloader/video/video.mp4").getCanonicalPath(),
                new File(entry.path).getCanonicalPath());
        assertArrayEquals(BYTES, fileOf(entry));
        assertEquals("completed:" + BYTES.length, seen.get(seen.size() - 1));
        assertEquals(BYTES.length, entry.totalLength);
        // Exactly one broadcast, with the completion action; no other intents are broadcast.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertEquals(AppConstant.ACTION.DOWNLOAD_COMPLETE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(entry.id, manager.queryAllCompletedEntries().get(0).id);
        assertTrue(manager.queryAllDownloadingEntries().isEmpty());
    }

    @Test
    public void pauseKeepsBytesAndResumeFinishesTheFile() throws Exception {
        DownloadEntry entry = add("/slow.mp4");
        waitFor(started(entry));
        manager.pause(entry);
        runStartedServices();
        waitFor(statusIs(DownloadStatus.paused));
        // The entry's length after the pause must equal the file's length, so the resume can ask
        // for the rest with a Range header.
        int kept = entry.currentLength;
        assertTrue(kept > 0 && kept < BYTES.length);
        assertEquals(kept, fileOf(entry).length);
        // A paused entry still counts as downloading, not as completed.
        assertEquals(DownloadStatus.paused, manager.queryAllDownloadingEntries().get(0).status);

        manager.resume(entry);
        runStartedServices();
        waitFor(statusIs(DownloadStatus.completed));
        assertArrayEquals(BYTES, fileOf(entry));
    }

    @Test
    public void entryWaitsWhileTheAllowedTransfersRun() throws Exception {
        // Hold is set before the downloads are added, so each transfer that starts stops after one
        // chunk and keeps its slot.
        hold = true;
        final List<DownloadEntry> entries = new ArrayList<>();
        for (int i = 0; i < DownloadConfig.getConfig().getMaxDownloadTasks() + 1; i++) {
            // The query string makes each URL distinct, while the server serves /slow.mp4 for all
            // of them. The distinct names keep the files apart.
            entries.add(new DownloadEntry(url("/slow.mp4?copy=" + i), "copy" + i + ".mp4"));
            manager.add(entries.get(i));
        }
        runStartedServices();
        for (int i = 0; i < entries.size() - 1; i++) {
            waitFor(started(entries.get(i)));
        }
        DownloadEntry last = entries.get(entries.size() - 1);
        // One more entry than getMaxDownloadTasks allows: with every slot held by a stalled
        // transfer, the last entry stays waiting.
        assertEquals(DownloadStatus.waiting, last.status);
        // Releasing hold frees the slots, and the waiting entry has to be picked up without any
        // further call.
        hold = false;
        final int count = entries.size();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.queryAllCompletedEntries().size() == count;
            }
        });
    }

    @Test
    public void serverIgnoringRangeStartsAgainFromZero() throws Exception {
        DownloadEntry entry = new DownloadEntry(url("/norange.mp4"), "video.mp4");
        // Three stale bytes and currentLength 3 make the client request a Range. The server
        // answers 200 with the whole body, and the file must end up as BYTES with the stale bytes
        // gone.
        Files.write(DownloadConfig.getConfig().getDownloadFile(entry.name).toPath(), new byte[]{1, 2, 3});
        entry.currentLength = 3;
        manager.add(entry);
        runStartedServices();
        waitFor(statusIs(DownloadStatus.completed));
        assertArrayEquals(BYTES, fileOf(entry));
    }

    @Test
    public void missingFileEndsInError() throws Exception {
        // "/missing" has no ".mp4" suffix, so the server answers 404.
        DownloadEntry entry = add("/missing");
        waitFor(statusIs(DownloadStatus.error));
        // A failed entry stays in the downloading list, and no completion broadcast is sent.
        assertEquals(DownloadStatus.error, manager.queryAllDownloadingEntries().get(0).status);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void cancelRemovesEntryAndPartialFile() throws Exception {
        DownloadEntry entry = add("/slow.mp4");
        waitFor(started(entry));
        File file = DownloadConfig.getConfig().getDownloadFile(entry.name);
        // The service is built and created directly, so cancelDownload is called on a live
        // instance and not through the manager.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.cancelDownload(entry);
        // The sleep gives the transfer thread time to stop and delete the partial file; idle then
        // delivers the main-thread updates.
        Thread.sleep(300);
        idle();
        assertFalse(file.exists());
        assertNull(manager.queryDownloadEntry(entry.id));
        assertTrue(manager.queryAllDownloadingEntries().isEmpty());
        assertTrue(manager.queryAllCompletedEntries().isEmpty());
    }

    @Test
    public void queriesSplitUnfinishedFromFinishedVideos() {
        String[] names = {"a.mp4", "b.mp3", "c.mp4"};
        // b.mp3 is completed but not a video, and c.mp4 is paused, so each of the three queries
        // receives a different subset.
        DownloadStatus[] statuses = {DownloadStatus.completed, DownloadStatus.completed, DownloadStatus.paused};
        for (int i = 0; i < names.length; i++) {
            DownloadEntry entry = new DownloadEntry("http://example.test/" + names[i], names[i]);
            entry.status = statuses[i];
            manager.newOrUpdate(entry);
        }
        assertEquals("c.mp4", manager.queryAllDownloadingEntries().get(0).name);
        assertEquals(2, manager.queryAllCompletedEntries().size());
        List<DownloadEntry> videos = manager.queryAllCompletedEntriesByVideo();
        // The by-video query holds only a.mp4; the remove-then-isEmpty check confirms it has
        // nothing else.
        assertEquals(Arrays.asList("a.mp4"), Arrays.asList(videos.get(0).name));
        videos.remove(0);
        assertTrue(videos.isEmpty());
    }
    /**
     * The downloading tab of the video manager, through its screen.
     */
    @Test
    public void downloadingTabPausesResumesAndDeletesThroughService() throws Exception {
        // The failed entry is stored first and never transferred, so the downloading tab starts
        // with two rows: this one at row 0 and the live download at row 1.
        DownloadEntry failed = new DownloadEntry(url("/failed.mp4"), "failed.mp4");
        failed.status = DownloadStatus.error;
        manager.newOrUpdate(failed);
        // Hold keeps /slow.mp4 part-way so that its row still says "Downloading" when the screen
        // is checked.
        hold = true;
        DownloadEntry entry = add("/slow.mp4");
        waitFor(started(entry));
        VideoManageActivity screen = start(VideoManageActivity.class,
                new Intent(app, VideoManageActivity.class).putExtra("CURREUNT_ITEM", 2));
        // With something downloading, the requested downloading tab is honoured and shows as page
        // 1.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(childCount(list, 2));
        assertEquals("video.mp4", text(list.getChildAt(1), R.id.text_name));
        assertTrue(text(list.getChildAt(1), R.id.text_progress).startsWith("Downloading"));
        assertTrue(text(list.getChildAt(0), R.id.text_progress).startsWith("Network Error"));
        // Hold is released before the control button is used, so the later resume can finish.
        hold = false;

        // The same control button first pauses and then resumes the download. Each click goes
        // through the started services.
        list.getChildAt(1).findViewById(R.id.btn_download_control).performClick();
        runStartedServices();
        waitFor(statusIs(DownloadStatus.paused));
        assertTrue(text(list.getChildAt(1), R.id.text_progress).startsWith("Paused"));
        list.getChildAt(1).findViewById(R.id.btn_download_control).performClick();
        runStartedServices();
        waitFor(statusIs(DownloadStatus.completed));
        // A completed download leaves this list, so only the failed row remains.
        waitFor(childCount(list, 1));
        // The reload that the completion broadcast started lands too.
        Thread.sleep(300);
        idle();
        assertArrayEquals(BYTES, fileOf(entry));

        // This button enters selection mode. Row 0 is checked and then deleted, which also removes
        // the failed entry from storage.
        screen.findViewById(R.id.img_dowbload_delete).performClick();
        idle();
        list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        screen.findViewById(R.id.delete_rela).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(manager.queryAllDownloadingEntries().isEmpty());

        // A reload keeps the shown rows until its result reaches the main thread.
        manager.newOrUpdate(failed);
        // The reload runs against a store that contains the failed entry again.
        fragment(screen, FragmentVideoDownloading.class).fetchData();
        Thread.sleep(300);
        assertEquals(0, list.getAdapter().getCount());
        waitFor(childCount(list, 1));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits for both the adapter count and the laid-out child count, so getChildAt(i) can be used
     * safely afterwards.
     */
    private static Callable<Boolean> childCount(final ListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count;
            }
        };
    }
}
