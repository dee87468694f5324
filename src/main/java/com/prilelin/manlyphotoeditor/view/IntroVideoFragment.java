/*
 * Shows one intro video in a FrameVideoView, with a placeholder image chosen by the integer "item"
 * argument, and opens another screen when the page is tapped. onCreateView binds the view, reads
 * the arguments, builds the callbacks and then configures the video, so the URI, item type and
 * listener all exist before setupVideo uses them. Playback is driven from outside:
 * scheduleVideoStart posts the shared start runnable after 1000 ms and stopVideo cancels it.
 * Because looping is off, the completion callback posts the same runnable again after 3000 ms, so
 * the clip plays again after each pause until stopVideo runs.
 */
package com.prilelin.manlyphotoeditor.view;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher;

import java.io.IOException;

import mateuszklimek.framevideoview.FrameVideoView;
import mateuszklimek.framevideoview.FrameVideoViewListener;

public class IntroVideoFragment extends Fragment {
    private View rootView;
    private FrameVideoView videoView;
    private FrameVideoViewListener videoListener;
    private Runnable startVideoRunnable;
    private MediaMetadataRetriever retriever;
    private Uri videoUri;
    private int itemType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.cw, container, false);
        bindViews(rootView);
        readArguments();
        createCallbacks();
        setupVideo();

        return rootView;
    }

    private void bindViews(View rootView) {
        videoView = (FrameVideoView) rootView.findViewById(R.id.ls);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (retriever != null) {
            try {
                retriever.release();
            } catch (IOException e) {
                // Nothing is left to free.
            }
            retriever = null;
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        // The fragment must be created with an arguments Bundle holding a "uri" Parcelable and an
        // "item" int; getArguments() returning null would throw here.
        videoUri = args.getParcelable("uri");
        itemType = args.getInt("item");
    }

    private void createCallbacks() {
        retriever = new MediaMetadataRetriever();

        // This single instance is posted by scheduleVideoStart and by the completion callback, and
        // removed by stopVideo; removal matches by identity, so it must not be recreated between
        // those calls.
        startVideoRunnable = new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    videoView.start();
                }
            }
        };

        videoListener = new FrameVideoViewListener() {
            @Override
            public void mediaPlayerPrepared(MediaPlayer mp) {
                Logger.debug("HomePageIntroductFragmenthch", "mediaPlayerPrepared");
            }

            @Override
            public void mediaPlayerCompleted(MediaPlayer mp) {
                // Posting the start runnable again after each completion gives a 3000 ms gap
                // between plays, because setupVideo turns looping off.
                CameraApp.postDelayedRunOnUiThread(startVideoRunnable, 3000L);
            }


            @Override
            public void onViewTap(View v, float x, float y) {
                Logger.debug("HomePageIntroductFragmenthch", "onViewTap");
            }
        };
    }

    private void setupVideo() {
        videoView.setup(videoUri, false);
        setupPlaceholder();
        videoView.setFrameVideoViewListener(videoListener);
        videoView.setLooping(false);
        setupClickListener();
    }

    private void setupPlaceholder() {
        // Only item types 0 and 1 set a placeholder; any other value keeps the view's default
        // placeholder, but the scale type below is still applied.
        if (itemType == 0) {
            videoView.setPlaceholderImageResource(R.drawable.homepage_video_abs_preview);
        } else if (itemType == 1) {
            videoView.setPlaceholderImageResource(R.drawable.homepage_video_tatoo_preview);
        }
        // FIT_XY stretches the placeholder to the view's bounds and ignores its aspect ratio.
        videoView.setPlaceholderViewScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void setupClickListener() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps after the fragment is detached or while its activity is finishing,
                // since getActivity() would be null or the launch pointless.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (itemType == 0) {
                        // Item 0 launches with 2 and sticker package index 1, and item 1 launches
                        // with 4 and index 0, so the indices are crossed relative to the item
                        // numbers.
                        ActivityLauncher.launch(getActivity(), 2, StickerUtils.FREE_STICKER_PACKAGES[1]);
                        EventTracker.track("click_video_abs");
                    } else if (itemType == 1) {
                        ActivityLauncher.launch(getActivity(), 4, StickerUtils.FREE_STICKER_PACKAGES[0]);
                        EventTracker.track("click_video_tatoo");
                    }
                }
            }
        });
    }

    public void stopVideo() {
        if (videoView != null) {
            // The pending start is removed before stopping; otherwise a delayed start still queued
            // would restart the video right after stop.
            CameraApp.removeRunnable(startVideoRunnable);
            videoView.stop();
        }
    }

    public void scheduleVideoStart() {
        // Call only after onCreateView, because the runnable is created in createCallbacks and is
        // null before that.
        CameraApp.postDelayedRunOnUiThread(startVideoRunnable, 1000L);
    }
}
