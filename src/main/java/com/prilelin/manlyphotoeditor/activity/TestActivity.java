/*
 * Plays one video file from a fixed path on external storage, full screen. onCreate makes a
 * FrameVideoView the content view and sets it up with a source from VideoSourceFactory; onStart
 * starts playback and onStop stops it.
 */
package com.prilelin.manlyphotoeditor.activity;

import android.os.Bundle;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;
import com.prilelin.manlyphotoeditor.utils.VideoSourceFactory;

import java.io.File;

import mateuszklimek.framevideoview.FrameVideoView;

public class TestActivity extends CustomThemeActivity {
    private FrameVideoView videoView;


    @Override
    protected void onStart() {
        super.onStart();
        // onCreate always runs before onStart, so videoView is set here, and playback starts again
        // each time the activity becomes visible.
        videoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new FrameVideoView(this);
        setContentView(videoView);
        videoView.setup(VideoSourceFactory.create(CameraApp.getApplication(), new File("/mnt/sdcard/ZDYNAMIC_20160317_191537080.mp4")), false);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
