/*
 * Drives SearchActivity and BookmarkAndHistoryActivity under Robolectric. One test loads an
 * address and a search, then uses the history and bookmarks tabs and checks what each tap starts
 * and stores. The other feeds page loads and a download to the web view's client and listener,
 * then checks that a transfer and the video manager start.
 */
package com.allenex.videodownloader;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allenex.videodownloader.activity.BookmarkAndHistoryActivity;
import com.allenex.videodownloader.activity.SearchActivity;
import com.allenex.videodownloader.activity.VideoManageActivity;
import com.allenex.videodownloader.fragment.FragmentBookmarks;
import com.allenex.videodownloader.fragment.FragmentHistory;
import com.norvevex.downloader.DownloadManager;
import com.norvevex.downloader.core.DownloadService;
import com.norvevex.downloader.db.dao.VideoSiteDao;
import com.norvevex.downloader.entities.DownloadEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's browser, and the bookmarks and history tabs.
 */
public class BrowseTest extends AppTestBase {

    /**
     * Starts the browser with an address in the URL extra, which the browser loads at once.
     */
    private SearchActivity search(String url) {
        return start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("URL", url));
    }

    /**
     * Returns the list inside the given tab fragment's view.
     */
    private static RecyclerView list(BookmarkAndHistoryActivity screen, Class<? extends Fragment> tab) {
        return (RecyclerView) fragment(screen, tab).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void opensAddressesAndSearchesAndKeepsThemInHistory() throws Exception {
        SearchActivity screen = search("http://site.test/page");
        WebView web = (WebView) screen.findViewById(R.id.webView);
        assertEquals("http://site.test/page", shadowOf(web).getLastLoadedUrl());
        ((EditText) screen.findViewById(R.id.edit_url)).setText("funny cats");
        // Text that is not an address becomes a Google search, with the space encoded as %20.
        screen.findViewById(R.id.btn_go).performClick();
        assertEquals("https://www.google.com/search?q=funny%20cats", shadowOf(web).getLastLoadedUrl());

        // Both loads were stored, so history holds two rows, with the address first.
        BookmarkAndHistoryActivity tabs = start(BookmarkAndHistoryActivity.class, new Intent(app, BookmarkAndHistoryActivity.class));
        // No bookmark yet: the history tab is shown.
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView history = list(tabs, FragmentHistory.class);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("http://site.test/page", ((TextView) history.getChildAt(0).findViewById(R.id.text_history)).getText().toString());

        // Tapping a history row reopens the browser on that address.
        tap(history, 0, false);
        Intent reopen = nextStartedActivity();
        assertEquals(SearchActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("http://site.test/page", reopen.getStringExtra("URL"));

        // The save icon bookmarks the row and shows a toast; the delete icon on the other row then
        // removes only that row.
        history.getChildAt(0).findViewById(R.id.img_save).performClick();
        idle();
        assertEquals(app.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        RecyclerView bookmarks = list(tabs, FragmentBookmarks.class);
        assertEquals(1, bookmarks.getAdapter().getItemCount());
        history.getChildAt(1).findViewById(R.id.img_delete).performClick();
        idle();
        assertEquals(1, history.getAdapter().getItemCount());

        // A fresh screen now opens on the bookmarks tab, because a bookmark exists.
        tabs = start(BookmarkAndHistoryActivity.class, new Intent(app, BookmarkAndHistoryActivity.class));
        assertEquals(0, ((ViewPager) tabs.findViewById(R.id.viewPager)).getCurrentItem());
        bookmarks = list(tabs, FragmentBookmarks.class);
        // The header row comes first; taps count the bookmarks only.
        tap(bookmarks, 1, false);
        assertEquals("http://site.test/page", nextStartedActivity().getStringExtra("URL"));
        // After VideoSitesTest.choose on row 1 and a press of the confirm button, the video site
        // table is empty; that table is where the bookmark was kept.
        VideoSitesTest.choose(bookmarks, 1, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(new VideoSiteDao(app).queryAll().isEmpty());

        // Closing the screen lets go of the bookmarks tab's receiver.
        ActivityController<BookmarkAndHistoryActivity> closing = Robolectric.buildActivity(BookmarkAndHistoryActivity.class).setup();
        BroadcastReceiver receiver = fragment(closing.get(), FragmentBookmarks.class).receiver;
        closing.destroy();
        // After destroy, that receiver is no longer among those registered for BOOKMARKS_UPDATE.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("BOOKMARKS_UPDATE")).contains(receiver));
    }

    /**
     * The download button appears only once a loaded resource looks like a video. A stylesheet
     * leaves it hidden, an .mp4 address with a query shows it, and a new page start hides it
     * again.
     */
    @Test
    public void videoMetByThePageIsDownloaded() {
        SearchActivity screen = search("http://site.test/page");
        View download = screen.findViewById(R.id.btn_download);
        assertEquals(View.GONE, download.getVisibility());
        WebView web = (WebView) screen.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onLoadResource(web, "http://site.test/style.css");
        assertEquals(View.GONE, download.getVisibility());
        shadowOf(web).getWebViewClient().onLoadResource(web, "http://site.test/clips/cat.mp4?quality=hd");
        assertEquals(View.VISIBLE, download.getVisibility());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://site.test/next", null);
        assertEquals(View.GONE, download.getVisibility());
        // The listener's address, not the .mp4 seen earlier, becomes the download; the file name
        // comes from the Content-Disposition header.
        String video = "http://site.test/get?id=7";
        shadowOf(web).getDownloadListener().onDownloadStart(video, "", "attachment; filename=\"dog.mp4\"", "video/mp4", 10);
        download.performClick();

        // The entry is keyed by the video address and appears among the downloading entries.
        DownloadEntry entry = DownloadManager.getInstance(app).queryDownloadEntry(video);
        assertEquals("dog.mp4", entry.name);
        assertEquals(video, DownloadManager.getInstance(app).queryAllDownloadingEntries().get(0).id);
        // The tap starts DownloadService with the entry id and opens the video manager on tab 2,
        // using the extra key as it is spelled.
        Intent transfer = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), transfer.getComponent().getClassName());
        assertEquals(video, transfer.getStringExtra(DownloadService.KEY_ID));
        Intent manage = nextStartedActivity();
        assertEquals(VideoManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(2, manage.getIntExtra("CURREUNT_ITEM", 0));
    }
}
