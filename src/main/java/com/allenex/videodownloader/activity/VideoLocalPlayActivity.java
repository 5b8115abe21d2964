/*
 * Plays a video whose address comes from the "URL" intent extra, starting playback as soon as the
 * view is built, and shows a medium-rectangle ad below it. Back presses go to the player first,
 * pausing the screen releases every player, and destroying the screen destroys the ad view.
 */
package com.allenex.videodownloader.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.allenex.videodownloader.R;
import com.allenex.videodownloader.base.DefaultBaseAppCompatActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoLocalPlayActivity extends DefaultBaseAppCompatActivity {
    private String url;
    private AdView adView;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_video_local_play);
        // This is null when the starting intent carries no "URL" extra, and it is passed to the
        // player unchecked.
        url = getIntent().getStringExtra("URL");
    }

    @Override
    protected void initView() {
        JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        // Sets up the player in normal (not fullscreen) layout with an empty title.
        jcVideoPlayerStandard.setUp(url
                , JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        jcVideoPlayerStandard.startVideo();
        jcVideoPlayerStandard.backButton.setVisibility(View.VISIBLE);
        jcVideoPlayerStandard.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These are static fields of the player library, so they set landscape for fullscreen and
        // portrait for normal mode on every player in the process, not just this one.
        JCVideoPlayerStandard.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JCVideoPlayerStandard.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        LinearLayout ad_linear = (LinearLayout) findViewById(R.id.ad_linear);
        adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        ad_linear.addView(adView);
    }

    @Override
    public void onBackPressed() {
        // When backPress() returns true the player has handled the press itself, so the activity
        // stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees every player whenever the screen leaves the foreground, so playback does not
        // continue behind other screens.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity's own teardown runs.
        adView.destroy();
        super.onDestroy();
    }
}
