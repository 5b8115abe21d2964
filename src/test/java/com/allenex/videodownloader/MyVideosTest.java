/*
 * Checks the My videos list of VideoManageActivity with one completed download on disk. It covers
 * playing, renaming and its refusals, saving to the camera album, sharing through a content link,
 * the converter store link and deleting, then the disclaimer link and the storage permission flow
 * of the add button. Dialogs are driven through their buttons, and toasts and started intents are
 * read from Robolectric's shadows.
 */
package com.allenex.videodownloader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allenex.videodownloader.activity.DisclaimerActivity;
import com.allenex.videodownloader.activity.SearchActivity;
import com.allenex.videodownloader.activity.VideoLocalPlayActivity;
import com.allenex.videodownloader.activity.VideoManageActivity;
import com.norvevex.downloader.DownloadConfig;
import com.norvevex.downloader.DownloadManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My videos tab of the video manager.
 */
public class MyVideosTest extends AppTestBase {
    /**
     * Bytes written as the video file and compared byte for byte after each copy and share.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    /**
     * Stores a completed entry for clip.mp4, writes its file, opens the manager and waits until
     * the list shows just that row.
     */
    private RecyclerView openWithVideo() throws Exception {
        VideoManageActivityTest.completed(DownloadManager.getInstance(app), "clip.mp4");
        Files.write(DownloadConfig.getConfig().getDownloadFile("clip.mp4").toPath(), VIDEO);
        VideoManageActivity screen = start(VideoManageActivity.class, new Intent(app, VideoManageActivity.class));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        waitFor(named(list, "clip.mp4"));
        return list;
    }

    /**
     * True only when the list has exactly one row and its name label equals the given name.
     */
    private static Callable<Boolean> named(final RecyclerView list, final String name) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                        return list.getChildCount() == 1 && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.video_name)).getText().toString());
            }
        };
    }

    /**
     * Opens the first row's more menu and clicks the menu entry with the given text.
     */
    private static void more(RecyclerView list, String item) {
        list.getChildAt(0).findViewById(R.id.img_video_more).performClick();
        StartTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /**
     * Types the name into the rename dialog, confirms it, and runs the work posted to the main
     * thread.
     */
    private static void rename(RecyclerView list, String name) {
        more(list, "Rename");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void playRenameSaveShareConvertAndDelete() throws Exception {
        RecyclerView list = openWithVideo();
        // A long press asks to delete and does not also open the player.
        tap(list, 0, true);
        MaterialDialog delete = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.are_you_sure_you_want_to_delete_this_video), delete.getContentView().getText().toString());
        assertNull(nextStartedActivity());
        delete.dismiss();
        // A plain click on the row opens the player with the file's absolute path.
        list.getChildAt(0).findViewById(R.id.root).performClick();
        Intent play = nextStartedActivity();
        assertEquals(VideoLocalPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(DownloadConfig.getConfig().getDownloadFile("clip.mp4").getAbsolutePath(), play.getStringExtra("URL"));

        // A name containing a colon is refused with a toast.
        rename(list, "bad:name");
        assertEquals("Can not contains : or / ", ShadowToast.getTextOfLatestToast());
        // The .mp4 extension is added to the typed name, so taken clashes with the file written
        // here and is refused.
        Files.write(DownloadConfig.getConfig().getDownloadFile("taken.mp4").toPath(), VIDEO);
        rename(list, "taken");
        assertEquals(app.getString(R.string.file_already_exist), ShadowToast.getTextOfLatestToast());
        // A valid name moves the file and updates the name in the stored entry.
        rename(list, "movie");
        waitFor(named(list, "movie.mp4"));
        assertFalse(DownloadConfig.getConfig().getDownloadFile("clip.mp4").exists());
        assertEquals("movie.mp4", DownloadManager.getInstance(app).queryAllCompletedEntries().get(0).name);

        // Saving copies the file into DCIM/Camera, records the copy in the media store with its
        // path, and broadcasts a media scan.
        more(list, "Save to album");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.saved_to_alum).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        File[] album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertArrayEquals(VIDEO, Files.readAllBytes(album[0].toPath()));
        ShadowContentResolver.InsertStatement row = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(album[0].getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Video.Media.DATA));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Share sends the video as video/mp4 through a content link.
        more(list, "Share");
        Intent share = nextStartedActivity();
        assertEquals("video/mp4", share.getType());
        // The receiving app can open the shared link and read the video.
        byte[] shared = new byte[VIDEO.length];
        DataInputStream stream = new DataInputStream(app.getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)));
        stream.readFully(shared);
        // Reading -1 right after exactly VIDEO.length bytes shows the stream holds the whole file
        // and nothing more.
        assertEquals(-1, stream.read());
        assertArrayEquals(VIDEO, shared);
        // Convert to mp3 opens the converter's store page.
        more(list, "convert to mp3");
        assertEquals("market://details?id=com.yue.mp3videoconverter", nextStartedActivity().getDataString());

        // Confirming the delete empties the list and removes both the file and the stored entry.
        more(list, "Delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        final Activity screen = (Activity) list.getContext();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(DownloadConfig.getConfig().getDownloadFile("movie.mp4").exists());
        assertTrue(DownloadManager.getInstance(app).queryAllCompletedEntries().isEmpty());
    }

    /**
     * The disclaimer link opens DisclaimerActivity, whose back button finishes it.
     */
    @Test
    public void disclaimerOpensAndBackClosesIt() throws Exception {
        RecyclerView list = openWithVideo();
        ((Activity) list.getContext()).findViewById(R.id.text_disclaimer_of_liability_rela).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), intent.getComponent().getClassName());
        Activity disclaimer = start(DisclaimerActivity.class, intent);
        disclaimer.findViewById(R.id.title_back).performClick();
        assertTrue(disclaimer.isFinishing());
    }

    /**
     * Answers the last permission request as the system does once the user has chosen.
     */
    static void answerPermission(Activity activity, int result) {
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // These two extras carry the permission names and results that Activity reads; the single
        // result given applies to the first requested permission.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // The hidden dispatch method is called by reflection, so the activity's permission
        // callback runs as it would after a real answer.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, answer));
        idle();
    }

    /**
     * Refusing storage shows a dialog whose positive button asks again. A grant then opens search,
     * and once the permission is held the add button opens search directly and finishes the
     * manager.
     */
    @Test
    public void addVideoAsksStorageAgainAfterRefusalThenOpensSearch() throws Exception {
        Activity screen = (Activity) openWithVideo().getContext();
        screen.findViewById(R.id.add_video).performClick();
        answerPermission(screen, PackageManager.PERMISSION_DENIED);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Drops the activities started so far, so the next check sees only the one that the grant
        // starts.
        shadowOf(app).clearNextStartedActivities();
        // The grant is also recorded, so later permission checks report it as held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(screen, PackageManager.PERMISSION_GRANTED);
        assertEquals(SearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // With the permission already held, no request is made.
        screen.findViewById(R.id.add_video).performClick();
        assertEquals(SearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
