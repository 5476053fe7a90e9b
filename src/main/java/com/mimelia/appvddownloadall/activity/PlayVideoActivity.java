/*
 * Full-screen player. It builds a VideoView in code as the only content, attaches the standard
 * playback controls anchored to it, and starts the path from the "videoPath" extra as soon as the
 * activity is created.
 */
package com.mimelia.appvddownloadall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the file at the "videoPath" extra.
 */
public class PlayVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.start();
    }
}
