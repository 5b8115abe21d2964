/*
 * Exercises four screens, each through Robolectric: the local player, the settings page, the tips
 * page and the conversion progress dialog. Every test starts its screen through the shared base
 * class, clicks real views, and then checks started intents, toasts or the activity's finishing
 * state. The settings test has to run its mail-client check last. Once checkActivities is switched
 * on, Robolectric stops accepting intents that no installed activity can handle.
 */
package com.allenex.videodownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allenex.videodownloader.activity.SettingActivity;
import com.allenex.videodownloader.activity.UserTipsActivity;
import com.allenex.videodownloader.activity.VideoLocalPlayActivity;
import com.allenex.videodownloader.dialog.ConvertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player, settings, tips and the convert dialog.
 */
public class ScreensTest extends AppTestBase {

    @Test
    public void playerPlaysTheGivenFileAndBackCloses() {
        // The file does not need to exist; the test only checks that the path from the "URL" extra
        // reaches the player view unchanged.
        String path = MyApplication.getInstance().getVIDEO_PATH() + "/clip.mp4";
        Activity player = start(VideoLocalPlayActivity.class, new Intent(app, VideoLocalPlayActivity.class).putExtra("URL", path));
        JCVideoPlayerStandard view = (JCVideoPlayerStandard) player.findViewById(R.id.videoplayer);
        assertEquals(path, view.url);
        // The player's own back button has to finish the hosting activity, not just stop playback.
        view.backButton.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void settingsRateChoicesAndFeedbackWithoutMailApp() {
        Activity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        // The same rate_us dialog is opened twice, because each button closes it. Positive leads
        // to the store page and negative leads to a mail intent.
        settings.findViewById(R.id.rate_us).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStartedActivity().getDataString());
        settings.findViewById(R.id.rate_us).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Intent mail = nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(app.getString(R.string.myemail), mail.getDataString());
        assertEquals(app.getString(R.string.setting_submit_app), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // From here on, an intent that no installed activity can resolve fails instead of being
        // recorded. With no mail app present, the feedback click must catch that failure and show
        // the toast.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.page_feedback).performClick();
        assertEquals(app.getString(R.string.you_have_not_yet_installed_mailbox_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipsCloseOnOk() {
        Activity tips = start(UserTipsActivity.class, new Intent(app, UserTipsActivity.class));
        tips.findViewById(R.id.btn_OK).performClick();
        assertTrue(tips.isFinishing());
    }

    @Test
    public void convertDialogShowsPercentAndReportsCancel() {
        Activity host = start(UserTipsActivity.class, new Intent(app, UserTipsActivity.class));
        // A one-slot array lets the anonymous listener hand back the dialog it received, since
        // captured locals must be effectively final.
        final Dialog[] cancelled = new Dialog[1];
        ConvertDialog dialog = new ConvertDialog(host);
        dialog.setOnbtnConverClick(new ConvertDialog.OnbtnConverClick() {
            @Override
            public void Onclick(Dialog dialog) {
                cancelled[0] = dialog;
            }
        });
        // Myshow runs before settext so that the dialog's views are inflated and findViewById can
        // see the percent label.
        dialog.Myshow();
        dialog.settext("42%");
        assertEquals("42%", ((TextView) dialog.findViewById(R.id.text_convert_percent)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        // The cancel button must pass the dialog itself to the listener, so callers can dismiss
        // that exact instance.
        assertSame(dialog, cancelled[0]);
    }
}
