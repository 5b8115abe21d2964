/*
 * Checks how the video manager chooses its start page and which prompts it shows, based on stored
 * downloads and intent extras. The completed helper writes finished entries straight through
 * DownloadManager.newOrUpdate, with no real transfer. That lets a test fix the number of completed
 * videos before the screen opens. open reuses the given intent, so extras set by the caller
 * survive, and page reads the ViewPager's current item.
 */
package com.allenex.videodownloader;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.allenex.videodownloader.activity.VideoLocalPlayActivity;
import com.allenex.videodownloader.activity.VideoManageActivity;
import com.allenex.videodownloader.utils.SharedConfig;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.entities.DownloadEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoManageActivityTest extends AppTestBase {

    /**
     * The URL points at a reserved test domain that is never contacted; only the status and name
     * matter to the screen.
     */
    static DownloadEntry completed(DownloadManager manager, String name) {
        DownloadEntry entry = new DownloadEntry("http://example.test/" + name, name);
        entry.status = DownloadEntry.DownloadStatus.completed;
        manager.newOrUpdate(entry);
        return entry;
    }

    private VideoManageActivity open(Intent intent) {
        return start(VideoManageActivity.class, intent.setClass(app, VideoManageActivity.class));
    }

    private static int page(VideoManageActivity screen) {
        return ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void entryExtraOpensPlayerAndTabsFollowTheExtras() {
        DownloadEntry entry = completed(DownloadManager.getInstance(app), "clip.mp4");
        // An ENTRY extra makes the screen start the local player at once. The player is given the
        // file path that DownloadConfig derives from the entry's name.
        VideoManageActivity screen = open(new Intent().putExtra("ENTRY", entry));
        Intent play = nextStartedActivity();
        assertEquals(VideoLocalPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(DownloadConfig.getConfig().getDownloadFile("clip.mp4").getAbsolutePath(), play.getStringExtra("URL"));
        assertEquals(0, page(screen));

        // 2 asks for the downloading tab, which is shown only while something downloads.
        screen = open(new Intent().putExtra("CURREUNT_ITEM", 2));
        // Page 0 confirms that the requested tab is dropped, not kept for later, while the
        // downloading list is empty.
        assertEquals(0, page(screen));
        // onActivityResult is not public, so reflection calls it. With a null data intent, the
        // screen moves to page 1.
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ClassParameter.from(int.class, 38),
                ClassParameter.from(int.class, 0), ClassParameter.from(Intent.class, null));
        assertEquals(1, page(screen));
        // Nothing downloads: the empty view's button leads to the videos tab.
        screen.findViewById(R.id.btn_video_tab).performClick();
        assertEquals(0, page(screen));
    }

    @Test
    public void ratingPromptOnceThenSharePromptPerBucket() {
        DownloadManager manager = DownloadManager.getInstance(app);
        completed(manager, "a.mp4");
        completed(manager, "b.mp4");
        // Two completed downloads are enough to show the rating prompt at open time.
        open(new Intent());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.comment_message), ((TextView) rating.findViewById(R.id.text_message)).getText().toString());
        rating.findViewById(R.id.btn_confirm).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStartedActivity().getDataString());
        // Accepting the rating stores ISNEWCOMMITER as true, which stops the rating prompt from
        // showing again.
        assertTrue(SharedConfig.getInstance(app).readBoolean("ISNEWCOMMITER", false));

        for (String name : new String[]{"c.mp4", "d.mp4", "e.mp4"}) {
            completed(manager, name);
        }
        // With five completed videos, the prompt switches to sharing, and the count is formatted
        // into the message as "5".
        open(new Intent());
        Dialog share = ShadowDialog.getLatestDialog();
        // Identity comparison, so an already open rating dialog cannot satisfy this check.
        assertTrue(share != rating && share.isShowing());
        assertEquals(app.getString(R.string.share_flag, "5"), ((TextView) share.findViewById(R.id.text_message)).getText().toString());
        share.findViewById(R.id.btn_confirm).performClick();
        Intent send = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        // SHARE_COUNT remembers the count at which the share prompt was answered.
        assertEquals(5, SharedConfig.getInstance(app).readInt("SHARE_COUNT", 0));

        open(new Intent());
        // Reopening with the same five completions creates no new dialog, so the latest dialog is
        // still the share prompt.
        assertTrue(ShadowDialog.getLatestDialog() == share);
    }
}
