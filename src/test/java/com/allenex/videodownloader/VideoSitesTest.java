/*
 * Drives the video-site grid through its add, edit, delete and open gestures, checking both the
 * adapter and the rows that VideoSiteDao stores. fill types into the site dialog and confirms it.
 * choose long-presses a row and taps an entry of the sheet that opens. Both helpers idle
 * afterwards, so the adapter and the database reflect the action before the next assertion.
 */
package com.allenex.videodownloader;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allenex.videodownloader.activity.SearchActivity;
import com.allenex.videodownloader.activity.VideoSiteActivity;
import com.norvevex.downloader.db.dao.VideoSiteDao;
import com.norvevex.downloader.entities.VideoSiteEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The grid of video sites.
 */
public class VideoSitesTest extends AppTestBase {

    static void fill(Dialog dialog, String title, String url) {
        ((EditText) dialog.findViewById(R.id.title_edit)).setText(title);
        ((EditText) dialog.findViewById(R.id.url_rdit)).setText(url);
        // Confirm is clicked even when a field is empty, so validation runs and posts its toast
        // rather than being bypassed.
        dialog.findViewById(R.id.text_confirm).performClick();
        idle();
    }

    /**
     * Long-presses the row and picks Delete (0) or Edit (1) in the sheet that opens.
     */
    static void choose(RecyclerView grid, int row, int item) {
        tap(grid, row, true);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The sheet's RecyclerView must lay out first; until then findViewHolderForAdapterPosition
        // returns null.
        idle();
        dialog.getRecyclerView().findViewHolderForAdapterPosition(item).itemView.performClick();
        idle();
    }

    @Test
    public void addRefusesEmptyAndExistingThenEditsDeletesAndOpens() throws Exception {
        VideoSiteActivity screen = start(VideoSiteActivity.class, new Intent(app, VideoSiteActivity.class));
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerView);
        screen.findViewById(R.id.img_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each refusal leaves the same dialog open, so the next fill can reuse it.
        fill(dialog, "", "http://a.test");
        assertEquals(app.getString(R.string.title_not_null), ShadowToast.getTextOfLatestToast());
        fill(dialog, "A", "");
        assertEquals(app.getString(R.string.url_not_null), ShadowToast.getTextOfLatestToast());
        fill(dialog, "A", "http://a.test");
        assertFalse(dialog.isShowing());
        // Reopening the add dialog shows the same instance again, which is why the old dialog
        // reference is still valid.
        screen.findViewById(R.id.img_add).performClick();
        fill(dialog, "B", "http://a.test");
        // A second site with an already stored URL is refused even under a new title, and the
        // dialog stays open so the input can be corrected.
        assertEquals(app.getString(R.string.url_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.text_cancel).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());

        // A short tap opens search for the site, while a long press opens the action sheet.
        tap(grid, 0, false);
        assertEquals(SearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        String id = new VideoSiteDao(app).queryAll().get(0).id;
        choose(grid, 0, 1);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog is pre-filled with the stored URL.
        assertEquals("http://a.test", ((EditText) edit.findViewById(R.id.url_rdit)).getText().toString());
        fill(edit, "A2", "http://b.test");
        List<VideoSiteEntry> sites = new VideoSiteDao(app).queryAll();
        assertEquals(1, sites.size());
        // Editing updates the existing row in place: the id is the same and only one site is
        // stored.
        assertEquals(id, sites.get(0).id);
        assertEquals("A2", sites.get(0).name);

        choose(grid, 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(new VideoSiteDao(app).queryAll().isEmpty());
    }
}
