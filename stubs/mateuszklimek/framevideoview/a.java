/*
 * Stand-in for the FrameVideoView listener, under the one-letter name the app's callers use:
 * a(MediaPlayer) when the video is prepared, b(MediaPlayer) when playback completes, and
 * a(View, float, float) when the view is touched (at the touch-down point).
 */
package mateuszklimek.framevideoview;

import android.media.MediaPlayer;
import android.view.View;

public interface a {
    void a(MediaPlayer mediaPlayer);

    void b(MediaPlayer mediaPlayer);

    void a(View view, float x, float y);
}
