/*
 * Stand-in for the FrameVideoView listener: told when the video is prepared, when playback
 * completes, and when the view is tapped (at the touch-down point).
 */
package mateuszklimek.framevideoview;

import android.media.MediaPlayer;
import android.view.View;

public interface FrameVideoViewListener {
    void mediaPlayerPrepared(MediaPlayer mediaPlayer);

    void mediaPlayerCompleted(MediaPlayer mediaPlayer);

    void onViewTap(View view, float x, float y);
}
