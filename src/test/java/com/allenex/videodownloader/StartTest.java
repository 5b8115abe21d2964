/*
 * Launches the app the way a device would and checks its first screen. The launcher activity is
 * resolved from the package manager's launch intent rather than a hard-coded class. The test
 * prints every visible text, then opens the title menu and follows two of its entries.
 * collectTexts and clickText are static helpers that walk a view tree. They can therefore read any
 * window, including a dialog's decor view.
 */
package com.allenex.videodownloader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allenex.videodownloader.activity.SettingActivity;
import com.allenex.videodownloader.activity.VideoSiteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the manifest's launcher activity, in the manifest's
 * application. It prints the texts that the screen shows (the README's start command).
 */
public class StartTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherStartsWithStorageAndMenu() throws Exception {
        assertTrue(app instanceof MyApplication);
        // Storage permission is granted and VIDEO_PATH is cleared first. The launch then has to
        // choose and create the video folder itself, which the isDirectory assertion checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyApplication.getInstance().setVIDEO_PATH(null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so the layout is complete
        // before its texts are collected.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + launcher.getSimpleName() + " shows:" + texts);
        assertTrue(new File(MyApplication.getInstance().getVIDEO_PATH()).isDirectory());

        activity.findViewById(R.id.title_action).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        StringBuilder items = new StringBuilder();
        collectTexts(menu.getWindow().getDecorView(), items);
        // The leading " | " comes from a visible TextView with empty text, which precedes the six
        // menu items.
        assertEquals(" | Video sites | Bookmarks and history | My downloads | Settings | Tips | Cancel", items.toString());
        clickText(menu.getWindow().getDecorView(), "Video sites");
        assertEquals(VideoSiteActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.title_action).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Settings");
        assertEquals(SettingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first walk that skips a view and its whole subtree unless it is VISIBLE, so both
     * INVISIBLE and GONE views are left out.
     */
    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a TextView subclass. For an EditText
        // the hint is shown, in brackets, instead of its text.
        if (view instanceof EditText) {
            out.append(" | [").append(((EditText) view).getHint()).append("]");
        } else if (view instanceof TextView) {
            out.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * findViewsWithText matches by case-insensitive substring, so "Settings" would also match any
     * longer label containing it. Only the first match is clicked, and an empty result throws
     * IndexOutOfBoundsException. idle() then lets the click's follow-up work run.
     */
    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }
}
